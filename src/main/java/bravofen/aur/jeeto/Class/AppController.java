package bravofen.aur.jeeto.Class;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import bravofen.aur.jeeto.Activity.LuckySpinnerActivity;
import bravofen.aur.jeeto.Activity.ScratchCardActivity;

/**
 * The app's Application. It keeps the context for Methods, the flags shared by the screens, the
 * ad ids and the 30-second waits of the spinner and the scratch card.
 */
public class AppController extends Application {

    private static AppController instance;

    public static boolean isFullScreenApiLoaded, isCategoryApiLoaded, isLanguageApiLoaded, isEditProfile, isScratchTimerRunning;
    public static String native_Service, interstitial_Service, nativeBanner_Service;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        native_Service = Methods.getNativeAd();
        interstitial_Service = Methods.getInterstitialAd();
        nativeBanner_Service = Methods.getNativeBannerAd();
    }

    public static Context getContext() {
        return instance;
    }

    public static CountDownTimer timerSpin() {
        return new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LuckySpinnerActivity.tvTimeLeft.setText(String.format("Time Left : %02d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                LuckySpinnerActivity.tvTimeLeft.setText("Time Left : 00");
            }
        };
    }

    /**
     * The scratched card stays revealed until this ends; then it is covered for the next scratch,
     * or, with none left, swapped for the watch-video message.
     */
    public static CountDownTimer timerScratch() {
        isScratchTimerRunning = true;
        return new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ScratchCardActivity.tvTimeLeft.setText(String.format("Time Left : %02d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                isScratchTimerRunning = false;
                ScratchCardActivity.tvTimeLeft.setText("Time Left : 00");
                ScratchCardActivity.mScratchCard.reset();
                if (Methods.getScratch().equals("0")) {
                    ScratchCardActivity.tvMessage.setText("Please watch video ad to get more scratch.");
                    ScratchCardActivity.mScratchCard.setVisibility(View.GONE);
                    ScratchCardActivity.llMessage.setVisibility(View.VISIBLE);
                    ScratchCardActivity.btnWatch.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
