package app.payment.presenter;

/**
 * Work behind a screen; destroyed with the screen.
 */
public interface BasePresenter {
    void destroy();
}
