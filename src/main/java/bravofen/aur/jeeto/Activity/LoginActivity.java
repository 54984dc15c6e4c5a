/*
 * Collects a mobile number and an email, checks them, asks the user to confirm in a dialog, then
 * posts them with the device's ANDROID_ID through the Retrofit interface held by SplashActivity.
 * Every response that parses stores the ad-type values in preferences and refreshes
 * AppController's ad ids before the success flag is read. A success value of "1" opens
 * VerifyOtpActivity with the number and email and finishes this screen; any other value shows the
 * server's message. The progress dialog opened before the request is closed on the success, error
 * and failure paths.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private Activity activity;
    private EditText etNumber, etEmail;
    private Button btnVerifyDetails;
    /**
     * Both fields are overwritten from the inputs on every tap of the verify button.
     */
    private String number, email;
    private Intent intent;
    private TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;

        etNumber = findViewById(R.id.etNumber);
        etEmail = findViewById(R.id.etEmail);
        btnVerifyDetails = findViewById(R.id.btnVerifyDetails);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);

        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // The checks run in order, and only the first one that fails sets an error and takes
        // focus. A valid number with an empty email therefore flags only the email field.
        btnVerifyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                number = etNumber.getText().toString().trim();
                email = etEmail.getText().toString().trim();


                if (TextUtils.isEmpty(number)) {

                    etNumber.setError("Please enter mobile");
                    etNumber.requestFocus();

                } else if (number.length() != 10) {

                    etNumber.setError("Enter a valid mobile");
                    etNumber.requestFocus();

                } else if (TextUtils.isEmpty(email)) {

                    etEmail.setError("Please enter email address");
                    etEmail.requestFocus();

                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                    etEmail.setError("Enter a valid email");
                    etEmail.requestFocus();

                } else {
                    confirmationDialog(number, email);
                }
            }
        });
    }


    /**
     * The dialog cannot be cancelled, so only its two buttons close it. It is inflated against the
     * content root without being attached, so its layout params resolve.
     */
    public void confirmationDialog(final String number, final String email) {

        try {

            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_confirm_login, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);

            tvDescription.setText("Your number " + number + " will be used for all the PayTM transactions on " + getResources().getString(R.string.app_name) + ". Please verify your number for this purpose.");

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            // The dialog closes before the network check; when offline, only the no-internet
            // dialog appears, and the user must tap verify again.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (Methods.isNetworkConnected(getApplicationContext())) {
                        loginService(number, email);
                    } else {
                        Methods.dialogNoInternet(activity);
                    }
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    public void loginService(final String number, final String email) {

        Methods.progressDialogShow(activity);

        // The device's ANDROID_ID is sent with the number and email in the login request.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        SplashActivity.apiInterface.postLoginApi(SplashActivity.loginApi, number, android_id, email).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // Retrofit leaves body() null for non-2xx responses. That null, or a body that
                    // is not JSON, lands in the catch below, which shows the generic failure
                    // toast.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String success = jsonObject.optString("success");

                    // The ad-type keys are read with optString, so a missing key is stored as an
                    // empty value instead of throwing.
                    String native_type = jsonObject.optString("native");
                    String interstitial_type = jsonObject.optString("Interstitial");
                    String nativeBanner_type = jsonObject.optString("Native Banner");
                    Methods.editorString("nativeAd",native_type);
                    Methods.editorString("interstitialAd",interstitial_type);
                    Methods.editorString("nativeBannerAd",nativeBanner_type);

                    // AppController is refreshed from the values just saved. Later screens, such
                    // as the Facebook interstitial in LanguageVideoActivity, read their ad ids
                    // from it.
                    AppController.native_Service = Methods.getNativeAd();
                    AppController.interstitial_Service = Methods.getInterstitialAd();
                    AppController.nativeBanner_Service = Methods.getNativeBannerAd();

                    // Compared as a string; optString also turns a numeric 1 into "1", so that
                    // matches too.
                    if (success.equals("1")) {

                        intent = new Intent(activity, VerifyOtpActivity.class);
                        intent.putExtra("number", number);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        // Finishing here keeps the back button from returning to the login form
                        // after OTP verification starts.
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    } else {
                        String msg = jsonObject.optString("msg");
                        Toasty.error(activity, msg, Toast.LENGTH_SHORT, true).show();
                    }

                    Methods.progressDialogClose();

                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.progressDialogClose();
                    Toasty.error(activity, "Login failed, please try again.", Toast.LENGTH_SHORT, true).show();
                }
            }

            // Network or conversion failures close the progress dialog and show the no-internet
            // dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Methods.progressDialogClose();
                Methods.dialogNoInternet(activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
