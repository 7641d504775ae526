/*
 * Builds the UPI payment section of the checkout by inflating its layout into the given parent,
 * theming it, and wiring a VPA text field, a save-method checkbox, an optional QR card, a
 * collapsible header and a grid of UPI apps. Each route to payment ends in dispatchPayment, which
 * turns a UpiAppTag plus the current saveMethod flag into PaymentInitiationData for the Listener.
 * Apps are ordered by a string-array resource and shown in at most six cells. When there are more
 * than six, a "More" cell at index five hands the full list to showMoreApps. The intentExpanded
 * flag backs isSelected, select and reset, and it is toggled from the bottom container.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.transition.TransitionManager;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.ValidationUtil;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.widgets.SpinnerAnimator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.base.R;
import image.cache.ImageCache;
import app.common.strings.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the views of one inflated UPI card; every field is looked up once in the constructor, so
 * the layout must contain each id used there.
 */
public class UpiAppsData extends PaymentMethodView{

    private final View root;
    private final GridLayout appGrid;
    private final LayoutInflater inflater;
    private final TextInputEditText vpaInput;
    private final TextView hintText;
    private final MaterialCheckBox checkBox;
    private final MaterialButton payButton;

    private final TextView listTitle;
    private final AppCompatImageView collapseIcon;
    private final LinearLayoutCompat container;
    private final ConstraintLayout expandableContent;
    private final MaterialCardView sectionCard;
    private final ConstraintLayout header;
    private final AppCompatTextView headerTitle;
    private final SpinnerAnimator headerIconAnimator;

    private final SpinnerAnimator intentIconAnimator;
    private final LinearLayoutCompat intentContainer;

    private final AppCompatImageView trailingIcon;
    private final TextView trailingLabel;
    private final TextInputLayout vpaLayout;

    private final OrderDetails orderDetails;
    private final CFTheme theme;
    private final Listener callback;

    /**
     * Mirrors the save checkbox and is copied into every PaymentInitiationData; it starts true to
     * match the checkbox being checked in the constructor.
     */
    private boolean saveMethod = true;

    // Whether the UPI intent app section is expanded
    private boolean intentExpanded = false;

    /**
     * Icon containers of the cells now in the grid, each tagged with its app id String;
     * addAppViews rebuilds the list and clearSelection walks it to reset stroke colors.
     */
    private final ArrayList<MaterialCardView> appCards = new ArrayList<>();

    /**
     * One shared listener for the pay button and the QR card, also called directly when the
     * keyboard's Done action has a valid VPA.
     */
    private final View.OnClickListener clickListener = this::onOptionClick;

    /**
     * Payload stored as a view tag and read back on click: for UPI_COLLECT the id is the typed
     * VPA, for UPI_INTENT it is the app id with its icon and name, and the QR card carries only
     * its mode.
     */
    public static class UpiAppTag {
        private final PaymentMode paymentMode;
        private final String id;
        private final String imageData;
        private final String name;

        public UpiAppTag(PaymentMode paymentMode, String id, String imageData, String name) {
            this.paymentMode = paymentMode;
            this.id = id;
            this.imageData = imageData;
            this.name = name;
        }

