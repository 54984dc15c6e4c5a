// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the app's calls:
// the ad service is not rebuilt; no ad ever loads and no listener is ever called back.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
