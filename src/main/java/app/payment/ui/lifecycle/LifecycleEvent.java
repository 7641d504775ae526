package app.payment.ui.lifecycle;

/**
 * Enum representing lifecycle events.
 * Used for tracking the lifecycle of a component.
 */
public enum LifecycleEvent {
   /**
    * Represents the onCreate event.
    */
   onCreate,
   /**
    * Represents the onAttachedToWindow event.
    */
   onAttachedToWindow,

   /**
    * Represents the onRestart event.
    */
   onRestart,

   /**
    * Represents the onStart event.
    */
   onStart,

   /**
    * Represents the onResume event.
    */
   onResume,

   /**
    * Represents the onPause event.
    */
   onPause,

   /**
    * Represents the onDetachedFromWindow event.
    */
   onDetachedFromWindow,

   /**
    * Represents the onStop event.
    */
   onStop,

   /**
    * Represents the onDestroy event.
    */
   onDestroy

}
