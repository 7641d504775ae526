/*
 * Shows a bottom-sheet dialog in which the customer picks a UPI app to pay an order with. The
 * constructor removes excluded apps from the passed list, then sorts it first by the preferred ids
 * (or a default order from resources) and then by a cached order from UpiAppOrderStore, which
 * takes precedence. onCreate binds the merchant and order details, applies the theme colours and
 * hands the sorted apps to a UpiAppAdapter. An app tap builds UPI intent payment data for the
 * PaymentSelectListener and dismisses the sheet. Back opens a ConfirmDialog whose confirmation
 * cancels the sheet.
 */
package com.cashfree.pg.ui.hidden.seamless.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.checkout.dialogs.ConfirmDialog;
import com.cashfree.pg.ui.hidden.seamless.adapter.UpiAppAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.res.cache.upi.UpiAppOrderStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UpiAppSheet extends BottomSheetDialog {

    public interface PaymentSelectListener {
        void onPaymentSelected(PaymentInitiationData initiationData);
    }

    private View dimOverlay;
    private final ArrayList<CFUPIApp> apps;
    private ImageView backButton;
    private ImageView expandButton;
    private TextView titleView;
    private TextView merchantNameView;
    private TextView orderIdView;
    private TextView amountView;
    private RecyclerView appList;
    private final PaymentSelectListener callback;
    private final MerchantInfo merchantInfo;
    private final OrderDetails orderDetails;
    private final CFTheme theme;
    private ConfirmDialog cancelDialog;

    public UpiAppSheet(
            Context context,
            ArrayList<CFUPIApp> apps,
            List<String> preferred,
            List<String> excluded,
            OrderDetails orderDetails,
            MerchantInfo merchantInfo,
            CFTheme theme,
            PaymentSelectListener callback
    ) {
        super(context);

        Iterator<CFUPIApp> iterator = apps.iterator();
        // Removal goes through the iterator, so the caller's own list loses the excluded apps.
        if (excluded != null && !excluded.isEmpty()) {
            while (iterator.hasNext()) {
                CFUPIApp app = iterator.next();
                if (excluded.contains(app.getAppId())) {
                    iterator.remove();
                }
            }
        }

        this.apps = apps;
        if (preferred == null || preferred.isEmpty()) {
            // With no preferred ids, the order comes from the defaultAppOrder string array in
            // resources.
            preferred = Arrays.asList(context.getResources().getStringArray(LayoutIds.defaultAppOrder));
        }

        // Reversed so that listed apps sort first in list order and unlisted ones (index -1) last
        Collections.reverse(preferred);

        List<String> finalPreferred = preferred;
        // Worked example: preferred [A, B] reversed is [B, A], so A has index 1, B index 0 and an
        // unlisted app -1; comparing index2 against index1 sorts by descending index, giving A, B,
        // then the rest. Collections.sort is stable, so unlisted apps keep their incoming order.
        Collections.sort(apps, (app, app2) -> {
            int index1 = finalPreferred.indexOf(app.getAppId());
            int index2 = finalPreferred.indexOf(app2.getAppId());
            return Integer.compare(index2, index1);
        });

        // The cached order, when present, is applied as a second stable sort, so cached apps come
        // first in cached order and the rest follow in their preferred order.
        List<String> cached = UpiAppOrderStore.getInstance().getAppOrder();
        if (!cached.isEmpty()) {
            // Reversed for the same reason as the preferred list: the first cached id must get the
            // highest index.
            Collections.reverse(cached);

            Collections.sort(apps, (app, app2) -> {
                int index1 = cached.indexOf(app.getAppId());
                int index2 = cached.indexOf(app2.getAppId());
                return Integer.compare(index2, index1);
            });

        }

        this.callback = callback;
        this.orderDetails = orderDetails;
        this.merchantInfo = merchantInfo;
        this.theme = theme;
    }

    private void animateOverlay(float alpha) {
        // The platform's short animation time, in milliseconds.
        long duration = getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime
        );
        // A hidden overlay is shown transparent first, so the fade-in is seen.
        if (alpha == 1f) {
            dimOverlay.setAlpha(0f);
            dimOverlay.setVisibility(View.VISIBLE);
        }
        // Each call installs a new listener on the view's animator, replacing the one from the
        // previous call.
        dimOverlay.animate()
                .alpha(alpha)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hiding waits for the end of the fade, so the overlay stays
                        // hit-testable until it has fully faded out.
                        dimOverlay.setVisibility(alpha == 1f ? View.VISIBLE : View.GONE);
                        dimOverlay.clearAnimation();
                    }
                });
    }

    private void toggleOverlay() {
        // While a fade-out is still running the overlay is VISIBLE, so a tap then picks 0 again
        // rather than fading back in.
        float target = dimOverlay.getVisibility() == View.VISIBLE ? 0f : 1f;
        animateOverlay(target);
    }

    private void dismissCancelDialog(){
        // Null until the first back press.
        if (cancelDialog != null && cancelDialog.isShowing()){
            cancelDialog.dismiss();
        }
    }

    private void onAppSelected(String appId, String base64Icon, String displayName) {
        PaymentInitiationData paymentData = new PaymentInitiationData(PaymentMode.UPI_INTENT);
        paymentData.setName(displayName);
        paymentData.setId(appId);
        paymentData.setImageRawData(base64Icon);
        // The listener runs before dismiss, with the tapped app's id, display name and base64 icon
        // under the UPI_INTENT mode.
        callback.onPaymentSelected(paymentData);
        dismiss();
    }

    private void adjustSheetHeight() {
        ViewGroup.LayoutParams params = appList.getLayoutParams();
        int screenHeight = getContext()
                .getResources()
                .getDisplayMetrics()
                .heightPixels;
        // Height is in raw pixels: on a 2400-pixel-high display the list becomes 2200 pixels tall.
        // The adapter calls this through onShowAll on each rebuild of its expanded list.
        params.height = screenHeight - 200;
        appList.setLayoutParams(params);
    }

    private void initUI() {
        // Must run after setContentView; every view field used by the later setup steps is
        // assigned here.
        backButton = findViewById(ViewIds.backButton);
        expandButton = findViewById(ViewIds.expandButton);
        titleView = findViewById(ViewIds.title);
        merchantNameView = findViewById(ViewIds.merchantName);
        orderIdView = findViewById(ViewIds.orderId);
        appList = findViewById(ViewIds.appList);
        amountView = findViewById(ViewIds.amount);
        dimOverlay = findViewById(ViewIds.overlay);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onExpandClick(View view) {
        toggleOverlay();
    }

    private void onOverlayClick(View view) {
        // Hides at once, without the fade used by the expand button.
        dimOverlay.setVisibility(View.GONE);
    }

    private void setupBottomSheet(DialogInterface dialogInterface) {
        // Looks up the Material library's sheet container inside the shown dialog; this runs from
        // the show listener, when that view exists.
        FrameLayout sheet = ((BottomSheetDialog) dialogInterface).findViewById(
                com.google.android.material.R.id.design_bottom_sheet
        );
        // Opens fully on show instead of at the peek height.
        BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(sheet).addBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {}

                    // Dragging is cancelled by forcing the sheet back to expanded
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Only the start of a drag is intercepted; settling and other states are
                        // left alone.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            getBehavior().setState(
                                    BottomSheetBehavior.STATE_EXPANDED
                            );
                        }
                    }
                }
        );
    }

    private void bindOrderInfo() {
        merchantNameView.setText(merchantInfo.getMerchantName());
        orderIdView.setText(orderDetails.getOrderId());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the exact code "USD" selects the amountUsd template; every other currency,
        // including null, uses amount.
        int template = "USD".equals(orderDetails.getOrderCurrency()) ?
                StringIds.amountUsd :
                StringIds.amount;
        builder.append(
                String.format(
                        getContext().getString(template),
                        orderDetails.getOrderAmount()
                )
        );
        // The final two characters of the formatted amount are drawn at 80% size, so the formatted
        // text needs at least two characters.
        builder.setSpan(
                new RelativeSizeSpan(0.8f),
                builder.length() - 2,
                builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        amountView.setText(builder);
    }

    private void setTheme() {
        // Both colours go through Color.parseColor, which throws IllegalArgumentException for a
        // string it cannot parse.
        int textColor = Color.parseColor(theme.getPrimaryTextColor());
        int bgColor = Color.parseColor(theme.getBackgroundColor());
        titleView.setTextColor(textColor);
        findViewById(ViewIds.sheetContainer).setBackgroundColor(bgColor);
        DrawableCompat.setTint(expandButton.getDrawable(), textColor);
        DrawableCompat.setTint(backButton.getDrawable(), textColor);
    }

    @Override
    public void onBackPressed() {
        // Any confirm dialog already showing is closed first, so repeated presses never stack
        // dialogs.
        dismissCancelDialog();
        // Confirming calls cancel() on this sheet; super is never called, so back alone does not
        // close it.
        cancelDialog = new ConfirmDialog(getContext(), theme, this::cancel);
        cancelDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up views, and initUI must run before
        // bindOrderInfo and setTheme use them.
        setContentView(LayoutIds.upiAppSheet);
        initUI();
        bindOrderInfo();
        setTheme();

        // The third argument is the ShowAllListener, so expanding the app list resizes it through
        // adjustSheetHeight.
        UpiAppAdapter adapter = new UpiAppAdapter(theme, (packageId, base64, name) -> onAppSelected(
                packageId,
                base64,
                name
        ), this::adjustSheetHeight);

        backButton.setOnClickListener(this::onBackClick);
        expandButton.setOnClickListener(this::onExpandClick);
        dimOverlay.setOnClickListener(this::onOverlayClick);
        // Starts hidden, so the first expand-button tap fades the overlay in.
        dimOverlay.setVisibility(View.GONE);

        // The entries are built before the adapter is attached, so the list is populated on first
        // layout.
        adapter.setApps(apps);
        appList.setAdapter(adapter);
        // With both flags off, neither back nor an outside tap cancels the sheet directly; back
        // goes through the confirm dialog instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The bottom-sheet container is only reachable once the dialog is shown, so its setup is
        // deferred to the show listener.
        setOnShowListener(this::setupBottomSheet);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any confirm dialog left open, so it does not outlive the stopped sheet.
        dismissCancelDialog();
    }
}
