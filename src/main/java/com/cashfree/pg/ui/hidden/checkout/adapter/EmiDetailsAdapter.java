/*
 * Drives the EMI list shown under one bank: plan rows, each a radio button with amount, months,
 * interest and total, and a card row where the payer types name, number, expiry and CVV. Choosing
 * a plan records selectedPosition, calls the PlanListener and rebinds the old and new rows; that
 * listener may append the card row or send it the new total as a Double payload. The card row
 * opens once a plan is selected, enables its pay button only when every field passes
 * updatePayButton, and on tap builds EmiDetails for the chosen scheme. setListener has to be
 * called before any plan is selected or paid.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EMIViewType;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiDetailInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPlan;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.IEmiInfo;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.EmiMethodView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.List;

public class EmiDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final CFTheme theme;
    private final EmiOption emiOption;
    private final List<EmiDetailInfo> details;
    private final String currency;
    /**
     * Adapter position of the checked plan, or -1 before any choice; it also serves as the index
     * into emiOption's schemes, so plan rows must take the first positions in scheme order.
     */
    private int selectedPosition = -1;
    /**
     * Receives plan checks and pay taps; it has no default, so selectPlan and onPayClicked depend
     * on setListener having been called.
     */
    private EmiMethodView.EmiMethodListener.PlanListener listener;

    public EmiDetailsAdapter(CFTheme theme, EmiOption emiOption, List<EmiDetailInfo> emiDetailInfoList, String currency) {
        this.theme = theme;
        this.emiOption = emiOption;
        this.details = emiDetailInfoList;
        this.currency = currency;
    }

    /**
     * The position is read at bind time and captured by the click lambda, so it is the value from
     * the last bind of this row.
     */
    private void setPlanClickListener(EmiPlanViewHolder holder) {
        int position = holder.getAdapterPosition();
        holder.radioButton.setOnClickListener(v -> selectPlan(position, v));
    }

    /**
     * Order matters: selectedPosition is updated before the listener runs, so a Double payload
     * bind it triggers on the card row already looks up the new scheme; then the previous and new
     * plan rows rebind to move the check. Example: moving from row 0 to row 2 rebinds rows 0 and
     * 2, and each sets its check from adapterPosition == 2.
     */
    private void selectPlan(int position, View view) {
        int previous = selectedPosition;
        selectedPosition = position;
        listener.onOptionChecked(emiOption, position);
        notifyItemChanged(previous);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Pays with the months of the scheme captured when the pay handler was set, together with the
     * typed card fields.
     */
    private void onPayClicked(EmiCardViewHolder holder, Scheme model, View view) {
        listener.onPlanTapped(buildCardDetails(holder, model.getMonths()));
    }

    /**
     * Currency and amount formatting on the button is left to PayButtonStyler, using the adapter's
     * currency and theme.
     */
    private void updateCardAmount(EmiCardViewHolder holder, double amount) {
        PayButtonStyler.setButtonAmount(holder.payButton, currency, amount, theme);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Maps each row's EMIViewType to its ordinal, with EMIPlan as the fallback for any other
     * value; onCreateViewHolder compares against the same ordinals.
     */
    @Override
    public int getItemViewType(int position) {
        EmiDetailInfo info = details.get(position);
        int type = EMIViewType.EMIPlan.ordinal();
        switch (info.getEmiViewType()) {
            case EMIPlan:
                type = EMIViewType.EMIPlan.ordinal();
                break;
            case EMICard:
                type = EMIViewType.EMICard.ordinal();
                break;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position argument, both to
        // fetch the row data and to decide the checked state.
        int adapterPosition = holder.getAdapterPosition();
        EMIViewType viewType = details.get(adapterPosition).getEmiViewType();
        IEmiInfo info = details.get(adapterPosition).getEmiInfo();
        switch (viewType) {
            case EMIPlan:
                EmiPlan plan = (EmiPlan) info;
                EmiPlanViewHolder planVH = (EmiPlanViewHolder) holder;
                planVH.bindScheme(plan.getScheme());
                // Only the row whose position equals selectedPosition shows checked; while it is
                // -1 none do.
                planVH.radioButton.setChecked(adapterPosition == selectedPosition);
                setPlanClickListener(planVH);
                break;
            case EMICard:
                EmiCardViewHolder cardVH = (EmiCardViewHolder) holder;
                // Until a plan is chosen the card row stays as inflated, with no amount and no pay
                // handler.
                if (selectedPosition > -1) {
                    // The visibility check keeps repeat binds from setting activated and visible
                    // again once the card form is open.
                    if (cardVH.container.getVisibility() != View.VISIBLE) {
                        cardVH.itemView.setActivated(true);
                        cardVH.container.setVisibility(View.VISIBLE);
                    }

                    // The selected scheme's total fills the pay button, and the lambda captures
                    // this scheme so a tap pays for the plan selected at this bind.
                    Scheme model = emiOption.getSchemes().get(selectedPosition);
                    updateCardAmount(cardVH, model.getTotalAmount());
                    cardVH.payButton.setOnClickListener(v -> onPayClicked(cardVH, model, v));
                }
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A Double payload only refreshes the amount and the pay handler on the card row, which
        // keeps the typed card details. Other payloads on the card row are ignored, and plan rows
        // fall through to a full bind.
        if (!payloads.isEmpty() && holder instanceof EmiCardViewHolder) {
            // The amount comes straight from the payload, while the scheme for the pay handler is
            // looked up again from selectedPosition, which selectPlan sets before the payload is
            // sent.
            if (payloads.get(0) instanceof Double) {
                double amount = (double) payloads.get(0);
                updateCardAmount((EmiCardViewHolder) holder, amount);
                Scheme model = emiOption.getSchemes().get(selectedPosition);
                ((EmiCardViewHolder) holder).payButton.setOnClickListener(v -> onPayClicked((EmiCardViewHolder) holder, model, v));
            }
            return;
        }

        // The base implementation calls the two-argument onBindViewHolder, which redraws the whole
        // row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the EMIPlan ordinal gets a card row.
        if (viewType == EMIViewType.EMIPlan.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emiPlanItem, parent, false);
            return new EmiPlanViewHolder(view, theme);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emiCardItem, parent, false);
        return new EmiCardViewHolder(view, theme);
    }

    public void setListener(EmiMethodView.EmiMethodListener.PlanListener planListener) {
        listener = planListener;
    }

    /**
     * Expects expiry text holding a slash, since the pay button is enabled only after
     * updatePayButton accepted a five-character MM/YY value; the part before the slash becomes the
     * month and the part after the year. The number is sanitised through CardUtil and the bank
     * nick comes from emiOption.
     */
    public EmiMethodView.EmiDetails buildCardDetails(EmiCardViewHolder holder, int months) {
        String[] monthYear = holder.expiryInput.getText().toString().split("/");
        String month = monthYear[0], year = monthYear[1];
        String number = CardUtil.getCardNumberSanitised(holder.numberInput.getText().toString());
        return new EmiMethodView.EmiDetails(holder.nameInput.getText().toString(), number,
                month, year, holder.cvvInput.getText().toString(), emiOption.getNick(), months);
    }

    /**
     * Shows one scheme's figures and the radio button that picks it; the click handler is attached
     * by the adapter on each bind, not here.
     */
    static class EmiPlanViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView amountText;
        private final AppCompatTextView monthsText;
        private final AppCompatTextView interestText;
        private final AppCompatTextView totalText;
        private final AppCompatRadioButton radioButton;
        private final CFTheme theme;

        public EmiPlanViewHolder(View itemView, CFTheme theme) {
            super(itemView);
            this.theme = theme;

            amountText = itemView.findViewById(ViewIds.emiAmountTxt);
            monthsText = itemView.findViewById(ViewIds.emiMonthsTxt);
            interestText = itemView.findViewById(ViewIds.emiInterestTxt);
            totalText = itemView.findViewById(ViewIds.emiTotalTxt);
            radioButton = itemView.findViewById(ViewIds.radioEmi);

            applyRadioColors();
        }

        private void applyRadioColors() {
            // Color.parseColor throws IllegalArgumentException if the theme string cannot be
            // parsed as a colour. Checked radios take the theme's navigation bar colour and
            // unchecked ones gray.
            int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
            };

            int[] colors = new int[]{
                    primaryColor,
                    Color.GRAY,
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
        }

        public void bindScheme(Scheme scheme) {
            // %s prints each value through String.valueOf, with no rounding or currency symbol
            // added.
            amountText.setText(String.format("%s", scheme.getEmiAmount()));
            monthsText.setText(String.format("%s", scheme.getMonths()));
            interestText.setText(String.format("%s", scheme.getInterest()));
            totalText.setText(String.format("%s", scheme.getTotalAmount()));
        }
    }

    /**
     * Holds the card form together with its watchers and focus handlers, so validation lives in
     * the view while the adapter only supplies the amount and the pay handler.
     */
    static class EmiCardViewHolder extends RecyclerView.ViewHolder {
        private final int cardTypeCredit = 1;
        private final int cardTypeDebit = 2;
        private final int cardTypeNetbanking = 3;
        private final int cardTypeWallet = 4;

        private final CFTheme theme;
        private final LinearLayoutCompat container;
        private final TextInputLayout nameLayout, numberLayout, expiryLayout, cvvLayout;
        private final TextInputEditText nameInput, numberInput, expiryInput, cvvInput;
        private final ImageView cardIcon;
        private final MaterialButton payButton;

        public EmiCardViewHolder(View itemView, CFTheme theme) {
            super(itemView);
            this.theme = theme;

            container = itemView.findViewById(ViewIds.emiCardContainer);
            nameLayout = itemView.findViewById(ViewIds.cardholderLayout);
            nameInput = itemView.findViewById(ViewIds.cardholderInput);
            numberLayout = itemView.findViewById(ViewIds.cardnumberLayout);
            numberInput = itemView.findViewById(ViewIds.cardnumberInput);
            cardIcon = itemView.findViewById(ViewIds.cardIcon);
            expiryLayout = itemView.findViewById(ViewIds.expiryLayout);
            expiryInput = itemView.findViewById(ViewIds.expiryInput);
            cvvLayout = itemView.findViewById(ViewIds.cvvLayout);
            cvvInput = itemView.findViewById(ViewIds.cvvInput);
            payButton = itemView.findViewById(ViewIds.btnPay);

            // Pay starts disabled and the icon and error lines hidden; colours and listeners come
            // after, and from then on each edit re-runs updatePayButton.
            resetErrors();
            applyThemeColors();
            setFocusListeners();
            setupListeners();
        }

        private void setupListeners() {
            addNameWatcher();
            addNumberWatcher();
            addExpiryWatcher();
            addCvvWatcher();
        }

        /**
         * Gaining focus on a field validates the fields above it, so moving past a field leaves an
         * error under it if it is not acceptable.
         */
        private void onNumberFocusChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                validateFields(2);
            }
        }

        private void onExpiryFocusChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                validateFields(3);
            }
        }

        private void onCvvFocusChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                validateFields(4);
            }
        }

        /**
         * Any keystroke clears the CVV error, and the button is re-checked once the text has
         * changed.
         */
        private void addCvvWatcher() {
            cvvInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    cvvLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePayButton();
                }
            });
        }

        /**
         * Shown when expiry is missing or not five characters long; showExpiryInvalid covers a
         * five-character value that CardUtil rejects.
         */
        private void showExpiryRequired() {
            expiryLayout.setError("Expiry in MM/YY.");
            expiryLayout.setErrorEnabled(true);
        }

        private void showExpiryInvalid() {
            expiryLayout.setError("Enter valid date in MM/YY.");
            expiryLayout.setErrorEnabled(true);
        }

        private void showNameError() {
            nameLayout.setError("Enter card holder's name.");
            nameLayout.setErrorEnabled(true);
        }

        private void showNumberError() {
            numberLayout.setError("Enter a valid card number.");
            numberLayout.setErrorEnabled(true);
        }

        private void addExpiryWatcher() {
            // One-element array so the anonymous watcher can keep the text seen before each
            // change.
            String[] previousText = new String[1];
            expiryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousText[0] = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    expiryLayout.setErrorEnabled(false);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void afterTextChanged(Editable s) {
                    // Adds the slash only when the text grew to two characters: going from 1 to 12
                    // becomes 12/ with the cursor at 3, while deleting from three characters to
                    // two leaves the text alone so backspace can remove the slash. The setText
                    // call re-enters this watcher with three characters, and that pass runs
                    // updatePayButton.
                    if (previousText[0].length() < s.length() && s.length() == 2) {
                        expiryInput.setText(s + "/");
                        expiryInput.setSelection(3);
                    } else {
                        updatePayButton();
                    }
                }
            });
        }

        private void setFocusListeners() {
            numberInput.setOnFocusChangeListener((view, hasFocus) -> {
                onNumberFocusChanged(view, hasFocus);
            });

            expiryInput.setOnFocusChangeListener((view, hasFocus) -> {
                onExpiryFocusChanged(view, hasFocus);
            });

            cvvInput.setOnFocusChangeListener((view, hasFocus) -> {
                onCvvFocusChanged(view, hasFocus);
            });
        }

        private void addNameWatcher() {
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    nameLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePayButton();
                }
            });
        }

        private void addNumberWatcher() {
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    numberLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The current cursor is passed in, and the cursor position in the result is
                    // applied after any reformat.
                    CardUtil.CardFormatResult result = CardUtil.getCardNumberFormatted(s.toString(),
                            numberInput.getSelectionStart());
                    CardType type = CardUtil.getCardType(s.toString());
                    // The brand icon follows every edit and is hidden when the detected type has
                    // no front image.
                    if (type.getFrontResource() == null) {
                        cardIcon.setVisibility(View.GONE);
                    } else {
                        cardIcon.setImageResource(type.getFrontResource());
                        cardIcon.setVisibility(View.VISIBLE);
                    }

                    // setText re-runs this watcher on the reformatted text; updatePayButton runs
                    // only on a pass where the formatter reports no change.
                    if (result.isUpdated()) {
                        numberInput.setText(result.getFormattedNumber());
                        numberInput.setSelection(result.getCursorPosition());
                    } else {
                        /* Validate here. */
                        updatePayButton();
                    }
                }
            });
        }

        private void applyThemeColors() {
            // Box outlines always use the theme colour; hints use it when the field is enabled and
            // gray when it is disabled.
            int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
            };

            int[] colors = new int[]{
                    primaryColor,
                    Color.GRAY
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);

            nameLayout.setBoxStrokeColor(primaryColor);
            nameLayout.setHintTextColor(colorStateList);

            numberLayout.setBoxStrokeColor(primaryColor);
            numberLayout.setHintTextColor(colorStateList);

            expiryLayout.setBoxStrokeColor(primaryColor);
            expiryLayout.setHintTextColor(colorStateList);

            cvvLayout.setBoxStrokeColor(primaryColor);
            cvvLayout.setHintTextColor(colorStateList);
        }

        /**
         * Sets the starting display state only; the text already in the fields is not touched.
         */
        private void resetErrors() {
            payButton.setEnabled(false);
            cardIcon.setVisibility(View.GONE);
            nameLayout.setErrorEnabled(false);
            numberLayout.setErrorEnabled(false);
            expiryLayout.setErrorEnabled(false);
            cvvLayout.setErrorEnabled(false);
        }

        private void updatePayButton() {
            /* The button stays disabled until every field is valid */
            payButton.setEnabled(false);

            /* Sanity checks */
            if (nameInput.getText() == null || nameInput.getText().toString().trim().length() < 3)
                return;

            // Length is measured after CardUtil sanitises the text, and fewer than 16 characters
            // keeps the button off.
            if (numberInput.getText() == null || CardUtil.getCardNumberSanitised(numberInput.getText().toString()).length() < 16)
                return;

            if (expiryInput.getText() == null)
                return;
            String expiry = expiryInput.getText().toString();
            // The five-character check comes first, so CardUtil is only asked about five-character
            // values.
            if (expiry.length() != 5)
                return;
            if (!CardUtil.isValidDateInMMYY(expiry))
                return;

            // CVV needs at least three non-blank characters; no upper limit is applied here.
            if (cvvInput.getText() == null || cvvInput.getText().toString().trim().length() < 3)
                return;

            payButton.setEnabled(true);
        }

        /* Validates every field before the focused one: 2 = number, 3 = expiry, 4 = cvv. */
        private void validateFields(int focusedField) {
            // A value of 1 checks nothing, as no field comes before it.
            if (focusedField == 1)
                return;
            if (nameInput.getText() == null || nameInput.getText().toString().trim().length() < 3)
                showNameError();
            // Example: focusing expiry passes 3, which checks name and number and stops at the
            // next test before reaching expiry.
            if (focusedField == 2)
                return;
            if (numberInput.getText() == null || CardUtil.getCardNumberSanitised(numberInput.getText().toString()).length() < 16)
                showNumberError();
            if (focusedField == 3)
                return;
            // With CVV focused, a five-character expiry shows the invalid message only if CardUtil
            // rejects it, and otherwise nothing; null, empty or any other length falls through to
            // the required message.
            if (expiryInput.getText() != null) {
                String expiry = expiryInput.getText().toString();
                if (expiry.length() == 5) {
                    if (!CardUtil.isValidDateInMMYY(expiry))
                        showExpiryInvalid();
                    return;
                }
            }
            showExpiryRequired();
        }
    }
}
