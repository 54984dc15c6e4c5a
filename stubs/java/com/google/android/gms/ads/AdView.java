// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the app's calls:
// the ad service is not rebuilt; no ad ever loads and no listener is ever called back.
// An empty FrameLayout, so it measures to nothing in the layout that holds it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
