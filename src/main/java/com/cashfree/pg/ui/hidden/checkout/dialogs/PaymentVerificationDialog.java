/*
 * Shows a QR code and waits up to five minutes for the payment to be confirmed by polling.
 * onCreate starts two countdown timers: a recon timer from PaymentVerificationDAO that polls the
 * payment session, and a timeout timer that updates an mm:ss display every second. If polling
 * completes, a success layout is revealed, the status is stored as SUCCESS and the listener gets
 * onPVVerified with the order ID. If the timeout ends first the listener gets onPVFailed, and
 * cancel reports onPVCancelled. Every path dismisses, and dismissal cancels both timers.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.CFQRUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.network.PinningProvider;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.internal.data.PaymentRepository;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PaymentVerificationDialog extends androidx.appcompat.app.AppCompatDialog {

    private final String qrBase64;
    /**
     * The polling and the visible countdown are both started with this same length.
     */
    private final int pollingMinutes = 5;
    private final PVBottomSheetDialog.PaymentVerificationListener verificationListener;
    private AppCompatImageView qrImage;
    private MaterialButton cancelButton;
    private final CFTheme theme;
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView messageText;
    private LinearLayoutCompat tintLayout;
    private CountDownTimer reconTimer;
    private CountDownTimer timeoutTimer;
    private final PaymentVerificationDAO verificationDao;
    private CoordinatorLayout successLayout;
    private final PaymentRepository paymentRepository;

    public PaymentVerificationDialog(Context context,
                                     String qrBase64,
                                     CFTheme theme,
                                     PVBottomSheetDialog.PaymentVerificationListener listener) {

        super(context);

        this.qrBase64 = qrBase64;
        this.theme = theme;
        this.verificationListener = listener;

        // Each helper gets its own single-thread executor and a supplier that builds a pinned
        // network client from the application context rather than the dialog's context.
        verificationDao = new PaymentVerificationDAO(
                Executors.newSingleThreadExecutor(),
                () -> PinningProvider.create(context.getApplicationContext()));

        paymentRepository = new PaymentRepository(
                Executors.newSingleThreadExecutor(),
                () -> PinningProvider.create(context.getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutPaymentVerification);

        qrImage = findViewById(ViewIds.qrImage);
        cancelButton = findViewById(ViewIds.verificationCancelButton);
        progressBar = findViewById(ViewIds.verificationProgress);
        timerText = findViewById(ViewIds.verificationTimer);
        messageText = findViewById(ViewIds.dialogMessage);
        tintLayout = findViewById(ViewIds.verificationLayout);
        successLayout = findViewById(ViewIds.successLayout);

        // The dialog cannot be dismissed by the back key or an outside touch, so it ends only
        // through cancel, timeout or success, and each of these reports to the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Both timers are cancelled on every dismissal, whatever caused it.
        setOnDismissListener(this::cancelTimers);

        setUI();
        setTheme();
        setListeners();

        // This runs last because the timer and poll callbacks write to views looked up above.
        verifyPayment();
    }

    private void verifyPayment() {

        reconTimer = startRecon(pollingMinutes);

        timeoutTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(pollingMinutes), TimeUnit.SECONDS.toMillis(1)) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 125 s, so minutes is 2, seconds is 5 and the text
                // shows "02:05".
                int minutes = (int) (millisUntilFinished / 1000) / 60;
                int seconds = (int) (millisUntilFinished / 1000) % 60;

                timerText.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                // The display is set to 00:00 explicitly rather than relying on a final tick at
                // zero.
                timerText.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        0, 0));

                // The listener is told before dismiss, and dismissal then cancels the recon timer.
                verificationListener.onPVFailed();
                dismiss();
            }
        };

        reconTimer.start();
        timeoutTimer.start();
    }

    private void setUI() {
        // The QR arrives as a base64 string and is decoded to a bitmap for display.
        qrImage.setImageBitmap(CFQRUtil.getBitmapFromBase64Icon(qrBase64));
    }

    private void setTheme() {
        int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(theme.getPrimaryTextColor());

        final int[][] states = {
                new int[]{android.R.attr.state_enabled},
        };

        final int[] colors = {
                primaryColor,
                Color.GRAY,
        };

        final ColorStateList colorStateList = new ColorStateList(states, colors);

        // The background tint is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            androidx.core.view.ViewCompat.setBackgroundTintList(tintLayout, colorStateList);
        }

        // The MULTIPLY colour filter tints the indeterminate spinner with the navigation bar
        // colour.
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);

        timerText.setTextColor(colorStateList);
        messageText.setTextColor(textColor);
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        verificationListener.onPVCancelled();
        dismiss();
    }

    private void cancelTimers(DialogInterface dialogInterface) {
        if (reconTimer != null) {
            reconTimer.cancel();
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    public CountDownTimer startRecon(int minutes) {

        // The payment comes from the repository, and its session is both what is polled and where
        // the reported order ID comes from.
        CFDropCheckoutPayment payment = paymentRepository.getPayment();

        return verificationDao.startRecon(payment.getCfSession(), minutes, new PaymentVerificationDAO.PollingListener() {
            @Override
            public void onPending() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onComplete() {
                // The completion is posted to the UI thread because the reveal touches views.
                ThreadUtil.runOnUIThread(() -> revealPayment(payment));
            }
        });
    }

    private void revealPayment(CFDropCheckoutPayment payment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and above get the animated reveal. Older versions show the layout at once and
            // report after 1000 ms, and only if the dialog is still showing.
            revealSuccess(payment);
        } else if (isShowing()) {
            successLayout.setVisibility(View.VISIBLE);
            successLayout.postDelayed(() -> onPaymentSuccess(payment), 1000L);
        }
    }

    /**
     * The status is stored as SUCCESS before the listener is told; neither happens once a cancel
     * or timeout has dismissed the dialog.
     */
    private void onPaymentSuccess(CFDropCheckoutPayment payment) {
        // A cancel or timeout during the delay has already reported and dismissed.
        if (!isShowing()) {
            return;
        }
        CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
        verificationListener.onPVVerified(payment.getCfSession().getOrderId());
        dismiss();
    }

    private void revealSuccess(CFDropCheckoutPayment payment) {
        // A cancel or timeout may have dismissed the dialog before the poll finished; then nothing
        // is shown or reported.
        if (!isShowing()) {
            return;
        }

        // The reveal circle is centred on the layout and grows from 0 to the longer side. For
        // example, a 600×400 layout ends at radius 600.
        int centerX = (successLayout.getLeft() + successLayout.getRight()) / 2;
        int centerY = (successLayout.getTop() + successLayout.getBottom()) / 2;
        int startRadius = 0;
        int endRadius = Math.max(successLayout.getWidth(), successLayout.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(successLayout, centerX, centerY, startRadius, endRadius);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // After the 500 ms animation, reporting waits a further 1000 ms, and
                    // onPaymentSuccess checks again that the dialog is still showing.
                    successLayout.postDelayed(() -> onPaymentSuccess(payment), 1000L);
                }
            });

            successLayout.setVisibility(View.VISIBLE);
            anim.start();
        }
    }
}
