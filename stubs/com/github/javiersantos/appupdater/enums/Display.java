// Stand-in for AppUpdater's Display (an update check against the Play Store, not rebuilt here):
// how the result is shown.
package com.github.javiersantos.appupdater.enums;

/**
 * Only DIALOG exists here, while the library's Display also offers SNACKBAR and NOTIFICATION.
 */
public enum Display {
    DIALOG
}
