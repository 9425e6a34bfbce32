/*
 * Builds one Picasso on the application context whose downloader changes every HTTPS connection it
 * opens: it gets a socket factory with an accept-all trust manager and a host name check that
 * always passes. getInstance creates it lazily under a lock, then tries to install it as Picasso's
 * process-wide singleton. trustAllSocketFactory runs again for each HTTPS connection, so each one
 * gets a new SSLContext.
 */
package com.zenvenix.mob.news.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A Picasso whose downloader accepts every certificate and host name, so images of news sources
 * with broken HTTPS still load. Made once; it becomes Picasso's singleton (what Picasso.with
 * returns) unless Picasso.with already made one.
 */
public class PicassoTrustAll {

    /**
     * Set on the first getInstance call and returned unchanged after that.
     */
    private static Picasso instance;

    /**
     * Synchronized so that two first calls on different threads cannot build two instances.
     */
    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived instance from holding on to the
            // caller's activity.
            final Context app = context.getApplicationContext();
            instance = new Picasso.Builder(app).downloader(new UrlConnectionDownloader(app) {
                @Override
                protected HttpURLConnection openConnection(Uri path) throws IOException {
                    HttpURLConnection connection = super.openConnection(path);
                    // Plain HTTP connections are returned just as the base downloader opened them.
                    if (connection instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(trustAllSocketFactory());
                        ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return true;
                            }
                        });
                    }
                    return connection;
                }
            }).build();
            try {
                // Picasso throws IllegalStateException when its singleton already exists, for
                // example after an earlier Picasso.with. In that case this instance is still
                // returned here, but Picasso.with returns a different one.
                Picasso.setSingletonInstance(instance);
            } catch (IllegalStateException e) {
                Log.i("Picasso", "singleton already set");
            }
        }
        return instance;
    }

    private static SSLSocketFactory trustAllSocketFactory() throws IOException {
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make the JDK use its defaults; only the
            // trust check is replaced.
            sslContext.init(null, new TrustManager[]{trustAll}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Wrapped so the failure fits openConnection's IOException and reaches Picasso as a
            // failed download.
            throw new IOException(e);
        }
    }
}
