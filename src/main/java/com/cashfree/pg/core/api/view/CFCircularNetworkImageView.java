/*
 * Clips the inherited network-image drawing to a circle centred in the view.
 */
package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A network image view drawn inside a circle.
 */
public class CFCircularNetworkImageView extends CFNetworkImageView {

    private final Path circle = new Path();

    public CFCircularNetworkImageView(Context context) {
        super(context);
    }

    public CFCircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side, so a 100x60 view gets radius 30 centred at (50,30)
        // and its longer sides are cut off. The one Path is reset on each draw so that it follows
        // size changes.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
