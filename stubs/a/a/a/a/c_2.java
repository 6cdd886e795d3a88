// Stands in for Fabric under its shrunk name. A plain stand-in: the same call as Fabric.with.
package a.a.a.a;

import android.content.Context;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class c_2 {

    /** Fabric.with under its shrunk name. */
    public static void a(Context context, Kit... kits) {
        Fabric.with(context, kits);
    }
}
