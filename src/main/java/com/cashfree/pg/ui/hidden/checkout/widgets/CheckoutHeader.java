/*
 * Drives the checkout screen's collapsible app bar. The constructor looks up the views, colors
 * them from the theme and registers a scroll listener that fades the merchant heading and amount
 * as the bar collapses. bind fills the heading and amount text and loads the merchant logo,
 * falling back to a drawn initial when the logo URL is blank or fails to load. On each of those
 * paths, bind reports completion through LoadCallback. collapse and expand move the bar from code.
 */
package com.cashfree.pg.ui.hidden.checkout.widgets;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.ViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.view.CFCircularNetworkImageView;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.common.strings.StringUtils;
import app.res.StringIds;
import app.res.ViewIds;

public class CheckoutHeader {
    private final AppBarLayout appBar;
    private final MaterialToolbar toolbar;
    private final CollapsingToolbarLayout collapsingToolbar;
    private final CFCircularNetworkImageView logoView;
    private final View headerBackground;
    private final View toolbarBackground;
    private final TextView collapsedTitle;
    private final TextView subtitle;
    private final TextView amountText;
    private final CFTheme theme;

    public CheckoutHeader(CoordinatorLayout root, CFTheme cfTheme) {
        appBar = root.findViewById(ViewIds.app_bar);
        theme = cfTheme;
        collapsingToolbar = appBar.findViewById(ViewIds.collapsing_toolbar);
        logoView = root.findViewById(ViewIds.merchant_logo);
        headerBackground = appBar.findViewById(ViewIds.header_background);
        toolbarBackground = appBar.findViewById(ViewIds.toolbar_background);
        toolbar = appBar.findViewById(ViewIds.toolbar);
        collapsedTitle = appBar.findViewById(ViewIds.merchant_heading);
        subtitle = appBar.findViewById(ViewIds.subtitle);
        amountText = appBar.findViewById(ViewIds.order_amount);

        applyTheme();
        registerScrollListener();
    }

