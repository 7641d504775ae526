package com.cashfree.pg.ui.hidden;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.res.StyleIds;

import image.cache.ImageCache;

import java.util.concurrent.Executors;

import com.cashfree.pg.core.api.CFTheme;

import org.robolectric.Robolectric;

/**
 * The host app's part in the control tests: a Material-themed activity with an empty container,
 * and a fresh image cache that is offline (a test that serves images initializes its own).
 */
public class HostActivity extends AppCompatActivity {

    public static final CFTheme THEME = new CFTheme("#6A3FD3", "#FFFFFF", "#6A3FD3", "#FFFFFF", "#222222", "#FFFFFF");

    public FrameLayout container;

    public static HostActivity start() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(StyleIds.themeNoActionBar);
        super.onCreate(savedInstanceState);
        ImageCache.initialize(this, () -> false, Executors.newSingleThreadExecutor());
        container = new FrameLayout(this);
        setContentView(container);
    }
}
