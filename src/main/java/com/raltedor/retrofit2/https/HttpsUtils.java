/*
 * Builds the SSL socket factory and trust manager pair that OkHttp takes for HTTPS. Trust comes
 * from the platform defaults when no certificates are given, or else from a key store that holds
 * only the given X.509 certificates. A BKS client key store, when given, adds key managers for
 * mutual TLS. Both feed one TLS SSLContext. Any security or IO failure is rethrown as an
 * IllegalArgumentException.
 */
package com.raltedor.retrofit2.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * description：Https证书配置，信任给定的证书，并可用bks文件做双向认证
 */
public class HttpsUtils {

    /**
     * The trust manager stored here is the same one the socket factory was built from, and the two
     * are passed together to OkHttpClient.Builder.sslSocketFactory.
     */
    public static class SslParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates 信任的证书，为null时信任系统证书
     * @param bksFile      客户端证书（BKS），为null时不做双向认证
     * @param password     客户端证书的密码
     */
    public static SslParams createSslParams(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory fall back to the system's default trusted
            // certificates.
            trustManagerFactory.init(certificates == null ? null : trustStore(certificates));
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp needs a single X509TrustManager to go with the socket factory, so any other
            // result is rejected before the context is built.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected trust managers: " + Arrays.toString(trustManagers));
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                // A null password loads the BKS store without checking its integrity, and the same
                // value is used as the key password.
                char[] secret = password == null ? null : password.toCharArray();
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, secret);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, secret);
                keyManagers = keyManagerFactory.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(keyManagers, trustManagers, null);
            SslParams sslParams = new SslParams();
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = (X509TrustManager) trustManagers[0];
            return sslParams;
        } catch (GeneralSecurityException | IOException e) {
            // Checked exceptions are wrapped so that callers need no try block, and the original
            // cause is kept.
            throw new IllegalArgumentException("Https证书配置错误", e);
        }
    }

    private static KeyStore trustStore(InputStream[] certificates) throws GeneralSecurityException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty store that entries can then be added to.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            // Each certificate is stored under its index as the alias, so three streams give the
            // aliases "0", "1" and "2". Each stream is closed once it has been parsed.
            keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
            certificate.close();
        }
        return keyStore;
    }
}
