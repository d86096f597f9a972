// Stand-in for AppUpdater's UpdateFrom (an update check against the Play Store, not rebuilt
// here): where the latest version would be looked up.
package com.github.javiersantos.appupdater.enums;

/**
 * Only GOOGLE_PLAY exists here, while the library's UpdateFrom also offers other sources such as
 * GITHUB and XML.
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
