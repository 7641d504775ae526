package app.payment.ui;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;

import java.util.List;

/**
 * Interface defining callbacks used for receiving information
 * about the payment flow.
 */
public interface PaymentUiCallbacks {

   /**
    * Carries no data. It only marks that the flow has begun.
    */
   void onStarted();

   /**
    * Separate from onError, so a cancel arrives without any error response or payment details.
    */
   void onCancelled();

   /**
    * Callback to be called when the configuration is loaded.
    * @param config The configuration response.
    * @param paymentsModesSupported The list of supported payment modes.
    */
   void onConfigLoaded(ConfigResponse config, List<CFPaymentModes> paymentsModesSupported);


   /**
    * Callback to be called when payment initiation is ready.
    * @param cfPayment The CFPayment object containing payment details.
    * @param paymentInitiationData The PaymentInitiationData object containing initiation details.
    */
   void onPaymentReady(CFPayment cfPayment, PaymentInitiationData paymentInitiationData);

   /**
    * Callback to be called when an error occurs during the payment flow.
    * @param cfErrorResponse The error response containing error details.
    */
   void onError(CFErrorResponse cfErrorResponse);

}
