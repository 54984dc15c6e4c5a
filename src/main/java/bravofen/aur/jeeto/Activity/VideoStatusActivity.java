/*
 * Shows a grid of full-screen video entries under three navigation tiles, and puts interstitial
 * and native banner ads on the screen. onCreate starts an AdMob interstitial that falls back to a
 * Facebook interstitial if it fails to load, and it also requests a Facebook native banner. It
 * then either fetches the full-screen videos through ApiService or reuses
 * SplashActivity.listFullScreen, and passes the result to setRecyclerView. setRecyclerView sets up
 * the grid layout and the scroll, load-more and retry handlers, then calls videoData. videoData
 * copies and shuffles items into the list field that the adapter reads. A network check at each
 * step decides whether the grid or the no-internet panel is shown.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.toasty.Toasty;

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

public class VideoStatusActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private Intent intent;
    private String categoryName;
    /**
     * Backing list shared with verticalVideoAdapter; videoData changes it in place, and it is
     * assigned only in the constructor, so the adapter always sees the current items.
     */
    private ArrayList<VideoDetails> list;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Reassigned on each setRecyclerView call; the scroll listeners read this field rather than a
     * captured copy.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayout llTrending, llCategory, llLanguage, llNoInternet;
    private FrameLayout flRecyclerView;
    private RecyclerView rvVideoData;
    private ImageView imgTop;
    private Button btnRetry;
    /**
     * Set in onCreate and possibly replaced in setFacebookAds; loadInterstitial uses it without a
     * null check, so it must be assigned before that method runs.
     */
    private InterstitialAd interstitialAd;

    /**
     * Creates the list before onCreate, so the adapter built later gets a non-null list, and sets
     * the category name passed to the adapter.
     */
    public VideoStatusActivity() {
        list = new ArrayList<>();
        categoryName = "Full Screen Video Status";
    }

    /**
     * Requests an ad only when none is loading or already loaded, so repeated calls from
     * showInterstitial don't stack requests; any exception is printed and swallowed.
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
     * Shows the ad if it is ready; otherwise it starts a load, and the listener's onAdLoaded calls
     * this method again to display it.
     */
    private void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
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
        setContentView(R.layout.activity_video_status);

        activity = this;
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.videoStatus));

        try {
            //ad setup
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Admob_Interstitial));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    setFacebookAds();

                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
            // The load starts only after the listener is attached, so onAdLoaded and
            // onAdFailedToLoad are sure to be received.
            loadInterstitial();

            // The native banner runs on its own path, independent of the interstitial result.
            facebookNativeBannerAd();

        } catch (Exception e) {
            // The exception is only printed; view lookup and data loading below still run.
            System.out.println("" + e.toString());
        }

        llTrending = findViewById(R.id.llTrending);
        llCategory = findViewById(R.id.llCategory);
        llLanguage = findViewById(R.id.llLanguage);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        llTrending.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llLanguage.setOnClickListener(this);

        // When AppController marks the full-screen data as loaded, no API call is made and the
        // list cached in SplashActivity is used directly.
        if (!AppController.isFullScreenApiLoaded) {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                // The grid is set up inside DataLoaded, so it binds only after ApiService reports
                // that loading finished.
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.listFullScreen);
                    }
                }).loadFullScreenVideos();
            } else {
                // The grid is still set up offline, because setRecyclerView is what attaches the
                // retry button's handler; the panel toggles below leave only the no-internet panel
                // visible.
                setRecyclerView(SplashActivity.listFullScreen);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } else {
            setRecyclerView(SplashActivity.listFullScreen);
        }

    }

    /**
     * Sets up the grid for categoryList, which the load-more and retry handlers keep and reuse
     * later; it finishes by binding the first page through videoData with isNext false.
     */
    public void setRecyclerView(final Collection<? extends VideoDetails> categoryList) {
        try {
            // Eight spans let an item take either half a row (4) or a full row (8).
            gridLayoutManager = new GridLayoutManager(activity, 8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // every seventh item takes the full row, the others half of it
                    int positionInGroup = position % 7;
                    switch (positionInGroup) {
                        case 6:
                            return 8;
                        default:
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
                    // The back-to-top image is hidden only while item 0 is fully visible; any
                    // other result, including -1 when no item is fully visible, shows it.
                    int visibility = (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) ? View.GONE : View.VISIBLE;
                    imgTop.setVisibility(visibility);
                }
            });
            // setOnScrollListener fills a single listener slot separate from addOnScrollListener,
            // so the visibility listener above stays active next to this one.
            rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // Appends the list that the grid was set up with once more and reshuffles.
                    videoData(categoryList, true);
                }
            });
            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(imgTop);
                    // Smooth scroll back to the first item after the bounce animation.
                    rvVideoData.smoothScrollToPosition(0);
                }
            });

            // Retry does nothing while offline. Online, it fetches the full-screen data if it is
            // not yet loaded; otherwise it rebinds the list captured by setRecyclerView.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Methods.isNetworkConnected(getApplicationContext())) {
                        if (!AppController.isFullScreenApiLoaded) {
                            new ApiService(activity, new ApiService.ServiceDataLoaded() {
                                @Override
                                public void DataLoaded() {
                                    // isNext false clears the list and reattaches the adapter, so
                                    // a retry replaces the items instead of adding to them.
                                    videoData(SplashActivity.listFullScreen, false);
                                    flRecyclerView.setVisibility(View.VISIBLE);
                                    llNoInternet.setVisibility(View.GONE);
                                }
                            }).loadFullScreenVideos();
                        } else {
                            flRecyclerView.setVisibility(View.VISIBLE);
                            llNoInternet.setVisibility(View.GONE);
                            videoData(categoryList, false);
                        }
                    }
                }
            });

            // The adapter wraps the list field itself, so later changes made by videoData reach it
            // without building a new adapter.
            verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);
            // This first bind uses isNext false, which attaches the adapter to the RecyclerView.
            videoData(categoryList, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, it shows the grid, then replaces the list contents (isNext false) or appends to them
     * (isNext true), shuffles everything, and refreshes the view. Offline, it shows the
     * no-internet panel and leaves the list unchanged. Example: with 10 items, isNext true and 10
     * more gives 20 shuffled items; isNext false gives 10.
     */
    public void videoData(Collection<? extends VideoDetails> collection, boolean isNext) {
        try {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);

                if (!isNext) {
                    // Clearing first stops a fresh bind from duplicating items; skipping the clear
                    // is what makes load-more append.
                    list.clear();
                }
                list.addAll(collection);
                // The whole list is shuffled, so items already on screen also move.
                Collections.shuffle(list);

                if (isNext) {
                    // The reshuffle moves every item, so the whole grid is rebound.
                    verticalVideoAdapter.notifyDataSetChanged();
                } else {
                    // Setting the adapter rebinds every item, so this path needs no notify call.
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

    /**
     * Handles the three tiles by view id: each bounces, checks the network and shows an error
     * toast when offline.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTrending:
                Methods.bounceClick(llTrending);
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    intent = new Intent(activity, TrendingVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llCategory:
                Methods.bounceClick(llCategory);
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    // If the category data is already loaded, the screen opens at once; otherwise
                    // ApiService loads it and the callback opens the screen. The intent field is
                    // reused for each navigation.
                    if (AppController.isCategoryApiLoaded) {
                        intent = new Intent(activity, CategoryVideoActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                intent = new Intent(activity, CategoryVideoActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        }).loadCategoryWiseVideos();
                    }
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llLanguage:
                Methods.bounceClick(llLanguage);
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    // Same pattern as the category tile, using the language data flag and loader.
                    if (AppController.isLanguageApiLoaded) {
                        intent = new Intent(activity, LanguageVideoActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                intent = new Intent(activity, LanguageVideoActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        }).loadLanguageWiseVideos();
                    }
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
        }
    }

    /**
     * Requests a Facebook native banner. On load, it renders the banner with the HEIGHT_100
     * template and a white/black colour scheme and adds it to rlFacebookNativeBanner. Load errors
     * are ignored. Only Resources.NotFoundException is caught here, so other exceptions reach the
     * try block in onCreate.
     */
    public void facebookNativeBannerAd() {
        try {
            RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, AppController.nativeBanner_Service);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // getColor is read when the ad loads, so the primary colour comes from the
                    // current resources.
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);

                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                    rlFacebookNativeBanner.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // The listener is attached before the load starts, so onAdLoaded will be received.
            nativeBannerAd.loadAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback interstitial used when AdMob fails. If it fails too, one fresh AdMob interstitial
     * is tried, and its own failure ends the attempts.
     */
    private void setFacebookAds() {
        try {
            // The Facebook interstitial uses the placement held in
            // AppController.interstitial_Service.
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(this, AppController.interstitial_Service);
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Replaces the field with a new AdMob interstitial, so loadInterstitial and
                    // showInterstitial act on this one from now on.
                    interstitialAd = new InterstitialAd(VideoStatusActivity.this);
                    interstitialAd.setAdUnitId(VideoStatusActivity.this.getString(R.string.Admob_Interstitial));
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }
                    });
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown only if it is loaded and not invalidated; otherwise the
                    // callback returns without showing anything.
                    if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
                        return;
                    } else if (interstitialAdFB.isAdInvalidated()) {
                        return;
                    }
                    interstitialAdFB.show();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            // Any exception while building or loading the Facebook ad is swallowed, and no further
            // fallback starts.
            interstitialAdFB.loadAd();
        } catch (Exception ignored) {
        }
    }
}
