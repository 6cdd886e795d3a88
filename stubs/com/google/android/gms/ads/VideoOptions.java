// Stands in for Google Mobile Ads' VideoOptions. A plain stand-in: the options are not kept.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        /** setStartMuted under its shrunk name. */
        public Builder a(boolean startMuted) {
            return this;
        }

        /** build() under its shrunk name. */
        public VideoOptions a() {
            return new VideoOptions();
        }

        public VideoOptions build() {
            return a();
        }
    }
}
