/*
 * Activates or deactivates a license over HTTP. Each store variant builds a properties request
 * from license data, secure-store values and optional user details. It passes that request through
 * the cryptor's parse to get an envelope, then posts the Base64 payload as the data parameter
 * together with the product name. A handshake POST carrying test=true must return status 6 with
 * body "GO" before the real POST is sent, and that request's HTTP status is read as an
 * ActivationStatus code. On activation, the response body goes to applyResponse to be stored.
 */
package de.landalin.lm.b;

import de.landalin.lm.j.LicenseFailureException;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.userData.UserData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.util.encoders.Base64;

/**
 * Sends activation codes to the server
 */
public class OnlineActivator extends AbstractActivator implements de.landalin.lm.j.UserDataService {
   
   /**
    * Both values are milliseconds for http.socket.timeout: the short one bounds the handshake and
    * the long one the activation request.
    */
   private static final Integer SHORT_TIMEOUT = 15 * 1000; // 15 seconds
   private static final Integer LONG_TIMEOUT = 30 * 1000; // 30 seconds
   
   Log log = LogFactory.getLog(getClass());
   /**
    * A single handler instance is shared by every request this activator sends, and it logs
    * through the log field above.
    */
   private HttpMethodRetryHandler retryHandler;
   
   public OnlineActivator() {
      retryHandler = new RetryHandler(this);
   }
   
   /**
    * {@inheritDoc}
    */
   @SneakyThrows
   public final void store(final UserData data, final String serviceUrl, final boolean useProxy, final String proxyHost,
      final String proxyPort) {
      
      final byte[] data1 = this.buildRequestData(data, "activate");
      
      final de.landalin.lm.spi.security.Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
      // The envelope from parse is kept because applyResponse later fills its payload with the
      // server reply and serializes it, so activation must reuse this same envelope.
      final de.landalin.lm.spi.security.Envelope cryptorState = cryptor.parse(data1);
      final byte[] encoded = Base64.encode(cryptorState.getPayload());
      String body;
      try {
         // ISO-8859-1 maps each Base64 byte to exactly one char, so the text body matches the
         // encoded bytes.
         body = new String(encoded, "ISO-8859-1");
      } catch (final UnsupportedEncodingException e1) {
         // shouldn't happen
         throw new de.landalin.lm.j.LicenseException(de.landalin.lm.j.LicenseException.INTERNAL);
      }
      
      final de.landalin.lm.spi.license.LicenseData license = de.landalin.lm.spi.license.LicenseDataProvider.getInstance().getLicenseData();
      final String product = license.getValue("license.product");
      
      final HttpClient client = new HttpClient();
      // proxyPort is parsed only when useProxy is true. A non-numeric port then throws
      // NumberFormatException before the try block, so that error is not turned into a NO_CONNECT
      // error.
      if (useProxy) {
         client.setHostConfiguration(new HostConfiguration());
         client.getHostConfiguration().setProxy(proxyHost, Integer.parseInt(proxyPort));
      }
      
      final String handshakeVarName = "test";
      
      PostMethod method = null;
      byte[] responseBytes;
      try {
         // check Server-availability
         method = new PostMethod(serviceUrl);
         method.setParameter("data", body);
         method.setParameter("product", product);
         // These commons-httpclient parameter names install RetryHandler and the read timeout for
         // this single method.
         method.getParams().setParameter("http.method.retry-handler", this.retryHandler);
         method.getParams().setParameter("http.socket.timeout", SHORT_TIMEOUT);
         
         // first query: handshake
         method.setParameter(handshakeVarName, Boolean.TRUE.toString());
         final int httpStateResult_handshake = client.executeMethod(method);
         
         final boolean handshakeOk = (httpStateResult_handshake == ActivationStatus.SERVICE_AVAILABLE.getCode())
            && "GO".equals(method.getResponseBodyAsString());
         // The handshake connection is released before the second request is built on the same
         // client.
         method.releaseConnection();
         
         if (!handshakeOk) {
            // An empty IOException routes a failed handshake into the same NO_CONNECT error as a
            // network failure.
            throw new IOException();
         }
         
         // activate
         method = new PostMethod(serviceUrl);
         method.setParameter("data", body);
         method.setParameter("product", product);
         method.getParams().setParameter("http.method.retry-handler", this.retryHandler);
         method.getParams().setParameter("http.socket.timeout", LONG_TIMEOUT);
         final int httpStateResult = client.executeMethod(method);
         
         // Status 3 maps to LicenseFailureException. Any other status besides 1, for example 404
         // or 500, becomes a NO_CONNECT LicenseException carrying the request body and the
         // product.
         if (httpStateResult != ActivationStatus.ACTIVATED.getCode()) {
            if (httpStateResult == ActivationStatus.TOO_MANY_ACTIVATIONS.getCode()) {
               throw new LicenseFailureException();
            } else {
               throw activationError(product, body);
            }
         }
         
         responseBytes = method.getResponseBody();
         
      } catch (final HttpException e) {
         throw activationError(product, body);
      } catch (final IOException e) {
         throw activationError(product, body);
      } finally {
         if (method != null) {
            method.releaseConnection();
         }
      }
      try {
         // This runs after finally has released the connection, and responseBytes was already read
         // inside the try. An IOException while writing the license file becomes an INTERNAL
         // LicenseException, while a serial mismatch surfaces as the RuntimeException from
         // applyResponse.
         this.applyResponse(cryptor, responseBytes, cryptorState);
      } catch (final IOException e) {
         throw new de.landalin.lm.j.LicenseException(de.landalin.lm.j.LicenseException.INTERNAL);
      }
   }
   
