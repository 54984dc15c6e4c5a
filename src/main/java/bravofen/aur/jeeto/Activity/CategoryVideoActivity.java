/*
 * Shows a strip of twelve video categories above a two-column grid of videos, with an AdMob
 * interstitial, a Facebook interstitial as fallback and a Facebook native banner. onCreate finds
 * the views and starts the ads. It then either fetches category data through ApiService or uses
 * the lists already held as static fields of SplashActivity, starting with the Love list. The
 * first load and every category tap go through setRecyclerView, which builds a new layout manager,
 * listeners and adapter around the chosen list and passes that list to videoData. videoData copies
 * the list into the shared list field, shuffles it, and attaches or refreshes the adapter. Endless
 * scrolling appends the same category list again, and without a network the grid is swapped for a
 * retry panel.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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

public class CategoryVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private LinearLayout llCategory;
    private LinearLayout llLove;
    private LinearLayout llBirthday;
    private LinearLayout llTrending;
    private LinearLayout llRomantic;
    private LinearLayout llCute;
    private LinearLayout llEmotional;
    private LinearLayout llSad;
    private LinearLayout llHindi;
    private LinearLayout llHeartBroken;
    private LinearLayout llFunny;
    private LinearLayout llGujarati;
    private LinearLayout llWedding;
    private FrameLayout flRecyclerView;
    private LinearLayout llNoInternet;
    private RecyclerView rvVideoData;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backing list handed to each new adapter; the field is never reassigned, and videoData clears
     * and refills it in place, so the adapter reads each update without being rebuilt.
     */
    private ArrayList<VideoDetails> list = new ArrayList<>();
    private ImageView imgTop;
    private Button btnRetry;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Category label given to each new adapter. onClick updates it before calling setRecyclerView,
     * so the adapter built there gets the tapped category's name. It starts as Love to match the
     * list that onCreate shows first.
     */
    private String categoryName = "Love";
    /**
     * AdMob interstitial; the Facebook error path replaces it with a new instance.
     */
    private InterstitialAd interstitialAd;

    /* Load AdMob Interstitial Ad */
    private void loadInterstitial() {
        // Requests an ad only when none is loading or loaded, so repeated calls do not stack
        // requests. A null field or an SDK error is caught and printed.
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show AdMob Interstitial Ad */
    private void showInterstitial() {
        // Shows a ready ad, otherwise starts a load. The load listeners call back here once an ad
        // arrives, so the ad appears as soon as it loads.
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
        setContentView(R.layout.activity_category_video);
        // Must be set before the ad setup below, which passes activity to the ad constructors and
        // the banner loader.
        activity = CategoryVideoActivity.this;
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.categoryVideos));
        try {
            facebookNativeBannerAd();

            /* AdMob Interstitial Ad */
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Admob_Interstitial));
            // A successful load shows the ad at once through showInterstitial.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // An AdMob failure requests a Facebook interstitial, and a Facebook error
                    // tries one fresh AdMob ad; its own failure ends the attempts.
                    setFacebookAds();
                }
            });
            // Starts the first request; from here on the listener above drives what happens.
            loadInterstitial();
        } catch (Exception ae) {
            // Any ad setup failure is printed and skipped, so the view wiring below still runs.
            System.out.println("" + ae.toString());
        }

        // These lookups must come before setSize and the listener calls, which use the fields.
        llCategory = findViewById(R.id.llCategory);
        llLove = findViewById(R.id.llLove);
        llBirthday = findViewById(R.id.llBirthday);
        llTrending = findViewById(R.id.llTrending);
        llRomantic = findViewById(R.id.llRomantic);
        llCute = findViewById(R.id.llCute);
        llEmotional = findViewById(R.id.llEmotional);
        llSad = findViewById(R.id.llSad);
        llHindi = findViewById(R.id.llHindi);
        llHeartBroken = findViewById(R.id.llHeartBroken);
        llFunny = findViewById(R.id.llFunny);
        llGujarati = findViewById(R.id.llGujarati);
        llWedding = findViewById(R.id.llWedding);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        // Tile widths are adjusted here in onCreate, before the strip is first laid out.
        setSize();

        llLove.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        llTrending.setOnClickListener(this);
        llRomantic.setOnClickListener(this);
        llCute.setOnClickListener(this);
        llEmotional.setOnClickListener(this);
        llSad.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        llHeartBroken.setOnClickListener(this);
        llFunny.setOnClickListener(this);
        llGujarati.setOnClickListener(this);
        llWedding.setOnClickListener(this);

        // When the full-screen flag is unset and the device is online, ApiService fetches the
        // category lists and the grid is built in its callback. SplashActivity.catLove is read
        // only when that callback runs, after the fetch.
        if (!AppController.isFullScreenApiLoaded) {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                ApiService apiService = new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.catLove);
                    }
                });
                apiService.loadCategoryWiseVideos();
            } else {
                // Offline, setRecyclerView is still called so the retry button gets its handler;
                // the no-internet panel is then shown.
                setRecyclerView(SplashActivity.catLove);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } else {
            // Data is already present, so the grid is built straight from the stored Love list.
            setRecyclerView(SplashActivity.catLove);
        }
    }

    /**
     * Splits the screen width, less the dp_40 dimension, into thirds and gives that width to each
     * LinearLayout child of llCategory, so three tiles fit across. For example, a 1080 px screen
     * with dp_40 at 120 px gives (1080 - 120) / 3 = 320 px per tile. Integer division drops any
     * remainder, so 1000 px available gives 333 px tiles.
     */
    public void setSize() {
        try {
            final Display display = getWindowManager().getDefaultDisplay();
            final Point window_size = new Point();
            display.getSize(window_size);
            final int screenWidth = window_size.x;
            final int extraWidth = getResources().getDimensionPixelSize(R.dimen.dp_40);
            final int availableWidth = screenWidth - extraWidth;
            final int averageWidth = availableWidth / 3;
            int child = llCategory.getChildCount();
            for (int i = 0; i < child; i++) {
                View childView = llCategory.getChildAt(i);
                // Children that are not LinearLayouts keep the width their layout gives them.
                if (childView instanceof LinearLayout) {
                    ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                    layoutParams.width = averageWidth;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid for one category and fills it through videoData. The load-more and retry
     * handlers capture newList, so they keep using this list until the next call replaces them.
     */
    public void setRecyclerView(Collection<? extends VideoDetails> newList) {
        gridLayoutManager = new GridLayoutManager(activity, 8);
        // Eight spans per row. Most items take four, two to a row, and every seventh item
        // (positions 6, 13, 20 and so on) takes all eight. So positions 0 to 5 fill three rows of
        // two, position 6 fills a whole row, and the pattern repeats from 7.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position % 7 == 6) {
                    return 8;
                } else return 4;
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
                // The back-to-top button shows whenever the first fully visible item is not
                // position 0. When no item is fully visible the call returns
                // RecyclerView.NO_POSITION (-1), which also shows the button.
                int firstVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItemPosition != 0) {
                    imgTop.setVisibility(View.VISIBLE);
                } else {
                    imgTop.setVisibility(View.GONE);
                }
            }
        });
        // setOnScrollListener replaces the previous endless listener rather than adding one. Each
        // page appends the same category list again and reshuffles, so scrolling keeps producing
        // items by repeating the category.
        rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                videoData(newList, true);
            }
        });
        // The back-to-top button bounces and smoothly scrolls the grid back to the first item.
        imgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(imgTop);
                rvVideoData.smoothScrollToPosition(0);
            }
        });
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While still offline the tap does nothing and the retry panel stays up.
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    // Retry reloads the list that the grid was set up with.
                    if (!AppController.isCategoryApiLoaded) {
                        // If category data is not yet flagged as loaded, it is fetched first and
                        // the grid is refilled and shown in the callback.
                        ApiService apiService = new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                videoData(newList, false);
                                flRecyclerView.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                            }
                        });
                        apiService.loadCategoryWiseVideos();
                    } else {
                        // With data already loaded, the panel is swapped for the grid at once.
                        flRecyclerView.setVisibility(View.VISIBLE);
                        llNoInternet.setVisibility(View.GONE);
                        videoData(newList, false);
                    }
                }
            }
        });
        // The adapter gets the shared list and the categoryName current at this call; videoData
        // attaches it on the fresh fill below.
        verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);
        videoData(newList, false);
    }

    /**
     * Each tile bounces, records its category name and, when online, rebuilds the grid from that
     * category's stored SplashActivity list. Offline it shows only an error toast, but
     * categoryName is still updated.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLove:
                Methods.bounceClick(llLove);
                categoryName = "Love";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catLove);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llBirthday:
                Methods.bounceClick(llBirthday);
                categoryName = "Birthday";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catBirthday);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llTrending:
                Methods.bounceClick(llTrending);
                categoryName = "Trending";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catTrending);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llRomantic:
                Methods.bounceClick(llRomantic);
                categoryName = "Romantic";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catRomantic);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llCute:
                Methods.bounceClick(llCute);
                categoryName = "Cute";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catCute);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llEmotional:
                Methods.bounceClick(llEmotional);
                categoryName = "Emotional";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catEmotional);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llSad:
                Methods.bounceClick(llSad);
                categoryName = "Sad";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catSad);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llHindi:
                Methods.bounceClick(llHindi);
                categoryName = "Hindi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catHindi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llHeartBroken:
                Methods.bounceClick(llHeartBroken);
                categoryName = "Heart Broken";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catHeartBroken);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llFunny:
                Methods.bounceClick(llFunny);
                categoryName = "Funny";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catFunny);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llGujarati:
                Methods.bounceClick(llGujarati);
                categoryName = "Gujarati";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catGujarati);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llWedding:
                Methods.bounceClick(llWedding);
                categoryName = "Wedding";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catWedding);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
        }
    }

    /**
     * Fills the shared list and displays it; when offline it shows the no-internet panel and
     * leaves the list as it was. A fresh fill (isLoadMore false) clears first, and a load-more
     * appends. For example, a category of 10 videos gives 10 items, then 20 and 30 after two
     * load-more pages, with the whole list reshuffled each time.
     */
    public void videoData(Collection<? extends VideoDetails> newList, boolean isLoadMore) {
        if (Methods.isNetworkConnected(getApplicationContext())) {
            flRecyclerView.setVisibility(View.VISIBLE);
            llNoInternet.setVisibility(View.GONE);
            if (!isLoadMore) {
                list.clear();
            }
            // addAll copies the element references, so the clear and shuffle on list do not change
            // the source category collection.
            list.addAll(newList);
            Collections.shuffle(list);

            if (isLoadMore) {
                // The reshuffle moves every item, so the whole grid is rebound.
                verticalVideoAdapter.notifyDataSetChanged();
            } else {
                // Attaching the adapter makes the grid bind the refilled list.
                rvVideoData.setAdapter(verticalVideoAdapter);
            }
        } else {
            // The list and adapter are left unchanged, so a later retry refills them.
            flRecyclerView.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the slide animation then replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /* Show Facebook Native Banner Ad */
    public void facebookNativeBannerAd() {
        // Loads one native banner. When it arrives, it is rendered as a HEIGHT_100 banner view
        // with a white background, black text and a primary-colored button, and added to
        // rlFacebookNativeBanner. Load errors are ignored, leaving the container empty.
        try {
            final RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);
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
                    NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, attributes);
                    rlFacebookNativeBanner.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeBannerAd.loadAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /* Show Facebook Interstitial Ad, falling back to AdMob if it fails */
    private void setFacebookAds() {
        // Declared final so the listener below can reach the ad to show it.
        final com.facebook.ads.InterstitialAd interstitialAdFB;
        try {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, AppController.interstitial_Service);
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Swaps in a new AdMob instance, so the loading and loaded checks in
                    // loadInterstitial start from a fresh ad. Its load listener shows the ad as
                    // soon as it arrives.
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(getString(R.string.Admob_Interstitial));
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    });
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the ad only if it reports loaded and not invalidated; otherwise the
                    // callback returns without showing anything.
                    if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
                        return;
                    }
                    if (interstitialAdFB.isAdInvalidated()) {
                        return;
                    }
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Any exception while building or loading the Facebook ad is swallowed, so in that
            // case no ad is shown and no AdMob retry starts.
            interstitialAdFB.loadAd();
        } catch (Exception ignore) {
        }
    }
}
