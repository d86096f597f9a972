// Stand-in for Crashlytics (a crash-reporting service, not rebuilt here): the kit that
// Fabric.with starts; it reports no crashes anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
