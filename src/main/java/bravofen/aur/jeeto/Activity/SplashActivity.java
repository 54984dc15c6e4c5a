/*
 * Starts the app. On creation it reads endpoint strings from native methods into static fields,
 * builds the shared API interface, and starts an asynchronous fetch of the full-screen video list
 * while it asks for storage and camera permissions. The start button stays hidden until those
 * permissions are granted. A tap then routes, by network state and saved preferences, to the
 * agreement dialog, login, user details or dashboard screen. The static fields and lists pass data
 * to other screens: the fetch fills listFullScreen and sets AppController.isFullScreenApiLoaded,
 * which TrendingVideoActivity reads to decide whether to fetch again.
 */
package bravofen.aur.jeeto.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import bravofen.aur.jeeto.Class.ApiClient;
import bravofen.aur.jeeto.Class.ApiInterface;
import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Model.VideoDetails;
import bravofen.aur.jeeto.R;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private Activity activity;
    private Button btnGetStart;

    /**
     * Written once per onCreate from the native methods below. Because they are static, other
     * screens can still read them after this activity finishes.
     */
    public static String baseUrl, pointApi, fullScreenVideoAPI, categoryVideoAPI, languageVideoAPI, loginApi, verifyOtpApi;
    public static ApiInterface apiInterface;
    /**
     * Filled only by fullScreenVideos here; this file never writes the category and language lists
     * below, which are shared static storage.
     */
    public static ArrayList<VideoDetails> listFullScreen = new ArrayList<>();
    public static ArrayList<VideoDetails> catBirthday = new ArrayList<>();
    public static ArrayList<VideoDetails> catCute = new ArrayList<>();
    public static ArrayList<VideoDetails> catEmotional = new ArrayList<>();
    public static ArrayList<VideoDetails> catFunny = new ArrayList<>();
    public static ArrayList<VideoDetails> catGujarati = new ArrayList<>();
    public static ArrayList<VideoDetails> catHeartBroken = new ArrayList<>();
    public static ArrayList<VideoDetails> catHindi = new ArrayList<>();
    public static ArrayList<VideoDetails> catLove = new ArrayList<>();
    public static ArrayList<VideoDetails> catRomantic = new ArrayList<>();
    public static ArrayList<VideoDetails> catSad = new ArrayList<>();
    public static ArrayList<VideoDetails> catTrending = new ArrayList<>();
    public static ArrayList<VideoDetails> catWedding = new ArrayList<>();

    public static ArrayList<VideoDetails> langBengali = new ArrayList<>();
    public static ArrayList<VideoDetails> langEnglish = new ArrayList<>();
    public static ArrayList<VideoDetails> langGujarati = new ArrayList<>();
    public static ArrayList<VideoDetails> langHindi = new ArrayList<>();
    public static ArrayList<VideoDetails> langKanada = new ArrayList<>();
    public static ArrayList<VideoDetails> langKashmiri = new ArrayList<>();
    public static ArrayList<VideoDetails> langMalayalam = new ArrayList<>();
    public static ArrayList<VideoDetails> langMarathi = new ArrayList<>();
    public static ArrayList<VideoDetails> langPunjabi = new ArrayList<>();
    public static ArrayList<VideoDetails> langSindhi = new ArrayList<>();
    public static ArrayList<VideoDetails> langTamil = new ArrayList<>();
    public static ArrayList<VideoDetails> langTelugu = new ArrayList<>();
    public static ArrayList<VideoDetails> langUrdu = new ArrayList<>();

    // API endpoints are provided by the native library
    static {
        // Runs when the class is initialised, before onCreate, so the native methods are bound
        // before they are called. If the library cannot be loaded, UnsatisfiedLinkError is thrown
        // and the class fails to initialise.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        activity = this;
        btnGetStart = findViewById(R.id.btnGetStart);

        baseUrl = BaseUrlFromJNI();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        pointApi = PointAPIFromJNI();
        fullScreenVideoAPI = FullScreenVideoAPIFromJNI();
        categoryVideoAPI = CategoryVideoAPIFromJNI();
        languageVideoAPI = LanguageVideoAPIFromJNI();
        loginApi = LoginAPIFromJNI();
        verifyOtpApi = VerifyOtpApiFromJNI();

        // Returns at once and runs before the permission prompt; the list fills whenever the
        // response arrives, so a tap on the start button may come before or after it. It reads
        // apiInterface and fullScreenVideoAPI, which is why both are assigned above first.
        fullScreenVideos();

        // Installs a VM policy built with no detections or penalties, replacing any VM policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Stays hidden until the permission callback below shows it, so the user cannot leave this
        // screen before granting.
        btnGetStart.setVisibility(View.GONE);

        String[] PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // Only onGranted is overridden, so after a denial the button stays hidden and the splash
        // screen cannot be passed.
        Permissions.check(activity, PERMISSIONS, "storage permissions are required because...", new Permissions.Options()
                .setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
            @Override
            public void onGranted() {
                btnGetStart.setVisibility(View.VISIBLE);
            }
        });

        btnGetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnGetStart);
                // Routing is checked in order. Offline shows the no-internet dialog, a first
                // launch shows the agreement, a saved number with a saved name opens the
                // dashboard, a number without a name opens the details form, and no number opens
                // login. For example, a returning user who stored a number but never a name lands
                // on EnterUserDetailsActivity.
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    if (Methods.getIsAppOpenFirstTime()) {
                        userAgreementDialog();
                    } else if (Methods.sharedPreferences().contains("number")) {
                        if (Methods.sharedPreferences().contains("name")) {
                            Intent intent = new Intent(activity, DashboardActivity.class);
                            startActivity(intent);
                            // Each route finishes the splash so Back does not return to it. The
                            // transition is set after startActivity and finish so the slide
                            // replaces the default animation.
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            Intent intent = new Intent(activity, EnterUserDetailsActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                } else {
                    Methods.dialogNoInternet(activity);
                }
            }
        });
    }

    /**
     * Shows the terms dialog on first launch. The dialog is not cancelable, so its two buttons are
     * the only way out.
     */
    public void userAgreementDialog() {
        try {
            final ViewGroup viewGroup = findViewById(android.R.id.content);
            // Inflating against the content view with attachToRoot false gives the layout its
            // parameters without adding it to the screen; the dialog hosts it instead.
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_user_agreement, viewGroup, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            final CheckBox chkAgree = dialogView.findViewById(R.id.chkAgree);
            final TextView tvAgree = dialogView.findViewById(R.id.tvAgree);
            Button btnDecline = dialogView.findViewById(R.id.btnDecline);
            Button btnAgree = dialogView.findViewById(R.id.btnAgree);

            // Makes links inside the agreement text respond to taps.
            tvAgree.setMovementMethod(LinkMovementMethod.getInstance());

            btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // Declining finishes this activity as well, so no screen is left open behind
                    // the dialog.
                    finish();
                }
            });

            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chkAgree.isChecked()) {
                        alertDialog.dismiss();
                        // Saves false under isAppOpenFirstTime only once the box is ticked; a tap
                        // with the box unticked leaves the dialog open and shows an error toast
                        // instead.
                        Methods.editorBoolean("isAppOpenFirstTime", false);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, "Agree Terms & Condition to continue.", Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the dialog is printed and swallowed, so the user stays on
            // the splash screen.
            e.printStackTrace();
        }
    }

    /**
     * Posts the full-screen request and parses the reply in the callback. On success
     * listFullScreen holds exactly the returned items and AppController.isFullScreenApiLoaded
     * becomes true.
     */
    public void fullScreenVideos() {
        Call<ResponseBody> call = SplashActivity.apiInterface.postFullScreenVideoApi(SplashActivity.fullScreenVideoAPI, "Full_Screen_Video_Status", "string");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    System.out.println("HHH..." + response);

                    // body() is null for an unsuccessful HTTP status, and a reply without a data
                    // array makes getJSONArray throw. Both reach the catch below before the clear,
                    // so the list keeps its previous content and the flag is not set.
                    JSONObject resp = new JSONObject(response.body().string());
                    JSONArray jsonArray = resp.getJSONArray("data");
                    // The list is static: a fetch replaces what an earlier one filled.
                    listFullScreen.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        // optString does not throw on a missing key, so an element lacking one of
                        // these fields is still added.
                        String id = obj.optString("id");
                        String videoUrl = obj.optString("videourl");
                        String thumbUrl = obj.optString("thumburl");
                        String videoSize = obj.optString("videosize");
                        VideoDetails data = new VideoDetails();
                        data.setVideoId(id);
                        data.setVideoUrl(videoUrl);
                        data.setThumbUrl(thumbUrl);
                        data.setVideoSize(videoSize);
                        listFullScreen.add(data);
                    }
                    // Set only after every element has been added; an exception part-way leaves a
                    // partly filled list with the flag unset.
                    AppController.isFullScreenApiLoaded = true;
                } catch (Exception e) {
                    System.out.println("" + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Each native method returns one endpoint string from the library loaded in the static block;
     * onCreate calls each of them once.
     */
    public native String BaseUrlFromJNI();

    public native String PointAPIFromJNI();

    public native String FullScreenVideoAPIFromJNI();

    public native String CategoryVideoAPIFromJNI();

    public native String LanguageVideoAPIFromJNI();

    public native String LoginAPIFromJNI();

    public native String VerifyOtpApiFromJNI();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
