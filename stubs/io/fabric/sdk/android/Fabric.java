// Stands in for Fabric, the crash-reporting service. A plain stand-in: nothing is set up or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