        public String getImageData() {
            return imageData;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Host callbacks: showMoreApps receives every real app when the "More" cell is tapped, and
     * submitPayment receives each payment request built by dispatchPayment.
     */
    public interface Listener extends PaymentModeCallback {

        void showMoreApps(ArrayList<CFUPIApp> apps, OrderDetails orderDetails);

        void submitPayment(PaymentInitiationData paymentData);

    }

    public UpiAppsData(ViewGroup parentView,
                       OrderDetails orderDetails,
                       boolean isMovedFromCardOrWallet,
                       boolean showQrCodeOption,
                       CFTheme theme,
                       ArrayList<CFUPIApp> apps, Listener callback) {
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // root is parentView and later lookups search the whole parent.
        this.root = LayoutInflater.from(parentView.getContext()).inflate(R.layout.upi_card, parentView);
        this.callback = callback;
        this.orderDetails = orderDetails;
        this.theme = theme;
        this.inflater = LayoutInflater.from(this.root.getContext());
        this.vpaInput = this.root.findViewById(R.id.vpa_input);
        this.container = this.root.findViewById(R.id.primary_container);
        this.collapseIcon = this.root.findViewById(R.id.collapsed_icon);
        this.sectionCard = this.root.findViewById(R.id.main_container);
        this.header = this.root.findViewById(R.id.collapsed_container);
        this.headerTitle = this.root.findViewById(R.id.section_title);
        this.headerIconAnimator = new SpinnerAnimator(this.root.findViewById(R.id.header_arrow), this.theme);
        this.expandableContent = this.root.findViewById(R.id.expandable_content);
        this.vpaLayout = this.root.findViewById(R.id.vpa_input_layout);
        RelativeLayout intentLaunchContainer = this.root.findViewById(R.id.bottom_container);
        this.intentContainer = this.root.findViewById(R.id.intent_load_layout);
        this.appGrid = this.root.findViewById(R.id.app_grid_layout);
        this.intentIconAnimator = new SpinnerAnimator(this.root.findViewById(R.id.expanded_icon), this.theme);
        this.listTitle = this.root.findViewById(R.id.list_title);
        this.hintText = this.root.findViewById(R.id.mobile_no_hint);
        this.payButton = this.root.findViewById(R.id.pay_button);
        this.trailingIcon = this.root.findViewById(R.id.trailing_icon);
        this.trailingLabel = this.root.findViewById(R.id.more_apps_label);

        // The section card and list title are made visible only in this case, and the title only
        // when there is at least one app to show.
        if (isMovedFromCardOrWallet) {
            sectionCard.setVisibility(View.VISIBLE);
            if(!apps.isEmpty()){
                listTitle.setVisibility(View.VISIBLE);
            }
        }
        this.checkBox = this.root.findViewById(R.id.save_info_switch);

        PayButtonStyler.styleButton(payButton, orderDetails, theme);

        applyTheme();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vpaInput.setAutofillHints("upiVirtualPaymentAddress");
        }

        vpaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String vpa = s.toString();
                // Any earlier invalid-VPA error is cleared on each keystroke, so it shows only
                // until the user edits again.
                vpaLayout.setError("");
                vpaLayout.setErrorEnabled(false);
                // The pay button's tag is replaced on every change, so a click always submits the
                // latest text as a collect request.
                payButton.setTag(new UpiAppTag(PaymentMode.UPI_COLLECT, vpa, null, "UPI"));
                // Enabled only for non-blank text that passes the VPA check, e.g. an empty field
                // leaves the button disabled.
                payButton.setEnabled(!(StringUtils.isBlank(vpa) || !ValidationUtil.isUpiVpaValid(vpa)));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        vpaInput.setOnEditorActionListener(this::onVpaEditorAction);
        vpaInput.setTag("vpa");

        intentContainer.setVisibility(View.GONE);
        // Three columns by two rows gives the six cells that addAppViews caps the grid at.
        appGrid.setColumnCount(3);
        appGrid.setRowCount(2);

        MaterialCardView qrCodeLayout = this.root.findViewById(R.id.qr_code_layout);
        // The QR card may be absent from the layout, so it is wired only when it exists and the
        // caller asked for it.
        if (showQrCodeOption && qrCodeLayout != null) {
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setTag(new UpiAppTag(PaymentMode.QR_CODE, null, null, null));
            qrCodeLayout.setOnClickListener(clickListener);
        }

        checkBox.setOnCheckedChangeListener(this::onSaveToggle);
        // Checking the box after attaching the listener keeps saveMethod and the checkbox in step
        // from the start.
        checkBox.setChecked(true);
        payButton.setOnClickListener(clickListener);
        intentLaunchContainer.setOnClickListener(view -> onIntentLayoutClick(callback, view));
        vpaInput.setOnFocusChangeListener(this::onVpaFocusChange);
        // App views are built on the UI thread through setApps, so the grid may still be empty
        // when the constructor returns.
        setApps(apps);
        setupHeaderClick();
    }

