/*
 * Shows net banking as a collapsible section with a toggle header, a grid of up to six bank cards,
 * a show-all link, a save checkbox and a pay button. A toggle tap first clears any card selection,
 * then expands or collapses, and reports each change to NetBankingListener through
 * PaymentModeCallback. A card tap removes the stroke from the other cards, strokes the tapped one,
 * logs an analytics event and tags the pay button with the card's PaymentOptionTag. The pay tap
 * reads that tag back into PaymentInitiationData together with the save flag. Show-all hands the
 * listener every option sorted by name, not just the six shown.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.widgets.SpinnerAnimator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.cashfree.pg.ui.internal.images.LogoConfig;
import com.cashfree.pg.ui.internal.images.LogoUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NetBankingMethodView extends PaymentMethodView {
    private final View rootView;
    private final CFTheme theme;
    private List<PaymentOption> options;
    private NetBankingListener listener;
    private OrderDetails orderDetails;

    private final TextView titleText;
    private final LinearLayoutCompat headerLayout;
    private final AppCompatImageView icon;
    private final RelativeLayout toggleLayout;
    private final LinearLayoutCompat expandedLayout;
    private final GridLayout gridLayout;
    private final SpinnerAnimator iconHelper;
    private final TextView moreText;
    private final MaterialButton payButton;
    private final MaterialCheckBox saveCheckBox;

    /**
     * Starts true, and setListeners also checks the box after attaching its listener, so the flag
     * and the box agree from the start.
     */
    private boolean saveMethod = true;

    /**
     * Field initializers like this one, including those declared below the constructor, run before
     * the constructor body. That is why populateOptions and setListeners find them already set.
     */
    private final View.OnClickListener onPayClickListener = this::onPayClicked;

    public NetBankingMethodView(ViewGroup parentView, List<PaymentOption> options, OrderDetails orderDetails, CFTheme theme, NetBankingListener listener) {
        rootView = LayoutInflater.from(parentView.getContext()).inflate(LayoutIds.netBankingMethod, parentView);
        this.theme = theme;
        this.options = options;
        this.listener = listener;
        this.orderDetails = orderDetails;

        titleText = rootView.findViewById(ViewIds.netBankingTitle);
        headerLayout = rootView.findViewById(ViewIds.netBankingHeader);
        icon = rootView.findViewById(ViewIds.netBankingIcon);
        toggleLayout = rootView.findViewById(ViewIds.netBankingToggle);
        expandedLayout = rootView.findViewById(ViewIds.netBankingOptions);
        gridLayout = rootView.findViewById(ViewIds.netBankingGrid);
        iconHelper = new SpinnerAnimator(rootView.findViewById(ViewIds.netBankingIndicator), theme);
        moreText = rootView.findViewById(ViewIds.netBankingShowAll);
        payButton = rootView.findViewById(ViewIds.netBankingPay);
        saveCheckBox = rootView.findViewById(ViewIds.netBankingSave);
        PayButtonStyler.styleButton(payButton, this.orderDetails, theme);
        applyTheme();
        populateOptions();
        setListeners();
    }

    private boolean expanded = false;
    /**
     * Holds one entry per grid card, in grid order. updateSelection walks this list to clear
     * strokes, and populateOptions empties it before refilling.
     */
    private final ArrayList<MaterialCardView> cardViews = new ArrayList<>();
    private final View.OnClickListener onShowAllClickListener = this::onShowAllClicked;
    private final View.OnClickListener onToggleClickListener = this::onToggleClicked;

    /**
     * Cards are matched by their tag's code, and -1 means no selection. With -1, every card whose
     * code differs loses its stroke and pay is disabled. With a real code, that card keeps its
     * stroke and pay's state is left to the caller.
     */
    private void updateSelection(int selectedCode) {
        // Reset everything not selected
        for(MaterialCardView cardView: cardViews) {
            PaymentOptionTag cardTag = (PaymentOptionTag) cardView.getTag();
            if(selectedCode != cardTag.getCode()) {
                clearStroke(cardView);
            }
        }
        if(selectedCode == -1) {
            payButton.setEnabled(false);
        }
    }

    /**
     * Hides the grid without touching the cards; both callers clear the selection before calling
     * this.
     */
    private void collapse() {
        expandedLayout.setVisibility(View.GONE);
        expanded = false;
        iconHelper.showLoader();
    }

    /**
     * The view here is the pay button. Pay is enabled only by onOptionClicked, which sets the tag
     * first, and clearing the selection disables it again, so this tag always belongs to the last
     * tapped card.
     */
    private void onPayClicked(View view) {
        PaymentOptionTag tag = (PaymentOptionTag) view.getTag();

        PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.NET_BANKING);
        paymentInitiationData.setCode(tag.getCode());
        paymentInitiationData.setImageURL(tag.getImageUrl());
        paymentInitiationData.setName(tag.getName());
        paymentInitiationData.setSaveMethod(saveMethod);

        listener.startPayment(paymentInitiationData);
    }

    private void onShowAllClicked(View view) {
        // Sorts a copy so the held list, and the grid built from it, keep their order. compareTo
        // is case-sensitive and puts capitals before lowercase, so the names Axis, bob and HDFC
        // come out as Axis, HDFC, bob.
        ArrayList<PaymentOption> sortedOptions = new ArrayList<>(options);
        Collections.sort(sortedOptions, (paymentOption, other) -> paymentOption.getSanitizedName().compareTo(other.getSanitizedName()));
        listener.showAllOptions(sortedOptions, orderDetails);
    }

    /**
     * The selection is cleared on both transitions. Only the collapse is reported here, because
     * expand reports onExpanded itself.
     */
    private void onToggleClicked(View view) {
        clearSelection();

        if (expanded) {
            collapse();
            listener.onCollapsed(PaymentMode.NET_BANKING);
        } else {
            expand();
        }
    }

    private void onSaveChecked(CompoundButton compoundButton, boolean isChecked) {
        saveMethod = isChecked;
    }

    /**
     * updateSelection skips the tapped card's code, so it does not undo the stroke that highlight
     * sets right after.
     */
    private void onOptionClicked(PaymentOptionTag tag, MaterialCardView cardView, PaymentOption option, View view) {
        updateSelection(tag.getCode());
        highlight(cardView);

        // Double-brace initialisation builds an anonymous HashMap subclass that captures option.
        // The event records the mode and the option's display name.
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
            put("payment_mode", PaymentMode.NET_BANKING.name());
            put("payment_method", option.getDisplay());
        }});

        // This tag is what onPayClicked reads back when pay is tapped.
        payButton.setTag(tag);
        payButton.setEnabled(true);
    }

    private void clearStroke(MaterialCardView cardView) {
        // A transparent stroke hides the border without changing the card's stroke width.
        cardView.setStrokeColor(ContextCompat.getColor(cardView.getContext(), android.R.color.transparent));
    }

    private void clearSelection() {
        updateSelection(-1);
    }

    private void highlight(MaterialCardView cardView) {
        cardView.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    private void setListeners() {
        toggleLayout.setOnClickListener(onToggleClickListener);
        moreText.setOnClickListener(onShowAllClickListener);

        payButton.setOnClickListener(onPayClickListener);
        saveCheckBox.setOnCheckedChangeListener(this::onSaveChecked);
        saveCheckBox.setChecked(true);
    }

    private void applyTheme() {
        int themeColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(theme.getPrimaryTextColor());
        int[] colors = new int[] {themeColor, Color.GRAY};
        // ColorStateList returns the color of the first state set that matches, so the enabled
        // state maps to the theme color and any other state maps to gray.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_enabled}
        };

        ViewCompat.setBackgroundTintList(headerLayout, ColorStateList.valueOf(themeColor));
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(themeColor));
        moreText.setTextColor(themeColor);

        titleText.setTextColor(textColor);

        CompoundButtonCompat.setButtonTintList(saveCheckBox, new ColorStateList(states, colors));
    }

    private void populateOptions() {
        // Three columns by two rows gives six cells, which matches the cap of six cards applied
        // below.
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(2);
        payButton.setEnabled(false);

        cardViews.clear();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // subList covers at most the first six options. With nine options the grid shows six and
        // the show-all link appears; an empty list adds no cards.
        for(PaymentOption option: options.subList(0, Math.min(options.size(), 6))) {
            // Inflated with no parent, so the layout's own root params are dropped and the
            // GridLayout params built below replace them.
            View optionLayout = inflater.inflate(LayoutIds.netBankingItem, null);
            MaterialCardView cardView = optionLayout.findViewById(ViewIds.optionCard);
            // The logo URL is built from the option's nick and stored in the tag, so the pay step
            // passes the same URL on.
            String imageUrl = LogoUrlBuilder.build(option.getNick(), LogoConfig.getBaseUrl());
            TextView text = optionLayout.findViewById(ViewIds.optionName);
            CFNetworkImageView imageView = optionLayout.findViewById(ViewIds.netBankingItemImage);

            String name = option.getSanitizedName();
            PaymentOptionTag tag = new PaymentOptionTag(option.getCode(), imageUrl, name);
            cardView.setTag(tag);
            cardView.setOnClickListener(view -> onOptionClicked(tag, cardView, option, view));
            text.setText(name);
            cardViews.add(cardView);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            // Margins in layout params are raw pixels, not dp.
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // Weight 1 with FILL spreads the spare width evenly across the three columns.
            // UNDEFINED lets the grid place each card in the next free cell.
            params.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    GridLayout.FILL,
                    1f
            );

            optionLayout.setLayoutParams(params);
            gridLayout.addView(optionLayout);
            // The placeholder drawable shows until the logo finishes loading.
            imageView.loadUrl(imageUrl, DrawableIds.netBankingPlaceholder);
        }

        // The show-all text is only needed when some options do not fit in the grid
        if(options.size() > 6) moreText.setVisibility(View.VISIBLE);
        else moreText.setVisibility(View.GONE);
    }

    /**
     * Reached from a toggle tap or from select(); both paths report onExpanded.
     */
    private void expand() {
        expandedLayout.setVisibility(View.VISIBLE);
        expanded = true;
        iconHelper.showCheckmark();

        listener.onExpanded(PaymentMode.NET_BANKING);
    }

    @Override
    public boolean isSelected() {
        return expanded;
    }

    @Override
    public void select() {
        expand();
    }

    /**
     * Does nothing when collapsed. When expanded it clears the card strokes, disables pay and
     * hides the grid, but unlike a toggle tap it does not call onCollapsed.
     */
    public void resetSelection() {
        if(expanded) {
            clearSelection();
            collapse();
        }
    }

    public interface NetBankingListener extends PaymentModeCallback {
        void showAllOptions(List<PaymentOption> options, OrderDetails orderDetails);
        void startPayment(PaymentInitiationData paymentData);
    }

    /**
     * Immutable per-card data: the code that selection compares, the logo URL and the sanitized
     * name. All three are passed into PaymentInitiationData on pay.
     */
    public static class PaymentOptionTag {
        private final int code;
        private final String imageUrl;
        private final String name;

        public PaymentOptionTag(int code, String imageUrl, String name) {
            this.code = code;
            this.imageUrl = imageUrl;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
