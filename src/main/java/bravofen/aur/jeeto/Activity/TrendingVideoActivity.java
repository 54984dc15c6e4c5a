/*
 * Fills a shuffled video grid from SplashActivity.listFullScreen and fetches that list again
 * through ApiService when the splash fetch has not succeeded. setRecyclerView builds the layout
 * and attaches the scroll, load-more, back-to-top and retry handlers. It then hands the collection
 * to videoData, which copies it into the activity's own list that the adapter reads. Load-more
 * pages append to that list and reshuffle it in place; the first fill and each retry clear it and
 * set the adapter again. Ad setup runs in onCreate before any of this and is released in
 * onDestroy.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import bravofen.aur.jeeto.Adapter.VerticalVideoAdapter;
import bravofen.aur.jeeto.Class.ApiService;
import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.EndlessRecyclerOnScrollListener;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Model.VideoDetails;
import bravofen.aur.jeeto.R;

/**
 * Grid of full-screen videos, shuffled on every fill. It shows a banner and an interstitial from
 * the Facebook network, with AdMob as a fallback.
 */
public class TrendingVideoActivity extends AppCompatActivity {

    private Activity activity;
    private FrameLayout flRecyclerView;
    private LinearLayout llNoInternet;
    private RecyclerView rvVideoData;
    private ImageView imgTop;
    /**
     * The adapter's backing list. Only this list is cleared or shuffled; the collection passed to
     * setRecyclerView is only read.
     */
    private ArrayList<VideoDetails> list = new ArrayList<>();
    private Button btnRetry;
    private String categoryName = "Full Screen Video Status";
    private GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;

    /**
     * Created only when the Facebook interstitial reports an error, so it is null until then.
     */
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private AdView mAdView;

    /**
     * Skips the request while one is pending or an ad is already waiting, so repeated calls never
     * stack loads.
     */
    private void loadInterstitial() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the AdMob listener's onAdLoaded, so the ad is normally shown as soon as it
     * arrives; otherwise a new load is requested.
     */
    private void showInterstitial() {
        try {
            if (interstitialAd != null
                    && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                loadInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_video);

        activity = this;

        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.trendingVideo));

        // setFacebookAds swallows its own exceptions, so this catch only sees what admobBanner
        // lets through, which is anything other than Resources.NotFoundException.
        try {
            setFacebookAds();
            admobBanner();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        // The flag is set by the splash fetch. When it is false and the device is online, the list
        // is fetched again and the grid is built once the callback reports the data.
        if (!AppController.isFullScreenApiLoaded) {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.listFullScreen);
                    }
                }).loadFullScreenVideos();
            } else {
                // The grid is built even offline because the retry button gets its listener only
                // inside setRecyclerView; the no-internet panel is then shown in its place.
                setRecyclerView(SplashActivity.listFullScreen);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } else {
            setRecyclerView(SplashActivity.listFullScreen);
        }
    }

    public void setRecyclerView(final Collection<? extends VideoDetails> list) {
        gridLayoutManager = new GridLayoutManager(activity, 8);
        // every seventh item spans the full width, the rest take half
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, positions 0 to 5 pair up into three rows, position 6 fills a row
                // alone, then 7 to 12 pair up and 13 is alone again.
                if (position % 7 == 6) {
                    return 8;
                } else {
                    return 4;
                }
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);

        rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean visible;
                // Any position other than 0, including NO_POSITION when no item is fully visible,
                // means the top has scrolled away, so the back-to-top button is shown.
                if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    visible = true;
                } else {
                    visible = false;
                }
                imgTop.setVisibility((visible) ? View.VISIBLE : View.GONE);
            }
        });

        // This listener is held apart from those added with addOnScrollListener, so both it and
        // the one above receive scroll events.
        rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Each page appends the list that the grid was set up with once more.
                videoData(list, true);
            }
        });

        imgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(imgTop);
                rvVideoData.smoothScrollToPosition(0);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    // Retry re-runs whichever load is still missing, the full-screen list first
                    // and then the category list, and refills the grid with a clear. While offline
                    // a tap does nothing.
                    if (!AppController.isFullScreenApiLoaded) {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                videoData(SplashActivity.listFullScreen, false);
                                flRecyclerView.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                            }
                        }).loadFullScreenVideos();
                    } else if (!AppController.isCategoryApiLoaded) {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                // list here is the setRecyclerView parameter, not the field, so
                                // the grid is refilled from the collection it was set up with.
                                videoData(list, false);
                                flRecyclerView.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                            }
                        }).loadCategoryWiseVideos();
                    } else {
                        flRecyclerView.setVisibility(View.VISIBLE);
                        llNoInternet.setVisibility(View.GONE);
                        videoData(list, false);
                    }
                }
            }
        });

        // Created before the first fill so that a load-more notifyDataSetChanged always has an
        // adapter to call.
        verticalVideoAdapter = new VerticalVideoAdapter(activity, this.list, categoryName,false);
        videoData(list, false);
    }

    /**
     * With notify false this is a fresh fill: the own list is cleared and the adapter is set
     * again. With notify true the items are appended. With ten source videos, the first fill holds
     * 10 items, and two load-more pages raise it to 20 and then 30, reshuffled each time. Offline,
     * the list is left alone and only the panels swap.
     */
    public void videoData(Collection<? extends VideoDetails> list, boolean notify) {
        try {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);

                if (!notify) {
                    this.list.clear();
                }

                this.list.addAll(list);
                Collections.shuffle(this.list);

                if (notify) {
                    // The reshuffle moves every item, so the whole grid is rebound.
                    verticalVideoAdapter.notifyDataSetChanged();
                } else {
                    rvVideoData.setAdapter(verticalVideoAdapter);
                }
            } else {
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // tries a Facebook interstitial first and falls back to AdMob on error
    private void setFacebookAds() {
        try {
            // Also kept in a field so onDestroy can release it.
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, AppController.interstitial_Service);
            facebookInterstitialAd = interstitialAdFB;
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A fresh AdMob interstitial is built on each Facebook error, with a listener
                    // that shows it as soon as it loads.
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(getString(R.string.Admob_Interstitial));

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shown only while it is still loaded and not invalidated; otherwise the
                    // loaded Facebook ad is not shown, and this path does not switch to AdMob.
                    if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                        if (!interstitialAdFB.isAdInvalidated()) {
                            interstitialAdFB.show();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
            // The request is asynchronous; the listener above decides between showing the ad and
            // the AdMob path.
            interstitialAdFB.loadAd();
        } catch (Exception e) {

        }
    }

    /**
     * Builds a smart-size AdMob banner in code and places it in the rlAdmobBanner container.
     */
    public void admobBanner() {
        try {
            RelativeLayout adContainer = findViewById(R.id.rlAdmobBanner);
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            try {
                // Clearing the container first keeps a single banner in it if this runs again.
                adContainer.removeAllViews();
            } catch (Exception e) {

            }
            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The ads hold this screen, so they go with it.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
