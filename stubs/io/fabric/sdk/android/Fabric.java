// Stand-in for Fabric (a crash-reporting service, not rebuilt here): with() records the kits it
// is given and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    /** Every kit started so far, in order. */
    public static final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    /**
     * This only records the kits, while the SDK's with() also initializes each one.
     */
    public static void with(Context context, Kit... kits) {
        Fabric.kits.addAll(Arrays.asList(kits));
    }
}
