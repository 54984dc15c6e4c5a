/*
 * Takes the one-time code the user typed, checks that it is not empty and that a network is up,
 * then posts it with the number and email passed in by the previous screen. On success the reply's
 * fields are stored in preferences and the user moves on to the profile screen; otherwise the
 * server's message is shown as an error toast. A blocking progress dialog covers the whole
 * request, and every path through the callback closes it.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the code that the user received to the server, which checks it, and stores the user that
 * the server answers with.
 */
public class VerifyOtpActivity extends AppCompatActivity {

    private Activity activity;
    private EditText etOtp;
    private Button btnVerify;
    /**
     * Both come from the launching intent's extras and are sent unchanged along with the code.
     */
    private String number, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.verifyOtp));

        number = getIntent().getStringExtra("number");
        email = getIntent().getStringExtra("email");
        etOtp = findViewById(R.id.etOtp);
        btnVerify = findViewById(R.id.btnVerify);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = etOtp.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    etOtp.setError("Please enter OTP");
                    etOtp.requestFocus();
                } else if (Methods.isNetworkConnected(getApplicationContext())) {
                    verifyOtpService(otp);
                } else {
                    Methods.dialogNoInternet(activity);
                }
            }
        });
    }

    public void verifyOtpService(String otp) {
        Methods.progressDialogShow(activity);
        // The endpoint path comes from SplashActivity.verifyOtpApi and the call runs
        // asynchronously. Retrofit delivers its callbacks on the main thread, which is what lets
        // them touch views and start activities.
        SplashActivity.apiInterface.postVerifyOtpApi(SplashActivity.verifyOtpApi, number, email, otp).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null for a non-2xx reply. That case and malformed JSON both end in
                    // the catch, which only closes the dialog and shows nothing to the user.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optString turns a numeric 1 into "1", so this matches whether the server
                    // sends success as text or as a number.
                    if (jsonObject.optString("success").equals("1")) {
                        // When the reply lacks a field, the stored value falls back to what was
                        // sent, or to "0" for points. MID falls back to empty.
                        Methods.editorString("number", jsonObject.optString("number", number));
                        Methods.editorString("email", jsonObject.optString("email", email));
                        Methods.editorString("point", jsonObject.optString("point", "0"));
                        Methods.editorString("MID", jsonObject.optString("MID"));

                        startActivity(new Intent(activity, EnterUserDetailsActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT, true).show();
                    }
                    Methods.progressDialogClose();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.progressDialogClose();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure is reported to the user as no internet.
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
