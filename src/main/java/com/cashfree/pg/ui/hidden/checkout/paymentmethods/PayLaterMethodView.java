/*
 * Shows pay later as a collapsible section with a grid of every provider, a phone field prefilled
 * from the customer, a save checkbox and a pay button. Each card's tag is its PaymentOption, and
 * the tapped option is also tagged on the pay button. Pay is enabled only while an option is
 * tagged and the phone text is exactly ten characters, and both onOptionClicked and the text
 * watcher recompute this. The text watcher caps typing at ten characters and shortens longer input
 * through normalizePhone. Pay logs an analytics event and hands the listener PaymentInitiationData
 * built from the option, the phone and the save flag; toggle changes go to PaymentModeCallback.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.cashfree.pg.core.hidden.network.response.models.config.Customer;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.widgets.SpinnerAnimator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.strings.StringUtils;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.shared.modules.ui.helpers.images.PayLaterImageUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayLaterMethodView extends PaymentMethodView {
    private final View rootView;
    private final CFTheme theme;
    private final List<PaymentOption> options;
    private PayLaterListener listener;

    private final LinearLayoutCompat headerLayout;
    private final AppCompatImageView icon;
    private final TextView titleText;
    private final RelativeLayout toggleLayout;
    private final LinearLayoutCompat expandedLayout;
    private final GridLayout gridLayout;
    private final SpinnerAnimator iconHelper;
    private MaterialButton payButton;
    private final MaterialCheckBox saveCheckBox;

    private TextInputLayout phoneLayout;
    private TextInputEditText phoneInput;

    private boolean saveMethod = true;

    public PayLaterMethodView(ViewGroup parentView, List<PaymentOption> options, OrderDetails orderDetails, Customer customer, CFTheme theme, PayLaterListener listener) {
        rootView = LayoutInflater.from(parentView.getContext()).inflate(LayoutIds.payLaterMethod, parentView);
        this.theme = theme;
        this.options = options;
        this.listener = listener;

        headerLayout = rootView.findViewById(ViewIds.payLaterHeader);
        icon = rootView.findViewById(ViewIds.payLaterIcon);
        titleText = rootView.findViewById(ViewIds.payLaterTitle);
        toggleLayout = rootView.findViewById(ViewIds.payLaterToggle);
        expandedLayout = rootView.findViewById(ViewIds.payLaterOptions);
        gridLayout = rootView.findViewById(ViewIds.payLaterGrid);
        phoneInput = rootView.findViewById(ViewIds.payLaterPhoneInput);
        phoneLayout  = rootView.findViewById(ViewIds.payLaterPhoneLayout);
        iconHelper = new SpinnerAnimator(rootView.findViewById(ViewIds.payLaterIndicator), theme);
        payButton = rootView.findViewById(ViewIds.payLaterPay);
        saveCheckBox = rootView.findViewById(ViewIds.payLaterSave);

        // customer must not be null. A blank phone leaves the field empty.
        if(!StringUtils.isBlank(customer.getPhone())) {
            // This runs before setListeners adds the text watcher, so the prefill is not shortened
            // by normalizePhone nor capped by the length filter.
            phoneInput.setText(customer.getPhone());
        }

        PayButtonStyler.styleButton(payButton, orderDetails, theme);

        applyTheme();
        populateOptions();
        setListeners();
    }

    private boolean expanded = false;
    private final ArrayList<MaterialCardView> cardViews = new ArrayList<>();
    /**
     * As instance initializers, these run before the constructor body, so setListeners and
     * populateOptions find them set.
     */
    private final View.OnClickListener onPayClickListener = this::onPayClicked;
    private final View.OnClickListener onToggleClickListener = this::onToggleClicked;
    private final View.OnClickListener onOptionClickListener = this::onOptionClicked;

    /**
     * Matches cards by reference: the tag is the PaymentOption object itself. A null selection
     * clears every card, drops the provider tagged on pay and disables pay.
     */
    private void updateSelection(PaymentOption selectedOption) {
        // Reset everything not selected
        for(MaterialCardView cardView: cardViews) {
            if(cardView.getTag() != selectedOption) {
                clearStroke(cardView);
            }
        }
        if(selectedOption == null) {
            payButton.setTag(null);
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
     * The view here is the pay button, whose tag is the option tapped last. Phone length is not
     * rechecked here, because the button is enabled only when the text was exactly ten characters.
     * Unlike net banking, the analytics event fires on pay rather than on a card tap.
     */
    private void onPayClicked(View view) {
        PaymentOption paymentOption = (PaymentOption) view.getTag();
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
            put("payment_mode", PaymentMode.PAY_LATER.name());
            put("payment_method", paymentOption.getDisplay());
        }});
        if(phoneInput.getText() != null) {
            String phoneString = phoneInput.getText().toString();
            // Uses the same logo URL builder as the grid, keyed by the nick, which also becomes
            // the payment id.
            String url = PayLaterImageUrl.build(paymentOption.getNick());
            PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.PAY_LATER);
            paymentInitiationData.setId(paymentOption.getNick());
            paymentInitiationData.setName(paymentOption.getSanitizedName());
            paymentInitiationData.setPhoneNo(phoneString);
            paymentInitiationData.setCode(paymentOption.getCode());
            paymentInitiationData.setImageURL(url);
            paymentInitiationData.setSaveMethod(saveMethod);

            listener.startPayment(paymentInitiationData);
        } else {
            phoneLayout.setError("Please Enter a valid phone no.");
            phoneLayout.setErrorEnabled(true);
        }
    }

    /**
     * The selection is cleared on both transitions. Only the collapse is reported here, because
     * expand reports onExpanded itself.
     */
    private void onToggleClicked(View view) {
        clearSelection();

        if (expanded) {
            collapse();
            listener.onCollapsed(PaymentMode.PAY_LATER);
        } else {
            expand();
        }
    }

    /**
     * updateSelection with a non-null option only removes the stroke from the other cards, so
     * highlight then marks this one. If the phone already holds ten characters, pay is enabled at
     * once. Otherwise, for example with 98765 typed, pay stays off until the watcher sees ten
     * characters and finds this tag.
     */
    private void onOptionClicked(View view) {
        updateSelection((PaymentOption) view.getTag());
        highlight((MaterialCardView) view);
        phoneLayout.setErrorEnabled(false);
        payButton.setTag(view.getTag());

        if(phoneInput.getText() != null) {
            String phoneString = phoneInput.getText().toString();
            payButton.setEnabled(phoneString.length() == 10);
        } else {
            payButton.setEnabled(false);
        }
    }

    private void onSaveChecked(CompoundButton compoundButton, boolean isChecked) {
        saveMethod = isChecked;
    }

    private void clearStroke(MaterialCardView cardView) {
        cardView.setStrokeColor(ContextCompat.getColor(cardView.getContext(), android.R.color.transparent));
    }

    private void clearSelection() {
        updateSelection(null);
    }

    /**
     * Returns null, meaning leave the text as is, for ten characters or fewer. Longer input drops
     * a leading +91 or 0, and otherwise keeps the first ten characters. So +919876543210 and
     * 09876543210 both become 9876543210, and 98765432109 becomes 9876543210.
     */
    private String normalizePhone(String phone) {
        if(phone.length() > 10) {
            if(phone.startsWith("+91")) {
                phone = phone.substring(3);
            } else if(phone.startsWith("0")) {
                phone = phone.substring(1);
            } else {
                phone = phone.substring(0, 10);
            }
        } else {
            phone = null;
        }
        return phone;
    }

    private void highlight(MaterialCardView cardView) {
        cardView.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    private void setListeners() {
        toggleLayout.setOnClickListener(onToggleClickListener);
        payButton.setOnClickListener(onPayClickListener);
        // The watcher also runs for programmatic setText, including its own call in
        // afterTextChanged.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // At exactly ten characters, a LengthFilter(10) stops the text from growing. At
                // any other length all filters are removed, so the field accepts input again.
                if (charSequence.length() == 10) {
                    InputFilter[] inputFilterArray = new InputFilter[1];
                    inputFilterArray[0] = new InputFilter.LengthFilter(10);
                    phoneInput.setFilters(inputFilterArray);
                } else {
                    phoneInput.setFilters(new InputFilter[0]);
                }
                // Clear error on editing
                phoneLayout.setError("");
                phoneLayout.setErrorEnabled(false);
                // Clearing the selection nulls the pay tag, so typing ten digits alone never
                // enables pay.
                payButton.setEnabled(charSequence.length() == 10 && payButton.getTag() != null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The setText below re-enters the watcher with the shorter text. For example,
                // +919876543210 becomes 9876543210; the nested pass sees ten characters, sets the
                // filter and re-evaluates pay, and normalizePhone then returns null, which ends
                // the cycle.
                String normalizedPhone = normalizePhone(editable.toString());

                if (normalizedPhone != null) {
                    phoneInput.setText(normalizedPhone);
                }
            }
        });

        saveCheckBox.setOnCheckedChangeListener(this::onSaveChecked);
        // Checked after the listener is attached, so saveMethod follows the box; the field already
        // starts true.
        saveCheckBox.setChecked(true);
    }

    private void applyTheme() {
        int themeColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(headerLayout, ColorStateList.valueOf(themeColor));
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(themeColor));

        titleText.setTextColor(textColor);
        // The phone field's box stroke takes the same theme color as the header.
        phoneLayout.setBoxStrokeColor(themeColor);

        // ColorStateList takes the first matching state set, so the enabled state maps to the
        // theme color and any other state maps to gray. The hint and the checkbox share this list.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_enabled}
        };
        int[] colors = new int[] {themeColor, Color.GRAY};
        phoneLayout.setHintTextColor(new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(saveCheckBox, new ColorStateList(states, colors));

    }

    private void populateOptions() {
        // Only the column count is fixed, and every option is added with no cap. For example,
        // seven providers fill rows of three, three and one.
        gridLayout.setColumnCount(3);
        payButton.setEnabled(false);

        cardViews.clear();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for(PaymentOption option: options) {
            View optionLayout = inflater.inflate(LayoutIds.payLaterItem, null);
            MaterialCardView cardView = optionLayout.findViewById(ViewIds.optionCard);
            // The tag is the option object itself. updateSelection compares tags by reference, and
            // the card and pay handlers cast it back.
            cardView.setTag(option);
            // One listener is shared by all cards; it finds the tapped option through the tag.
            cardView.setOnClickListener(onOptionClickListener);

            CFNetworkImageView imageView = optionLayout.findViewById(ViewIds.payLaterItemImage);
            String imageUrl = PayLaterImageUrl.build(option.getNick());
            // The placeholder drawable shows until the logo finishes loading.
            imageView.loadUrl(imageUrl, DrawableIds.payLaterPlaceholder);

            TextView text = optionLayout.findViewById(ViewIds.optionName);
            text.setText(option.getSanitizedName());
            cardViews.add(cardView);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            // Margins in layout params are raw pixels, not dp.
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // Weight 1 with FILL spreads the spare width evenly across the three columns.
            params.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    GridLayout.FILL,
                    1F
            );

            optionLayout.setLayoutParams(params);
            gridLayout.addView(optionLayout);
        }
    }

    /**
     * Reached from a toggle tap or from select(); both paths report onExpanded.
     */
    private void expand() {
        expandedLayout.setVisibility(View.VISIBLE);
        expanded = true;
        iconHelper.showCheckmark();

        listener.onExpanded(PaymentMode.PAY_LATER);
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
     * Does nothing when collapsed. When expanded it clears the strokes, the pay tag and pay's
     * enabled state, then hides the grid, without calling onCollapsed.
     */
    public void resetSelection() {
        if(expanded) {
            clearSelection();
            collapse();
        }
    }

    /**
     * Shows an eligibility error on the phone field. The next edit or card tap turns the error
     * off.
     */
    public void showPhoneError() {
        phoneLayout.setError("Phone number given not eligible for payment method");
        phoneLayout.setErrorEnabled(true);
    }

    public interface PayLaterListener extends PaymentModeCallback {
        void startPayment(PaymentInitiationData paymentInitiationData);
    }
}
