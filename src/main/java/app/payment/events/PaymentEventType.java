package app.payment.events;

/**
 * Enum representing the types of payment events.
 */
public enum PaymentEventType {
   /**
    * Each constant selects a separate callback method in PaymentCallbackBus.dispatchEvent.
    */
   onVerify,
   onFailure
}
