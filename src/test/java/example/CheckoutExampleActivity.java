/*
 * Host activity for the example. In onCreate it reads example/checkout.json from the classpath,
 * starts a local stub server and points system properties at it, initialises analytics, the image
 * cache and the payment callback bus, then builds the screen. show constructs the header and the
 * card, UPI, net banking, pay later and EMI views in the layout's payment-modes container. Each
 * view gets a listener that either opens the matching sheet or dialog or reports a line. Every
 * report goes to standard output and to received, which the test reads, and the test also uses
 * stub and order to mark the order paid.
 */
package example;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import app.analytics.Analytics;
import app.http.NetworkUtils;
import app.payment.events.PaymentCallbackBus;
import app.payment.events.PaymentEventType;
import app.payment.presenter.BasePresenter;
import app.payment.ui.lifecycle.BaseLifecycleActivity;
import app.res.LayoutIds;
import app.res.R;
import app.res.StyleIds;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.network.response.models.config.Customer;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.checkout.dialogs.BankSearchSheet;
import com.cashfree.pg.ui.hidden.checkout.dialogs.EmiOptionsDialog;
import com.cashfree.pg.ui.hidden.checkout.dialogs.PaymentVerificationDialog;
import com.cashfree.pg.ui.hidden.checkout.dialogs.UpiAppsSheet;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.CardFormView;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.EmiMethodView;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.NetBankingMethodView;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.PayLaterMethodView;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.UpiAppsData;
import com.cashfree.pg.ui.hidden.checkout.widgets.CheckoutHeader;

import image.cache.ImageCache;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.StubServer;

/**
 * The example host app: one Material-themed checkout screen. It starts the stand-in server and
 * points the settings at it, initialises what a host initialises, shows activity_pay_options with
 * the header and the payment-method views from example/checkout.json, opens the matching sheet
 * from each view's listener, and prints everything that comes back.
 */
public class CheckoutExampleActivity extends BaseLifecycleActivity {

    /**
     * Six hex colours in the order CFTheme takes them; every view, sheet and dialog here shares
     * this one theme.
     */
    static final CFTheme THEME = new CFTheme("#6A3FD3", "#FFFFFF", "#6A3FD3", "#FFFFFF", "#222222", "#FFFFFF");

    /**
     * Started in startStub during onCreate and closed in onDestroy.
     */
    StubServer stub;
    /**
     * Set in show from the order object in the JSON.
     */
    OrderDetails order;
    /**
     * Filled by report and read by the test after the activity is destroyed.
     */
    final List<String> received = new ArrayList<>();
    /**
     * The presenter's one method only reports that it ran.
     */
    private final BasePresenter presenter = () -> report("presenter destroyed");
    /** The bus holds its callback weakly, so the host keeps it. */
    private final CFCheckoutResponseCallback paymentCallback = new CFCheckoutResponseCallback() {
        // Verification and failure delivered through the bus both end up as report lines.
        public void onPaymentVerify(String orderID) { report("payment verified: " + orderID); }
        public void onPaymentFailure(CFErrorResponse error, String orderID) { report("payment failed: " + orderID); }
    };

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    void report(String line) {
        received.add(line);
        System.out.println("[example] " + line);
    }

