// Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not rebuilt here): every
// request is filled with a plain ad, so a request carries nothing that changes the result.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        /** Test devices make no difference here: no request leaves the device. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
