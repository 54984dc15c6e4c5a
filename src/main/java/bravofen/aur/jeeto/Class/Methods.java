/*
 * Static helpers used across the screens. Most of them read or write one private preferences file
 * whose context comes from AppController, and every counter and the point balance are stored as
 * strings, so callers parse and format the numbers themselves. The rest set up the shared toolbar,
 * show dialogs, play raw sounds and run scale animations. The progress dialog is a single static
 * reference, so close acts on whichever dialog was shown most recently.
 */
package bravofen.aur.jeeto.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by the screens: the stored user and counters, the toolbar, dialogs, sounds and
 * click animations.
 */
public class Methods {

    /**
     * Default counts, as strings, returned by the matching getters until a value is stored:
     * getSpin and getScratch start at 10, and getScratchBySpin starts at 5.
     */
    public static final String SPIN = "10";
    public static final String SCRATCH = "10";
    public static final String SCRATCH_BY_SPIN = "5";
    public static final String VIDEO_POINT = "5";

    /**
     * Holds only the last dialog shown; each call to progressDialogShow replaces the reference.
     */
    private static ProgressDialog progressDialog;

    /**
     * Every getter and setter goes through this file. AppController.onCreate must have run first,
     * so that getContext is not null.
     */
    public static SharedPreferences sharedPreferences() {
        return AppController.getContext().getSharedPreferences("jeeto", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after this sees the new value.
     */
    public static void editorString(String key, String value) {
        sharedPreferences().edit().putString(key, value).apply();
    }

    public static void editorBoolean(String key, boolean value) {
        sharedPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns true until something stores false under isAppOpenFirstTime.
     */
    public static boolean getIsAppOpenFirstTime() {
        return sharedPreferences().getBoolean("isAppOpenFirstTime", true);
    }

    public static String getName() {
        return sharedPreferences().getString("name", "");
    }

    public static String getNumber() {
        return sharedPreferences().getString("number", "");
    }

    public static String getEmail() {
        return sharedPreferences().getString("email", "");
    }

    public static String getPhoto() {
        return sharedPreferences().getString("photo", "");
    }

    /**
     * Points are stored as a decimal string, and addPoint parses it, so it must stay a valid int.
     */
    public static String getPoints() {
        return sharedPreferences().getString("point", "0");
    }

    public static String getVideoCount() {
        return sharedPreferences().getString("videoCount", "0");
    }

    public static String getSpinCount() {
        return sharedPreferences().getString("spinCount", "0");
    }

    public static String getScratchCount() {
        return sharedPreferences().getString("scratchCount", "0");
    }

    public static String getSlotCount() {
        return sharedPreferences().getString("slotCount", "0");
    }

    public static String getSpin() {
        return sharedPreferences().getString("spin", SPIN);
    }

    public static String getScratch() {
        return sharedPreferences().getString("scratch", SCRATCH);
    }

    public static String getScratchBySpin() {
        return sharedPreferences().getString("scratchBySpin", SCRATCH_BY_SPIN);
    }

    public static String getMID() {
        return sharedPreferences().getString("MID", "");
    }

    public static String getNativeAd() {
        return sharedPreferences().getString("nativeAd", "");
    }

    public static String getInterstitialAd() {
        return sharedPreferences().getString("interstitialAd", "");
    }

    public static String getNativeBannerAd() {
        return sharedPreferences().getString("nativeBannerAd", "");
    }

    /**
     * Adds to the stored points and sends the new balance to the server, which the Paytm reply
     * later deducts from.
     */
    public static void addPoint(int point) {
        // For example, a stored "120" plus 5 stores "125". A stored value that is not a number
        // throws NumberFormatException before anything is saved or sent.
        String points = String.valueOf(Integer.parseInt(getPoints()) + point);
        editorString("point", points);
        // The new total is sent, not the increment. The reply and any failure are ignored, so the
        // local value stays updated even when the server's does not.
        SplashActivity.apiInterface.postPointApi(SplashActivity.pointApi, getNumber(), points).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Each screen's layout must include a Toolbar with id toolbar that holds a TextView with id
     * tvToolbarPoint. The back arrow calls the activity's onBackPressed, so each screen's override
     * also plays its exit transition. Calling this again only refreshes the title and the points.
     */
    public static void toolbar(final Activity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        TextView tvToolbarPoint = toolbar.findViewById(R.id.tvToolbarPoint);
        tvToolbarPoint.setText(getPoints());
    }

    public static void toolbarVideoStatus(Activity activity, String title) {
        toolbar(activity, title);
    }

    public static void bounceClick(View view) {
        // Scales from 90% to full size around the view's centre over 200 ms, a quick pop on tap.
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    public static void bounceContinue(View view) {
        // Grows to 110% and back every 600 ms, repeating until the view's animation is cleared or
        // replaced.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void musicPlayer(int rawId) {
        try {
            // create returns null if the resource cannot be prepared. The resulting exception,
            // like any other error here, is caught and only logged, so the caller carries on
            // without sound.
            MediaPlayer mediaPlayer = MediaPlayer.create(AppController.getContext(), rawId);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Each sound gets its own player, released when playback ends, so overlapping
                    // calls play at the same time.
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button dialog with the given title and text. Any exception while building or
     * showing it is caught and logged, and then no dialog appears.
     */
    public static void dialogCommon(Activity activity, String title, String text) {
        try {
            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            // The content frame is passed only so the inflated root gets layout params from it;
            // false keeps the view from being attached there.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, viewGroup, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
            Button btnOk = dialogView.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(text);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialogNoInternet(Activity activity) {
        dialogCommon(activity, "No Internet", "Please check your internet connection and try again.");
    }

    public static void progressDialogShow(Activity activity) {
        // The dialog cannot be cancelled, so only progressDialogClose removes it, and every
        // request path has to call close.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void progressDialogClose() {
        // Does nothing when no dialog was shown or it is already gone, so callers can call close
        // on every path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The file name without its extension, e.g. "Love 1" for ".../files/Love 1.mp4".
     */
    public static String getVideoNameFromUrl(String url) {
        // lastIndexOf returns -1 when there is no slash, so adding 1 keeps the whole string.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    public static String getExtensionFromUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        // The extension keeps its dot, e.g. ".mp4". Only a dot after the last slash counts, and a
        // name without one gives an empty string.
        return name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
    }
}
