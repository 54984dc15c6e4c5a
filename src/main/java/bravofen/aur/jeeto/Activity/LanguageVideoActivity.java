/*
 * Shows a grid of videos for one language at a time, with a row of twelve language tiles that swap
 * the grid to another static collection held by SplashActivity. onCreate sets up the ads and
 * views. It then either has ApiService load the language data first or, when
 * AppController.isFullScreenApiLoaded is already set, goes straight to the Gujarati collection.
 * setRecyclerView installs the grid layout, the scroll listeners and the retry handler, then
 * passes the collection to videoData, which refills the shared list, shuffles it and binds or
 * refreshes the adapter. A Facebook interstitial is tried first, and an AdMob interstitial is
 * created only when that one reports an error; the Facebook interstitial and the banner are
 * destroyed in onDestroy.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.res.Resources;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

public class LanguageVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    /**
     * Backing list shared with the adapter; videoData changes it in place, so the adapter sees new
     * items without being rebuilt.
     */
    private ArrayList<VideoDetails> list = new ArrayList<>();
    /**
     * Starts as "Gujarati" to match the collection onCreate loads first. It is passed to the
     * adapter only when setRecyclerView builds one, so a new value reaches the adapter on the next
     * rebuild.
     */
    private String categoryName = "Gujarati";
    /**
     * Stays null until the Facebook interstitial reports an error; showInterstitial checks for
     * null before using it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept only so onDestroy can destroy the Facebook interstitial.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private AdView adView;
    private ImageView imgTop;
    private LinearLayout llGujarati,llHindi,llEnglish,llPunjabi,llMarathi,llTamil,llTelugu,llBengali,llKanada,llKashmiri,llMalayalam,llSindhi;
    private LinearLayout llNoInternet, llLanguage;
    private FrameLayout flRecyclerView;
    private Button btnRetry;
    private RecyclerView rvVideoData;
    private GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;

    /**
     * Requests a new AdMob interstitial only when none is loading or loaded, so repeated calls do
     * not stack requests. Any exception is printed and swallowed.
     */
    private void loadInterstitial() {
        try {
            // Request a new interstitial ad if one is not already loaded.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the AdMob listener's onAdLoaded. If the ad is not ready yet, it starts a load, and
     * that load's onAdLoaded calls back here.
     */
    private void showInterstitial() {
        try {
            // Show the ad if it's ready. Otherwise reload the ad.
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
        setContentView(R.layout.activity_language_video);

        activity = this;

        // Sets up the toolbar with the "language videos" title string before the views are looked
        // up.
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.languageVideos));

        // Ad setup is wrapped so that an ad failure is only printed and the rest of onCreate still
        // runs.
        try {
            setFacebookAds();
            admobBanner();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        llLanguage = findViewById(R.id.llLanguage);
        llGujarati = findViewById(R.id.llGujarati);
        llHindi = findViewById(R.id.llHindi);
        llEnglish = findViewById(R.id.llEnglish);
        llPunjabi = findViewById(R.id.llPunjabi);
        llMarathi = findViewById(R.id.llMarathi);
        llTamil = findViewById(R.id.llTamil);
        llTelugu = findViewById(R.id.llTelugu);
        llBengali = findViewById(R.id.llBengali);
        llKanada = findViewById(R.id.llKanada);
        llKashmiri = findViewById(R.id.llKashmiri);
        llMalayalam = findViewById(R.id.llMalayalam);
        llSindhi = findViewById(R.id.llSindhi);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        // Needs llLanguage, so it must stay after the findViewById calls above.
        setSize();

        llGujarati.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        llEnglish.setOnClickListener(this);
        llPunjabi.setOnClickListener(this);
        llMarathi.setOnClickListener(this);
        llTamil.setOnClickListener(this);
        llTelugu.setOnClickListener(this);
        llBengali.setOnClickListener(this);
        llKanada.setOnClickListener(this);
        llKashmiri.setOnClickListener(this);
        llMalayalam.setOnClickListener(this);
        llSindhi.setOnClickListener(this);

        // When the flag is false, the language collections are fetched first, and the grid is
        // drawn from the Gujarati collection once the callback fires.
        if (!AppController.isFullScreenApiLoaded) {

            if (Methods.isNetworkConnected(getApplicationContext())) {
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.langGujarati);
                    }
                }).loadLanguageWiseVideos();
            } else {
                // Offline, the grid is still built so the retry button gets its listener; the grid
                // is then hidden and the no-internet panel shown.
                setRecyclerView(SplashActivity.langGujarati);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }

        } else {
            setRecyclerView(SplashActivity.langGujarati);
        }

    }

    /**
     * Splits the screen width, minus a 40dp margin, into thirds for each LinearLayout child of
     * llLanguage. Other child types keep their size. For example, on a 1080 px wide screen where
     * dp_40 resolves to 120 px, each tile gets (1080 − 120) / 3 = 320 px, with integer division
     * dropping any remainder. Only a missing resource is caught here.
     */
    public void setSize() {
        try {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x - getResources().getDimensionPixelSize(R.dimen.dp_40);

            for (int i = 0; i < llLanguage.getChildCount(); i++) {

                View v = llLanguage.getChildAt(i);

                if (v instanceof LinearLayout) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = width / 3;
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on first load and again on each language switch. Every call builds a new layout manager
     * and a new adapter, sets the scroll, top and retry handlers, and finally fills the list
     * through videoData.
     */
    public void setRecyclerView(Collection<? extends VideoDetails> videoDetails) {
        try {

            // Uses eight spans so that most items take half a row. Every position where position %
            // 7 == 6 (6, 13, 20 and so on) takes all eight spans. So positions 0–5 fill three rows
            // of two, 6 fills a full row, and 7–12 start the pattern again.
            gridLayoutManager = new GridLayoutManager(activity, 8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position%7 == 6)
                        return 8;
                    else
                        return 4;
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
                    // The scroll-to-top button shows whenever item 0 is not the first fully
                    // visible item. This includes RecyclerView.NO_POSITION (−1), which is returned
                    // when no item is fully visible.
                    int firstVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();

                    if (firstVisibleItemPosition != 0) {
                        imgTop.setVisibility(View.VISIBLE);
                    } else {
                        imgTop.setVisibility(View.GONE);
                    }
                }
            });

            // setOnScrollListener keeps a single listener slot that is separate from the
            // addOnScrollListener list above. On each load-more it appends the same collection
            // again through videoData with isLoadMore true.
            rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    videoData(videoDetails, true);
                }
            });

            // Bounces the button, then smooth-scrolls back to the first item.
            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(imgTop);
                    rvVideoData.smoothScrollToPosition(0);
                }
            });

            // Does nothing while still offline. When online, it reloads through ApiService only if
            // AppController.isCategoryApiLoaded is false, and in either case it redraws from the
            // collection this setRecyclerView call received and swaps the no-internet panel back
            // to the grid.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Methods.isNetworkConnected(getApplicationContext())) {
                        if (!AppController.isCategoryApiLoaded) {

                            new ApiService(activity, new ApiService.ServiceDataLoaded() {
                                @Override
                                public void DataLoaded() {
                                    videoData(videoDetails, false);
                                    flRecyclerView.setVisibility(View.VISIBLE);
                                    llNoInternet.setVisibility(View.GONE);
                                }
                            }).loadLanguageWiseVideos();

                        } else {
                            flRecyclerView.setVisibility(View.VISIBLE);
                            llNoInternet.setVisibility(View.GONE);
                            videoData(videoDetails, false);
                        }
                    }
                }
            });

            // The adapter wraps the shared list together with the current categoryName. It is
            // attached to the RecyclerView by videoData, not here.
            verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);

            // This first fill is not a load-more, so videoData clears the list before adding the
            // collection.
            videoData(videoDetails, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tile follows the same steps: bounce the tile, set categoryName, then rebuild the grid
     * from that language's static collection if online, or show an error toast if not.
     * categoryName changes before the network check, so when offline the name changes while the
     * grid keeps showing the previous language.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llGujarati:

                Methods.bounceClick(llGujarati);
                categoryName = "Gujarati";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langGujarati);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llHindi:

                Methods.bounceClick(llHindi);
                categoryName = "Hindi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langHindi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llEnglish:

                Methods.bounceClick(llEnglish);
                categoryName = "English";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langEnglish);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llPunjabi:

                Methods.bounceClick(llPunjabi);
                categoryName = "Punjabi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langPunjabi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llMarathi:

                Methods.bounceClick(llMarathi);
                categoryName = "Marathi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langMarathi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llTamil:

                Methods.bounceClick(llTamil);
                categoryName = "Tamil";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langTamil);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llTelugu:

                Methods.bounceClick(llTelugu);
                categoryName = "Telugu";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langTelugu);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llBengali:

                Methods.bounceClick(llBengali);
                categoryName = "Bengali";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langBengali);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llKanada:

                Methods.bounceClick(llKanada);
                categoryName = "Kanada";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langKanada);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llKashmiri:

                Methods.bounceClick(llKashmiri);
                categoryName = "Kashmiri";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langKashmiri);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llMalayalam:

                Methods.bounceClick(llMalayalam);
                categoryName = "Malayalam";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langMalayalam);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llSindhi:

                Methods.bounceClick(llSindhi);
                categoryName = "Sindhi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langSindhi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

        }
    }

    /**
     * Online, this clears the list unless it is a load-more, appends the collection and shuffles
     * the whole list. A load-more therefore also moves earlier items: 10 items plus a 10-item
     * collection gives 20 items in a new random order. Offline, it leaves the list alone and only
     * swaps the grid for the no-internet panel.
     */
    public void videoData(Collection<? extends VideoDetails> videoDetails, boolean isLoadMore) {
        try {

            if (Methods.isNetworkConnected(getApplicationContext())) {

                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);

                if (!isLoadMore) {
                    list.clear();
                }

                list.addAll(videoDetails);

                Collections.shuffle(list);

                // A load-more only notifies the adapter that is already attached; a fresh fill
                // attaches the adapter, so the grid is rebound from the start.
                if (isLoadMore) {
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

    /**
     * Plays the slide-out-to-the-right animation when leaving the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Uses the placement id from AppController.interstitial_Service, which LoginActivity sets from
     * the login response. The ad is shown as soon as it loads unless it is invalidated, and any
     * exception during setup is swallowed silently.
     */
    private void setFacebookAds() {
        try {
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, AppController.interstitial_Service);
            facebookInterstitialAd = interstitialAdFB;
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                // This error path is the only place the AdMob interstitial is created.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob interstitial when the Facebook ad fails.
                    interstitialAd = new InterstitialAd(activity);
                    // Takes the ad unit id from a string resource; the listener below shows the ad
                    // as soon as it loads.
                    interstitialAd.setAdUnitId(getString(R.string.Admob_Interstitial));
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Shows the ad right away; at this point isLoaded is true, so
                            // showInterstitial will not start another load.
                            showInterstitial();
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }
                    });
                    // Starts the first AdMob request; its onAdLoaded then leads to the ad being
                    // shown.
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Show the ad
                    if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {

                    } else {
                        // Do not show the ad if it is already expired or invalidated.
                        if (interstitialAdFB.isAdInvalidated()) {
                        } else {
                            // Show the ad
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
            });
            // Starts the Facebook request; the listener above decides whether to show the ad or
            // fall back to AdMob.
            interstitialAdFB.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new smart-banner AdView inside rlAdmobBanner and loads it. Only a missing resource
     * is caught here; other exceptions reach the try in onCreate.
     */
    public void admobBanner() {
        try {
            RelativeLayout bannerAdmob = findViewById(R.id.rlAdmobBanner);
            adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                // Clears the container first, so calling this again replaces the banner instead of
                // stacking a second one.
                bannerAdmob.removeAllViews();
            } catch (Exception ignored) {
            }
            bannerAdmob.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
