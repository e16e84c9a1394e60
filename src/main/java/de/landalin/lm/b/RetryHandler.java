/*
 * Decides whether commons-httpclient retries a failed OnlineActivator request, logging each
 * attempt through the owner's log. Timeouts and refused connections stop at once. Other IO errors
 * retry while count is below 6, so counts 1 to 5 retry and 6 stops.
 */
package de.landalin.lm.b;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;

final class RetryHandler implements HttpMethodRetryHandler {
   private OnlineActivator owner;
   
   /**
    * Create a RetryHandler
    */
   RetryHandler(final OnlineActivator owner) {
      this.owner = owner;
   }
   
   public final boolean retryMethod(final HttpMethod method, final IOException ex, final int count) {
      this.owner.log.info("Try " + count + " " + ex.getMessage(), ex);
      if (ex instanceof SocketTimeoutException) {
         return false;
      }
      if (ex instanceof ConnectException) {
         return false;
      }
      return (count < 6); // retry 5 times, then give up
   }
}
