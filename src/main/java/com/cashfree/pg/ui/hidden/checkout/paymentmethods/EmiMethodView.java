/*
 * Renders the EMI payment-method header inside the given parent and tints it from the checkout
 * theme. Tapping its toggle hands every EMI option and the order details to
 * EmiMethodListener.onEmiSelected, and the view never expands in place. The listener interface
 * also declares callbacks for a chosen plan (carried as EmiDetails), for a tapped plan or a
 * checked option, for an index, and for closing.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.checkout.widgets.SpinnerAnimator;

import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.List;

public class EmiMethodView extends PaymentMethodView {
    private final CFTheme theme;
    private final EmiMethodListener listener;
    private final OrderDetails orderDetails;
    private final List<EmiOption> emiOptions;

    private final TextView titleText;
    private final LinearLayoutCompat container;
    private final AppCompatImageView icon;
    private final SpinnerAnimator iconHelper;
    private final RelativeLayout toggleLayout;

    public EmiMethodView(ViewGroup parentView, OrderDetails orderDetails, List<EmiOption> emiOptions, CFTheme theme, EmiMethodListener listener) {
        // Inflating with the parent as root attaches the layout and returns the parent itself. The
        // lookups below therefore search the whole parent, so these ids must not repeat among the
        // sibling method views placed in it.
        View rootView = LayoutInflater.from(parentView.getContext()).inflate(LayoutIds.emiMethod, parentView);
        this.theme = theme;
        this.listener = listener;
        this.orderDetails = orderDetails;
        this.emiOptions = emiOptions;

        titleText = rootView.findViewById(ViewIds.emiTitle);
        container = rootView.findViewById(ViewIds.emiHeader);
        icon = rootView.findViewById(ViewIds.emiIcon);
        iconHelper = new SpinnerAnimator(rootView.findViewById(ViewIds.emiIndicator), theme);
        toggleLayout = rootView.findViewById(ViewIds.emiToggle);
        // Runs last because applyTheme and setupClickListener use the views found above.
        setup();
    }

    private void onClick(View view) {
        openEmiList();
    }

    private void openEmiList() {
        listener.onEmiSelected(emiOptions, orderDetails);
    }

    private void setupClickListener() {
        toggleLayout.setOnClickListener(this::onClick);
    }


    private void applyTheme() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read as a color.
        // Since setup runs from the constructor, a bad theme value fails construction of the view.
        int themeColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(theme.getPrimaryTextColor());

        // The header background and the icon share the theme color; only the title uses the
        // primary text color.
        ViewCompat.setBackgroundTintList(container, ColorStateList.valueOf(themeColor));
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(themeColor));

        titleText.setTextColor(textColor);
    }

    private void setup() {
        applyTheme();
        setupClickListener();
    }

    /**
     * Always false, because this view keeps no expanded or selected state of its own.
     */
    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void select() {

    }

    /**
     * Immutable card details entered for one EMI plan: holder, number, expiry month and year, CVV,
     * the bank's nick, and the plan's tenure in months.
     */
    public static class EmiDetails {
        private final String cardHolderName;
        private final String cardNumber;
        private final String cardExpiryMonth;
        private final String cardExpiryYear;
        private final String cardCvv;
        private final String bankNick;
        private final int months;

        public EmiDetails(String cardHolderName, String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cardCvv, String bankNick, int months) {
            this.cardHolderName = cardHolderName;
            this.cardNumber = cardNumber;
            this.cardExpiryMonth = cardExpiryMonth;
            this.cardExpiryYear = cardExpiryYear;
            this.cardCvv = cardCvv;
            this.bankNick = bankNick;
            this.months = months;
        }

        public String getBankNick() {
            return bankNick;
        }

        public String getCardCvv() {
            return cardCvv;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public String getCardExpiryMonth() {
            return cardExpiryMonth;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardExpiryYear() {
            return cardExpiryYear;
        }

        public int getMonths() {
            return months;
        }
    }

    /**
     * A toggle tap in this view calls onEmiSelected with the full option list and the order
     * details it was built with.
     */
    public interface EmiMethodListener {
        void onEmiSelected(List<EmiOption> emiOptionList, OrderDetails orderDetails);

        void onPlanSelected(EmiDetails emiDetails);

        /**
         * PlanListener receives either a tapped plan as EmiDetails or an option checked at a
         * position; IndexListener receives a single index.
         */
        interface PlanListener {
            void onPlanTapped(EmiDetails emiDetails);
            void onOptionChecked(EmiOption emiOption, int index);
        }

        interface IndexListener {
            void onIndexSelected(int index);
        }

        void onClose();
    }
}
