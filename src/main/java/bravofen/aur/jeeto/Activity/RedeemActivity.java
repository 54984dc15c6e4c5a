/*
 * Lets the user redeem accumulated points as a Paytm payout, and shows interstitial and
 * native-banner ads that fall back from one ad network to the other. onCreate reads the payment
 * parameters from Methods and the native methods, registers every option view with onClick, and
 * preselects Paytm and the 300 option. Pressing redeem checks the stored points at five points per
 * rupee and builds an order id and callback URL. paytmDataPost then fetches a checksum from the
 * server, runs the Paytm SDK transaction and passes its result to paytmDataCallBack. Only a
 * TXN_SUCCESS result is reported back, and the returned balance is stored and shown on
 * PaytmActivity.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener, this activity, handles clicks on the payment images, the help text, every amount
 * option and the redeem button, and dispatches on the view id.
 */
public class RedeemActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Set to this activity in onCreate and used as the Context by anonymous ad and network
     * callbacks, where plain this would refer to the callback object.
     */
    private Activity activity;
    /**
     * Only the Paytm click ever assigns this, and redeem goes ahead only while it equals "paytm".
     */
    private String paymentMethod = "paytm";
    /**
     * Rupee amount of the chosen option; the initial 150 is replaced by 300 when onCreate
     * simulates a click on tv300.
     */
    private int amount = 150;
    private TextView tv300, tv400, tv500, tv600,
            tv700, tv800, tv900, tv1000, tv1100, tvHelp;
    private ImageView imgPaytm, imgPaypal;
    private Button btnRedeem;
    private LinearLayout llPaymentMethod, llAmount;
    private TextView tvPoint;
    /**
     * Reassigned inside the Facebook interstitial error handler, so loadInterstitial and
     * showInterstitial always act on the most recently created ad.
     */
    private InterstitialAd interstitialAd;


    /**
     * Filled once in onCreate and sent both in the checksum request and in the PaytmOrder map, so
     * both carry the same values.
     */
    String strMID, strCUST_ID, strMOBILE_NO, strCHANNEL_ID,
            strWEBSITE, strINDUSTRY_TYPE_ID, strCALLBACK_URL, strGenerateCheck;
    /**
     * Filled from the Paytm transaction response in onTransactionResponse and read by
     * paytmDataCallBack when it reports the result to the server.
     */
    String strTXNID, strTXNAMOUNT, strTXNDATE, strSTATUS, strORDERID, strCURRENCY;

    static {
        // Runs when the class loads, before any native method declared at the end of the class can
        // be called from onCreate.
        System.loadLibrary("native-lib");
    }


    String strEMAIL = "";
    /**
     * Replaced with the chosen rupee amount on each redeem before the checksum request is sent.
     */
    String strTXN_AMOUNT = "1";
    String strORDER_ID = "orderID";
    /**
     * Holds the point cost of the current redemption, for example 1500 for a 300 rupee payout, and
     * is sent with the success callback.
     */
    String strPoint = "50";
    String strPaytmReply;

    Button tvBup;


    /**
     * Interstitial Ad Functions
     */
    private void loadInterstitial() {
        try {
            // A new request goes out only while no ad is loading or loaded, so repeated calls from
            // showInterstitial don't stack up duplicate loads; any exception is printed and
            // ignored.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInterstitial() {
        try {
            // When the ad isn't ready this starts a load instead, and the listener's onAdLoaded
            // calls back here, so the ad is shown as soon as loading completes.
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
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_redeem);
        activity = RedeemActivity.this;

        //	Title of Activity would be Withdraw
        Methods.toolbar(activity, getResources().getString(R.string.withdraw));

        /***
         * Admob Interstitial Ad
         */
        try {
            // The listener forms the first step of the ad chain: a loaded AdMob interstitial is
            // shown at once, and a failed one hands over to the Facebook interstitial.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Admob_Interstitial));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On an AdMob failure the Facebook interstitial is tried instead; its own
                    // error handler retries AdMob once and then stops.
                    setFacebookAds();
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
            // The interstitial load and the native banner load start together and run
            // independently of each other.
            loadInterstitial();
            facebookNativeBannerAd();

        } catch (Exception e) {

            System.out.println("" + e.toString());

        }


        // These values are read once here, so a change made while this screen is open isn't picked
        // up until it is recreated.
        strMOBILE_NO = Methods.getNumber();
        // Get payment credentials
        strMID = Methods.getMID();
        strCUST_ID = CUSTIDFromJNI();
        strCHANNEL_ID = CHANNELIDFromJNI();
        strWEBSITE = WEBSITEFromJNI();
        strINDUSTRY_TYPE_ID = INDUSTRYTYPEIDFromJNI();
        // Passed as the first argument of the checksum request in paytmDataPost.
        strGenerateCheck = generateChecksumFromJNI();
        strEMAIL = Methods.getEmail();


        // Initialize Views
        tvPoint = findViewById(R.id.tvPoint);
        imgPaytm = findViewById(R.id.imgPaytm);
        imgPaypal = findViewById(R.id.imgPaypal);
        llPaymentMethod = findViewById(R.id.llPaymentMethod);
        llAmount = findViewById(R.id.llAmount);
        tvHelp = findViewById(R.id.tvHelp);
        tv300 = findViewById(R.id.tv300);
        tv400 = findViewById(R.id.tv400);
        tv500 = findViewById(R.id.tv500);
        tv600 = findViewById(R.id.tv600);
        tv700 = findViewById(R.id.tv700);
        tv800 = findViewById(R.id.tv800);
        tv900 = findViewById(R.id.tv900);
        tv1000 = findViewById(R.id.tv1000);
        tv1100 = findViewById(R.id.tv1100);
        btnRedeem = findViewById(R.id.btnRedeem);

        // Set point
        tvPoint.setText(Methods.getPoints());

        // Set Clicks
        imgPaytm.setOnClickListener(this);
        imgPaypal.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tv300.setOnClickListener(this);
        tv400.setOnClickListener(this);
        tv500.setOnClickListener(this);
        tv600.setOnClickListener(this);
        tv700.setOnClickListener(this);
        tv800.setOnClickListener(this);
        tv900.setOnClickListener(this);
        tv1000.setOnClickListener(this);
        tv1100.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);

        // callOnClick runs onClick synchronously, so these two lines highlight the defaults and
        // set paymentMethod to "paytm" and amount to 300 before the user touches anything.
        imgPaytm.callOnClick();
        tv300.callOnClick();
    }

    /*******
     * Set Payment Method Background
     ***********/
    public void setPaymentMethodBackground(ImageView imageView) {

        try {
            // Only direct children that are ImageViews are restyled; the passed image becomes blue
            // and every other image white, so exactly one looks selected.
            for (int i = 0; i < llPaymentMethod.getChildCount(); i++) {
                View view = llPaymentMethod.getChildAt(i);

                if (view instanceof ImageView) {

                    if (view == imageView) {
                        view.setBackgroundResource(R.drawable.ic_button_blue);
                    } else {
                        view.setBackgroundResource(R.drawable.ic_button_white);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAmountBackground(TextView textView) {
        try {
            // The amount options sit one level down, inside LinearLayout rows of llAmount, so the
            // scan walks each row's children.
            for (int i = 0; i < llAmount.getChildCount(); i++) {

                // Children of llAmount that are not LinearLayouts, including any TextView placed
                // directly under it, are skipped and keep their style.
                if (llAmount.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) llAmount.getChildAt(i);
                    for (int size = 0; size < linearLayout.getChildCount(); size++) {
                        View view = linearLayout.getChildAt(size);

                        if (view instanceof TextView) {

                            // Views are compared by identity, so the passed view must be one of
                            // these row children for the highlight to appear.
                            if (view == textView) {
                                view.setBackgroundResource(R.drawable.ic_button_blue);
                                ((TextView) view).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                            } else {
                                view.setBackgroundResource(R.drawable.ic_button_white);
                                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Each amount case sets amount to the rupee value on its label and highlights that option;
        // the payment cases restyle the payment images.
        switch (v.getId()) {
            case R.id.imgPaytm:
                Methods.bounceClick(imgPaytm);
                setPaymentMethodBackground(imgPaytm);
                paymentMethod = "paytm";
                break;
            // The PayPal image shows a toast but leaves paymentMethod unchanged, so redeem still
            // uses Paytm.
            case R.id.imgPaypal:
                Methods.bounceClick(imgPaypal);
                Toasty.info(activity, "Coming soon.", Toast.LENGTH_SHORT, true).show();
                break;
            case R.id.tvHelp:
                Methods.bounceClick(tvHelp);
                // The rates listed in the dialog match pointsPerRupee below: 1500 points for 300
                // rupees is five points per rupee.
                Methods.dialogCommon(activity, "Help", "1500 Points = Rs.300\n2000 Points = Rs.400\n2500 Points = Rs.500\n3000 Points = Rs.600\n3500 Points = Rs.700\n4000 Points = Rs.800\n4500 Points = Rs.900\n5000 Points = Rs.1000\n5500 Points = Rs.1100");
                break;
            case R.id.tv300:
                Methods.bounceClick(tv300);
                setAmountBackground(tv300);
                amount = 300;
                break;
            case R.id.tv400:
                Methods.bounceClick(tv400);
                setAmountBackground(tv400);
                amount = 400;
                break;
            case R.id.tv500:
                Methods.bounceClick(tv500);
                setAmountBackground(tv500);
                amount = 500;
                break;
            case R.id.tv600:
                Methods.bounceClick(tv600);
                setAmountBackground(tv600);
                amount = 600;
                break;
            case R.id.tv700:
                Methods.bounceClick(tv700);
                setAmountBackground(tv700);
                amount = 700;
                break;
            case R.id.tv800:
                Methods.bounceClick(tv800);
                setAmountBackground(tv800);
                amount = 800;
                break;
            case R.id.tv900:
                Methods.bounceClick(tv900);
                setAmountBackground(tv900);
                amount = 900;
                break;
            case R.id.tv1000:
                Methods.bounceClick(tv1000);
                setAmountBackground(tv1000);
                amount = 1000;
                break;
            case R.id.tv1100:
                Methods.bounceClick(tv1100);
                setAmountBackground(tv1100);
                amount = 1100;
                break;
            case R.id.btnRedeem:
                try {
                    Methods.bounceClick(btnRedeem);

                    if (paymentMethod.equals("paytm")) {
                        int pointsPerRupee = 5;
                        // Each rupee costs five points
                        int totalPoints = amount * pointsPerRupee;
                        // A balance that isn't an integer makes parseInt throw
                        // NumberFormatException, which the catch below prints, so nothing further
                        // happens.
                        int points = Integer.parseInt(Methods.getPoints());
                        if (points >= totalPoints) {

                            strTXN_AMOUNT = String.valueOf(amount);
                            strPoint = String.valueOf(totalPoints);

                            // The order id is built by string concatenation: 10000 * (1 or 2) is
                            // computed first, so timestamp 123456 with random 42 gives
                            // "orderID123456" + "20000" + "42".
                            final long timeStamp = System.currentTimeMillis();
                            Random random = new Random(System.currentTimeMillis());
                            strORDER_ID = "orderID" + timeStamp + 10000 * (random.nextInt(2) + 1) + random.nextInt(10000);
                            // The callback URL is the native base string with the order id
                            // appended, so each transaction gets its own callback address.
                            strCALLBACK_URL = CALLBACKURLFromJNI() + strORDER_ID;
                            paytmDataPost(strORDER_ID, strTXN_AMOUNT, strCALLBACK_URL);

                        } else {
                            Methods.dialogCommon(activity, "Insufficient Points", "You don't have sufficient points to redeem.");
                        }
                    } else {
                        Toasty.info(activity, "Here is some info for you.", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void paytmDataPost(String strORDER_ID, String strTXN_AMOUNT, String strCALLBACK_URL) {

        // Order, amount and callback URL come from the redeem click, and the remaining arguments
        // are the values read in onCreate; the server is expected to answer with a CHECKSUMHASH.
        SplashActivity.apiInterface.postPaytmApi(strGenerateCheck, strMID, strORDER_ID, strCUST_ID, strMOBILE_NO, strEMAIL, strCHANNEL_ID, strTXN_AMOUNT, strWEBSITE, strINDUSTRY_TYPE_ID, strCALLBACK_URL).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    // Retrofit returns a null body for non-success HTTP codes, so such a reply
                    // throws here and is only printed by the outer catch, with no message to the
                    // user.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("onResponsePaytem...........................................1" + jsonObject.toString());
                    // optString yields an empty string when the key is absent, and that empty hash
                    // is still placed in the order.
                    final String strCHECKSUMHASH = jsonObject.optString("CHECKSUMHASH");
                    PaytmPGService service = PaytmPGService.getProductionService();
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    //these are mandatory parameters
                    paramMap.put("MID", strMID);
                    paramMap.put("ORDER_ID", strORDER_ID);
                    paramMap.put("CUST_ID", strCUST_ID);
                    paramMap.put("MOBILE_NO", strMOBILE_NO);
                    paramMap.put("EMAIL", strEMAIL);
                    paramMap.put("CHANNEL_ID", strCHANNEL_ID);
                    paramMap.put("TXN_AMOUNT", strTXN_AMOUNT);
                    paramMap.put("WEBSITE", strWEBSITE);
                    paramMap.put("INDUSTRY_TYPE_ID", strINDUSTRY_TYPE_ID);
                    paramMap.put("CALLBACK_URL", strCALLBACK_URL);
                    paramMap.put("CHECKSUMHASH", strCHECKSUMHASH);
                    PaytmOrder order = new PaytmOrder(paramMap);

                    // The order is initialized with a null second argument before the transaction
                    // starts.
                    service.initialize(order, null);

                    service.startPaymentTransaction(activity, true, true, new PaytmPaymentTransactionCallback() {

                        @Override
                        public void onTransactionResponse(Bundle bundle) {

                            try {

                                System.out.println("onResponsePaytem...........................................2" + bundle.toString());
                                JSONObject txnResponse = new JSONObject();
                                // Each bundle entry is copied into JSON; an entry that put rejects
                                // is skipped and the rest are kept.
                                for (String key : bundle.keySet()) {
                                    try {
                                        txnResponse.put(key, bundle.get(key));
                                    } catch (JSONException e) {
                                    }
                                }

                                // optString returns an empty string for a missing key, so
                                // strSTATUS is never null and the equals check in
                                // paytmDataCallBack doesn't throw.
                                strSTATUS = txnResponse.optString("STATUS");
                                strTXNAMOUNT = txnResponse.optString("TXNAMOUNT");
                                strTXNDATE = txnResponse.optString("TXNDATE");
                                strTXNID = txnResponse.optString("TXNID");
                                strORDERID = txnResponse.optString("ORDERID");
                                strCURRENCY = txnResponse.optString("CURRENCY");

                                // Reporting to the server happens before the text update below, so
                                // an exception from that update can't stop the report.
                                paytmDataCallBack(txnResponse);

                                tvBup.setText(txnResponse + "");


                            } catch (Exception ex) {

                                System.out.println("" + ex.toString());

                            }

                        }

                        // This handler and the others below do nothing, so on a network loss,
                        // cancel or web page error the user stays on this screen and no callback
                        // request is sent.
                        @Override
                        public void networkNotAvailable() {
                            // Called when the network is not available
                        }

                        @Override
                        public void clientAuthenticationFailed(String s) {
                            // Called when client authentication failed
                        }

                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                            // Webview error
                        }

                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode,
                                                          String inErrorMessage, String inFailingUrl) {
                        }

                        @Override
                        public void onBackPressedCancelTransaction() {
                            // Back button pressed during the transaction
                        }

                        @Override
                        public void onTransactionCancel(String s, Bundle bundle) {
                            // Called when the transaction is canceled

                        }
                    });

                } catch (Exception e) {

                    System.out.println("" + e.toString());

                }

            }

            // A network failure leaves the screen as it was, with no message to the user.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void paytmDataCallBack(JSONObject txnResponse) {


        try {

            // The reply value is fetched before the status check and sent as the first argument of
            // the callback request.
            strPaytmReply = paytmReplyFromJNI();

            // Only a successful transaction is reported; any other status ends here without
            // feedback to the user.
            if (strSTATUS.equals("TXN_SUCCESS")) {

                // strPoint still holds the point cost computed at redeem time, which is sent
                // together with the transaction details.
                SplashActivity.apiInterface.postPaytmCallBackApi(strPaytmReply, strSTATUS, strORDERID, strTXNAMOUNT, strTXNDATE, strTXNID, strMOBILE_NO, strPoint, strCURRENCY).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());

                            // The server reply's "point" value is taken as the new balance; an
                            // empty string results if it is missing.
                            String responseRes = jsonObject.optString("point");

                            // Stores the new balance locally under "point", which the
                            // Methods.getPoints call in onCreate reads when this screen is next
                            // opened.
                            Methods.editorString("point", responseRes);

                            Intent intent = new Intent(activity, PaytmActivity.class);
                            intent.putExtra("mobile", strMOBILE_NO);
                            intent.putExtra("dateTime", strTXNDATE);
                            intent.putExtra("transactionId", strTXNID);
                            intent.putExtra("amount", strTXNAMOUNT);
                            intent.putExtra("pointsLeft", responseRes);
                            // PaytmActivity receives the transaction details and remaining points,
                            // and finish removes this screen so Back doesn't return to it.
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

            }


        } catch (Exception ex) {

            System.out.println("" + ex.toString());

        }

    }


    /**
     * These native methods are implemented in native-lib, loaded by the static block; their
     * results fill the Paytm parameters and the callback URL.
     */
    public native String CUSTIDFromJNI();

    public native String CHANNELIDFromJNI();


    public native String CALLBACKURLFromJNI();

    public native String WEBSITEFromJNI();

    public native String INDUSTRYTYPEIDFromJNI();

    public native String generateChecksumFromJNI();

    public native String paytmReplyFromJNI();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the exit uses the slide-out-right animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Interstitial Ad Functions
     */
    private void setFacebookAds() {

        try {

            // The Facebook interstitial is created with the placement from AppController and shown
            // as soon as it loads.
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, AppController.interstitial_Service);
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A fresh AdMob interstitial replaces the field; its failure handler is empty,
                    // so a second failure ends the fallback chain instead of looping back to
                    // Facebook.
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(RedeemActivity.this.getString(R.string.Admob_Interstitial));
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
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the ad only when it is loaded and not invalidated; otherwise it is
                    // silently skipped.
                    if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) return;
                    if (interstitialAdFB.isAdInvalidated()) return;
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Any exception while creating or loading this ad is swallowed without output.
            interstitialAdFB.loadAd();

        } catch (Exception e) {

        }
    }

    /**
     * native banner
     */
    public void facebookNativeBannerAd() {
        try {
            // This container is shared with admobBanner, which clears it before adding the AdMob
            // banner.
            final RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);

            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, AppController.nativeBanner_Service);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the Facebook native banner fails, an AdMob banner is placed in the same
                    // container instead.
                    admobBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // White background, black text and a primary-colored button are applied to the
                    // rendered banner.
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);
                    // The banner is rendered in the 100-high template and added to the shared
                    // container.
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                    rlFacebookNativeBanner.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });
            nativeBannerAd.loadAd();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    public void admobBanner() {
        try {

            RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);

            AdView admobView = new AdView(activity);
            admobView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            admobView.setAdSize(AdSize.SMART_BANNER);

            try {
                // Anything already in the container is removed first so only the AdMob banner
                // remains; an exception here is ignored.
                rlFacebookNativeBanner.removeAllViews();
            } catch (Exception e) {
            }

            rlFacebookNativeBanner.addView(admobView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The banner is added to the layout before its request is issued, so it appears once
            // the ad arrives.
            admobView.loadAd(adRequest);


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

        }
    }


}
