// Stands in for Google Mobile Ads' MobileAds. A plain stand-in: nothing is set up, nothing leaves the device.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
