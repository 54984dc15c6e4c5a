/*
 * Wallet and profile screen: it shows the stored user's photo, name, number, email, points and
 * per-game counters, all read through Methods, with buttons to edit the profile or open the redeem
 * screen. onCreate starts a Facebook interstitial that falls back to AdMob on error, then an AdMob
 * banner, and then fills the views. The edit button sets AppController.isEditProfile, and
 * onPostResume uses that flag to reload the profile fields after the editor returns, then clears
 * it. onDestroy releases the Facebook interstitial and the banner.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

public class WalletActivity extends AppCompatActivity {

    private Activity activity;
    private Intent intent;
    private ImageView imgPhoto;
    private TextView tvName, tvNumber, tvEmail, tvPoint, tvVideoCount, tvSpinCount, tvScratchCount, tvSlotCount;
    private Button btnEdit, btnWithdraw;
    /**
     * Stays null until the Facebook interstitial reports an error; loadInterstitial and
     * showInterstitial are only reached after that handler assigns it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept only so onDestroy can destroy the Facebook ad.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Kept so onDestroy can destroy the banner.
     */
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.wallet));

        try {
            //ad setup

            setFacebookAds();
            admobBannerAd();

            //ad setup end

        } catch (Exception e) {
            // Only printed; the view setup below still runs.
            System.out.println("" + e.toString());
        }

        imgPhoto = findViewById(R.id.imgPhoto);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvEmail = findViewById(R.id.tvEmail);
        tvPoint = findViewById(R.id.tvPoint);
        tvVideoCount = findViewById(R.id.tvVideoCount);
        tvSpinCount = findViewById(R.id.tvSpinCount);
        tvScratchCount = findViewById(R.id.tvScratchCount);
        tvSlotCount = findViewById(R.id.tvSlotCount);
        btnEdit = findViewById(R.id.btnEdit);
        btnWithdraw = findViewById(R.id.btnWithdraw);

        // Glide circle-crops the stored photo and shows the loading GIF as a thumbnail until the
        // photo arrives.
        Glide.with(activity)
                .load(Methods.getPhoto())
                .apply(RequestOptions.circleCropTransform())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                .into(imgPhoto);
        tvName.setText(Methods.getName());
        tvNumber.setText(Methods.getNumber());
        tvEmail.setText(Methods.getEmail());
        tvPoint.setText(Methods.getPoints());
        tvVideoCount.setText(Methods.getVideoCount());
        tvSpinCount.setText(Methods.getSpinCount());
        tvScratchCount.setText(Methods.getScratchCount());
        tvSlotCount.setText(Methods.getSlotCount());

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnEdit);
                // The flag is set before the editor starts, so onPostResume reloads the profile
                // when this screen returns.
                AppController.isEditProfile = true;
                intent = new Intent(activity, EnterUserDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnWithdraw);
                intent = new Intent(activity, RedeemActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Runs after every resume, including the first one after onCreate. It refreshes the photo,
     * name, number and email only when the flag is set, then clears the flag so later resumes skip
     * the refresh. Points and counters are not refreshed here.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            if (AppController.isEditProfile) {
                Glide.with(activity)
                        .load(Methods.getPhoto())
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                        .into(imgPhoto);
                tvName.setText(Methods.getName());
                tvNumber.setText(Methods.getNumber());
                tvEmail.setText(Methods.getEmail());

                AppController.isEditProfile = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide so leaving the screen mirrors how it was entered.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Loads only when nothing is loading or loaded; if interstitialAd were still null, the
     * exception would be printed and swallowed.
     */
    private void loadInterstitial() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the ad is not ready it starts a load, and the listener's onAdLoaded calls back here to
     * show it.
     */
    private void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                loadInterstitial();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If the Facebook interstitial fails, an AdMob one is built; that one's load failure ends the
     * attempts.
     */
    private void setFacebookAds() {
        try {
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(this, AppController.interstitial_Service);
            // Stored in a field so onDestroy can release it.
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
                    // A new AdMob interstitial is built on each Facebook error and replaces the
                    // field before loadInterstitial is called.
                    interstitialAd = new InterstitialAd(WalletActivity.this);
                    interstitialAd.setAdUnitId(WalletActivity.this.getString(R.string.Admob_Interstitial));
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
                    // The ad is shown only if it is loaded and not invalidated.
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
            // Any exception from building or loading the ad is ignored, and no fallback starts.
            interstitialAdFB.loadAd();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds a SMART_BANNER AdMob view to the container with id rlFacebookNativeBanner, after
     * removing what the container held, and loads it. Only Resources.NotFoundException is caught
     * here; other exceptions reach the try block in onCreate.
     */
    private void admobBannerAd() {
        try {

            RelativeLayout adContainer = findViewById(R.id.rlFacebookNativeBanner);

            adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);

            // removeAllViews has its own try block, so a failure there still lets the banner be
            // added.
            try {
                adContainer.removeAllViews();
            } catch (Exception e) {
            }
            adContainer.addView(adView);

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
