/*
 * Presents EMI options in a full-height bottom sheet where tapping an option expands its plans and
 * collapses any other. Each EmiOption is wrapped in an EmiPaymentOption that starts collapsed. The
 * adapter receives that list, the EmiMethodListener and this fragment as its IndexListener.
 * onIndexSelected logs an analytics event, toggles the tapped item and collapses the rest, and
 * dismissal calls onClose and then release.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.cashfree.pg.ui.hidden.checkout.adapter.EmiOptionAdapter;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.EmiMethodView.EmiMethodListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmiOptionsDialog extends BottomSheetDialogFragment implements EmiMethodListener.IndexListener {

    private final List<EmiOption> emiOptions;
    private final OrderDetails orderDetails;
    private final CFTheme theme;
    private RecyclerView recyclerView;
    private EmiOptionAdapter adapter;
    private RelativeLayout navBarLayout;
    private EmiMethodListener listener;
    /**
     * This list is shared with the adapter, so flags changed here are what the adapter draws after
     * notifyItemChanged.
     */
    private List<EmiPaymentOption> paymentOptions = new ArrayList<>();

    public EmiOptionsDialog(List<EmiOption> emiOptions,
                            OrderDetails orderDetails,
                            CFTheme theme,
                            EmiMethodListener listener) {
        this.listener = listener;
        this.emiOptions = emiOptions;
        this.orderDetails = orderDetails;
        this.theme = theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(LayoutIds.layoutEmiOptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only after onCreateView has returned, so lookups and adapter setup
        // happen here.
        setupViews(view);
    }

    private void setupViews(View view) {

        setCancelable(true);

        recyclerView = view.findViewById(ViewIds.emiOptionsRecycler);
        navBarLayout = view.findViewById(ViewIds.emiHeader);

        applyTheme();
        setupAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Expansion is deferred to the show listener, so the sheet container is looked up only
        // once the dialog is showing.
        dialog.setOnShowListener(dialogInterface -> expandSheetOnShow(dialogInterface));

        return dialog;
    }

    private void expandSheetOnShow(DialogInterface dialogInterface) {
        expandBottomSheet((BottomSheetDialog) dialogInterface);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified before release sets it to null; reversing the order would throw
        // a NullPointerException.
        listener.onClose();

        release();

        super.onDismiss(dialog);

    }

    private List<EmiPaymentOption> createOptions() {
        List<EmiPaymentOption> options = new ArrayList<>();

        for (EmiOption emiOption : emiOptions) {
            // Every option starts with its plan view collapsed.
            options.add(new EmiPaymentOption(emiOption, false));
        }

        return options;
    }

    private void expandBottomSheet(BottomSheetDialog dialog) {
        // If the sheet container is not found, height and state are left unchanged.
        FrameLayout sheet = dialog.findViewById(ViewIds.bottomSheet);

        if (sheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);

            ViewGroup.LayoutParams layoutParams = sheet.getLayoutParams();
            if (layoutParams != null) {
                // Setting the height to MATCH_PARENT before STATE_EXPANDED makes the expanded
                // sheet take the parent's full height instead of wrapping its content.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                sheet.setLayoutParams(layoutParams);
            }

            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void setupAdapter() {

        // The list is rebuilt whenever views are set up, so every option starts collapsed again.
        paymentOptions = createOptions();

        adapter = new EmiOptionAdapter(theme, orderDetails, paymentOptions, listener, this);

        recyclerView.setAdapter(adapter);
    }

    private void applyTheme() {
        int color = Color.parseColor(theme.getNavigationBarBackgroundColor());
        navBarLayout.setBackgroundColor(color);
    }

    @Override
    public void onIndexSelected(int index) {

        // The index comes from the adapter and must be within paymentOptions, or get throws
        // IndexOutOfBoundsException.
        EmiPaymentOption option = paymentOptions.get(index);

        // Records the EMI_CARD mode and the tapped option's name, using an anonymous HashMap
        // subclass filled in its initializer.
        AnalyticsUtil.addEvent(
                UserEvents.cfevent_payment_method_select,
                new HashMap<String, String>() {
                    {
                        put("payment_mode", PaymentMode.EMI_CARD.name());
                        put("payment_method", option.getEmiOption().getName());
                    }
                });

        // invert the flag
        option.setEmiPlanViewExpanded(!option.isEmiPlanViewExpanded());

        // Only the tapped row is redrawn here; collapseOtherOptions redraws any other rows it
        // changes.
        adapter.notifyItemChanged(index);

        // in case other options are expanded
        collapseOtherOptions(index);
    }

    /**
     * Example with three options where option 0 is expanded: tapping option 2 expands it, then
     * this loop collapses 0 and redraws row 0. Tapping 2 again collapses it and changes nothing
     * else. After each call, at most one option is expanded.
     */
    private void collapseOtherOptions(int excludePosition) {
        for (int index = 0; index < paymentOptions.size(); index++) {
            EmiPaymentOption option = paymentOptions.get(index);

            // this is for collapsing previously selected options
            if (option.isEmiPlanViewExpanded() && index != excludePosition) {
                option.setEmiPlanViewExpanded(!option.isEmiPlanViewExpanded());
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Each field is null-checked, so a repeated call only sets the listener to null again.
     */
    public void release() {

        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        listener = null;

        if (paymentOptions != null) {
            // clear empties the list the adapter also holds, before this reference is dropped.
            paymentOptions.clear();
            paymentOptions = null;
        }
    }
}
