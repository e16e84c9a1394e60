package de.landalin.lm.b;

import de.landalin.lm.j.f;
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
public class OnlineActivator extends AbstractActivator implements de.landalin.lm.j.e {
   
   private static final Integer SHORT_TIMEOUT = 15 * 1000; // 15 seconds
   private static final Integer LONG_TIMEOUT = 30 * 1000; // 30 seconds
   
   Log log = LogFactory.getLog(getClass());
   private HttpMethodRetryHandler retryHandler;
   
   public OnlineActivator() {
      retryHandler = new RetryHandler(this);
   }
   
   /**
    * {@inheritDoc}
    */
   @SneakyThrows
   public final void This(final UserData data, final String serviceUrl, final boolean useProxy, final String proxyHost,
      final String proxyPort) {
      
      final byte[] data1 = this.buildRequestData(data, "activate");
      
      final de.landalin.lm.spi.security.a cryptor = CryptorFactory.getInstance().This();
      final de.landalin.lm.spi.security.d cryptorState = cryptor.This(data1);
      final byte[] encoded = Base64.encode(cryptorState.This());
      String body;
      try {
         body = new String(encoded, "ISO-8859-1");
      } catch (final UnsupportedEncodingException e1) {
         // shouldn't happen
         throw new de.landalin.lm.j.a(de.landalin.lm.j.a.This);
      }
      
      final de.landalin.lm.spi.license.a license = de.landalin.lm.spi.license.b.This().This_2();
      final String product = license.This("license.product");
      
      final HttpClient client = new HttpClient();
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
         
         // activate
         method = new PostMethod(serviceUrl);
         method.setParameter("data", body);
         method.setParameter("product", product);
         method.getParams().setParameter("http.method.retry-handler", this.retryHandler);
         method.getParams().setParameter("http.socket.timeout", LONG_TIMEOUT);
         final int httpStateResult = client.executeMethod(method);
         
         if (httpStateResult != ActivationStatus.ACTIVATED.getCode()) {
            if (httpStateResult == ActivationStatus.TOO_MANY_ACTIVATIONS.getCode()) {
               throw new f();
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
         this.applyResponse(cryptor, responseBytes, cryptorState);
      } catch (final IOException e) {
         throw new de.landalin.lm.j.a(de.landalin.lm.j.a.This);
      }
   }
   
   private static de.landalin.lm.j.a activationError(final String product, final String body) {
      final de.landalin.lm.j.a lse = new de.landalin.lm.j.a(de.landalin.lm.j.a.thing);
      lse.This(body);
      lse.thing(product);
      return lse;
   }
   
   /**
    * {@inheritDoc}
    */
   @SneakyThrows
   public final void This(final String serviceUrl, final boolean useProxy, final String proxyHost,
      final String proxyPort) {
      
      final byte[] data1 = this.buildRequestData(null, "deactivate");
      final de.landalin.lm.spi.security.a cryptor = CryptorFactory.getInstance().This();
      final de.landalin.lm.spi.security.d cryptorState = cryptor.This(data1);
      final byte[] encoded = Base64.encode(cryptorState.This());
      String body;
      try {
         body = new String(encoded, "ISO-8859-1");
      } catch (final UnsupportedEncodingException e1) {
         // shouldn't happen
         throw new de.landalin.lm.j.c(de.landalin.lm.j.c.This);
      }
      
      final HttpClient client = new HttpClient();
      if (useProxy) {
         client.setHostConfiguration(new HostConfiguration());
         client.getHostConfiguration().setProxy(proxyHost, Integer.parseInt(proxyPort));
      }
      
      final de.landalin.lm.spi.license.a license = de.landalin.lm.spi.license.b.This().This_2();
      final String product = license.This("license.product");
      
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
         method.setParameter("data", body);
         method.setParameter("product", product);
         
         final int httpStateResult = client.executeMethod(method);
         method.getResponseBody(); // drain the response stream
         
         if ((httpStateResult != ActivationStatus.DEACTIVATED.getCode())
            && (httpStateResult != ActivationStatus.ALREADY_DEACTIVATED.getCode())) {
            throw deactivationError(body, product);
         }
         
         // Deactivate locally
         license.This();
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
   
   private static de.landalin.lm.j.c deactivationError(final String body, final String product) {
      final de.landalin.lm.j.c lse = new de.landalin.lm.j.c(de.landalin.lm.j.c.thing);
      lse.This(body);
      lse.thing(product);
      return lse;
   }
   
   private byte[] buildRequestData(final UserData userData, final String requestAction) {
      final Properties props = new Properties();
      props.setProperty("request.action", requestAction);
      
      final de.landalin.lm.spi.license.a license = de.landalin.lm.spi.license.b.This().This_2();
      for (final String key : (Set<String>) license.This_2()) {
         props.put(key, license.This(key));
      }
      
      final de.landalin.lm.o.a configuration = de.landalin.lm.o.c.This().This_2();
      for (final String key : (Set<String>) configuration.This()) {
         props.put(key, configuration.This(key));
      }
      
      if (null != userData) {
         putIfPresent(props, UserData.This, userData.getFirstName());
         putIfPresent(props, UserData.thing, userData.getLastName());
         putIfPresent(props, UserData.of, userData.getPhone());
         putIfPresent(props, UserData.darkness, userData.getCompany());
         putIfPresent(props, UserData.I, userData.getEmail());
         putIfPresent(props, UserData.acknowledge, userData.getAddress());
         putIfPresent(props, UserData.mine, userData.getCity());
         putIfPresent(props, UserData.From, userData.getZip());
         putIfPresent(props, UserData.The, userData.getCountry());
      }
      
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         props.store(out, null);
      } catch (final Exception e) {
         e.printStackTrace();
      }
      
      return out.toByteArray();
   }
   
   private static void putIfPresent(final Properties props, final String key, final String value) {
      if ((value != null) && (value.length() > 0)) {
         props.put(key, value);
      }
   }
}
