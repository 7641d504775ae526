/*
 * Robolectric tests of the inline payment method views: card form, EMI, net banking and pay later.
 * Each view is constructed straight into the container of a HostActivity that is created anew per
 * test, since host is an instance field, and find looks ids up in that container. Every listener
 * appends what it receives to calls, so one equality check on calls proves both the order of
 * callbacks and the absence of extra ones. Input goes through type, grid taps through cell, and
 * banks builds options with predictable codes and nicks.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.network.response.models.config.Customer;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.ui.hidden.HostActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodViewsTest {

    private final HostActivity host = HostActivity.start();
    private final OrderDetails order = new OrderDetails("order_1", 149.5, "INR");
    private final List<Object> calls = new ArrayList<>();

    private <T extends View> T find(int id) {
        return host.container.findViewById(id);
    }

    /**
     * Focuses the field before replacing its whole text, as a user moving into the field would.
     */
    private void type(int id, String text) {
        TextInputEditText input = find(id);
        input.requestFocus();
        input.setText(text);
    }

    /**
     * Each name N at index i becomes "N Bank" with nick N lowercased and code 3000 + i, so the
     * third name gets 3002, and N is what getSanitizedName returns in the tests below.
     */
    private List<PaymentOption> banks(String... names) {
        List<PaymentOption> options = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            options.add(new PaymentOption(names[i] + " Bank", names[i].toLowerCase(Locale.ROOT), 3000 + i, names[i]));
        }
        return options;
    }

    /** Both grids hold MaterialCardView cells inside the inflated item layouts. */
    private MaterialCardView cell(int gridId, int index) {
        // Index counts the grid's children in order, so index 2 is the third option shown.
        GridLayout grid = find(gridId);
        return grid.getChildAt(index).findViewById(R.id.option_card);
    }

    @Test
    public void cardFormFormatsValidatesAndPays() {
        new CardFormView(host.container, order, HostActivity.THEME, true, false, new CardFormView.CardFormListener() {
            public void onExpanded(PaymentMode mode) { calls.add("expanded " + mode); }
            public void onCollapsed(PaymentMode mode) { calls.add("collapsed " + mode); }
            public void onCardSubmitted(String name, String number, String month, String year, String cvv, boolean save) {
                calls.add(Arrays.asList(name, number, month, year, cvv, save));
            }
        });
        // Tapping the container expands the form, and the listener logs that once.
        find(R.id.card_container).performClick();
        assertEquals(View.VISIBLE, find(R.id.card_details_panel).getVisibility());

        type(R.id.card_holder_name_input, "Ada Lovelace");
        type(R.id.card_number_input, "4111111111111111");
        // Sixteen digits are shown in four groups of four, and the number brings up the brand
        // icon.
        assertEquals("4111 1111 1111 1111", ((TextView) find(R.id.card_number_input)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.card_brand_icon).getVisibility());

        // the mistake: month 13; typing the month adds the separator
        String yy = String.format(Locale.ROOT, "%02d", (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);
        // yy is the current year plus two, taken mod 100 and zero-padded, so the expiry stays in
        // the future whenever the test runs (a year ending in 99 gives 01); typing "13" and then
        // appending yy inserts the separator, giving "13/" + yy.
        type(R.id.card_expiry_input, "13");
        ((TextInputEditText) find(R.id.card_expiry_input)).append(yy);
        assertEquals("13/" + yy, ((TextView) find(R.id.card_expiry_input)).getText().toString());
        type(R.id.card_cvv_input, "123");
        TextInputLayout expiryLayout = find(R.id.card_expiry_layout);
        // Month 13 sets this exact error on the expiry layout and keeps pay disabled, though name,
        // number and CVV are valid.
        assertEquals("Enter valid date in MM/YY.", expiryLayout.getError().toString());
        assertFalse(find(R.id.card_pay_button).isEnabled());

        // A valid month clears the error state and enables pay.
        type(R.id.card_expiry_input, "12/" + yy);
        assertFalse(expiryLayout.isErrorEnabled());
        assertTrue(find(R.id.card_pay_button).isEnabled());
        find(R.id.card_pay_button).performClick();
        // One expand and one submission, in that order: the number comes without spaces, month and
        // year are split, and save is false.
        assertEquals(Arrays.asList("expanded CARD", Arrays.asList("Ada Lovelace", "4111111111111111", "12", yy, "123", false)), calls);
    }

    @Test
    public void emiTapHandsTheOptionsOn() {
        // The tap hands this exact list and the order to onEmiSelected and triggers no other
        // callback, since calls ends up holding just those two.
        List<EmiOption> options = Collections.singletonList(
                new EmiOption("HDFC Bank", "hdfc", Collections.singletonList(new Scheme(51.2, 3, 13, 153.6))));
        new EmiMethodView(host.container, order, options, HostActivity.THEME, new EmiMethodView.EmiMethodListener() {
            public void onEmiSelected(List<EmiOption> list, OrderDetails details) {
                calls.add(list);
                calls.add(details);
            }
            public void onPlanSelected(EmiMethodView.EmiDetails emiDetails) { calls.add(emiDetails); }
            public void onClose() { calls.add("close"); }
        });
        find(R.id.emi_toggle).performClick();
        assertEquals(Arrays.asList(options, order), calls);
    }

    @Test
    public void netBankingShowsSixPaysThePickAndSortsShowAll() {
        // Eight banks, two more than the grid shows, so show-all appears.
        List<PaymentOption> options = banks("SBI", "HDFC", "ICICI", "Axis", "Kotak", "Yes", "Canara", "Bandhan");
        new NetBankingMethodView(host.container, options, order, HostActivity.THEME, new NetBankingMethodView.NetBankingListener() {
            public void onExpanded(PaymentMode mode) { calls.add("expanded " + mode); }
            public void onCollapsed(PaymentMode mode) { calls.add("collapsed " + mode); }
            public void showAllOptions(List<PaymentOption> all, OrderDetails details) { calls.add(all); }
            public void startPayment(PaymentInitiationData data) { calls.add(data); }
        });
        find(R.id.net_banking_toggle).performClick();
        // Expanding fills the grid with the first six options and shows the show-all link.
        assertEquals(6, ((GridLayout) find(R.id.net_banking_grid)).getChildCount());
        assertEquals(View.VISIBLE, find(R.id.net_banking_show_all).getVisibility());
        assertFalse(find(R.id.net_banking_pay).isEnabled());

        // the mistake: one bank picked, then another
        cell(R.id.net_banking_grid, 0).performClick();
        // Picking cell 0 then cell 2 leaves a single highlight: cell 0's stroke goes transparent
        // and cell 2's takes the theme's first color.
        cell(R.id.net_banking_grid, 2).performClick();
        assertEquals(Color.TRANSPARENT, cell(R.id.net_banking_grid, 0).getStrokeColor());
        assertEquals(Color.parseColor("#6A3FD3"), cell(R.id.net_banking_grid, 2).getStrokeColor());
        assertTrue(find(R.id.net_banking_pay).isEnabled());
        find(R.id.net_banking_pay).performClick();
        // Index 0 holds the expand entry, so the payment is at index 1: the third option's code
        // 3002 and sanitized name, a logo URL ending in its nick, and save set.
        PaymentInitiationData data = (PaymentInitiationData) calls.get(1);
        assertEquals(PaymentMode.NET_BANKING, data.getPaymentMode());
        assertEquals(3002, data.getCode());
        assertEquals("ICICI", data.getName());
        assertTrue(data.getImageURL().endsWith("/icici.png"));
        assertTrue(data.isSaveMethod());

        // Show all passes every option sorted by sanitized name, while the caller's list keeps its
        // original order, so the view sorts a copy.
        find(R.id.net_banking_show_all).performClick();
        List<String> sorted = new ArrayList<>();
        for (PaymentOption option : (List<PaymentOption>) calls.get(2)) sorted.add(option.getSanitizedName());
        assertEquals(Arrays.asList("Axis", "Bandhan", "Canara", "HDFC", "ICICI", "Kotak", "SBI", "Yes"), sorted);
        assertEquals("SBI", options.get(0).getSanitizedName());
    }

    @Test
    public void payLaterNeedsProviderAndTenDigitPhone() {
        // Two providers; the second, picked below, gets code 3001 and its lowercased name as nick.
        List<PaymentOption> options = banks("Simpl", "LazyPay");
        new PayLaterMethodView(host.container, options, order, new Customer(null), HostActivity.THEME, new PayLaterMethodView.PayLaterListener() {
            public void onExpanded(PaymentMode mode) { calls.add("expanded " + mode); }
            public void onCollapsed(PaymentMode mode) { calls.add("collapsed " + mode); }
            public void startPayment(PaymentInitiationData data) { calls.add(data); }
        });
        find(R.id.pay_later_toggle).performClick();
        cell(R.id.pay_later_grid, 1).performClick();
        // the mistake: five digits
        type(R.id.pay_later_phone_input, "98765");
        // Five digits keep pay disabled even with a provider picked.
        assertFalse(find(R.id.pay_later_pay).isEnabled());

        // A number typed with the +91 prefix is shown without it, leaving ten digits, and that
        // enables pay.
        type(R.id.pay_later_phone_input, "+919876543210");
        assertEquals("9876543210", ((TextView) find(R.id.pay_later_phone_input)).getText().toString());
        assertTrue(find(R.id.pay_later_pay).isEnabled());
        find(R.id.pay_later_pay).performClick();
        PaymentInitiationData data = (PaymentInitiationData) calls.get(1);
        assertEquals(PaymentMode.PAY_LATER, data.getPaymentMode());
        assertEquals("lazypay", data.getId());
        assertEquals("LazyPay", data.getName());
        assertEquals(3001, data.getCode());
        assertEquals("9876543210", data.getPhoneNo());
        // Pay-later logos sit under a paylater path, unlike the net-banking ones, and exactly two
        // callbacks happened: expand and payment.
        assertTrue(data.getImageURL().endsWith("/paylater/lazypay.png"));
        assertEquals(2, calls.size());

        // Closed and reopened, no provider is picked, so ten digits alone keep pay off.
        find(R.id.pay_later_toggle).performClick();
        // Collapsing and reopening clears the provider pick, so a valid ten-digit phone alone
        // leaves pay disabled.
        find(R.id.pay_later_toggle).performClick();
        type(R.id.pay_later_phone_input, "9876543211");
        assertFalse(find(R.id.pay_later_pay).isEnabled());
    }
}
