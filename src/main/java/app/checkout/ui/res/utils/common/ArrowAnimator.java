package app.checkout.ui.res.utils.common;

import android.view.View;

/**
 * Turns an expand arrow: up while expanded, down while collapsed.
 */
public final class ArrowAnimator {

    private ArrowAnimator() {
    }

    public static void animateArrow(View arrow, boolean expanded) {
        arrow.animate().rotation(expanded ? 180f : 0f).setDuration(200).start();
    }
}
