// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the app's calls:
// the ad service is not rebuilt; no ad ever loads and no listener is ever called back.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