   /**
    * The product name goes into the error-code slot and the encoded request into the detail, so
    * both are available to whoever catches the exception.
    */
   private static de.landalin.lm.j.LicenseException activationError(final String product, final String body) {
      final de.landalin.lm.j.LicenseException lse = new de.landalin.lm.j.LicenseException(de.landalin.lm.j.LicenseException.NO_CONNECT);
      lse.setDetail(body);
      lse.setErrorCode(product);
      return lse;
   }
   
   /**
    * {@inheritDoc}
    */
   @SneakyThrows
   public final void store(final String serviceUrl, final boolean useProxy, final String proxyHost,
      final String proxyPort) {
      
      // No user details are sent for deactivation, so only license and secure-store properties
      // plus request.action=deactivate go out.
      final byte[] data1 = this.buildRequestData(null, "deactivate");
      final de.landalin.lm.spi.security.Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
      final de.landalin.lm.spi.security.Envelope cryptorState = cryptor.parse(data1);
      final byte[] encoded = Base64.encode(cryptorState.getPayload());
      String body;
      try {
         body = new String(encoded, "ISO-8859-1");
      } catch (final UnsupportedEncodingException e1) {
         // shouldn't happen
         throw new de.landalin.lm.j.LicenseConnectionException(de.landalin.lm.j.LicenseConnectionException.INTERNAL);
      }
      
      final HttpClient client = new HttpClient();
      if (useProxy) {
         client.setHostConfiguration(new HostConfiguration());
         client.getHostConfiguration().setProxy(proxyHost, Integer.parseInt(proxyPort));
      }
      
      final de.landalin.lm.spi.license.LicenseData license = de.landalin.lm.spi.license.LicenseDataProvider.getInstance().getLicenseData();
      final String product = license.getValue("license.product");
      
      final String handshakeVarName = "test";
      
      PostMethod method = null;
      try {
         // check Server-availability
         method = new PostMethod(serviceUrl);
         method.setParameter("data", body);
         method.setParameter("product", product);
         method.getParams().setParameter("http.method.retry-handler", this.retryHandler);
         method.getParams().setParameter("http.socket.timeout", SHORT_TIMEOUT);
         
         // first query: handshake
         method.setParameter(handshakeVarName, Boolean.TRUE.toString());
         final int httpStateResult_handshake = client.executeMethod(method);
         
         final boolean handshakeOk = (httpStateResult_handshake == ActivationStatus.SERVICE_AVAILABLE.getCode())
            && "GO".equals(method.getResponseBodyAsString());
         method.releaseConnection();
         if (!handshakeOk) {
            throw new IOException();
         }
         
         // Deactivate
         method = new PostMethod(serviceUrl);
         // Unlike activation, this request sets no retry handler or socket timeout, so the library
         // defaults apply.
         method.setParameter("data", body);
         method.setParameter("product", product);
         
         final int httpStateResult = client.executeMethod(method);
         method.getResponseBody(); // drain the response stream
         
         // Both 2 and 4 count as success, so deactivating an already deactivated installation does
         // not throw.
         if ((httpStateResult != ActivationStatus.DEACTIVATED.getCode())
            && (httpStateResult != ActivationStatus.ALREADY_DEACTIVATED.getCode())) {
            throw deactivationError(body, product);
         }
         
         // Deactivate locally
         license.isValid();
      } catch (final HttpException e) {
         throw deactivationError(body, product);
      } catch (final IOException e) {
         throw deactivationError(body, product);
      } finally {
         if (method != null) {
            method.releaseConnection();
         }
      }
   }
   
