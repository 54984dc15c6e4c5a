/*
 * Runs a lucky-wheel screen: a tap on the spin button turns the wheel image by a random angle, but
 * only when the cooldown label reads zero and spins remain. The resting angle is mapped to a point
 * value, and the point, spin, scratch and spin-count values are stored through Methods. After each
 * spin a dialog reports the points, or, when the scratch counter reaches zero, offers the scratch
 * card screen, and the shared spin timer is started. Ads run alongside: a Facebook interstitial
 * shown as soon as it loads, with an AdMob interstitial and a native banner as fallback, a second
 * Facebook interstitial shown when the result dialog is closed, and an AdMob rewarded video whose
 * reward is added as points. The isRunning flag, set during the rotation, blocks new spins and the
 * back button until the result is recorded.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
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
import bravofen.aur.jeeto.R;

public class LuckySpinnerActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Labels of the twelve wheel sectors, ordered by increasing angle as read by getSector. Index
     * i covers 15*(2i+1) up to 15*(2i+3) degrees, so "02" starts at 15 and "01" covers 345 to 375,
     * wrapping past zero. The labels are parsed as the points a spin awards.
     */
    private static final String[] sectors = {"02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "01"};
    /**
     * Half of a 30-degree sector, which is 15 degrees; sector boundaries sit on odd multiples of
     * it.
     */
    private static final float HALF_SECTOR = 360f / 24;
    private static final Random RANDOM = new Random();
    /**
     * degree holds the end angle of the last spin, and is 0 before the first. degreeOld is that
     * angle reduced below 360 and is used as the start of the next rotation, so the wheel turns on
     * from where it stopped.
     */
    private int degree = 0, degreeOld = 0;
    /**
     * Public and static, so code outside this activity can update the cooldown text; the spin
     * handler only proceeds while it reads exactly "Time Left : 00".
     */
    public static TextView tvTimeLeft;
    private TextView tvSpinLeft;
    public static LinearLayout llVideoAd;
    private LinearLayout llInviteFriend;
    private Activity activity;
    private Intent intent;
    private ImageView imgWheel, imgSpin;
    /**
     * Label of the rewarded video button; it gets a Wait suffix on tap and is reset by the close
     * and failed-to-load callbacks.
     */
    public static TextView tvVideoAd;
    /**
     * AdMob interstitial used only as a fallback; it stays null until the Facebook interstitial
     * from setFacebookAds reports an error.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * True from the start of a wheel animation until its end handler has written the results; the
     * spin tap and the back button both check it.
     */
    private boolean isRunning = false;

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Requests a rewarded video only when none is loaded, so a call at start-up or after closing
     * an ad doesn't replace a ready one.
     */
    private void loadRewardedVideoAd() {
        try {
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(getResources().getString(R.string.Admob_VideoAD), new AdRequest.Builder().build());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rewarded video if one is ready and otherwise does nothing; the button label then
     * keeps its Wait suffix until the close or failed-to-load callback resets it.
     */
    private void showRewardedVideo() {
        try {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        try {
            // Queues the next video right after one is closed, so an ad can be ready for the next
            // tap.
            loadRewardedVideoAd();
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        try {
            // On a load failure, a Facebook interstitial is requested instead through
            // setFacebookAds, and that interstitial shows itself as soon as it loads. No new
            // rewarded load is made here.
            setFacebookAds();
            System.out.println("HHH...Rewarded video ad fail");
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        try {
            // The reward amount of the ad is added as points, then the toolbar is redrawn, as
            // after every point change in this screen.
            Methods.addPoint(rewardItem.getAmount());
            Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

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
    public void onRewardedVideoCompleted() {

    }

    /**
     * Starts an AdMob load only when the fallback is neither loading nor loaded, so repeated calls
     * don't stack requests.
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
     * Shows the fallback interstitial if it is ready, else asks for a load. It is called from the
     * fallback's onAdLoaded, so the ad appears as soon as it arrives.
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
        setContentView(R.layout.activity_lucky_spinner);

        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
        try {
            // Two Facebook interstitials are started: setFacebookAds shows its ad as soon as it
            // loads, while facebookInterstitialAd only keeps one ready for the OK button of the
            // result dialog. A failure in either is printed and the screen still opens.
            setFacebookAds();
            facebookInterstitialAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        imgWheel = findViewById(R.id.imgWheel);
        imgSpin = findViewById(R.id.imgSpin);
        tvSpinLeft = findViewById(R.id.tvSpinLeft);
        tvTimeLeft = findViewById(R.id.tvTimeLeft);
        llVideoAd = findViewById(R.id.llVideoAd);
        llInviteFriend = findViewById(R.id.llInviteFriend);
        tvVideoAd = findViewById(R.id.tvVideoAd);

        Methods.bounceContinue(imgSpin);

        // Spin counts are stored as strings through Methods and are parsed to int only in the spin
        // end handler.
        tvSpinLeft.setText("Spin Left : " + Methods.getSpin());

        // Starts with the exact zero text that the spin handler requires, so the first spin is
        // allowed unless other code changes the label.
        tvTimeLeft.setText("Time Left : 00");

        // The listener is set before the first load, so the reward, close and failure callbacks
        // reach this activity.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        llVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(llVideoAd);
                // The Wait suffix shows that a video was requested.
                tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds) + " : Wait");
                showRewardedVideo();
            }
        });

        llInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(llInviteFriend);
                intent = new Intent(activity, InviteFriendsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        // A red badge marks that no spins are left, and any other stored value gets the gray
        // badge. The same check runs again after each spin, and the gray badge is restored when
        // spins are refilled.
        if (Methods.getSpin().equals("0")) {
            tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            tvSpinLeft.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            tvSpinLeft.setTextColor(getResources().getColor(R.color.black));
        }

        imgSpin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap while the wheel turns would roll the outcome again.
                if (isRunning)
                    return;
                // matches treats the text as a regular expression, but this one has no special
                // characters, so it acts as an exact comparison. Any other text, such as a running
                // countdown, leads to the wait dialog below.
                if (tvTimeLeft.getText().toString().matches("Time Left : 00")) {
                    // With no spins left, a dialog is shown instead of a spin; it can't be
                    // cancelled and closes only through its two buttons.
                    if (Methods.getSpin().equals("0")) {
                        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_out_of_spin, viewGroup, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
                        builder.setView(dialogView);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                        Button btnWatch = dialogView.findViewById(R.id.btnWatch);
                        Button btnLetter = dialogView.findViewById(R.id.btnLetter);

                        btnWatch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Refills the stored spin count to the Methods.SPIN value and
                                // restores the gray badge before closing the dialog.
                                Methods.editorString("spin", Methods.SPIN);

                                tvSpinLeft.setText("Spin Left : " + Methods.getSpin());
                                tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                                tvSpinLeft.setTextColor(getResources().getColor(R.color.black));

                                alertDialog.dismiss();
                            }
                        });

                        btnLetter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // The new rotation starts from the old resting angle reduced below 360,
                        // which matches where setFillAfter left the wheel on screen.
                        degreeOld = degree % 360;
                        // The end angle is 7000 to 7359 degrees: about 19 full turns plus a random
                        // stop. For example, if nextInt returns 0, degree is 7000, and 7000 % 360
                        // is 160.
                        degree = RANDOM.nextInt(360) + 7000;

                        // The pivot is the image centre, at 0.5 of its own width and height.
                        RotateAnimation rotateAnimation = new RotateAnimation(degreeOld, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(7000L);
                        // Keeps the wheel at its end angle after the 7-second decelerating turn,
                        // so the drawn position matches the sector read in onAnimationEnd.
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setInterpolator(new DecelerateInterpolator());
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // isRunning is set when the animation starts, not at the tap.
                                isRunning = true;
                                Methods.musicPlayer(R.raw.spin_wheel);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The default of 1 stays when getSector finds no sector, which
                                // happens for angles 1 to 14: parseInt throws
                                // NumberFormatException on the null result, and the exception is
                                // caught. Together with the 345 to 375 range of "01", the whole
                                // zone around zero pays 1.
                                int currentNumber = 1;
                                try {
                                    // 360 minus the remainder of degree gives a value from 1 to
                                    // 360 for getSector. For example, degree 7000 gives 360 - 160
                                    // = 200, which lies in [195, 225), index 6, label "08", so the
                                    // spin pays 8 points.
                                    currentNumber = Integer.parseInt(getSector(360 - (degree % 360)));
                                } catch (NumberFormatException e) {

                                }

                                // Each spin uses up one spin, counts scratchBySpin down and counts
                                // spinCount up; each value is parsed from its stored string.
                                int spinNumber = Integer.parseInt(Methods.getSpin());
                                spinNumber = spinNumber - 1;

                                int scratchBySpin = Integer.parseInt(Methods.getScratchBySpin());
                                scratchBySpin = scratchBySpin - 1;

                                int spinCount = Integer.parseInt(Methods.getSpinCount());
                                spinCount = spinCount + 1;

                                Methods.addPoint(currentNumber);

                                // The values are written back as strings, and the label and the
                                // zero checks below read them again after these writes.
                                Methods.editorString("spin", String.valueOf(spinNumber));
                                Methods.editorString("scratchBySpin", String.valueOf(scratchBySpin));
                                Methods.editorString("spinCount", String.valueOf(spinCount));

                                Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));

                                tvSpinLeft.setText("Spin Left : " + Methods.getSpin());
                                if (Methods.getSpin().equals("0")) {
                                    tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                                    tvSpinLeft.setTextColor(getResources().getColor(R.color.white));
                                }

                                // Only the exact stored value "0" swaps the plain result dialog
                                // for the one that leads to the scratch card screen.
                                if (Methods.getScratchBySpin().equals("0")) {
                                    dialogScratchBySpin(String.valueOf(currentNumber));
                                } else {
                                    dialogSpin(activity, "Congratulations", "You got " + currentNumber + " points!");
                                }
                                // The shared spin timer from AppController starts after every
                                // spin, and the next spin waits until the time label is back to
                                // zero.
                                AppController.timerSpin().start();

                                // Cleared last, after all results are stored and the dialog is up,
                                // so a tap or back press can't come in mid-update.
                                isRunning = false;
                            }
                        });
                        imgWheel.startAnimation(rotateAnimation);
                    }
                } else {
                    Methods.dialogCommon(activity, "Wait", "Please wait until 30 seconds to finish.");
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            // Redraws the toolbar each time the screen returns to the front, such as after the
            // invite or scratch screens or a rewarded video.
            Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // Maps a wheel angle to its sector label; each sector spans two half-sectors
    private String getSector(int degrees) {
        String text = null;

        int i = 0;

        // Scans the sectors in order and stops at the first range holding the angle. For example,
        // 200 fails for i 0 to 5, then i 6 gives [195, 225) and returns "08". Angles below 15
        // match nothing and give null, while 360 falls in the last range [345, 375) and gives
        // "01".
        do {
            float start = HALF_SECTOR * (i * 2 + 1);
            float end = HALF_SECTOR * (i * 2 + 3);

            try {
                if (degrees >= start && degrees < end) {
                    text = sectors[i];
                }

                i++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (text == null && i < sectors.length);

        return text;
    }

    /**
     * Shows a non-cancelable result dialog with a sound. Its OK button shows the Facebook
     * interstitial kept by facebookInterstitialAd, or asks for a new one if none is ready, and
     * then closes the dialog. Any failure while building the dialog is printed and skipped.
     */
    public void dialogSpin(Activity activity, String title, String message) {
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
            Button btnOk = dialogView.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(message);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(btnOk);

                    facebookInterstitialAd_Show();

                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same dialog layout as dialogSpin, but OK closes it and opens ScratchBySpinActivity
     * instead of showing an ad. The amount only appears in the text, because the spin handler has
     * already added the points.
     */
    public void dialogScratchBySpin(String amount) {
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
            Button btnOk = dialogView.findViewById(R.id.btnOk);

            tvTitle.setText("Congratulations");
            tvDescription.setText("You got " + amount + " points! and got 1 free scratch card.");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(btnOk);

                    alertDialog.dismiss();

                    intent = new Intent(activity, ScratchBySpinActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored while the wheel turns, so the screen can't close before onAnimationEnd
     * stores the points and counters.
     */
    @Override
    public void onBackPressed() {
        if (isRunning)
            return;
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void setFacebookAds() {
        try {
            // This local interstitialAd is the Facebook ad and shadows the AdMob field, so inside
            // the listener the field is reached only through LuckySpinnerActivity.this. Every call
            // creates a new ad, including the call from onRewardedVideoAdFailedToLoad.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, AppController.interstitial_Service);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the Facebook interstitial fails, a new AdMob interstitial replaces the
                    // field and a load is requested. If that load fails too, no more are made.
                    LuckySpinnerActivity.this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(LuckySpinnerActivity.this);
                    LuckySpinnerActivity.this.interstitialAd.setAdUnitId(getString(R.string.Admob_Interstitial));
                    LuckySpinnerActivity.this.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The fallback is shown as soon as it loads, and only then is the
                            // native banner requested.
                            showInterstitial();
                            facebookNativeBannerAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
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
                    });
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the ad only if it is loaded and not invalidated; otherwise the load
                    // result is dropped.
                    if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        return;
                    }
                    if (interstitialAd.isAdInvalidated()) {
                        return;
                    }
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Any exception while setting up this ad is swallowed, so the screen carries on
            // without it.
            interstitialAd.loadAd();
        } catch (Exception e) {

        }
    }

    /**
     * Loads a Facebook native banner and, once it loads, renders it in the HEIGHT_100 style with a
     * white background and a primary-colored button, then adds it to rlFacebookNativeBanner. Each
     * call adds another view, and the only caller here is the fallback interstitial's load
     * callback.
     */
    public void facebookNativeBannerAd() {
        try {
            final RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, AppController.nativeBanner_Service);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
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

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            nativeBannerAd.loadAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Facebook interstitial kept ready for the result dialog; facebookInterstitialAd creates it,
     * and it is reloaded after each dismissal.
     */
    private InterstitialAd FB_InterstitialAd;

    public void facebookInterstitialAd() {
        try {
            FB_InterstitialAd = new InterstitialAd(activity, AppController.interstitial_Service);
            FB_InterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads right after the ad is closed, so one can be ready for the next
                    // result dialog.
                    FB_InterstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A load error is only logged, and the next show call asks for a load again.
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
            // Shows the kept ad if it is loaded; otherwise asks for a load, so a later call can
            // show it.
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