    /**
     * progress runs from 0 when fully expanded to 1 when fully collapsed, because getY goes
     * negative as the bar scrolls up. The heading starts at 0.7 alpha and is invisible from 0.175
     * onward, while the amount starts opaque and vanishes at 0.25. For example, progress 0.1 gives
     * the heading 0.3 and the amount 0.6.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final float progress = appBarLayout.getY() * -1f / appBarLayout.getTotalScrollRange();
        collapsedTitle.setAlpha(Math.max(0f, 0.7f - progress * 4f));
        amountText.setAlpha(Math.max(0f, 1f - progress * 4f));
    }

    private void registerScrollListener() {
        appBar.addOnOffsetChangedListener(this::onOffsetChanged);
    }

    private Bitmap createInitialsBitmap(
            CFCircularNetworkImageView merchantIconView,
            int backgroundColor,
            int textColor,
            String merchantName
    ) {
        // The bitmap takes the view's current size, so the view must already be laid out.
        final Bitmap bitmap = Bitmap.createBitmap(merchantIconView.getWidth(), merchantIconView.getHeight(), Bitmap.Config.ARGB_8888);
        final float density = merchantIconView.getResources().getDisplayMetrics().density;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        // Draws the view's current content over the fill, and the initial is then painted on top.
        merchantIconView.draw(canvas);

        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // 52 density-independent pixels, converted to pixels with the screen density.
        textPaint.setTextSize(density * 52);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // A blank name draws an empty string, leaving only the background.
        final String merchantInitial = StringUtils.isBlank(merchantName) ? "" : merchantName.substring(0, 1);
        Rect bounds = new Rect();
        textPaint.getTextBounds(merchantInitial, 0, merchantInitial.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;
        // Align.CENTER at half width centers the glyph horizontally, and the baseline centers its
        // bounds vertically. For example, with height 200 and bounds top -100, bottom 0, y is 150,
        // so the glyph spans 50 to 150.
        canvas.drawText(merchantInitial, bitmap.getWidth() / 2f, y - bounds.bottom, textPaint);
        return bitmap;
    }


    private void showFallbackLogo(MerchantInfo merchantInfo) {
        // Dynamically Create a Fallback Logo
        final int navigationBackgroundColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        final int navigationTextColor = Color.parseColor(theme.getNavigationBarTextColor());

        final String merchantName = merchantInfo.getMerchantName();
        // Inverted colors: text color fills the logo, the initial uses the background color
        logoView.setImageBitmap(createInitialsBitmap(
                        logoView,
                        navigationTextColor,
                        navigationBackgroundColor,
                        merchantName
                )
        );
    }

    /**
     * The header background gets a state list whose enabled entry is the navigation color and
     * whose disabled entry is white.
     */
    private void applyTheme() {
        final int navigationBackgroundColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        final int navigationTextColor = Color.parseColor(theme.getNavigationBarTextColor());

        final int[][] navigationBarBackgroundStates = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        final int[] navigationBackgroundColors = new int[]{
                navigationBackgroundColor,
                Color.WHITE
        };

        final ColorStateList navigationBackgroundTint = new ColorStateList(
                navigationBarBackgroundStates, navigationBackgroundColors);

        // Navbar Theme
        ViewCompat.setBackgroundTintList(headerBackground, navigationBackgroundTint);

        final Drawable toolbarBackgroundDrawable = toolbarBackground.getBackground();

        if (toolbarBackgroundDrawable != null) {
            // mutate gives this view its own drawable state, so the filter does not reach other
            // users of the same drawable. SRC_ATOP recolors the drawable while keeping its alpha,
            // using BlendMode on API 29 and above and PorterDuff below that.
            toolbarBackgroundDrawable.mutate().setColorFilter(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            ? new BlendModeColorFilter(navigationBackgroundColor, BlendMode.SRC_ATOP)
                            : new PorterDuffColorFilter(navigationBackgroundColor, PorterDuff.Mode.SRC_ATOP)
            );
        }

        subtitle.setTextColor(navigationTextColor);
        collapsedTitle.setTextColor(navigationTextColor);
        amountText.setTextColor(navigationTextColor);
        toolbar.setTitleTextColor(navigationTextColor);

        if (toolbar.getNavigationIcon() != null) {
            DrawableCompat.setTint(toolbar.getNavigationIcon(),
                    navigationTextColor);
        }
    }

    public void collapse() {
        appBar.setExpanded(false);
    }

    public MaterialToolbar getToolbar() {
        return toolbar;
    }

    public void expand() {
        appBar.setExpanded(true);
    }

    /**
     * The load listener is set before loadUrl. listener.onComplete runs on load success, on load
     * failure after the fallback logo is drawn, and at once for a blank logo URL.
     */
    public void bind(MerchantInfo merchantInfo, OrderDetails details, LoadCallback listener) {
        CFNetworkImageView.ImageLoadListener imageLoadListener = new CFNetworkImageView.ImageLoadListener() {
            @Override
            public void onLoadSuccess() {
                listener.onComplete();
            }

            @Override
            public void onLoadFailure() {
                showFallbackLogo(merchantInfo);
                listener.onComplete();
            }
        };

        logoView.setImageLoadListener(imageLoadListener);

        // Heading and amount texts
        collapsedTitle.setText(String.format(appBar.getContext().getString(StringIds.heading_merchant), merchantInfo.getMerchantName()));

        SpannableStringBuilder payString = new SpannableStringBuilder();

        // USD orders use their own format string, and every other currency uses the default one.
        if ("USD".equals(details.getOrderCurrency())) {
            payString.append(String.format(appBar.getContext().getString(StringIds.order_amount_usd), details.getOrderAmount()));
        } else {
            payString.append(String.format(appBar.getContext().getString(StringIds.order_amount), details.getOrderAmount()));
        }
        // The last two characters of the formatted amount are drawn at 80% size.
        payString.setSpan(new RelativeSizeSpan(0.8f), payString.length() - 2, payString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        amountText.setText(payString);

        // Load the logo
        if (!StringUtils.isBlank(merchantInfo.getMerchantLogo())) {
            logoView.loadUrl(merchantInfo.getMerchantLogo(), 0);
        } else {
            showFallbackLogo(merchantInfo);
            listener.onComplete();
        }
    }
}
