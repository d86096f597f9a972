/*
 * Builds AlertDialogs with up to three buttons that cannot be cancelled. Each button's listener
 * dismisses the dialog and passes that button's label to a ResultCallback. Callers tell the
 * buttons apart by comparing the returned string with their own label text.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Context;
import android.text.Html;

import com.jalsavan.videostatusdownloader.R;

public class DialogHelper {

    static Context appContext;

    public DialogHelper(Context context) {
        appContext = context;
    }

    public static void showMessage(Context context, String title, String message) {
        // A single OK button whose result NoOpResultListener discards.
        showDialog(context, title, message, context.getString(R.string.ok), null, null, new NoOpResultListener() );
    }

    public static void showDialog(Context context, String title, String message, String primary, String secondary, String tertiary, ResultCallback listener) {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        if (title != null && title.length() > 0)
            builder.setTitle(title);

        // The message is parsed as HTML, so tags such as <br> and <b> render, and a literal < or &
        // in plain text has to be escaped.
        builder.setMessage(Html.fromHtml(message));

        builder.setPositiveButton(primary, new DismissingClickListener(listener, primary));

        if (secondary != null) {
            builder.setNegativeButton(secondary, new SecondaryButtonClickListener(listener, secondary));
        }

        if (tertiary != null) {
            builder.setNeutralButton(tertiary, new TertiaryButtonClickListener(listener, tertiary));
        }

        // Back presses and outside taps don't close the dialog, so it closes only through a
        // button, and that button reports its label to the callback.
        builder.setCancelable(false);
        builder.show();
    }

    public interface ResultCallback {
        public void onResult(String value);
    }
}
