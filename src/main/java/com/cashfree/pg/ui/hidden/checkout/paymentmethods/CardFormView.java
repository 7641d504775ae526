/*
 * Builds and runs the card payment form inside a collapsible payment-method row. The constructor
 * inflates the layout into the parent, applies the theme, clears error state and wires the
 * listeners. Tapping the row toggles it between two states: expanded, with the details panel shown
 * and a checkmark animation, and collapsed, with the form cleared and a loader animation. Every
 * text change reruns validateForm, which rebuilds the shared details object and enables the pay
 * button only when all four fields pass. Focus moving forward runs validateStep to show errors on
 * fields already left, and the pay click hands the last validated details to the listener.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.widgets.SpinnerAnimator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public class CardFormView extends PaymentMethodView {

    /**
     * Device NFC states passed to updateNfcStatus to decide whether the NFC icon and hint are
     * shown.
     */
    public enum NfcStatus {
        NFC_UNAVAILABLE,
        NFC_ENABLED,
        NFC_DISABLED
    }

    /**
     * Receives the validated fields when pay is tapped: the number as sanitised by CardUtil, and
     * the expiry split into month and year exactly as typed.
     */
    public interface CardFormListener extends PaymentModeCallback {
        void onCardSubmitted(String name, String number, String expiryMonth, String expiryYear, String cvv,
                             boolean shouldSave);
    }

    private final RelativeLayout container;
    private final LinearLayoutCompat detailsPanel;
    private final AppCompatImageView cardIcon;
    private final AppCompatImageView helpIcon;
    private final TextView titleText;
    private final ImageView brandIcon;
    private final TextInputEditText numberInput;
    private final TextInputLayout numberLayout;
    private final TextInputEditText expiryInput;
    private final TextInputLayout expiryLayout;
    private final TextInputEditText cvvInput;
    private final TextInputLayout cvvLayout;
    private final MaterialButton payButton;
    /**
     * Copied from the constructor's nfcAvailable; when false, updateNfcStatus hides the NFC icon
     * and hint whatever status it gets.
     */
    private final boolean nfcEnabled;
    private final View nfcIcon;
    private final TextView infoText;
    private final TextView nfcHint;
    private final MaterialCheckBox saveCheckBox;
    private final TextInputLayout nameLayout;
    private final TextInputEditText nameInput;
    private final SpinnerAnimator loader;
    private final LinearLayoutCompat toggleContainer;
    private final CFTheme theme;
    private final CardFormListener listener;
    /**
     * Ordered focus steps for validateStep: 1 none, 2 name, 3 number, 4 expiry. Each value means
     * every field up to and including that one has been left and should be checked.
     */
    private final int STEP_NONE = 1;
    private final int STEP_NAME = STEP_NONE + 1;
    private final int STEP_NUMBER = STEP_NAME + 1;
    private final int STEP_EXPIRY = STEP_NUMBER + 1;
    /**
     * Null until the first validateForm, then rebuilt empty on every validateForm and clearForm
     * call and filled only after all checks pass, so while pay is enabled it holds the values that
     * passed.
     */
    private CardDetails details;
    /**
     * Whether the details panel is open; it picks the branch in onToggleClicked and is what
     * isSelected reports.
     */
    private boolean expanded = false;

    public CardFormView(
            ViewGroup parent,
            OrderDetails orderDetails,
            CFTheme cfTheme,
            boolean shouldSave,
            boolean nfcAvailable,
            CardFormListener formListener
    ) {
        // Inflating with a non-null parent attaches the layout to it and returns the parent, so
        // the lookups below search the parent's whole view tree.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(LayoutIds.card_form, parent);
        listener = formListener;
        theme = cfTheme;

        container = root.findViewById(ViewIds.card_container);
        detailsPanel = root.findViewById(ViewIds.card_details_panel);
        toggleContainer = root.findViewById(ViewIds.card_toggle_container);
        cardIcon = root.findViewById(ViewIds.card_icon);
        titleText = root.findViewById(ViewIds.card_title);
        loader = new SpinnerAnimator(root.findViewById(ViewIds.card_loader), cfTheme);
        nameLayout = root.findViewById(ViewIds.card_holder_name_layout);
        nameInput = root.findViewById(ViewIds.card_holder_name_input);
        numberLayout = root.findViewById(ViewIds.card_number_layout);
        numberInput = root.findViewById(ViewIds.card_number_input);
        brandIcon = root.findViewById(ViewIds.card_brand_icon);
        helpIcon = root.findViewById(ViewIds.card_help_icon);
        infoText = root.findViewById(ViewIds.card_info_text);
        nfcHint = root.findViewById(ViewIds.card_nfc_hint);
        nfcIcon = root.findViewById(ViewIds.card_nfc_icon);
        expiryLayout = root.findViewById(ViewIds.card_expiry_layout);
        expiryInput = root.findViewById(ViewIds.card_expiry_input);
        cvvLayout = root.findViewById(ViewIds.card_cvv_layout);
        cvvInput = root.findViewById(ViewIds.card_cvv_input);
        saveCheckBox = root.findViewById(ViewIds.save_card_checkbox);
        payButton = root.findViewById(ViewIds.pay_button);

        // Styling and reset run before any listener is attached, so the pay button starts disabled
        // and stays so until a text change passes validateForm.
        PayButtonStyler.styleButton(payButton, orderDetails, theme);
        applyThemeColors();
        resetErrors();
        setupListeners();

        // A hidden checkbox stays unchecked from resetErrors, so submissions then always report
        // shouldSave as false.
        if (!shouldSave) saveCheckBox.setVisibility(View.GONE);

        nfcEnabled = nfcAvailable;

    }

    private void showNameError() {
        nameLayout.setError("Enter card holder's name.");
        nameLayout.setErrorEnabled(true);
    }

    private void attachExpiryWatcher() {
        // A one-slot array lets the anonymous watcher keep the pre-edit text; beforeTextChanged
        // runs before afterTextChanged on every edit and fills it.
        final String[] beforeText = new String[1];
        expiryInput.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable expiryText) {
                // Append the separator once the month has been typed
                if (beforeText[0].length() < expiryText.length()
                        && expiryText.length() == 2) {
                    // This branch runs only when the text grows to exactly two characters. Typing
                    // '1' then '2' gives '12', which becomes '12/' with the cursor at 3; deleting
                    // back down to two characters does not add the slash again. The setText
                    // re-enters this watcher, which then sees length 3 and validates.
                    expiryInput.setText(expiryText + "/");
                    expiryInput.setSelection(3);
                } else {
                    validateForm();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText[0] = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                expiryLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Focus entering a field checks the fields before it, so errors appear on fields the user has
     * left rather than on the one being typed.
     */
    private void attachFocusListeners() {
        numberInput.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    onNumberFocusChanged(v, hasFocus);
                }
        );

        expiryInput.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    onExpiryFocusChanged(v, hasFocus);
                }
        );

        cvvInput.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    onCvvFocusChanged(v, hasFocus);
                }
        );
    }

    private void setupListeners() {
        attachFocusListeners();
        attachWatchers();
        payButton.setOnClickListener((v) -> onPayClicked(v));
        // The whole row container acts as the open/close toggle.
        container.setOnClickListener((v) -> onToggleClicked(v));
    }

    private void attachNameWatcher() {
        nameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                validateForm();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable theme string. The enabled
     * state is listed first, so enabled hints take the navigation color and disabled ones gray.
     */
    private void applyThemeColors() {
        final int navigationBackgroundColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        final int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());


        final int[][] colorStates = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        final int[] navigationBackgroundColors = new int[]{
                navigationBackgroundColor,
                Color.GRAY
        };

        ColorStateList navigationBackgroundColorTint = new ColorStateList(colorStates, navigationBackgroundColors);

        ViewCompat.setBackgroundTintList(toggleContainer, ColorStateList.valueOf(navigationBackgroundColor));
        ImageViewCompat.setImageTintList(cardIcon, ColorStateList.valueOf(navigationBackgroundColor));
        ImageViewCompat.setImageTintList(helpIcon, ColorStateList.valueOf(navigationBackgroundColor));

        nameLayout.setBoxStrokeColor(navigationBackgroundColor);
        nameLayout.setHintTextColor(navigationBackgroundColorTint);
        numberLayout.setBoxStrokeColor(navigationBackgroundColor);
        numberLayout.setHintTextColor(navigationBackgroundColorTint);
        expiryLayout.setBoxStrokeColor(navigationBackgroundColor);
        expiryLayout.setHintTextColor(navigationBackgroundColorTint);
        cvvLayout.setBoxStrokeColor(navigationBackgroundColor);
        cvvLayout.setHintTextColor(navigationBackgroundColorTint);
        titleText.setTextColor(primaryTextColor);

        CompoundButtonCompat.setButtonTintList(saveCheckBox, new ColorStateList(colorStates, navigationBackgroundColors));
    }

    private void resetErrors() {
        payButton.setEnabled(false);
        brandIcon.setVisibility(View.GONE);
        nameLayout.setErrorEnabled(false);
        numberLayout.setErrorEnabled(false);
        expiryLayout.setErrorEnabled(false);
        cvvLayout.setErrorEnabled(false);
        saveCheckBox.setChecked(false);
    }

    private void openPanel() {
        detailsPanel.setVisibility(View.VISIBLE);
        expanded = true;
        loader.showCheckmark();
        listener.onExpanded(PaymentMode.CARD);
    }

    /**
     * Runs after every text change. It requires a name of at least 3 trimmed characters, a
     * sanitised number of at least 16 characters, an expiry of exactly 5 characters accepted by
     * isValidDateInMMYY, and a CVV of at least 3 trimmed characters. Any failure returns with
     * details emptied and pay disabled.
     */
    private void validateForm() {
        details = new CardDetails();
        payButton.setEnabled(false);

        if (nameInput.getText() == null) return;
        if (nameInput.getText().toString().trim().length() < 3) return;

        if (numberInput.getText() == null) return;
        if (CardUtil.getCardNumberSanitised(
                numberInput.getText().toString()).length() < 16
        ) return;

        if (expiryInput.getText() == null) return;
        String date = expiryInput.getText().toString();
        if (date.length() != 5) return;
        if (!CardUtil.isValidDateInMMYY(date)) return;

        if (cvvInput.getText() == null) return;
        if (cvvInput.getText().toString().trim().length() < 3) return;

        // The name and CVV are stored untrimmed, although their length checks used trimmed text.
        details.holderName = nameInput.getText().toString();
        details.cardNumber = CardUtil.getCardNumberSanitised(numberInput.getText().toString());
        // An expiry of '08/27' splits into month '08' and year '27'.
        String[] parts = expiryInput.getText().toString().split("/");
        details.expiryMonth = parts[0];
        details.expiryYear = parts[1];
        details.cvv = cvvInput.getText().toString();

        payButton.setEnabled(true);
    }

    /**
     * Checks every field up to and including previousStep and only shows errors. It never clears
     * them, since the text watchers do that, and never touches the pay button. For example,
     * previousStep 3 checks the name and number and returns before the expiry. The CVV has no step
     * check.
     */
    private void validateStep(int previousStep) {
        if (previousStep == STEP_NONE) return;

        if (nameInput.getText() == null
                || nameInput.getText().toString().trim().length() < 3) {
            showNameError();
        }

        if (previousStep == STEP_NAME) return;

        if (numberInput.getText() == null
                || CardUtil.getCardNumberSanitised(
                numberInput.getText().toString()).length() < 16
        ) {
            showInvalidNumber();
        }

        if (previousStep == STEP_NUMBER) return;

        // A wrong length shows the format message, while the right length with a rejected date
        // shows the validity message.
        if (expiryInput.getText() == null) {
            showExpiryRequired();
        } else {
            String date = expiryInput.getText().toString();
            if (date.length() != 5) {
                showExpiryRequired();
            } else if (!CardUtil.isValidDateInMMYY(date)) {
                showInvalidDate();
            }
        }
    }

    private void attachWatchers() {
        attachNameWatcher();

        numberInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The cursor position is passed in so the result can say where the cursor belongs
                // after formatting.
                CardUtil.CardFormatResult formatResult =
                        CardUtil.getCardNumberFormatted(
                                s.toString(), numberInput.getSelectionStart());

                // The brand icon follows the raw text on each change and is hidden when the type
                // has no front image.
                CardType cardType = CardUtil.getCardType(s.toString());

                if (cardType.getFrontResource() == null) {
                    brandIcon.setVisibility(View.GONE);
                } else {
                    brandIcon.setImageResource(cardType.getFrontResource());
                    brandIcon.setVisibility(View.VISIBLE);
                }

                // setText re-enters this watcher with the formatted text, and validation runs only
                // on a pass where formatting changes nothing.
                if (formatResult.isUpdated()) {
                    numberInput.setText(formatResult.getFormattedNumber());
                    numberInput.setSelection(formatResult.getCursorPosition());
                } else {
                    validateForm();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberLayout.setErrorEnabled(false);
            }
        });

        attachExpiryWatcher();

        cvvInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                validateForm();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cvvLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Collapsing swaps the status icon back to the loader animation. It does not notify the
     * listener; each caller decides that.
     */
    private void closePanel() {
        detailsPanel.setVisibility(View.GONE);
        expanded = false;
        loader.showLoader();
    }

    private void onNumberFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) validateStep(STEP_NAME);
    }

    private void onExpiryFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) validateStep(STEP_NUMBER);
    }

    private void onCvvFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) validateStep(STEP_EXPIRY);
    }

    /**
     * Uses the details filled by validateForm. The button is enabled only after a full pass, and
     * every edit rebuilds details, so the values sent match the current fields.
     */
    private void onPayClicked(View v) {
        listener.onCardSubmitted(details.holderName,
                details.cardNumber, details.expiryMonth, details.expiryYear, details.cvv,
                saveCheckBox.isChecked());
    }

    /**
     * Collapsing clears the form first, so reopening starts empty. Opening notifies onExpanded
     * inside openPanel.
     */
    private void onToggleClicked(View v) {
        if (expanded) {
            clearForm();
            closePanel();
            listener.onCollapsed(PaymentMode.CARD);
        } else {
            openPanel();
        }
    }

    /**
     * Emptying each field runs its watcher, which hides that field's error and reruns
     * validateForm. The final lines leave pay disabled and save unchecked.
     */
    private void clearForm() {
        details = new CardDetails();

        nameInput.setText("");
        nameLayout.setErrorEnabled(false);

        numberInput.setText("");
        numberLayout.setErrorEnabled(false);

        expiryInput.setText("");
        expiryLayout.setErrorEnabled(false);

        cvvInput.setText("");
        cvvLayout.setErrorEnabled(false);

        payButton.setEnabled(false);
        saveCheckBox.setChecked(false);
    }

    private void showExpiryRequired() {
        expiryLayout.setError("Expiry in MM/YY.");
        expiryLayout.setErrorEnabled(true);
    }

    private void showInvalidDate() {
        expiryLayout.setError("Enter valid date in MM/YY.");
        expiryLayout.setErrorEnabled(true);
    }

    /**
     * Public, so code outside the form can flag the name. The next edit of the field hides the
     * error through its watcher.
     */
    public void showInvalidName() {
        nameLayout.setError("Enter valid card holder's name.");
        nameLayout.setErrorEnabled(true);
    }

    /**
     * Setting the text runs the number and expiry watchers, so the number is formatted, the brand
     * icon is updated and the form is revalidated.
     */
    public void fillCard(String number, String expiry) {
        numberInput.setText(number);
        expiryInput.setText(expiry);
    }

    public void showInvalidNumber() {
        numberLayout.setError("Enter a valid card number.");
        numberLayout.setErrorEnabled(true);
    }

    /**
     * When NFC is allowed, DISABLED shows the icon and hint, UNAVAILABLE hides both, and ENABLED
     * shows only the icon. When nfcEnabled is false, both are hidden.
     */
    public void updateNfcStatus(NfcStatus status) {
        if (nfcEnabled) {
            switch (status) {
                case NFC_DISABLED:
                    nfcIcon.setVisibility(View.VISIBLE);
                    nfcHint.setVisibility(View.VISIBLE);
                    // Returns early so the shared hint hiding below is skipped.
                    return;
                case NFC_UNAVAILABLE:
                    nfcIcon.setVisibility(View.GONE);
                    break;
                default:
                    nfcIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            nfcIcon.setVisibility(View.GONE);
        }
        nfcHint.setVisibility(View.GONE);
    }

    @Override
    public boolean isSelected() {
        return expanded;
    }

    @Override
    public void select() {
        openPanel();
    }

    /**
     * Collapses and clears without calling onCollapsed, unlike a tap. It does nothing when the row
     * is already collapsed.
     */
    public void reset() {
        if (expanded) {
            clearForm();
            closePanel();
        }
    }

    /**
     * Fields default to empty strings, so a fresh instance holds no nulls.
     */
    private static class CardDetails {
        String holderName = "";
        String cardNumber = "";
        String expiryMonth = "";
        String expiryYear = "";
        String cvv = "";
    }
}
