// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the app's calls:
// the ad service is not rebuilt; no ad ever loads and no listener is ever called back.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
