/*
 * Loads each given certificate into an empty in-memory trust store and builds trust managers from
 * it. If a client key store is given, it adds key managers from that too. It then returns the
 * socket factory of a TLS context built from both, and any failure comes back as
 * IllegalStateException.
 */
package com.base.baseus.net.http;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds an SSLSocketFactory that trusts the given certificates, with an optional client key
 * store (BKS) for mutual TLS.
 */
public class HttpsUtils {

    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; without this call setCertificateEntry
            // throws.
            trustStore.load(null);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // The aliases are just the indexes "0", "1" and so on; the store only needs them
                // to be distinct.
                trustStore.setCertificateEntry(Integer.toString(index++), cert);
                // Each stream is closed here once it has been read, so the caller cannot read it
                // again.
                certificate.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            KeyManagerFactory keyManagerFactory = null;
            // Key managers are built only when both a file and a password are given. Otherwise
            // null goes to init, and the client presents no certificate of its own.
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null as the random source makes the context use the default one.
            sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(),
                    trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("ssl socket factory", e);
        }
    }
}
