/*
 * Switches one themed image view between an animated loader and an animated checkmark. The
 * constructor applies the tint once, and each show call replaces the drawable.
 */
package com.cashfree.pg.ui.hidden.checkout.widgets;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.cashfree.pg.core.api.CFTheme;

import app.res.DrawableIds;

public class SpinnerAnimator {
    private final AppCompatImageView imageView;

    /**
     * The tint state list uses the primary text color while enabled and white while disabled.
     */
    public SpinnerAnimator(final AppCompatImageView imageView, final CFTheme cfTheme) {
        this.imageView = imageView;

        // Color it according to theme
        int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());

        int[][] loaderColorStates = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] imageColors = new int[]{
                primaryTextColor,
                Color.WHITE,
        };

        ColorStateList imageColorStateList = new ColorStateList(loaderColorStates, imageColors);
        ImageViewCompat.setImageTintList(imageView, imageColorStateList);
    }

    /**
     * On API 21 and above, the animated vector is created, set and started, while lower versions
     * get a static image. Each call builds a fresh drawable, so the animation starts over.
     */
    public void showLoader() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AnimatedVectorDrawableCompat circularProgressDrawable = AnimatedVectorDrawableCompat.create(
                    imageView.getContext(),
                    DrawableIds.avd_loader);

            imageView.setImageDrawable(circularProgressDrawable);
            ((Animatable) imageView.getDrawable()).start();
        } else {
            imageView.setImageResource(DrawableIds.ic_loader);
        }
    }

    /**
     * Same pattern as showLoader, using the checkmark resources.
     */
    public void showCheckmark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final AnimatedVectorDrawableCompat checkmark = AnimatedVectorDrawableCompat.create(
                    imageView.getContext(),
                    DrawableIds.avd_checkmark);

            imageView.setImageDrawable(checkmark);
            ((Animatable) imageView.getDrawable()).start();
        } else {
            imageView.setImageResource(DrawableIds.ic_checkmark);
        }
    }
}
