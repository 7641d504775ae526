/*
 * Robolectric tests for ConfirmDialog and SavedCardSheet, shown on a fresh HostActivity. The shown
 * and click helpers run pending main-looper work after each step, so dismissals have taken effect
 * before isShowing is checked. Each dialog is shown again after closing, proving the same instance
 * can be reused.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.ui.hidden.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ConfirmAndSavedCardTest {

    /**
     * Returns its argument so a dialog can be built, shown and assigned in one expression, or
     * shown again after it was dismissed.
     */
    private static <D extends Dialog> D shown(D dialog) {
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Cancel only closes; confirm calls back once and closes. */
    @Test
    public void confirmCallsBackCancelOnlyCloses() {
        HostActivity host = HostActivity.start();
        AtomicInteger confirmed = new AtomicInteger();

        ConfirmDialog dialog = shown(new ConfirmDialog(host, HostActivity.THEME, confirmed::incrementAndGet));
        // The title uses the theme's fifth color, "#222222".
        assertEquals(Color.parseColor("#222222"), ((TextView) dialog.findViewById(ViewIds.dialogTitle)).getCurrentTextColor());
        click(dialog, ViewIds.cancelButton);
        assertFalse(dialog.isShowing());
        assertEquals(0, confirmed.get());

        // Confirm is tested on the same instance after cancel closed it; the counter reaching 1
        // means one confirm call and nothing counted from the cancel.
        shown(dialog);
        click(dialog, ViewIds.confirmButton);
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed.get());
    }

    /** Cancel and close hand nothing over; pay hands the saved card to the listener. */
    @Test
    public void savedCardSheetPayHandsCardOver() {
        HostActivity host = HostActivity.start();
        SavedCardsResponse.SavedCards card = new SavedCardsResponse.SavedCards("XXXX XXXX XXXX 1111");
        List<SavedCardsResponse.SavedCards> handed = new ArrayList<>();

        SavedCardSheet sheet = shown(new SavedCardSheet(host, HostActivity.THEME, card, handed::add));
        assertEquals("XXXX XXXX XXXX 1111", ((TextView) sheet.findViewById(ViewIds.tv_instrument)).getText().toString());
        click(sheet, ViewIds.btn_cancel);
        assertFalse(sheet.isShowing());
        shown(sheet);
        click(sheet, ViewIds.iv_close);
        assertFalse(sheet.isShowing());
        // Neither cancel nor close called the listener.
        assertTrue(handed.isEmpty());

        shown(sheet);
        click(sheet, ViewIds.btn_confirm);
        assertEquals(1, handed.size());
        // The listener gets the very card object passed in, not a copy.
        assertSame(card, handed.get(0));
    }
}
