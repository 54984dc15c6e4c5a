/*
 * Runs a scratch card with a limited stored supply. Each card shows a random 1 to 20 points. When
 * more than 30% is uncovered and the stored scratch count is not "0", the listener credits the
 * points, lowers the count, raises "scratchCount", starts AppController's scratch timer and opens
 * a dialog. When the count is "0" and the timer is not running, the card is hidden and btnWatch
 * refills the count from Methods.SCRATCH. A rewarded Admob video credits its own reward amount.
 * Ads cascade: a Facebook interstitial is shown on arrival, an Admob interstitial loads only after
 * that one errors, a Facebook native banner loads only after the Admob ad loads, and a second
 * Facebook interstitial is held for the dialog's OK button.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Class.ScratchCard;
import bravofen.aur.jeeto.R;

/**
 * onCreate registers this activity as the rewarded video listener, so the callbacks below set the
 * video button's label and credit the reward.
 */
public class ScratchCardActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Created only in the error callback of setFacebookAds, so it stays null until that Facebook
     * interstitial fails.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    private RewardedVideoAd rewardedVideoAd;

    private Activity activity;
    private TextView tvPoint;

    private LinearLayout llInviteFriend;
    /**
     * These views are static, so they outlive the instance, and each onCreate overwrites them with
     * the newest screen's views.
     */
    public static Button btnWatch;
    public static ScratchCard mScratchCard;
    private TextView tvScratchLeft;
    public static TextView tvTimeLeft;
    public static LinearLayout llMessage, llVideoAd;
    public static TextView tvMessage, tvVideoAd;

    /**
     * Set as a side effect of getRandomNumber and credited by the scratch listener. Every call to
     * getRandomNumber also writes tvPoint, so this value matches the value last shown there.
     */
    private int point;
    private Intent intent;

    /**
     * This Facebook interstitial is reserved for the dialog's OK button and is separate from the
     * one setFacebookAds shows on arrival.
     */
    private InterstitialAd FB_InterstitialAd;

    //Admob VideoAd
    private void loadRewardedVideoAd() {
        try {
            // A request is made only when no video is ready, so the calls from onCreate and
            // onRewardedVideoAdClosed do not replace a loaded one.
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(getResources().getString(R.string.Admob_VideoAD), new AdRequest.Builder().build());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //Show Admob Video
    private void showRewardedVideo() {
        try {
            // With no video ready the tap does nothing more, and the label keeps the " : Wait"
            // suffix that the click added.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        try {
            // Reloads at once so the next tap finds a video, and drops the " : Wait" suffix.
            loadRewardedVideoAd();
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        try {
            // A failed video load brings in a Facebook interstitial through setFacebookAds in its
            // place.
            setFacebookAds();
            System.out.println("HHH...Rewarded video ad fail");
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        try {
            // Credits the amount that the rewarded ad reports, not the card's point value.
            Methods.addPoint(rewardItem.getAmount());

            Methods.toolbar(activity, ScratchCardActivity.this.getResources().getString(R.string.scratchCard));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //Admob Interstitial....
    private void loadInterstitial() {
        try {
            // No new request is made while one is pending or an ad is already loaded.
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
            // When no ad is ready this requests one instead. The Admob onAdLoaded callback then
            // calls back here and shows it.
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
        setContentView(R.layout.activity_scratch_card);
        activity = this;

        try {
            // Both Facebook interstitials start loading here: the one from setFacebookAds to show
            // on arrival, and FB_InterstitialAd to hold for the dialog.
            setFacebookAds();
            facebookInterstitialAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        Methods.toolbar(activity, getResources().getString(R.string.scratchCard));

        tvPoint = findViewById(R.id.tvPoint);
        mScratchCard = findViewById(R.id.scratchCard);
        llMessage = findViewById(R.id.llMessage);
        tvMessage = findViewById(R.id.tvMessage);
        btnWatch = findViewById(R.id.btnWatch);
        tvScratchLeft = findViewById(R.id.tvScratchLeft);
        tvTimeLeft = findViewById(R.id.tvTimeLeft);
        llVideoAd = findViewById(R.id.llVideoAd);
        llInviteFriend = findViewById(R.id.llInviteFriend);
        tvVideoAd = findViewById(R.id.tvVideoAd);

        // Also sets point, so the first card's value is fixed before the listener can fire.
        tvPoint.setText(getRandomNumber() + " Pt");

        tvScratchLeft.setText("Scratch Left : " + Methods.getScratch());
        tvTimeLeft.setText("Time Left : " + "00");

        // getScratch returns text, so an empty supply is detected by comparing it with "0" rather
        // than as a number.
        if (Methods.getScratch().equals("0")) {
            tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            tvScratchLeft.setTextColor(getResources().getColor(R.color.white));

            // The card is swapped for the message and btnWatch only when the timer has stopped.
            // While the timer runs, the layout keeps its default visibility.
            if (!AppController.isScratchTimerRunning) {
                tvMessage.setText("Please watch video ad to get more scratch.");
                mScratchCard.setVisibility(View.GONE);
                llMessage.setVisibility(View.VISIBLE);
                btnWatch.setVisibility(View.VISIBLE);
            }

        } else {
            tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            tvScratchLeft.setTextColor(getResources().getColor(R.color.black));
        }

        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refills the supply to Methods.SCRATCH. The label is refreshed before
                // checkScratch runs, so its text and colour agree.
                Methods.editorString("scratch", Methods.SCRATCH);

                tvScratchLeft.setText("Scratch Left : " + Methods.getScratch());

                checkScratch();

                // Reverses the empty-supply layout that onCreate set: the card shows again and the
                // prompt is hidden.
                mScratchCard.setVisibility(View.VISIBLE);
                btnWatch.setVisibility(View.GONE);
                llMessage.setVisibility(View.GONE);
            }
        });

        //Admob VideoRewardedAd

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //Watch VideoAd
        llVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(llVideoAd);

                // The " : Wait" suffix stays until onRewardedVideoAdClosed or
                // onRewardedVideoAdFailedToLoad resets the text.
                tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds) + " : Wait");
                showRewardedVideo();
            }
        });

        //Invite Friend
        llInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(llInviteFriend);
                intent = new Intent(activity, InviteFriendsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // With none left, a card still shown while the timer runs pays nothing.
                if (visiblePercent > 0.3 && !Methods.getScratch().equals("0")) {
                    // Both counters are stored as text and parsed here. With "3" left and "7"
                    // done, count becomes 2 and countScratch becomes 8. A value that does not
                    // parse as an int throws NumberFormatException inside this listener.
                    int count = Integer.parseInt(Methods.getScratch()) - 1;
                    int countScratch = Integer.parseInt(Methods.getScratchCount()) + 1;

                    // point is read before the delayed redraw below, so this credits the value the
                    // user actually uncovered.
                    Methods.addPoint(point);

                    Methods.editorString("scratch", String.valueOf(count));
                    Methods.editorString("scratchCount", String.valueOf(countScratch));

                    tvScratchLeft.setText("Scratch Left : " + Methods.getScratch());

                    Methods.toolbar(activity, ScratchCardActivity.this.getResources().getString(R.string.scratchCard));

                    // Recolours the counter, which turns red when this scratch used the last one.
                    checkScratch();

                    dialogScratch(activity, "Congratulations", "You got " + point + " points!");

                    // The next card's value appears 5000 ms later, after the dialog has opened.
                    // Until then point still holds the value just credited.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvPoint.setText(getRandomNumber() + " Pt");
                        }
                    }, 5000);

                    AppController.timerScratch().start();
                }
            }
        });
    }

    /**
     * The activity parameter shadows the field of the same name. The caller here passes this same
     * screen.
     */
    public void dialogScratch(Activity activity, String title, String description) {
        try {

            Methods.musicPlayer(R.raw.dialog);

            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, viewGroup, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // The dialog cannot be cancelled, so the OK button is the only way to close it and
            // reach the interstitial.
            alertDialog.setCancelable(false);
            alertDialog.show();

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
            final Button btnOk = dialogView.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(description);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(btnOk);
                    // The held Facebook interstitial is shown, or requested if not ready, before
                    // the dialog closes. Unlike the spin screen, this screen stays open for the
                    // next card.
                    facebookInterstitialAd_Show();
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkScratch() {
        try {
            // Uses the same colour rule as onCreate: red with white text at "0", light grey with
            // black text otherwise.
            if (Methods.getScratch().equals("0")) {
                tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                tvScratchLeft.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                tvScratchLeft.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getRandomNumber() {
        // Draws 1 to 20 (nextInt(20) gives 0 to 19, plus 1) and stores it in point before
        // returning it as text. A draw of 4 sets point to 5 and returns "5".
        return String.valueOf(point = (new Random().nextInt(20) + 1));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Loads a Facebook interstitial and shows it on arrival. On a Facebook error it falls back to
     * Admob. An Admob load failure ends the attempts.
     */
    private void setFacebookAds() {
        try {
            // Shown as soon as it loads. This instance is a local, unlike FB_InterstitialAd.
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
                    // Fall back to an Admob interstitial
                    interstitialAd = new com.google.android.gms.ads.InterstitialAd(ScratchCardActivity.this);
                    interstitialAd.setAdUnitId(getString(R.string.Admob_Interstitial));
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The Admob ad reaching the loaded state is also what triggers the
                            // native banner request.
                            showInterstitial();

                            //Facebook Native Banner Ad
                            facebookNativeBannerAd();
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

                    // The listener set just above shows this ad as soon as the request completes.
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
            interstitialAdFB.loadAd();
        } catch (Exception e) {
        }
    }

    // Facebook Native Banner Ad....
    public void facebookNativeBannerAd() {
        try {
            final RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);

            //Facebook Ad......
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
                    // Set the attributes
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);
                    // Use Height Enum with custom attributes
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                    // HEIGHT_100 renders the banner at a fixed height, styled with the colours set
                    // above.
                    rlFacebookNativeBanner.addView(adView); // Add the Ad view into the ad container.
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Request an ad
            nativeBannerAd.loadAd();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void facebookInterstitialAd() {
        try {
            // Loaded here but shown only from the dialog's OK button, through
            // facebookInterstitialAd_Show.
            FB_InterstitialAd = new InterstitialAd(activity, AppController.interstitial_Service);
            FB_InterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloading after each dismissal keeps an ad ready for the next dialog.
                    FB_InterstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("HHH..." + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            FB_InterstitialAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void facebookInterstitialAd_Show() {
        try {
            // If nothing is loaded yet, the tap only starts a load, and no ad is shown this time.
            if (FB_InterstitialAd != null && FB_InterstitialAd.isAdLoaded()) {
                FB_InterstitialAd.show();
            } else {
                FB_InterstitialAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is shared by the app: it lets go of this screen.
        rewardedVideoAd.destroy(activity);
        super.onDestroy();
    }
}
