/*
 * Checks the checkout header, the pay-button styler and the spinner against a Robolectric host
 * activity, with a local stub server serving logos. Asynchronous header binds are observed through
 * a callback counter that awaitCalls polls while idling the main looper, so each bind is asserted
 * only after its callback has run. The header test walks three logo cases in sequence (a served
 * image, a missing one and a blank URL) and then the collapse and expand fades. The button test
 * checks amount text, state colours and that both spinner drawables run once drawn.
 */
package com.cashfree.pg.ui.hidden.checkout.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.HostActivity;
import com.google.android.material.button.MaterialButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.res.LayoutIds;
import app.res.ViewIds;
import image.cache.ImageCache;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Matches the colour the header background tint and the enabled pay button are both expected
     * to use.
     */
    private static final int PURPLE = Color.parseColor("#6A3FD3");
    /**
     * Written as logo.png for the stub server to serve; the first bind expects the loaded bitmap
     * to be one pixel wide.
     */
    private static final byte[] PNG_1X1 = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Requires exactly one relative-size span beginning two characters before the end, so only the
     * decimals are resized: for "₹1250.50", length 8, the span must start at 6, over "50".
     */
    private static void assertSmallDecimals(CharSequence text) {
        Spanned spanned = (Spanned) text;
        RelativeSizeSpan[] spans = spanned.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(text.length() - 2, spanned.getSpanStart(spans[0]));
    }

    /**
     * Polls at most 500 times, 20 ms apart (about ten seconds), idling the main looper each round
     * so callbacks posted from the image executor get delivered; the final check is exact, so an
     * extra call fails as surely as a missing one.
     */
    private static void awaitCalls(AtomicInteger calls, int expected) throws InterruptedException {
        for (int i = 0; i < 500 && calls.get() < expected; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, calls.get());
    }

    /** The platform's animated vector starts on its first draw, as the window's next frame gives it. */
    private static boolean runsOnceDrawn(ImageView icon) {
        // The 24 by 24 bitmap is only a drawing target; the check then reads the running state off
        // the view's drawable.
        icon.draw(new Canvas(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)));
        return ((Animatable) icon.getDrawable()).isRunning();
    }

    private static int logoWidth(ImageView logo) {
        // Throws ClassCastException unless the view holds a BitmapDrawable, so it also checks that
        // a bitmap, not some other drawable, was set.
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth();
    }

    /** Theme, heading, amount formats, logo from the stub, drawn initial (logo 404 or blank), collapse/expand fade. */
    @Test
    public void headerBindsThemeTextsLogoOrInitialAndCollapses() throws Exception {
        // Only logo.png exists in the served folder, so missing.png in the second bind finds no
        // file.
        Files.write(folder.getRoot().toPath().resolve("logo.png"), PNG_1X1);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Try-with-resources closes the stub server even when an assertion fails, and the finally
        // block then stops the image executor.
        try (StubServer stub = StubServer.start(folder.getRoot().toPath())) {
            HostActivity host = HostActivity.start();
            ImageCache.initialize(host, () -> true, executor);
            // Inflated without attaching, then added by hand, so the header finds its views under
            // this root.
            CoordinatorLayout root = (CoordinatorLayout) LayoutInflater.from(host).inflate(LayoutIds.activityPayOptions, host.container, false);
            host.container.addView(root);
            ShadowLooper.idleMainLooper();
            CheckoutHeader header = new CheckoutHeader(root, HostActivity.THEME);
            TextView heading = root.findViewById(ViewIds.merchant_heading);
            TextView amount = root.findViewById(ViewIds.order_amount);
            ImageView logo = root.findViewById(ViewIds.merchant_logo);
            // Construction alone applies the theme colours, before any bind.
            assertEquals(Color.WHITE, heading.getCurrentTextColor());
            assertEquals(PURPLE, ViewCompat.getBackgroundTintList(root.findViewById(ViewIds.header_background)).getDefaultColor());

            AtomicInteger calls = new AtomicInteger();
            header.bind(new MerchantInfo("Acme Store", stub.baseUrl() + "/logo.png"), new OrderDetails("o1", 1250.5, "INR"), calls::incrementAndGet);
            awaitCalls(calls, 1);
            assertEquals("Acme Store", heading.getText().toString());
            // The amount gets the currency symbol and exactly two decimals.
            assertEquals("₹1250.50", amount.getText().toString());
            assertSmallDecimals(amount.getText());
            assertEquals(1, logoWidth(logo));

            header.bind(new MerchantInfo("Acme Store", stub.baseUrl() + "/missing.png"), new OrderDetails("o2", 12, "USD"), calls::incrementAndGet);
            awaitCalls(calls, 2);
            assertEquals("$12.00", amount.getText().toString());
            // With no logo served, the header draws its own bitmap as wide as the logo view.
            assertEquals(logo.getWidth(), logoWidth(logo));

            // Cleared first so a bitmap left from the previous bind cannot pass the next check.
            logo.setImageDrawable(null);
            header.bind(new MerchantInfo("Acme Store", " "), new OrderDetails("o3", 1, "INR"), calls::incrementAndGet);
            // No await here: with a blank logo URL the callback has already fired when bind
            // returns.
            assertEquals(3, calls.get());
            assertEquals(logo.getWidth(), logoWidth(logo));

            header.collapse();
            // Idling one second of looper time lets the fade animation run to its end.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(0f, amount.getAlpha(), 0.01f);
            header.expand();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(1f, amount.getAlpha(), 0.01f);
            // The heading ends at 0.7 alpha after expanding, not fully opaque like the amount.
            assertEquals(0.7f, heading.getAlpha(), 0.01f);
        } finally {
            executor.shutdownNow();
        }
    }

    /** Pay-button amount text and state colours; loader and checkmark animations start. */
    @Test
    public void payButtonStyledAndSpinnerAnimates() {
        HostActivity host = HostActivity.start();
        MaterialButton button = new MaterialButton(host);
        AppCompatImageView icon = new AppCompatImageView(host);
        host.container.addView(button);
        host.container.addView(icon);

        PayButtonStyler.styleButton(button, new OrderDetails("o1", 99.5, "INR"), HostActivity.THEME);
        assertEquals("Pay ₹99.50", button.getText().toString());
        // An integer amount of 5 still gets two decimals, "$5.00", with the same small-decimals
        // span.
        PayButtonStyler.setButtonAmount(button, "USD", 5, HostActivity.THEME);
        assertEquals("Pay $5.00", button.getText().toString());
        assertSmallDecimals(button.getText());
        assertEquals(PURPLE, button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0));
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        button.setEnabled(false);
        // Disabling switches the tint to grey through the same state list, read for the button's
        // current drawable state.
        assertEquals(Color.GRAY, button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0));

        SpinnerAnimator animator = new SpinnerAnimator(icon, HostActivity.THEME);
        // The spinner tints its icon from the theme as soon as it is built.
        assertEquals(Color.parseColor("#222222"), ImageViewCompat.getImageTintList(icon).getDefaultColor());
        animator.showLoader();
        assertTrue(runsOnceDrawn(icon));
        // Switching to the checkmark sets a new drawable, which must also start when drawn.
        animator.showCheckmark();
        assertTrue(runsOnceDrawn(icon));
    }
}
