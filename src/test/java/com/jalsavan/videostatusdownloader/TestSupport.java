package com.jalsavan.videostatusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.videostatusdownloader.util.AppPrefs;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import apiserver.ApiServer;

/** Shared by the tests and the start command: the API stand-in, waiting, and reading a screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the API stand-in and points the app at it: the base-URL setting, a messaging token,
     * and (for downloads and images, which use the platform's trust) the stand-in's certificate.
     */
    public static ApiServer startServer(Context context) throws Exception {
        ApiServer server = ApiServer.start();
        AppPrefs.saveBaseUrl(context, server.baseUrl());
        AppPrefs.saveToken(context, "token a+b");
        try (InputStream in = context.getAssets().open("Certificate.key")) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, 15 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the shown views, one a line, indented by depth. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        appendText(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void appendText(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ".repeat(depth)).append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                appendText(((ViewGroup) view).getChildAt(i), depth + 1, out);
    }
}
