// Stands in for Google Mobile Ads' AdRequest. A plain stand-in: the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** addTestDevice under its shrunk name. */
        public Builder b(String deviceId) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return b(deviceId);
        }

        /** build() under its shrunk name. */
        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return a();
        }
    }
}
