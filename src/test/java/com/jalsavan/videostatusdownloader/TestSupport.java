/*
 * Helpers shared by the Robolectric tests. startServer must run before any screen makes API calls,
 * because it writes the base URL and a token into AppPrefs and installs the server's certificate
 * as the default HTTPS trust; callers must stop the server themselves. waitFor, viewWithText and
 * row all loop by idling the main looper, so work posted to the main thread runs between checks,
 * for up to 15 seconds. The view searches walk the decor view depth-first and prune anything not
 * VISIBLE.
 */
package com.jalsavan.videostatusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.SplashActivity;
import com.jalsavan.videostatusdownloader.util.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import apiserver.ApiServer;

/** Shared by the tests and the start command: the API stand-in, waiting, and reading a screen. */
public final class TestSupport {

    /**
     * No instances; only the static helpers are used.
     */
    private TestSupport() {
    }

    /**
     * Starts the API stand-in and points the app at it: the base-URL setting, a messaging token,
     * and (for downloads and images, which use the platform's trust) the stand-in's certificate.
     */
    public static ApiServer startServer(Context context) throws Exception {
        ApiServer server = ApiServer.start();
        AppPrefs.saveBaseUrl(context, server.baseUrl());
        // A fixed token with a space and a plus, so requests show whether it gets encoded. A test
        // that sets its own token overwrites this one.
        AppPrefs.saveToken(context, "token a+b");
        try (InputStream in = context.getAssets().open("Certificate.key")) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty key store, which must exist before the certificate
            // entry can be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // This default is process-wide. Every later HttpsURLConnection in this JVM trusts only
            // this certificate, and stopping the server does not undo it.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        return server;
    }

    /** Starts the app as its launcher does: SplashActivity, then the dashboard it opens. */
    public static DashboardActivity openDashboard() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dashboard is built from the splash's recorded intent, so it gets the same extras a
        // real launch would pass.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
    }

    /** The activity's fragment of the given class (a dashboard or status-saver tab). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of that class, in the fragment manager's order.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * FileProvider keeps the roots it resolved (external storage among them) in a static cache that
     * outlives Robolectric's per-test storage folder; tests that make content URIs call this first.
     */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper until the condition holds, 15 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. On timeout the method returns false rather than
        // throwing, so callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs main-thread work before each check. The 20 ms sleep lets background
            // loading move forward between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the shown views, one a line, indented by depth. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        // The decor view is depth 0, so a view's indentation is two spaces per level below it.
        appendText(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    /** Waits (as waitFor) for a shown view with exactly this text, such as a snackbar's; null if none came. */
    public static View viewWithText(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        // The lambda can't assign a local variable, so the match goes into a one-slot array. It
        // stays null if the wait times out.
        waitFor(() -> (found[0] = viewWithText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The list's row at the position, once laid out. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Looked up again after waiting, because waitFor reports only whether the row appeared.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE...) of the shown androidx AlertDialog. */
    public static void clickDialogButton(int which) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be an androidx AlertDialog that is still showing; a dismissed one
        // fails here instead of taking a stale click.
        if (!dialog.isShowing()) throw new AssertionError("no dialog shown");
        dialog.getButton(which).performClick();
        // Idling runs whatever the click posted, so the dialog's effect, such as a deletion, is
        // done before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View viewWithText(View view, String text) {
        // An invisible or gone view prunes its whole subtree, so hidden text never matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the CharSequence, so styled text matches too, but only on
        // the whole text, exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void appendText(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with empty text are not printed, but their children are still walked at the next
        // depth, so indentation follows the real tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ".repeat(depth)).append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                appendText(((ViewGroup) view).getChildAt(i), depth + 1, out);
    }
}