    /**
     * Passing an empty tag resets the stroke of every card whose id is non-empty and also clears
     * and unfocuses the VPA field, because "" is not "vpa".
     */
    private void collapseSection() {
        clearSelection("");
        expandableContent.setVisibility(View.GONE);
    }

    private void applyTheme() {
        // Both theme colors go through Color.parseColor, which throws IllegalArgumentException on
        // a string it cannot parse.
        int navigationBgColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(container, ColorStateList.valueOf(navigationBgColor));
        collapseIcon.setSupportImageTintList(ColorStateList.valueOf(navigationBgColor));

        // The enabled state is listed first, so enabled views get the theme colors and disabled
        // ones fall back to gray tint and white text.
        int[][] stateSet = {{android.R.attr.state_enabled},
                {-android.R.attr.state_enabled}};
        int[] tintColors = {navigationBgColor, Color.GRAY};
        int[] textColors = {primaryTextColor, Color.WHITE};
        ColorStateList labelColors = new ColorStateList(stateSet, textColors);
        vpaLayout.setBoxStrokeColor(navigationBgColor);
        vpaLayout.setHintTextColor(new ColorStateList(stateSet, tintColors));
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(stateSet, tintColors));
        hintText.setTextColor(primaryTextColor);
        if (this.trailingIcon != null) {
            ImageViewCompat.setImageTintList(this.trailingIcon, ColorStateList.valueOf(navigationBgColor));
        }

        if (this.trailingLabel != null) {
            this.trailingLabel.setTextColor(labelColors);
        }
        headerTitle.setTextColor(primaryTextColor);
        listTitle.setTextColor(primaryTextColor);
    }

    private void setupHeaderClick() {
        header.setOnClickListener(this::toggleExpand);
    }

    private void toggleExpand(View view) {
        // The content's visibility is the only record of the expanded state; nothing else tracks
        // it.
        boolean isExpanded = expandableContent.getVisibility() == View.VISIBLE;

        if (isExpanded) {
            expandableContent.setVisibility(View.GONE);
            headerIconAnimator.showLoader();
        } else {
            // Only expanding is animated; collapsing hides the content at once.
            TransitionManager.beginDelayedTransition(sectionCard, new androidx.transition.AutoTransition());
            expandableContent.setVisibility(View.VISIBLE);
            headerIconAnimator.showCheckmark();
        }
    }

    private void onOptionClick(View view) {
        UpiAppTag tag = (UpiAppTag) view.getTag();
        // Only collect requests are checked here; QR and intent tags go straight to dispatch.
        if (tag.paymentMode == PaymentMode.UPI_COLLECT && (StringUtils.isBlank(tag.id) || !ValidationUtil.isUpiVpaValid(tag.id))) {
            showInvalidVpa();
            return;
        }
        dispatchPayment(tag);
    }

