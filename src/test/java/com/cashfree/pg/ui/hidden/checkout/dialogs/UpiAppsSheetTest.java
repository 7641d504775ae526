/*
 * Robolectric test of the UPI apps sheet: two app entries sharing one encoded icon are listed, the
 * pay button stays off until a row is tapped, and pay hands a UPI_INTENT PaymentInitiationData to
 * the callback list and dismisses the sheet.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.HostActivity;

import app.ui.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpiAppsSheetTest {

    @Test
    public void payStaysOffUntilAnAppIsPickedThenGivesUpiIntent() {
        HostActivity host = HostActivity.start();
        // A solid-colour drawable encoded by CFUPIUtil serves as the icon; the same string must
        // come back as the payment's raw image data.
        String icon = new String(CFUPIUtil.encodeIcon(new ColorDrawable(Color.GREEN)));
        ArrayList<CFUPIApp> apps = new ArrayList<>(Arrays.asList(
                new CFUPIApp("com.phonepe.app", icon, "PhonePe"), new CFUPIApp("net.one97.paytm", icon, "Paytm")));
        List<PaymentInitiationData> paid = new ArrayList<>();
        // A USD order of 42 makes the pay label "Pay $42.00", with the currency's symbol and two
        // decimals.
        UpiAppsSheet sheet = new UpiAppsSheet(host, apps, new OrderDetails("order_3", 42, "USD"), HostActivity.THEME, paid::add);
        sheet.show();
        ShadowLooper.idleMainLooper();

        RecyclerView list = sheet.findViewById(R.id.rv_upi_apps);
        assertEquals(2, list.getChildCount());
        assertFalse(sheet.findViewById(R.id.btn_pay).isEnabled());
        assertEquals("Pay $42.00", ((TextView) sheet.findViewById(R.id.btn_pay)).getText().toString());

        // Tapping the second row checks its radio and leaves the first unchecked, a single
        // selection.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.rb_upi_app)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.rb_upi_app)).isChecked());
        assertTrue(sheet.findViewById(R.id.btn_pay).isEnabled());
        sheet.findViewById(R.id.btn_pay).performClick();
        // The payment's id is the picked app's package name, alongside its display name and icon.
        assertEquals(PaymentMode.UPI_INTENT, paid.get(0).getPaymentMode());
        assertEquals("net.one97.paytm", paid.get(0).getId());
        assertEquals("Paytm", paid.get(0).getName());
        assertEquals(icon, paid.get(0).getImageRawData());
        assertFalse(sheet.isShowing());
    }
}
