/*
 * Lazily builds and caches a TLS socket factory together with the X509TrustManager it was built
 * from, so callers can hand both to OkHttp as a matching pair. It also exposes OkHttp's standard
 * hostname verifier. The trust manager comes from the platform's default trust store. The socket
 * factory calls getFixedTrustManager, so both share one instance. Both getters are synchronized
 * and null-checked, so each cached field is filled at most once.
 */
package com.pingan.aijia.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * HTTPS 配置：TLS 的 SocketFactory 与系统信任的证书，主机名严格校验
 */
public class HttpsHelper {

    private static X509TrustManager sTrustManager;
    private static SSLSocketFactory sSocketFactory;

    /**
     * 系统默认信任库的 TrustManager（与 getFixedSocketFactory 配套传给 OkHttp）
     */
    public static synchronized X509TrustManager getFixedTrustManager() {
        if (sTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                // Takes the first X509TrustManager; if there is none, the check below throws
                // IllegalStateException.
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        sTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("no default trust manager", e);
            }
            if (sTrustManager == null) {
                throw new IllegalStateException("no X509TrustManager in the default trust store");
            }
        }
        return sTrustManager;
    }

    public static synchronized SSLSocketFactory getFixedSocketFactory() {
        if (sSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // No key managers are given, so no client certificate is sent, and the default
                // random source is used.
                context.init(null, new TrustManager[]{getFixedTrustManager()}, null);
                sSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("TLS is not available", e);
            }
        }
        return sSocketFactory;
    }

    public static HostnameVerifier getFixedHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
