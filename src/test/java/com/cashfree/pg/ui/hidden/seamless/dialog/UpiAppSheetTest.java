/*
 * Tests the UPI app picker two ways: through the full bottom sheet, and through its adapter alone
 * in a plain RecyclerView. The row helper scrolls to a position and idles the main looper so the
 * view holder is bound before it is read, and name builds on it. The sheet test follows one
 * sequence: the collapsed list, then the back-press confirmation, then expanding and picking,
 * where the pick is expected to close the sheet. The adapter test counts show-all callbacks in a
 * one-element array that the lambda can change.
 */
package com.cashfree.pg.ui.hidden.seamless.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.HostActivity;
import com.cashfree.pg.ui.hidden.checkout.dialogs.ConfirmDialog;
import com.cashfree.pg.ui.hidden.seamless.adapter.UpiAppAdapter;

import app.ui.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpiAppSheetTest {

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling make the holder exist; without them
        // findViewHolderForAdapterPosition can return null and the next call would throw.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void filtersOrdersExpandsPicksAndAsksBeforeLeaving() {
        HostActivity host = HostActivity.start();
        String icon = new String(CFUPIUtil.encodeIcon(new ColorDrawable(Color.BLUE)));
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        for (String id : new String[]{"a", "b", "gone", "c", "d", "e", "f"}) {
            apps.add(new CFUPIApp(id, icon, "App " + id));
        }
        List<PaymentInitiationData> picked = new ArrayList<>();
        // The preferred ids arrive as e then c, the order the sheet is expected to keep at the
        // top, and gone is on the exclusion list.
        UpiAppSheet sheet = new UpiAppSheet(host, apps, new ArrayList<>(Arrays.asList("e", "c")),
                Arrays.asList("gone"), new OrderDetails("order_7", 99.5, "INR"),
                new MerchantInfo("Shop", ""), HostActivity.THEME, picked::add);
        sheet.show();
        ShadowLooper.idleMainLooper();

        // "gone" is excluded, e and c lead; five apps, then "more", then the logo row.
        RecyclerView list = sheet.findViewById(R.id.app_list);
        // Six apps remain after the exclusion; five are shown, plus the More row and the logo row,
        // giving 7.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("App e", name(list, 0));
        assertEquals("App c", name(list, 1));
        assertEquals("More", name(list, 5));
        assertEquals("₹99.50", ((TextView) sheet.findViewById(R.id.amount)).getText().toString());

        // Back by mistake asks first; "No" keeps the sheet open.
        sheet.onBackPressed();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // The cancel button answers no to the confirmation, so only the dialog closes.
        confirm.findViewById(R.id.cancel_button).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(sheet.isShowing());

        // "more" expands to all six apps; a pick gives UPI_INTENT and closes the sheet.
        row(list, 5).performClick();
        ShadowLooper.idleMainLooper();
        // After expanding, all six apps plus the logo row also make 7, and f, the last input app,
        // takes position 5 where More was.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("App f", name(list, 5));
        row(list, 5).performClick();
        assertEquals(PaymentMode.UPI_INTENT, picked.get(0).getPaymentMode());
        assertEquals("f", picked.get(0).getId());
        assertEquals("App f", picked.get(0).getName());
        assertEquals(icon, picked.get(0).getImageRawData());
        // A pick dismisses the sheet directly, with no confirmation.
        assertFalse(sheet.isShowing());
    }

    /** Expanding eight apps tells the show-all hook once. */
    @Test
    public void moreTellsShowAllOnce() {
        HostActivity host = HostActivity.start();
        String icon = new String(CFUPIUtil.encodeIcon(new ColorDrawable(Color.BLUE)));
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            apps.add(new CFUPIApp("app" + i, icon, "App " + i));
        }
        int[] shown = {0};
        // The pick callback ignores its arguments; only the show-all hook is counted.
        UpiAppAdapter adapter = new UpiAppAdapter(HostActivity.THEME, (id, base64, name) -> { }, () -> shown[0]++);
        adapter.setApps(apps);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Attaching the list to the host lets it lay out rows for the row helper.
        host.container.addView(list);
        row(list, 5).performClick();
        // Eight apps plus one trailing row after expanding.
        assertEquals(9, adapter.getItemCount());
        assertEquals(1, shown[0]);
    }
}
