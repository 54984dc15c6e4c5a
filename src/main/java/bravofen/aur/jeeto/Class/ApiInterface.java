/*
 * Declares Retrofit calls that each POST a URL-encoded form to a path given per call through @Url,
 * which Retrofit resolves against the client's base URL. Each call returns the raw ResponseBody,
 * and callers parse the JSON themselves.
 */
package bravofen.aur.jeeto.Class;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The server's form posts. Each endpoint comes first, as read from native-lib.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postLoginApi(@Url String url, @Field("number") String number, @Field("device_id") String deviceId, @Field("email") String email);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postVerifyOtpApi(@Url String url, @Field("number") String number, @Field("email") String email, @Field("otp") String otp);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPointApi(@Url String url, @Field("number") String number, @Field("point") String point);

    /**
     * Sends category and type exactly as given. ApiService passes a fixed category name and
     * "string" as the type.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFullScreenVideoApi(@Url String url, @Field("category") String category, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postCategoryVideoApi(@Url String url, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postLanguageVideoApi(@Url String url, @Field("type") String type);

    /**
     * Sends the withdrawal order under the upper-case field names of the Paytm form. The caller
     * supplies every value, including the callback URL.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPaytmApi(@Url String url, @Field("MID") String mid, @Field("ORDER_ID") String orderId, @Field("CUST_ID") String custId,
                                    @Field("MOBILE_NO") String mobileNo, @Field("EMAIL") String email, @Field("CHANNEL_ID") String channelId,
                                    @Field("TXN_AMOUNT") String txnAmount, @Field("WEBSITE") String website,
                                    @Field("INDUSTRY_TYPE_ID") String industryTypeId, @Field("CALLBACK_URL") String callbackUrl);

    /**
     * Reports a transaction result together with the user's point balance. Its field names differ
     * from the order call's (ORDERID, TXNAMOUNT) and are sent exactly as declared here.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPaytmCallBackApi(@Url String url, @Field("STATUS") String status, @Field("ORDERID") String orderId,
                                            @Field("TXNAMOUNT") String txnAmount, @Field("TXNDATE") String txnDate, @Field("TXNID") String txnId,
                                            @Field("MOBILE_NO") String mobileNo, @Field("point") String point, @Field("CURRENCY") String currency);
}
