/*
 * Tests the QR payment verification dialog and the polling DAO against a local StubServer started
 * in a temporary folder. setUp points the orders URL and the pinned key at the stub, installs a
 * checkout payment for SESSION and clears the stored status, and tearDown closes the stub and
 * clears the properties. The countdown and polls are scheduled on the Robolectric main looper,
 * whose clock the tests advance, while HTTP runs on real threads, so the waits combine real sleeps
 * with looper idling. Listener callbacks are recorded as strings in events.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ViewIds;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.network.PinningProvider;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.HostActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentVerificationDialogTest {
    /** A 3x2 PNG. */
    private static final String QR_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAC0lEQVR4nGNgwAQAABQAAX3+Hu4AAAAASUVORK5CYII=";
    /**
     * Its order id, "order_1", is what the stub marks paid and what the verified event and the
     * POST path carry.
     */
    private static final CFSession SESSION = new CFSession("session_1", "order_1");

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Copy-on-write, so entries added from another thread are visible to the test thread without
     * locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StubServer stub;

    private final PVBottomSheetDialog.PaymentVerificationListener listener = new PVBottomSheetDialog.PaymentVerificationListener() {
        @Override public void onPVVerified(String orderID) { events.add("verified " + orderID); }
        @Override public void onPVFailed() { events.add("failed"); }
        @Override public void onPVCancelled() { events.add("cancelled"); }
    };

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(folder.getRoot().toPath());
        // Requests go to the stub's base URL plus its orders path; the paid test expects the path
        // "/orders/order_1".
        System.setProperty("pg.orders.url", stub.baseUrl() + StubServer.ORDERS_PATH);
        // Pins the stub's own public key so the pinned connection accepts it; the wrong-pin test
        // overrides this.
        System.setProperty("pg.gateway.pins", stub.publicKeyPin());
        CFPaymentService.getInstance().setCheckoutPayment(new CFDropCheckoutPayment(SESSION));
        // Status starts null, so any SUCCESS or null seen later comes from the test itself.
        CFPersistence.getInstance().setStatus(null);
    }

    @After
    public void tearDown() {
        stub.close();
        System.clearProperty("pg.orders.url");
        System.clearProperty("pg.gateway.pins");
    }

    private PaymentVerificationDialog show() {
        PaymentVerificationDialog dialog = new PaymentVerificationDialog(HostActivity.start(), QR_PNG, HostActivity.THEME, listener);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private String timer(PaymentVerificationDialog dialog) {
        return ((TextView) dialog.findViewById(ViewIds.verificationTimer)).getText().toString();
    }

    @Test
    public void paidOrderIsVerifiedOnTheNextPoll() throws Exception {
        PaymentVerificationDialog dialog = show();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(ViewIds.qrImage)).getDrawable()).getBitmap();
        // The dialog turns the base64 string into a bitmap at the image's own size.
        assertEquals("3x2", qr.getWidth() + "x" + qr.getHeight());
        // Right after showing, the countdown reads 04:59; two seconds of looper time later it
        // reads 04:57, one step per second.
        assertEquals("04:59", timer(dialog));

        // The first poll, asked on showing, finds the order unpaid.
        long deadline = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds of real time for the stub to receive the first poll, then half a
        // second more for the background response before advancing the looper.
        while (stub.received().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("04:57", timer(dialog));
        assertEquals(View.GONE, dialog.findViewById(ViewIds.successLayout).getVisibility());
        assertEquals(Collections.emptyList(), events);

        // Marking the order paid makes the next poll succeed; the loop alternates looper time,
        // which schedules the poll and delivers its result, with real sleeps for the network
        // thread.
        stub.markPaid("order_1");
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("verified order_1"), events);
        // Verification stores SUCCESS and dismisses the dialog.
        assertEquals(TxnState.SUCCESS, CFPersistence.getInstance().getStatus());
        assertFalse(dialog.isShowing());
        // Five more minutes of looper time add no event and no request, so the timeout and polling
        // stopped at success, leaving two requests with the second a POST for the order.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(1, events.size());
        assertEquals(2, stub.received().size());
        assertEquals("POST /orders/order_1", stub.received().get(1).method + " " + stub.received().get(1).path);
    }

    /** Cancel reports once and stops both timers, so the timeout never fires afterwards. */
    @Test
    public void cancelReportsCancelled() {
        PaymentVerificationDialog dialog = show();
        dialog.findViewById(ViewIds.verificationCancelButton).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertEquals(Collections.singletonList("cancelled"), events);
        assertFalse(dialog.isShowing());
    }

    /** A cancel in the second that the success screen stays up is the only result. */
    @Test
    public void cancelAfterTheSuccessRevealReportsOnlyCancelled() throws Exception {
        // Paid before showing, so the first poll already reveals the success screen.
        stub.markPaid("order_1");
        PaymentVerificationDialog dialog = show();
        long deadline = System.currentTimeMillis() + 20000;
        while (dialog.findViewById(ViewIds.successLayout).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // 600 ms into the success screen, within the second it stays up, the cancel arrives.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        dialog.findViewById(ViewIds.verificationCancelButton).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("cancelled"), events);
        // The cancel wins: no verified event and no stored SUCCESS.
        assertTrue(CFPersistence.getInstance().getStatus() == null);
    }

    @Test
    public void timeoutReportsFailed() {
        PaymentVerificationDialog dialog = show();
        // The unpaid order runs out the full five minutes: the timer reaches 00:00, failed is
        // reported once and no status is stored.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("00:00", timer(dialog));
        assertEquals(Collections.singletonList("failed"), events);
        assertFalse(dialog.isShowing());
        assertTrue(CFPersistence.getInstance().getStatus() == null);
    }

    /** A wrong pin fails every attempt before the request is written (about 8 s of retries). */
    @Test
    public void wrongPinLetsNoStatusThrough() throws Exception {
        // A pin that does not match the stub's key.
        System.setProperty("pg.gateway.pins", "47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=");
        stub.markPaid("order_1");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Uses the DAO directly on a single-thread executor, with a factory that builds the
        // pinning provider from the application context.
        new PaymentVerificationDAO(executor, () -> PinningProvider.create(RuntimeEnvironment.getApplication()))
                .startRecon(SESSION, 1, new PaymentVerificationDAO.PollingListener() {
                    @Override public void onPending() { events.add("pending"); }
                    @Override public void onFail() { events.add("fail"); }
                    @Override public void onComplete() { events.add("complete"); }
                }).start();
        ShadowLooper.idleMainLooper();
        // Shutdown lets the started work finish, and up to 30 seconds covers the retries before
        // termination.
        executor.shutdown();
        assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
        // Only pending is reported, neither fail nor complete, and the stub saw no request, so the
        // failed handshake kept the paid status from being read.
        assertEquals(Arrays.asList("pending"), events);
        assertTrue(stub.received().isEmpty());
    }
}