    /**
     * Consumes only the Done action by returning true, so other editor actions keep their default
     * handling.
     */
    private boolean onVpaEditorAction(TextView vpaInputField, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String vpa = vpaInput.getText().toString();
            if (!(StringUtils.isBlank(vpa) || !ValidationUtil.isUpiVpaValid(vpa))) {
                // Going through the shared listener reuses the tag that the text watcher put on
                // the pay button, which holds this same VPA.
                clickListener.onClick(payButton);
            } else {
                showInvalidVpa();
            }
            return true;
        }
        return false;
    }

    private void showInvalidVpa() {
        vpaLayout.setError("Please enter a valid upi id.");
        vpaLayout.setErrorEnabled(true);
    }

    private void onSaveToggle(CompoundButton buttonView, boolean isChecked) {
        this.saveMethod = isChecked;
    }

    private void onIntentLayoutClick(Listener callback, View view) {
        // Runs in both directions, so opening or closing the intent list always clears the typed
        // VPA and hides the collect content.
        collapseSection();
        if (intentExpanded) {
            collapseIntent();
            // onCollapsed is sent only here, because expandIntent already sends onExpanded itself.
            callback.onCollapsed(PaymentMode.UPI_INTENT);
        } else {
            expandIntent();
        }
    }

    private void expandIntent() {
        intentExpanded = true;
        intentContainer.setVisibility(View.VISIBLE);
        callback.onExpanded(PaymentMode.UPI_INTENT);
        intentIconAnimator.showCheckmark();
    }

    private void collapseIntent() {
        intentExpanded = false;
        intentContainer.setVisibility(View.GONE);
        intentIconAnimator.showLoader();
    }

    /**
     * Losing focus hides the keyboard. Gaining focus resets card strokes but keeps the typed text,
     * since the tag is "vpa".
     */
    private void onVpaFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            clearSelection("vpa");
        }
        // A blank field disables the pay button on every focus change, in either direction.
        if (StringUtils.isBlank(vpaInput.getText().toString())) {
            payButton.setEnabled(false);
        }
    }

    private void onUpiAppClick(CFUPIApp app, ArrayList<CFUPIApp> apps, View view) {
        // The analytics event is logged for every tap, including the "More" placeholder.
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
            put("payment_mode", PaymentMode.UPI_INTENT.name());
            put("payment_method", app.getAppId());
        }});
        // The placeholder sits at index 5 of the full list, so removing index 5 from a copy leaves
        // only real apps. For example, 8 apps become 9 entries, the grid shows 5 apps plus "More",
        // and a tap on it passes all 8 apps on.
        if (app.getAppId().contentEquals("More")) {
            ArrayList<CFUPIApp> newApps = new ArrayList<>(apps);
            newApps.remove(5);
            callback.showMoreApps(newApps, this.orderDetails);
        } else {
            dispatchPayment(new UpiAppTag(PaymentMode.UPI_INTENT, app.getAppId(), app.getBase64Icon(), app.getDisplayName()));
        }
    }

    private void addAppViews(ArrayList<CFUPIApp> apps) {
        appCards.clear();
        appGrid.removeAllViews();
        // Only the first six entries become cells; for example, 3 apps give 3 cells and 9 entries
        // give 6.
        List<CFUPIApp> displayApps = apps.subList(0, Math.min(apps.size(), 6));
        for (CFUPIApp app : displayApps) {
            // Inflated without attaching so the cell is added only to the grid, using the grid
            // params set below.
            View appView = inflater.inflate(R.layout.material_upi_app_card, (ViewGroup) root, false);

            MaterialCardView iconContainer = appView.findViewById(R.id.icon_container);
            iconContainer.setTag(app.getAppId());
            iconContainer.setOnClickListener(v -> onUpiAppClick(app, apps, v));

            ImageView iconView = appView.findViewById(R.id.app_icon);
            // The icon is cached under "upi:/" plus the app id and shown only when the bytes
            // decode to a bitmap; otherwise the cell keeps the layout's default image.
            byte[] decodedBytes = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            if (bitmap != null) {
                ImageCache.getInstance().store("upi:/" + app.getAppId(), decodedBytes);
                iconView.setImageBitmap(bitmap);
            }

            TextView nameText = appView.findViewById(R.id.app_name_tag);
            nameText.setText(app.getDisplayName());

            appCards.add(iconContainer);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // Weight 1 with FILL shares each row's width evenly among its three columns.
            params.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    GridLayout.FILL,
                    1f
            );
            appView.setLayoutParams(params);

            appGrid.addView(appView);
        }
    }

    /**
     * Returns the apps whose ids appear in the upi_apps resource first, in that array's order,
     * followed by the rest in HashMap iteration order, which is not defined. Because the map is
     * keyed by id, apps with the same id collapse to the last one in the input.
     */
    private ArrayList<CFUPIApp> orderApps(ArrayList<CFUPIApp> apps) {
        List<String> order = Arrays.asList(root.getResources().getStringArray(R.array.upi_apps));
        Map<String, CFUPIApp> appMap = new HashMap<>();
        for (int i = 0; i < apps.size(); i++) {
            CFUPIApp app = apps.get(i);
            appMap.put(app.getAppId(), app);
        }
        ArrayList<CFUPIApp> orderedApps = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            String appId = order.get(i);
            if (appMap.containsKey(appId)) {
                orderedApps.add(appMap.get(appId));
                // Removing a matched id leaves only unlisted apps for the loop below and stops a
                // repeated id in the resource from adding the app twice.
                appMap.remove(appId);
            }
        }
        for (Map.Entry<String, CFUPIApp> entry : appMap.entrySet()) {
            orderedApps.add(entry.getValue());
        }
        return orderedApps;
    }

    public void setApps(ArrayList<CFUPIApp> apps) {
        apps = orderApps(apps);
        // If more than 6 apps are to be rendered add the more app placeholder
        if (!apps.isEmpty() && apps.size() > 6) {
            Context context = root.getContext();
            if (context != null) {
                Resources res = context.getResources();
                Resources.Theme theme = context.getTheme();

                Drawable moreAppDrawable = ResourcesCompat.getDrawable(res, R.drawable.ic_more_apps, theme);

                //Transforms the drawable to Base64
                String moreAppBase64 = new String(CFUPIUtil.encodeIcon(moreAppDrawable));
                // The placeholder's id "More" is what onUpiAppClick matches to open the full list
                // instead of paying.
                apps.add(5, new CFUPIApp("More", moreAppBase64, "More"));
            }
        }
        // A final copy of the reference is needed because the lambda cannot capture the reassigned
        // parameter.
        ArrayList<CFUPIApp> finalApps = apps;
        ThreadUtil.runOnUIThread(() -> addAppViews(finalApps));
    }

    public void showVpaError() {
        showInvalidVpa();
    }

    private void clearSelection(String tag) {
        for (MaterialCardView card : appCards) {
            // Every card tag is set to an app id String in addAppViews, so the cast holds; the
            // card whose id equals the tag keeps its stroke.
            if (!((String) card.getTag()).equals(tag)) {
                card.setStrokeColor(ContextCompat.getColor(card.getContext(), android.R.color.transparent));
            }
        }
        // Only a "vpa" tag keeps the typed VPA; any other tag empties the field and drops its
        // focus.
        if (!"vpa".equals(tag)) {
            vpaInput.setText("");
            vpaInput.clearFocus();
        }
    }

    private void dispatchPayment(UpiAppTag tag) {
        // Builds the request from the tag's fields plus saveMethod as it stands at click time,
        // then hands it to the host.
        PaymentInitiationData data = new PaymentInitiationData(tag.paymentMode);
        data.setId(tag.id);
        data.setImageRawData(tag.imageData);
        data.setName(tag.name);
        data.setSaveMethod(saveMethod);
        callback.submitPayment(data);
    }

    /**
     * This section counts as selected only while the intent app list is open, whatever the state
     * of the collect content.
     */
    @Override
    public boolean isSelected() {
        return intentExpanded;
    }

    @Override
    public void select() {
        // Opens the intent list and notifies onExpanded, but does not collapse the collect content
        // first, unlike a tap on the container.
        expandIntent();
    }

    public void reset() {
        // Does nothing when the intent list is closed; otherwise it clears the selection and VPA,
        // hides the collect content and closes the list without sending onCollapsed.
        if (intentExpanded) {
            collapseSection();
            collapseIntent();
        }
    }

}
