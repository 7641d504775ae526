/*
 * Robolectric tests for the checkout bottom sheets and the EMI dialog, each built on a fresh
 * HostActivity with its theme, shown, and driven by clicks and typed text while the main looper is
 * idled so posted work runs. Payment results are caught by collecting the callback arguments into
 * a list, then compared field by field. Logo URLs are pointed at a loopback base for every test
 * and cleared after it. The static layout helper gives each RecyclerView a real size so its rows
 * exist before the test reads them by child index.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.ui.hidden.HostActivity;
import com.cashfree.pg.ui.hidden.checkout.CheckoutData;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.EmiMethodView;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.NetBankingMethodView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class CheckoutSheetsTest {

    /**
     * Shared by every test here; with this INR order the EMI pay labels show the rupee sign, as in
     * "Pay ₹1050.00".
     */
    private final OrderDetails order = new OrderDetails("order_1", 1000, "INR");

    /**
     * Sets the logo base URL to loopback port 1 before each test so no outside host is asked for
     * images; the net-banking pick expects its image URL to be this base plus the bank's nick and
     * ".png".
     */
    @Before
    public void logosOnLoopback() {
        System.setProperty("pg.images.url", "https://localhost:1/logos/");
    }

    /**
     * Clears the property so a later test in the same JVM does not inherit the loopback base.
     */
    @After
    public void clearLogos() {
        System.clearProperty("pg.images.url");
    }

    /**
     * Gives the list an exact 1080-pixel width and up to 5000 pixels of height, lays it out at the
     * measured height and runs pending main-looper work, so rows are attached and getChildAt
     * returns them; the tests call it again after every change that rebinds or resizes the list.
     */
    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** The first option is preselected; another pick pays with its data (a blank phone is no phone);
     *  saved phones of other lengths keep their first 2 and last 3 characters. */
    @Test
    public void paymentOptionsSheetPreselectsTheFirstAndPaysThePick() {
        HostActivity host = HostActivity.start();
        List<PaymentInitiationData> paid = new ArrayList<>();
        // Four options chosen for the detail line: a UPI address, a phone of only spaces, a
        // 13-character phone and an 8-character phone; only the second carries a logo URL.
        CheckoutData data = new CheckoutData(Arrays.asList(
                new CheckoutData.PaymentOption(PaymentMode.UPI_COLLECT, null, 0, null, "alice.smith.long@okbank", null, null),
                new CheckoutData.PaymentOption(PaymentMode.PAY_LATER, "Simpl", 7, "  ", null, null, "https://localhost:1/simpl.png"),
                new CheckoutData.PaymentOption(PaymentMode.WALLET, "Paytm", 8, "+919876543210", null, null, null),
                new CheckoutData.PaymentOption(PaymentMode.PAY_LATER, "LazyPay", 9, "98765432", null, null, null)));
        PaymentOptionsSheet sheet = new PaymentOptionsSheet(host, data, order, HostActivity.THEME, paid::add);
        sheet.show();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = sheet.findViewById(R.id.rv_payment_options);
        layout(rv);
        View first = rv.getChildAt(0), second = rv.getChildAt(1);
        assertTrue(((RadioButton) first.findViewById(R.id.rb_option)).isChecked());
        // The address keeps the first four and last four characters of its part before @, joined
        // by three dots, followed by the whole handle; a 16-character name therefore shows 4 + 4
        // of its characters.
        assertEquals("alic...long@okbank", ((TextView) first.findViewById(R.id.tv_detail)).getText().toString());
        // A phone of only spaces counts as absent, so the detail view is hidden rather than shown
        // empty.
        assertEquals(View.GONE, second.findViewById(R.id.tv_detail).getVisibility());
        // Masking keeps the first two and last three characters with exactly five X's between,
        // whatever the length: 13 characters give "+9" + XXXXX + "210", and the next row's 8
        // characters give "98" + XXXXX + "432".
        assertEquals("+9XXXXX210", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("98XXXXX432", ((TextView) rv.getChildAt(3).findViewById(R.id.tv_detail)).getText().toString());
        // Pay starts enabled because the first row is already the selection, with no tap needed.
        assertTrue(sheet.findViewById(R.id.btn_pay).isEnabled());

        // Tapping the row container, not the radio itself, moves the single selection, and the
        // first row's check clears.
        second.findViewById(R.id.option_container).performClick();
        assertFalse(((RadioButton) first.findViewById(R.id.rb_option)).isChecked());
        // Pay sends exactly one PaymentInitiationData carrying the picked row's mode, name and
        // code, then dismisses the sheet.
        sheet.findViewById(R.id.btn_pay).performClick();
        assertEquals(1, paid.size());
        assertEquals(PaymentMode.PAY_LATER, paid.get(0).getPaymentMode());
        assertEquals("Simpl", paid.get(0).getName());
        assertEquals(7, paid.get(0).getCode());
        assertFalse(sheet.isShowing());
    }

    /** In a list longer than the sheet, the pick stays paid after row 0 scrolls back into view;
     *  scrolled row by row, recycled rows show the check on the picked row only. */
    @Test
    public void paymentOptionsSheetKeepsThePickWhenTheFirstRowScrollsBack() {
        HostActivity host = HostActivity.start();
        List<PaymentInitiationData> paid = new ArrayList<>();
        List<CheckoutData.PaymentOption> options = new ArrayList<>();
        // 24 rows are more than the sheet shows at once, so the list recycles row views; the next
        // assertion proves not all of them are attached.
        for (int i = 0; i < 24; i++) {
            options.add(new CheckoutData.PaymentOption(PaymentMode.PAY_LATER, "Lender " + i, i, null, null, null, null));
        }
        PaymentOptionsSheet sheet = new PaymentOptionsSheet(host, new CheckoutData(options), order, HostActivity.THEME, paid::add);
        sheet.show();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = sheet.findViewById(R.id.rv_payment_options);
        assertTrue(rv.getChildCount() < 24);
        // Scrolls to the last row and picks it, so the pick is a row whose view was bound after
        // the preselected first row scrolled away.
        rv.scrollToPosition(23);
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.option_container).performClick();
        rv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // When row 0 is rebound on scrolling back, its preselection must not return, because the
        // pick at position 23 replaced it.
        assertFalse(((RadioButton) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_option)).isChecked());
        // Scrolls one row height per step across the whole list and checks every attached row each
        // time: only the view bound to adapter position 23 may be checked, so a recycled view must
        // drop a check it showed for another row.
        for (int i = 0; i < 24; i++) {
            rv.scrollBy(0, rv.getChildAt(0).getHeight());
            for (int c = 0; c < rv.getChildCount(); c++) {
                View row = rv.getChildAt(c);
                assertEquals(rv.getChildAdapterPosition(row) == 23, ((RadioButton) row.findViewById(R.id.rb_option)).isChecked());
            }
        }
        // Pay reflects the latest pick, position 23, with its name and code 23.
        sheet.findViewById(R.id.btn_pay).performClick();
        assertEquals(1, paid.size());
        assertEquals("Lender 23", paid.get(0).getName());
        assertEquals(23, paid.get(0).getCode());
    }

    /** Typing filters the banks (any case) and drops an earlier pick; proceed pays the new pick. */
    @Test
    public void bankSearchSheetFiltersAndProceedsWithThePick() {
        HostActivity host = HostActivity.start();
        List<PaymentInitiationData> paid = new ArrayList<>();
        // Only startPayment records anything; proceed is checked solely through that callback, so
        // the others stay empty.
        NetBankingMethodView.NetBankingListener listener = new NetBankingMethodView.NetBankingListener() {
            public void startPayment(PaymentInitiationData data) { paid.add(data); }
            public void showAllOptions(List<PaymentOption> options, OrderDetails details) { }
            public void onExpanded(PaymentMode mode) { }
            public void onCollapsed(PaymentMode mode) { }
        };
        // Three banks with codes 3021, 3022 and 3044; their nicks feed the logo URL.
        BankSearchSheet sheet = new BankSearchSheet(host, Arrays.asList(
                new PaymentOption("HDFC Bank", "hdfc", 3021, "HDFC"),
                new PaymentOption("ICICI Bank", "icici", 3022, "ICICI"),
                new PaymentOption("State Bank of India", "sbi", 3044, "SBI")), order, HostActivity.THEME, listener);
        sheet.show();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = sheet.findViewById(R.id.bank_recycler);
        View proceed = sheet.findViewById(R.id.proceed_button);
        layout(rv);
        // All three rows are attached, and proceed stays disabled until a bank is tapped.
        assertEquals(3, rv.getChildCount());
        assertFalse(proceed.isEnabled());
        rv.getChildAt(0).performClick();
        assertTrue(proceed.isEnabled());

        ((TextView) sheet.findViewById(R.id.bank_search_input)).setText("Icici");
        // The text typed just above is the second bank's name in mixed case; after relayout one
        // row is left, so matching ignores case, and the earlier pick is dropped by the filter,
        // which turns proceed off again.
        layout(rv);
        assertFalse(proceed.isEnabled());
        assertEquals(1, rv.getChildCount());
        assertEquals("ICICI Bank", ((TextView) rv.getChildAt(0).findViewById(R.id.bank_name)).getText().toString());
        rv.getChildAt(0).performClick();
        // Proceed pays as NET_BANKING with the filtered pick's code 3022, its full name and a logo
        // URL built from the loopback base and its nick.
        proceed.performClick();
        assertEquals(1, paid.size());
        assertEquals(PaymentMode.NET_BANKING, paid.get(0).getPaymentMode());
        assertEquals(3022, paid.get(0).getCode());
        assertEquals("ICICI Bank", paid.get(0).getName());
        assertEquals("https://localhost:1/logos/icici.png", paid.get(0).getImageURL());
    }

    /** Opening the banks from the bottom up shows each opened bank's own plans. */
    @Test
    public void emiOptionsDialogShowsTheOpenedBanksPlans() {
        HostActivity host = HostActivity.start();
        List<EmiOption> banks = new ArrayList<>();
        for (String nick : new String[]{"hdfc", "icici", "sbi"}) {
            // Every bank gets the same two plans; the card test below shows the second Scheme
            // argument as the months and the last as the total on the pay label.
            banks.add(new EmiOption(nick + " Bank", nick, Arrays.asList(new Scheme(340, 3, 12, 1020), new Scheme(175, 6, 13, 1050))));
        }
        // No listener is given, since this test only expands rows and counts plans and never picks
        // one.
        new EmiOptionsDialog(banks, order, HostActivity.THEME, null).show(host.getSupportFragmentManager(), "emi");
        ShadowLooper.idleMainLooper();
        RecyclerView rv = host.getSupportFragmentManager().findFragmentByTag("emi").requireView().findViewById(R.id.emi_options_recycler);
        layout(rv);
        // Opens the rows from last to first; after each tap the list is laid out again and the
        // clock is advanced one second so delayed UI work finishes before the opened row's inner
        // list is counted.
        for (int open = 2; open >= 0; open--) {
            rv.getChildAt(open).findViewById(R.id.emi_option_row).performClick();
            layout(rv);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(2, ((RecyclerView) rv.getChildAt(open).findViewById(R.id.emi_details_recycler)).getAdapter().getItemCount());
        }
    }

    /** Expand a bank, check a plan, the card row shows its total; a bad expiry keeps pay off;
     *  another plan keeps the typed card, and pay gives the card with that plan. */
    @Test
    public void emiOptionsDialogPaysAPlanWithTheCard() {
        HostActivity host = HostActivity.start();
        List<EmiMethodView.EmiDetails> paid = new ArrayList<>();
        EmiMethodView.EmiMethodListener listener = new EmiMethodView.EmiMethodListener() {
            public void onEmiSelected(List<EmiOption> options, OrderDetails details) { }
            public void onPlanSelected(EmiMethodView.EmiDetails details) { paid.add(details); }
            public void onClose() { }
        };
        // The first bank's nick is all uppercase and reaches the listener as given; the second
        // bank has a single plan.
        List<EmiOption> banks = Arrays.asList(
                new EmiOption("HDFC Bank - EMI", "HDFC", Arrays.asList(new Scheme(340, 3, 12, 1020), new Scheme(175, 6, 13, 1050))),
                new EmiOption("ICICI Bank EMI", "icici", Arrays.asList(new Scheme(340, 3, 12, 1020))));
        new EmiOptionsDialog(banks, order, HostActivity.THEME, listener).show(host.getSupportFragmentManager(), "emi");
        ShadowLooper.idleMainLooper();
        RecyclerView rv = host.getSupportFragmentManager().findFragmentByTag("emi").requireView().findViewById(R.id.emi_options_recycler);
        layout(rv);
        View bank = rv.getChildAt(0);
        // Plans stay hidden until the bank row is tapped; the row is fetched again after layout
        // because rebinding can hand back a different view.
        assertEquals(View.GONE, bank.findViewById(R.id.emi_option_container).getVisibility());
        bank.findViewById(R.id.emi_option_row).performClick();
        layout(rv);
        bank = rv.getChildAt(0);
        assertEquals(View.VISIBLE, bank.findViewById(R.id.emi_option_container).getVisibility());
        RecyclerView plans = bank.findViewById(R.id.emi_details_recycler);
        assertEquals(2, plans.getChildCount());
        // Checking the second plan adds one row after the plans, so the inner adapter grows from 2
        // to 3 items with the card form at position 2.
        plans.getChildAt(1).findViewById(R.id.radio_emi).performClick();
        layout(rv);
        assertEquals(3, plans.getAdapter().getItemCount());
        View card = plans.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.emi_card_container).getVisibility());
        // The card row's pay label uses the checked plan's total, 1050, with the rupee sign and
        // two decimals.
        assertEquals("Pay \u20b91050.00", ((TextView) card.findViewById(R.id.btn_pay)).getText().toString());

        ((TextView) card.findViewById(R.id.cardholder_input)).setText("Jane Doe");
        ((TextView) card.findViewById(R.id.cardnumber_input)).setText("4111111111111111");
        ((TextView) card.findViewById(R.id.cvv_input)).setText("123");
        TextView expiry = card.findViewById(R.id.expiry_input);
        // Typing the month and then appending the year shows a separator inserted after the month:
        // "13" + "30" reads "13/30".
        expiry.setText("13");
        expiry.append("30");
        assertEquals("13/30", expiry.getText().toString());
        // Month 13 is not a valid month, so pay stays disabled even with name, number and CVV
        // filled.
        assertFalse(card.findViewById(R.id.btn_pay).isEnabled());
        // Cleared first so the next entry starts from an empty field, then "08" + "30" is entered
        // the same way.
        expiry.setText("");
        expiry.setText("08");
        expiry.append("30");
        // Switching to the first plan unchecks the second and rebinds the card row, which is
        // looked up again below.
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_emi).performClick();
        layout(rv);
        assertFalse(((RadioButton) plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_emi)).isChecked());
        card = plans.findViewHolderForAdapterPosition(2).itemView;
        // The label now shows the first plan's total, 1020, while the typed number survives the
        // rebind and is still shown in groups of four.
        assertEquals("Pay \u20b91020.00", ((TextView) card.findViewById(R.id.btn_pay)).getText().toString());
        assertEquals("4111 1111 1111 1111", ((TextView) card.findViewById(R.id.cardnumber_input)).getText().toString());
        // With expiry 08/30 and the other fields kept, pay is enabled.
        assertTrue(card.findViewById(R.id.btn_pay).isEnabled());
        card.findViewById(R.id.btn_pay).performClick();
        assertEquals(1, paid.size());
        EmiMethodView.EmiDetails d = paid.get(0);
        // The listener gets the digits without spaces, the month and year split apart, the nick as
        // given and the months of the plan checked last, 3, not those of the earlier plan.
        assertEquals(Arrays.asList("Jane Doe", "4111111111111111", "08", "30", "123", "HDFC", 3), Arrays.asList(d.getCardHolderName(),
                d.getCardNumber(), d.getCardExpiryMonth(), d.getCardExpiryYear(), d.getCardCvv(), d.getBankNick(), d.getMonths()));
    }
}
