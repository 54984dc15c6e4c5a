/*
 * Shows one scratch card worth a random 1 to 20 points, credits those points once more than 30% of
 * the card is uncovered, and closes the screen from the congratulation dialog. onCreate draws the
 * value, shows it in tvPoint and keeps it in scratchPoint, so the listener credits the same figure
 * the user saw. Ads run alongside the card. A Facebook interstitial is requested at start and
 * shown as soon as it arrives, an Admob interstitial replaces it only after a Facebook error, and
 * an Admob banner fills the rlFacebookNativeBanner container.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Class.ScratchCard;
import bravofen.aur.jeeto.R;

public class ScratchBySpinActivity extends AppCompatActivity{

    private ScratchCard mScratchCard;
    private Activity activity;
    private TextView tvPoint;
    /**
     * Drawn in onCreate and read by the scratch listener, so the amount credited matches the
     * label.
     */
    private int scratchPoint = 0;

    /**
     * Stays null until the Facebook interstitial reports an error, because it is created only in
     * that error callback.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept so that onDestroy can reach the Facebook interstitial built as a local in
     * setFacebookAds.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    //Admob Interstitial....
    private void loadInterstitial() {
        try {
            // No new request is made while one is pending or an ad is already waiting, so repeated
            // calls do not stack loads.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Admob Interstitial.....
    private void showInterstitial() {
        try {
            // When no ad is ready, this requests one instead. Once it arrives, the onAdLoaded
            // callback set in setFacebookAds calls back here and shows it.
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
        setContentView(R.layout.activity_scratch_by_spin);

        activity = this;

        Methods.toolbar(activity, getResources().getString(R.string.scratchCard));

        // Ad setup sits in its own try, so an exception that escapes these methods still leaves
        // the card and its listener wired up below.
        try {
            setFacebookAds();
            admobBannerAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        mScratchCard = findViewById(R.id.scratchCard);
        tvPoint = findViewById(R.id.tvPoint);

        // Runs on every creation, before anything is scratched.
        Methods.editorString("scratchBySpin", Methods.SCRATCH_BY_SPIN);

        scratchPoint = getRandomNumber();
        tvPoint.setText(scratchPoint + " Pt");

        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // The threshold is strict: 0.35 of the card uncovered credits the points, while
                // exactly 0.3 does not.
                if (visiblePercent > 0.3) {
                    Methods.addPoint(scratchPoint);

                    Methods.toolbar(activity, ScratchBySpinActivity.this.getResources().getString(R.string.luckySpinner));

                    // The dialog is the way out of this screen: it cannot be cancelled, and its OK
                    // button finishes the activity.
                    dialogScratch(String.valueOf(scratchPoint));
                }
            }
        });
    }

    public void dialogScratch(String point) {
        try {

            Methods.musicPlayer(R.raw.dialog);

            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, viewGroup, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
            final Button btnOk = dialogView.findViewById(R.id.btnOk);

            tvTitle.setText("Congratulations");
            tvDescription.setText("You got "+point+" points!");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(btnOk);
                    alertDialog.dismiss();
                    // overridePendingTransition follows finish so that the slide applies to
                    // leaving this screen. It is the same slide that onBackPressed uses.
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRandomNumber() {
        Random rand = new Random();
        // nextInt(20) yields 0 to 19, and the added 1 shifts the result to 1 to 20. A draw of 0
        // shows "1 Pt" and a draw of 19 shows "20 Pt".
        return rand.nextInt(20) + 1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it arrives. On any Facebook error it
     * switches to an Admob interstitial. If that also fails to load, no more are requested.
     */
    private void setFacebookAds() {
        try {
            // AppController.interstitial_Service is passed as the Facebook placement id.
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, AppController.interstitial_Service);
            facebookInterstitialAd = interstitialAdFB;
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    // Fall back to an Admob interstitial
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

                    // The Admob listener set just above shows the ad through showInterstitial as
                    // soon as this request completes.
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
                        return;
                    }
                    // Do not show an ad that has expired or been invalidated
                    if (interstitialAdFB.isAdInvalidated()) {
                        return;
                    }
                    // Show the ad
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loading is asynchronous, and the listener above decides between showing the ad and
            // falling back to Admob.
            interstitialAdFB.loadAd();
        } catch (Exception e) {
        }
    }

    private void admobBannerAd() {
        try {
            RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);

            AdView mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            // With SMART_BANNER, Admob sizes the banner to the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);

            try {
                // Clearing the container first leaves only the new banner in it. A failure here is
                // swallowed so that the banner is still added.
                rlFacebookNativeBanner.removeAllViews();
            } catch (Exception e) {
            }
            rlFacebookNativeBanner.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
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
        super.onDestroy();
    }
}
