// Stand-in for AppUpdater (an update check against the Play Store, not rebuilt here): the store
// can't be asked, so start() finds no update; it shows a dialog only when showAppUpdated(true)
// asked to be told that the app is up to date.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private Display display = Display.DIALOG;
    private boolean showAppUpdated;
    private boolean cancelable = true;
    private String buttonDismiss;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /** Only the Play Store is known here, and it is never asked. */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater showAppUpdated(Boolean showAppUpdated) {
        this.showAppUpdated = showAppUpdated;
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** That button belongs to the update dialog, which never shows: no update is ever found. */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    /** Null leaves the dialog's button at its default text. */
    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public void start() {
        if (showAppUpdated && display == Display.DIALOG) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setMessage("You have the latest version of the app.")
                    .setPositiveButton(buttonDismiss != null ? buttonDismiss : "OK", null)
                    .setCancelable(cancelable)
                    .show();
        }
    }
}
