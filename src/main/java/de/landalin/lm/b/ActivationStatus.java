/*
 * Maps activation outcomes to integer codes 1 to 6, which OnlineActivator compares against the
 * HTTP status the server returns.
 */
package de.landalin.lm.b;

public enum ActivationStatus {

   ACTIVATED(1),
   DEACTIVATED(2),
   TOO_MANY_ACTIVATIONS(3),
   ALREADY_DEACTIVATED(4),
   INTERNAL_ERROR(5),
   SERVICE_AVAILABLE(6);

   private int code;

   private ActivationStatus(final int code) {
      this.code = code;
   }

   public final int getCode() {
      return code;
   }
}
