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
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.hidden.HostActivity;
import com.cashfree.pg.ui.hidden.checkout.CheckoutData;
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

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class CheckoutSheetsTest {

    private final OrderDetails order = new OrderDetails("order_1", 1000, "INR");

    @Before
    public void logosOnLoopback() {
        System.setProperty("pg.images.url", "https://localhost:1/logos/");
    }

    @After
    public void clearLogos() {
        System.clearProperty("pg.images.url");
    }

    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
    }

    /** J21: the first option is preselected; another pick pays with its data (a blank phone is no phone). */
    @Test
    public void paymentOptionsSheetPreselectsTheFirstAndPaysThePick() {
        HostActivity host = HostActivity.start();
        List<PaymentInitiationData> paid = new ArrayList<>();
        CheckoutData data = new CheckoutData(Arrays.asList(
                new CheckoutData.PaymentOption(PaymentMode.UPI_COLLECT, null, 0, null, "alice.smith.long@okbank", null, null),
                new CheckoutData.PaymentOption(PaymentMode.PAY_LATER, "Simpl", 7, "  ", null, null, "https://localhost:1/simpl.png")));
        PaymentOptionsSheet sheet = new PaymentOptionsSheet(host, data, order, HostActivity.THEME, paid::add);
        sheet.show();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = sheet.findViewById(R.id.rv_payment_options);
        layout(rv);
        View first = rv.getChildAt(0), second = rv.getChildAt(1);
        assertTrue(((RadioButton) first.findViewById(R.id.rb_option)).isChecked());
        assertEquals("alic...long@okbank", ((TextView) first.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_detail).getVisibility());
        assertTrue(sheet.findViewById(R.id.btn_pay).isEnabled());

        second.findViewById(R.id.option_container).performClick();
        assertFalse(((RadioButton) first.findViewById(R.id.rb_option)).isChecked());
        sheet.findViewById(R.id.btn_pay).performClick();
        assertEquals(1, paid.size());
        assertEquals(PaymentMode.PAY_LATER, paid.get(0).getPaymentMode());
        assertEquals("Simpl", paid.get(0).getName());
        assertEquals(7, paid.get(0).getCode());
        assertFalse(sheet.isShowing());
    }

    /** J20: typing filters the banks (any case) and drops an earlier pick; proceed pays the new pick. */
    @Test
    public void bankSearchSheetFiltersAndProceedsWithThePick() {
        HostActivity host = HostActivity.start();
        List<PaymentInitiationData> paid = new ArrayList<>();
        NetBankingMethodView.NetBankingListener listener = new NetBankingMethodView.NetBankingListener() {
            public void startPayment(PaymentInitiationData data) { paid.add(data); }
            public void showAllOptions(List<PaymentOption> options, OrderDetails details) { }
            public void onExpanded(PaymentMode mode) { }
            public void onCollapsed(PaymentMode mode) { }
        };
        BankSearchSheet sheet = new BankSearchSheet(host, Arrays.asList(
                new PaymentOption("HDFC Bank", "hdfc", 3021, "HDFC"),
                new PaymentOption("ICICI Bank", "icici", 3022, "ICICI"),
                new PaymentOption("State Bank of India", "sbi", 3044, "SBI")), order, HostActivity.THEME, listener);
        sheet.show();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = sheet.findViewById(R.id.bank_recycler);
        View proceed = sheet.findViewById(R.id.proceed_button);
        layout(rv);
        assertEquals(3, rv.getChildCount());
        assertFalse(proceed.isEnabled());
        rv.getChildAt(0).performClick();
        assertTrue(proceed.isEnabled());

        ((TextView) sheet.findViewById(R.id.bank_search_input)).setText("Icici");
        layout(rv);
        assertFalse(proceed.isEnabled());
        assertEquals(1, rv.getChildCount());
        assertEquals("ICICI Bank", ((TextView) rv.getChildAt(0).findViewById(R.id.bank_name)).getText().toString());
        rv.getChildAt(0).performClick();
        proceed.performClick();
        assertEquals(1, paid.size());
        assertEquals(PaymentMode.NET_BANKING, paid.get(0).getPaymentMode());
        assertEquals(3022, paid.get(0).getCode());
        assertEquals("ICICI Bank", paid.get(0).getName());
        assertEquals("https://localhost:1/logos/icici.png", paid.get(0).getImageURL());
    }
}
