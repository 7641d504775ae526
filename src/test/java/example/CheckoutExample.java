/*
 * Drives CheckoutExampleActivity end to end under Robolectric. open switches reporting on in the
 * application's metadata, builds the activity through its start-up stages and settles for real
 * time so logos and other background work can finish; both tests start from it. checkout then
 * works each payment section with clicks and typed text, pausing with settle where polling or
 * sheets need time. At the end it tears the activity down and fails if fewer than ten lines were
 * reported. screenshot instead draws the whole window into a PNG under native graphics.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs the example: opens the checkout screen, makes one payment choice in each section as a
 * person would, and prints what each listener received; then opens it again, rendered for real,
 * and writes it to target/checkout-example.png. Run it with: mvn -B test -Dtest=CheckoutExample
 * (The QR's success reveal needs Robolectric's default graphics, so the choices run there.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CheckoutExample {

    /**
     * Set by open and read by every helper, so the helpers work only after open has run.
     */
    private CheckoutExampleActivity screen;

    private <T extends View> T find(int id) {
        return screen.findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** Lets the looper and the background work (logos, polls) run for a moment of real time. */
    private void settle(long millis) throws InterruptedException {
        // The deadline is wall-clock time; each round advances at most 100 ms of looper time, then
        // sleeps 20 ms so background threads can make progress.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void layout(RecyclerView list) {
        // An exact 1080 width and a height up to 5000 make the list lay out rows that getChildAt
        // can then reach; a list never laid out has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<CheckoutExampleActivity> open() throws Exception {
        // The host app's manifest turns analytics reporting on.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putBoolean("cashfree_pg_core_reporting_enabled", true);
        // The metadata must be in place before the activity is built, because setup runs onCreate
        // straight away.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        // setup takes the activity through create, start and resume, so the content view and its
        // sections exist when settle begins.
        ActivityController<CheckoutExampleActivity> controller = Robolectric.buildActivity(CheckoutExampleActivity.class).setup();
        screen = controller.get();
        settle(1500);
        return controller;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        ActivityController<CheckoutExampleActivity> controller = open();
        View root = screen.getWindow().getDecorView();
        // Sized to the decor view as laid out under the 411 by 891 dp qualifier.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/checkout-example.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Destroying the activity also closes its stub server through onDestroy.
        controller.pause().stop().destroy();
        System.out.println("[example] screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void checkout() throws Exception {
        ActivityController<CheckoutExampleActivity> controller = open();

        // Card
        find(R.id.card_container).performClick();
        type(R.id.card_holder_name_input, "Ada Lovelace");
        type(R.id.card_number_input, "4111111111111111");
        type(R.id.card_expiry_input, "12/30");
        type(R.id.card_cvv_input, "123");
        // Every card field is filled before the pay button is pressed, and the listener then
        // reports the card line.
        find(R.id.card_pay_button).performClick();

        // UPI: an app tile, then "More" and a pick in its sheet, then the QR, paid at the stand-in
        find(R.id.bottom_container).performClick();
        GridLayout grid = find(R.id.app_grid_layout);
        grid.getChildAt(0).findViewById(R.id.icon_container).performClick();
        // The last grid child is the More tile; the sheet it opens comes from the activity's
        // showMoreApps listener.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.icon_container).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView apps = sheet.findViewById(R.id.rv_upi_apps);
        layout(apps);
        // The second laid-out row of the sheet is picked, then confirmed with the sheet's pay
        // button.
        apps.getChildAt(1).performClick();
        sheet.findViewById(R.id.btn_pay).performClick();
        find(R.id.qr_code_layout).performClick();
        settle(1000);
        // The QR dialog waits on the order's status; marking it paid on the stub server and
        // settling eight seconds gives the polling time to see the change.
        screen.stub.markPaid(screen.order.getOrderId());
        settle(8000);

        // Net banking: a bank from the grid, then "show all" and a pick in the search sheet
        find(R.id.net_banking_toggle).performClick();
        GridLayout banks = find(R.id.net_banking_grid);
        // The second bank tile is chosen and paid; show all then opens the search sheet.
        banks.getChildAt(1).findViewById(R.id.option_card).performClick();
        find(R.id.net_banking_pay).performClick();
        find(R.id.net_banking_show_all).performClick();
        ShadowLooper.idleMainLooper();
        sheet = ShadowDialog.getLatestDialog();
        RecyclerView bankList = sheet.findViewById(R.id.bank_recycler);
        layout(bankList);
        bankList.getChildAt(0).performClick();
        sheet.findViewById(R.id.proceed_button).performClick();

        // Pay later
        find(R.id.pay_later_toggle).performClick();
        ((GridLayout) find(R.id.pay_later_grid)).getChildAt(0).findViewById(R.id.option_card).performClick();
        type(R.id.pay_later_phone_input, "9876543210");
        find(R.id.pay_later_pay).performClick();

        // EMI: a bank, its 3-month plan, then the card
        find(R.id.emi_toggle).performClick();
        ShadowLooper.idleMainLooper();
        // The tag emi is the one the activity uses when it shows the EMI dialog.
        RecyclerView emi = screen.getSupportFragmentManager().findFragmentByTag("emi").requireView()
                .findViewById(R.id.emi_options_recycler);
        layout(emi);
        // The list is laid out again after each click, because opening a bank and choosing a plan
        // add rows.
        emi.getChildAt(0).findViewById(R.id.emi_option_row).performClick();
        layout(emi);
        RecyclerView plans = emi.getChildAt(0).findViewById(R.id.emi_details_recycler);
        plans.getChildAt(0).findViewById(R.id.radio_emi).performClick();
        layout(emi);
        // The last item in the plan list is the card form for the chosen plan.
        View card = plans.findViewHolderForAdapterPosition(plans.getAdapter().getItemCount() - 1).itemView;
        ((TextView) card.findViewById(R.id.cardholder_input)).setText("Ada Lovelace");
        ((TextView) card.findViewById(R.id.cardnumber_input)).setText("4111111111111111");
        ((TextView) card.findViewById(R.id.expiry_input)).setText("12/30");
        ((TextView) card.findViewById(R.id.cvv_input)).setText("123");
        card.findViewById(R.id.btn_pay).performClick();
        settle(500);

        controller.pause().stop().destroy();
        // Only a lower bound is checked, and the message lists everything received.
        if (screen.received.size() < 10) {
            throw new AssertionError("the example received too little: " + screen.received);
        }
    }
}
