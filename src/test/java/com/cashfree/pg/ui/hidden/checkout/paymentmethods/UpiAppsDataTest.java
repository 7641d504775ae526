/*
 * Drives the UPI section widget through its three payment paths inside a Robolectric host
 * activity, recording every listener call in plain lists so each path can be checked in turn. The
 * image cache gets a single-thread executor before the widget is built. The main looper is idled
 * after construction and after setApps so posted layout work runs. The executor is shut down at
 * the end. Entries in the paid list are indexed by call order: collect first, then intent, then
 * QR.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.HostActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.base.R;
import image.cache.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpiAppsDataTest {

    @Test
    public void collectIdIntentTilesMoreAndQr() {
        HostActivity host = HostActivity.start();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The image cache is set up before the widget exists, with a connectivity check that
        // always answers true.
        ImageCache.initialize(host, () -> true, executor);
        // One encoded red square serves as every app's icon, so the intent check can compare raw
        // image data against this exact string.
        String icon = new String(CFUPIUtil.encodeIcon(new ColorDrawable(Color.RED)));
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        for (String id : new String[]{"x.one", "x.two", "com.phonepe.app", "x.three", "x.four", "x.five", "net.one97.paytm"}) {
            // Each app's display name is its id upper-cased, which lets the intent check derive
            // the expected name from the id.
            apps.add(new CFUPIApp(id, icon, id.toUpperCase()));
        }
        List<PaymentInitiationData> paid = new ArrayList<>();
        List<ArrayList<CFUPIApp>> more = new ArrayList<>();
        // Seven apps are passed in, more than the five tiles the grid shows, so the More tile
        // appears.
        UpiAppsData upi = new UpiAppsData(host.container, new OrderDetails("order_1", 10.5, "INR"), true, true, HostActivity.THEME, apps,
                new UpiAppsData.Listener() {
                    @Override public void showMoreApps(ArrayList<CFUPIApp> all, OrderDetails order) { more.add(all); }
                    @Override public void submitPayment(PaymentInitiationData data) { paid.add(data); }
                    @Override public void onExpanded(PaymentMode mode) { }
                    @Override public void onCollapsed(PaymentMode mode) { }
                });
        // Runs work the constructor posted to the main looper before any view is looked up.
        ShadowLooper.idleMainLooper();

        // UPI id: a typo shows the error and pays nothing; a valid id pays UPI_COLLECT.
        host.findViewById(R.id.collapsed_container).performClick();
        TextInputEditText vpa = host.findViewById(R.id.vpa_input);
        TextInputLayout vpaLayout = host.findViewById(R.id.vpa_input_layout);
        vpa.setText("name@bank1");
        // The invalid id is submitted through the keyboard's done action rather than the pay
        // button.
        vpa.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter a valid upi id.", String.valueOf(vpaLayout.getError()));
        assertTrue(paid.isEmpty());
        vpa.setText("name.x@okbank");
        // A valid id enables the pay button as soon as the text changes, with no editor action
        // needed.
        assertTrue(host.findViewById(R.id.pay_button).isEnabled());
        host.findViewById(R.id.pay_button).performClick();
        assertEquals(PaymentMode.UPI_COLLECT, paid.get(0).getPaymentMode());
        assertEquals("name.x@okbank", paid.get(0).getId());
        assertTrue(paid.get(0).isSaveMethod());

        // Grid: listed apps lead, five tiles and "More" last; a tile pays UPI_INTENT.
        host.findViewById(R.id.bottom_container).performClick();
        GridLayout grid = host.findViewById(R.id.app_grid_layout);
        assertEquals(6, grid.getChildCount());
        assertEquals("More", ((TextView) grid.getChildAt(5).findViewById(R.id.app_name_tag)).getText().toString());
        // Position 1 holds the seventh input app, so the widget reorders apps before laying out
        // tiles.
        grid.getChildAt(1).findViewById(R.id.icon_container).performClick();
        assertEquals(PaymentMode.UPI_INTENT, paid.get(1).getPaymentMode());
        assertEquals("net.one97.paytm", paid.get(1).getId());
        assertEquals("NET.ONE97.PAYTM", paid.get(1).getName());
        assertEquals(icon, paid.get(1).getImageRawData());

        // "More" hands on all seven apps; QR pays QR_CODE.
        grid.getChildAt(5).findViewById(R.id.icon_container).performClick();
        // The full list of seven, not just the five shown, is passed to showMoreApps.
        assertEquals(7, more.get(0).size());
        View qr = host.findViewById(R.id.qr_code_layout);
        qr.performClick();
        assertEquals(PaymentMode.QR_CODE, paid.get(2).getPaymentMode());
        // A QR payment carries no app id.
        assertNull(paid.get(2).getId());

        // A refreshed list replaces the tiles.
        upi.setApps(new ArrayList<>(apps.subList(0, 3)));
        ShadowLooper.idleMainLooper();
        assertEquals(3, grid.getChildCount());
        executor.shutdownNow();
    }
}
