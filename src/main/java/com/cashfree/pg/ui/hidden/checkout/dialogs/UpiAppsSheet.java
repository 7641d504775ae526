/*
 * Shows a bottom sheet listing UPI apps, each with a name, a Base64 icon and a radio button, plus
 * a pay footer pinned below the list. onCreate only sets the layout; the adapter, footer and
 * expanded state are set up in setupSheet once the dialog is shown. A row click records the app's
 * id, rebinds all rows so only matching rows are checked, and calls enablePay, which stores the
 * app as the pay button's tag. onPayClicked turns that tag into UPI intent PaymentInitiationData,
 * passes it to the PaymentDataListener and dismisses.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.UpiAppsData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import app.common.strings.StringUtils;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;

public class UpiAppsSheet extends BottomSheetDialog {

    private static class UpiAppsAdapter extends RecyclerView.Adapter<UpiAppViewHolder> {

        /**
         * Replaced by setApps; the empty default keeps getItemCount at zero until then.
         */
        private ArrayList<CFUPIApp> apps = new ArrayList<>();
        /**
         * Id of the checked app, compared with each row's app id on bind; null or blank means no
         * row is checked.
         */
        private String selectedAppId = null;
        private final CFTheme theme;
        private final AppSelectionListener listener;

        public interface AppSelectionListener {
            void onAppSelected(String appId, String base64Icon, String displayName);
        }

        public UpiAppsAdapter(CFTheme theme, AppSelectionListener listener) {
            this.theme = theme;
            this.listener = listener;
        }

        /**
         * Reads the theme colors on every bind; Color.parseColor throws if a theme color string is
         * not recognised.
         */
        private void styleRow(TextView appName, AppCompatRadioButton radioButton) {
            int navBackgroundColor = Color.parseColor(
                    theme.getNavigationBarBackgroundColor()
            );
            int primaryTextColor = Color.parseColor(
                    theme.getPrimaryTextColor()
            );
            ColorStateList list = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_checked}},
                    new int[]{navBackgroundColor, Color.GRAY}
            );

            appName.setTextColor(primaryTextColor);
            CompoundButtonCompat.setButtonTintList(
                    radioButton,
                    list
            );
        }

        /**
         * Checks the tapped radio at once, then notifyDataSetChanged rebinds every row so only
         * rows whose id matches selectedAppId stay checked; two apps sharing an id would both show
         * as checked.
         */
        private void onRowClicked(AppCompatRadioButton radio, int position, View clicked) {
            radio.setChecked(true);
            selectedAppId = apps.get(position).getAppId();
            notifyDataSetChanged();
            CFUPIApp app = apps.get(position);
            listener.onAppSelected(app.getAppId(), app.getBase64Icon(), app.getDisplayName());
        }


        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull UpiAppViewHolder holder, int position) {
            // The views are found again on every bind because UpiAppViewHolder keeps no fields.
            RelativeLayout container = holder.itemView.findViewById(ViewIds.upi_app_container);
            ImageView appIcon = holder.itemView.findViewById(ViewIds.iv_icon);
            TextView appName = holder.itemView.findViewById(ViewIds.tv_name);
            AppCompatRadioButton radioButton = holder.itemView.findViewById(ViewIds.rb_upi_app);

            styleRow(appName, radioButton);

            if (!StringUtils.isBlank(selectedAppId) && this.selectedAppId.equals(apps.get(position).getAppId())) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }

            appName.setText(apps.get(position).getDisplayName());
            // Each bind decodes the icon again; bytes that are not an image give a null bitmap and
            // an empty icon.
            byte[] bytes = Base64.decode(apps.get(position).getBase64Icon(), Base64.NO_WRAP);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            appIcon.setImageBitmap(bmp);
            // The lambda captures this bind's radio and position and is replaced when the holder
            // is rebound.
            container.setOnClickListener(view -> onRowClicked(radioButton, position, view));

        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public UpiAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.item_upi_app, null);
            return new UpiAppViewHolder(view);
        }

        @Override
        public void onViewRecycled(@NonNull UpiAppViewHolder holder) {

            super.onViewRecycled(holder);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setApps(ArrayList<CFUPIApp> apps) {
            this.apps = apps;
            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    public interface PaymentDataListener {
        void onPaymentData(PaymentInitiationData data);
    }

    private final ArrayList<CFUPIApp> apps;
    private MaterialButton payButton;
    private final PaymentDataListener listener;
    private final OrderDetails orderDetails;
    private final CFTheme theme;

    public UpiAppsSheet(
            @NonNull Context context,
            ArrayList<CFUPIApp> apps,
            OrderDetails orderDetails,
            CFTheme theme,
            PaymentDataListener listener
    ) {
        // Uses the dialog's default theme, as no style id is passed.
        super(context);
        this.apps = apps;
        this.listener = listener;
        this.orderDetails = orderDetails;
        this.theme = theme;

    }

    /**
     * The tag set here is read back in onPayClicked, so pay must not be clicked before an app is
     * chosen.
     */
    private void enablePay(String appId, String base64Icon, String displayName) {
        payButton.setTag(new UpiAppsData.UpiAppTag(PaymentMode.UPI_INTENT, appId, base64Icon, displayName));
        payButton.setEnabled(true);
    }

    /**
     * Builds the payment data from the tag that enablePay set, using its name, its id and its
     * image data as raw image data, with UPI intent as the mode.
     */
    private void onPayClicked(View view) {
        UpiAppsData.UpiAppTag tag = (UpiAppsData.UpiAppTag) view.getTag();
        PaymentInitiationData data = new PaymentInitiationData(
                PaymentMode.UPI_INTENT
        );
        data.setName(tag.getName());
        data.setId(tag.getId());
        data.setImageRawData(tag.getImageData());
        listener.onPaymentData(data);
        dismiss();
    }

    /**
     * Runs from the show listener, when the dialog's standard bottom sheet views already exist, so
     * the coordinator, container and sheet ids can be found.
     */
    private void setupSheet(DialogInterface dialog) {

        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
        CoordinatorLayout rootLayout = sheetDialog.findViewById(
                com.google.android.material.R.id.coordinator
        );
        // The footer goes into this container frame, outside the sheet itself, and its bottom
        // gravity pins it to the container's lower edge.
        FrameLayout containerLayout = findViewById(com.google.android.material.R.id.container);

        LayoutInflater inflater = sheetDialog.getLayoutInflater();
        View footerView = inflater.inflate(LayoutIds.layout_pay_footer, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, // Width (match parent)
                FrameLayout.LayoutParams.WRAP_CONTENT // Height (wrap content)
        );
        layoutParams.gravity = Gravity.BOTTOM;
        footerView.setLayoutParams(layoutParams);
        containerLayout.addView(footerView);

        // keep the sheet content above the footer that holds the pay button
        footerView.post(() -> {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams());
            // Measured with UNSPECIFIED specs to get the footer's natural height, which becomes
            // the coordinator's bottom margin, e.g. a 72px footer lifts the sheet by 72px.
            footerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            params.bottomMargin = footerView.getMeasuredHeight();
            containerLayout.requestLayout();
        });

        payButton = footerView.findViewById(ViewIds.btn_pay);
        PayButtonStyler.styleButton(payButton, orderDetails, theme);

        UpiAppsAdapter adapter = new UpiAppsAdapter(theme, this::enablePay);

        // The button has no enabled state set here, so clicks depend on the tag check in
        // onPayClicked.
        payButton.setOnClickListener(this::onPayClicked);

        // The apps are given before the adapter is attached, so the first layout already has every
        // row.
        adapter.setApps(apps);

        RecyclerView recycler = findViewById(ViewIds.rv_upi_apps);
        recycler.setAdapter(adapter);

        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(
                sheetDialog
                        .findViewById(com.google.android.material.R.id.design_bottom_sheet)
        );

        // The sheet opens fully expanded, so the whole list is shown at once.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sheet_upi_apps);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Footer and list setup wait for the show callback, so payButton stays null until the
        // sheet is shown.
        setOnShowListener(this::setupSheet);
    }

    private static class UpiAppViewHolder extends RecyclerView.ViewHolder {
        public UpiAppViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
