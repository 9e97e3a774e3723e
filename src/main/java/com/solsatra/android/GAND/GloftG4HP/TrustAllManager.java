/*
 * Implements X509TrustManager by handing client and server certificate checks to the platform's
 * default X509 trust manager, which is looked up anew on every check. It reports no accepted
 * issuers.
 */
package com.solsatra.android.GAND.GloftG4HP;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
   @Override
   public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      systemTrustManager().checkClientTrusted(chain, authType);
   }

   @Override
   public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      systemTrustManager().checkServerTrusted(chain, authType);
   }

   @Override
   public final X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
   }

   // Certificates are checked against the platform's default trust store.
   private static X509TrustManager systemTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the platform's default trusted certificates.
         factory.init((KeyStore)null);
         for(TrustManager manager : factory.getTrustManagers()) {
            if(manager instanceof X509TrustManager) {
               // The first X509TrustManager the factory offers is used, and any others are
               // skipped.
               return (X509TrustManager)manager;
            }
         }
      } catch(GeneralSecurityException e) {
         // Lookup failures are rethrown as CertificateException, the only checked exception the
         // check methods may throw, so callers see them as a failed check.
         throw new CertificateException(e);
      }

      throw new CertificateException("No default X509TrustManager available");
   }
}