    /**
     * The image part prefers a URL, then a placeholder when only raw icon data is set, and prints
     * null when neither is.
     */
    static String describe(PaymentInitiationData data) {
        return data.getPaymentMode() + " id=" + data.getId() + " name=" + data.getName() + " code=" + data.getCode()
                + " phone=" + data.getPhoneNo() + " image=" + (data.getImageURL() != null ? data.getImageURL()
                : data.getImageRawData() != null ? "<base64 icon>" : null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        setTheme(StyleIds.themeNoActionBar);
        super.onCreate(savedInstanceState);
        try {
            JSONObject data = new JSONObject(read("example/checkout.json"));
            // The stub starts first so its URL and pin properties are set before analytics, the
            // image cache and the views below are initialised.
            startStub(data.getJSONObject("merchant").getString("logo"));
            Analytics.initialize(this);
            ImageCache.initialize(this, () -> NetworkUtils.isNetworkConnected(this), Executors.newSingleThreadExecutor());
            PaymentCallbackBus.initialize(Executors.newSingleThreadExecutor());
            // The callback is registered right after the bus is set up, before any view exists to
            // publish.
            PaymentCallbackBus.getInstance().setCfPaymentCallback(paymentCallback);
            setContentView(LayoutIds.activityPayOptions);
            show(data);
        } catch (Exception e) {
            // Any failure, including a key missing from the JSON, becomes an unchecked exception
            // and stops the activity.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stub is closed after the superclass teardown has run.
        stub.close();
    }

    private static String read(String resource) throws Exception {
        // The file comes from the test classpath; if it is missing the stream is null and
        // readAllBytes throws.
        try (InputStream in = CheckoutExampleActivity.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stand-in serves a logo made here; logos, order status and analytics go to it. */
    private void startStub(String logo) throws Exception {
        // A fresh temporary folder holds the one file the stub serves.
        Path files = Files.createTempDirectory("example-files");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#F4B400"));
        // The 64 by 64 solid bitmap is written under the logo name from the JSON, the same name
        // the header later requests.
        try (FileOutputStream out = new FileOutputStream(files.resolve(logo).toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        stub = StubServer.start(files);
        // The images and analytics URLs end with a slash, while the orders URL uses the stub's own
        // orders path.
        System.setProperty("pg.images.url", stub.baseUrl() + "/");
        System.setProperty("pg.orders.url", stub.baseUrl() + StubServer.ORDERS_PATH);
        System.setProperty("pg.gateway.pins", stub.publicKeyPin());
        System.setProperty("logging.analytics.url", stub.baseUrl() + "/analytics/");
    }

    private static List<PaymentOption> options(JSONArray array) throws Exception {
        List<PaymentOption> options = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Each entry needs display, nick, code and name; a missing key throws JSONException.
            options.add(new PaymentOption(o.getString("display"), o.getString("nick"), o.getInt("code"), o.getString("name")));
        }
        return options;
    }

    private void show(JSONObject data) throws Exception {
        JSONObject o = data.getJSONObject("order");
        order = new OrderDetails(o.getString("id"), o.getDouble("amount"), o.getString("currency"));
        // The session from the JSON is registered with the payment service under this order's id.
        CFPaymentService.getInstance().setCheckoutPayment(new CFDropCheckoutPayment(new CFSession(o.getString("session"), order.getOrderId())));

        JSONObject m = data.getJSONObject("merchant");
        String merchant = m.getString("name");
        // The header is given the first child of the content view, the root of
        // activity_pay_options, which must be a CoordinatorLayout.
        CheckoutHeader header = new CheckoutHeader((androidx.coordinatorlayout.widget.CoordinatorLayout)
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), THEME);
        // The logo URL joins the stub base with the same file name startStub wrote, so the header
        // loads the bitmap made there.
        header.bind(new MerchantInfo(merchant, stub.baseUrl() + "/" + m.getString("logo")), order,
                () -> report("header bound: " + merchant));

        // All five payment-method views are built on this one container.
        ViewGroup modes = findViewById(R.id.payment_modes_layout);
        new CardFormView(modes, order, THEME, true, false, new CardFormView.CardFormListener() {
            public void onCardSubmitted(String name, String number, String month, String year, String cvv, boolean save) {
                report("CARD name=" + name + " number=" + number + " expiry=" + month + "/" + year + " save=" + save);
            }
            public void onExpanded(PaymentMode mode) { }
            public void onCollapsed(PaymentMode mode) { }
        });

        ArrayList<CFUPIApp> apps = new ArrayList<>();
        JSONArray upi = data.getJSONArray("upi_apps");
        for (int i = 0; i < upi.length(); i++) {
            JSONObject app = upi.getJSONObject(i);
            // Each app icon is a solid drawable in the JSON colour, encoded the same way the tests
            // encode theirs.
            String icon = new String(CFUPIUtil.encodeIcon(new ColorDrawable(Color.parseColor(app.getString("color")))));
            apps.add(new CFUPIApp(app.getString("id"), icon, app.getString("name")));
        }
        new UpiAppsData(modes, order, false, true, THEME, apps, new UpiAppsData.Listener() {
            public void showMoreApps(ArrayList<CFUPIApp> all, OrderDetails details) {
                // The sheet gets the full list and reports its own pick with a more-apps prefix.
                new UpiAppsSheet(CheckoutExampleActivity.this, all, details, THEME, d -> report("more apps: " + describe(d))).show();
            }
            public void submitPayment(PaymentInitiationData d) {
                report(describe(d));
                // Only a QR choice opens the verification dialog; tiles and UPI ids are only
                // reported.
                if (d.getPaymentMode() == PaymentMode.QR_CODE) {
                    showQr();
                }
            }
            public void onExpanded(PaymentMode mode) { }
            public void onCollapsed(PaymentMode mode) { }
        });

        NetBankingMethodView.NetBankingListener banks = new NetBankingMethodView.NetBankingListener() {
            public void showAllOptions(List<PaymentOption> all, OrderDetails details) {
                // Passing this listener to the search sheet sends its pick back through
                // startPayment, reported like a grid pick.
                new BankSearchSheet(CheckoutExampleActivity.this, all, details, THEME, this).show();
            }
            public void startPayment(PaymentInitiationData d) { report(describe(d)); }
            public void onExpanded(PaymentMode mode) { }
            public void onCollapsed(PaymentMode mode) { }
        };
        new NetBankingMethodView(modes, options(data.getJSONArray("net_banking")), order, THEME, banks);

        new PayLaterMethodView(modes, options(data.getJSONArray("pay_later")), order,
                new Customer(data.getJSONObject("customer").getString("phone")), THEME, new PayLaterMethodView.PayLaterListener() {
                    // Pay-later picks are reported with the same describe format as the other
                    // sections.
                    public void startPayment(PaymentInitiationData d) { report(describe(d)); }
                    public void onExpanded(PaymentMode mode) { }
                    public void onCollapsed(PaymentMode mode) { }
                });

        List<EmiOption> emi = new ArrayList<>();
        JSONArray banksWithEmi = data.getJSONArray("emi");
        for (int i = 0; i < banksWithEmi.length(); i++) {
            JSONObject bank = banksWithEmi.getJSONObject(i);
            List<Scheme> schemes = new ArrayList<>();
            JSONArray s = bank.getJSONArray("schemes");
            // Each bank entry carries a list of schemes, and each scheme needs emi, months,
            // interest and total.
            for (int j = 0; j < s.length(); j++) {
                JSONObject p = s.getJSONObject(j);
                schemes.add(new Scheme(p.getDouble("emi"), p.getInt("months"), p.getDouble("interest"), p.getDouble("total")));
            }
            emi.add(new EmiOption(bank.getString("name"), bank.getString("nick"), schemes));
        }
        new EmiMethodView(modes, order, emi, THEME, new EmiMethodView.EmiMethodListener() {
            public void onEmiSelected(List<EmiOption> options, OrderDetails details) {
                // The tag emi is the one the test uses to find this dialog's view.
                new EmiOptionsDialog(options, details, THEME, this).show(getSupportFragmentManager(), "emi");
            }
            public void onPlanSelected(EmiMethodView.EmiDetails d) {
                report("EMI_CARD bank=" + d.getBankNick() + " months=" + d.getMonths() + " card=" + d.getCardNumber()
                        + " expiry=" + d.getCardExpiryMonth() + "/" + d.getCardExpiryYear());
            }
            // Closing the EMI flow does nothing here.
            public void onClose() { }
        });
    }

    /** The QR choice: the host shows the order's QR and waits for the gateway to mark it paid. */
    private void showQr() {
        // A solid black square is passed as the QR image data.
        String qr = new String(CFUPIUtil.encodeIcon(new ColorDrawable(Color.BLACK)));
        new PaymentVerificationDialog(this, qr, THEME, new PVBottomSheetDialog.PaymentVerificationListener() {
            public void onPVVerified(String orderId) {
                // A verified QR is republished as an onVerify event on the bus, where
                // paymentCallback is registered, so it is reported as payment verified.
                PaymentCallbackBus.getInstance().publishEvent(new PaymentCallbackBus.PaymentEvent(PaymentEventType.onVerify, orderId, null));
            }
            public void onPVFailed() { report("QR payment failed"); }
            public void onPVCancelled() { report("QR payment cancelled"); }
        }).show();
    }
}
