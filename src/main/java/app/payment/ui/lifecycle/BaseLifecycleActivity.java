/*
 * Mirrors each lifecycle callback of the activity, and its window attach and detach, as a
 * LifecycleEvent published on the activity's own LifecycleEventBus, and destroys the subclass's
 * presenter in onDestroy. onCreate, onRestart, onStart, onResume and onAttachedToWindow publish
 * after the super call returns; onPause, onStop, onDestroy and onDetachedFromWindow publish before
 * calling super.
 */
package app.payment.ui.lifecycle;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.payment.presenter.BasePresenter;

import java.util.concurrent.Executors;

/**
 * Base class for activities that publish their lifecycle events
 * on a lifecycle event bus.
 */
public abstract class BaseLifecycleActivity extends AppCompatActivity {
    /**
     * Created with each activity instance, so every activity gets its own bus backed by its own
     * single-thread executor.
     */
    protected LifecycleEventBus eventBus = new LifecycleEventBus(Executors.newSingleThreadExecutor());

    /**
     * Returns the presenter associated with this activity.
     * @return the presenter instance
     */
    protected abstract BasePresenter getPresenter();
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventBus.publishEvent(LifecycleEvent.onAttachedToWindow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.publishEvent(LifecycleEvent.onCreate);
    }

    @Override
    protected void onDestroy() {
        eventBus.publishEvent(LifecycleEvent.onDestroy);
        // getPresenter may return null, which skips destroy. Destroy runs after the onDestroy
        // event is published and before super.onDestroy.
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        eventBus.publishEvent(LifecycleEvent.onDetachedFromWindow);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        eventBus.publishEvent(LifecycleEvent.onPause);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventBus.publishEvent(LifecycleEvent.onRestart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.publishEvent(LifecycleEvent.onResume);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.publishEvent(LifecycleEvent.onStart);
    }

    @Override
    protected void onStop() {
        eventBus.publishEvent(LifecycleEvent.onStop);
        super.onStop();
    }

}