   private static de.landalin.lm.j.LicenseConnectionException deactivationError(final String body, final String product) {
      final de.landalin.lm.j.LicenseConnectionException lse = new de.landalin.lm.j.LicenseConnectionException(de.landalin.lm.j.LicenseConnectionException.NO_CONNECT);
      lse.setDetail(body);
      lse.setErrorCode(product);
      return lse;
   }
   
   /**
    * Later puts win: secure-store keys overwrite license keys of the same name, and user fields
    * overwrite both. request.action is set first, so either source can overwrite it if it holds
    * that key.
    */
   private byte[] buildRequestData(final UserData userData, final String requestAction) {
      final Properties props = new Properties();
      props.setProperty("request.action", requestAction);
      
      final de.landalin.lm.spi.license.LicenseData license = de.landalin.lm.spi.license.LicenseDataProvider.getInstance().getLicenseData();
      // The key sets are cast to Set<String>, so a non-String key would fail with
      // ClassCastException in the loop. Properties.put also throws NullPointerException for a null
      // value.
      for (final String key : (Set<String>) license.getKeys()) {
         props.put(key, license.getValue(key));
      }
      
      final de.landalin.lm.o.SecureStore configuration = de.landalin.lm.o.SecureStoreProvider.getInstance().getSecureStore();
      for (final String key : (Set<String>) configuration.getKeys()) {
         props.put(key, configuration.getProperty(key));
      }
      
      if (null != userData) {
         putIfPresent(props, UserData.firstNameKey, userData.getFirstName());
         putIfPresent(props, UserData.lastNameKey, userData.getLastName());
         putIfPresent(props, UserData.phoneKey, userData.getPhone());
         putIfPresent(props, UserData.companyKey, userData.getCompany());
         putIfPresent(props, UserData.emailKey, userData.getEmail());
         putIfPresent(props, UserData.addressKey, userData.getAddress());
         putIfPresent(props, UserData.cityKey, userData.getCity());
         putIfPresent(props, UserData.zipKey, userData.getZip());
         putIfPresent(props, UserData.countryKey, userData.getCountry());
      }
      
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         // Failures are printed and not rethrown, so the returned bytes are whatever had been
         // written by then.
         props.store(out, null);
      } catch (final Exception e) {
         e.printStackTrace();
      }
      
      return out.toByteArray();
   }
   
   /**
    * Null and empty strings are skipped, so a blank form field leaves any value from the license
    * or the secure store in place.
    */
   private static void putIfPresent(final Properties props, final String key, final String value) {
      if ((value != null) && (value.length() > 0)) {
         props.put(key, value);
      }
   }
}
