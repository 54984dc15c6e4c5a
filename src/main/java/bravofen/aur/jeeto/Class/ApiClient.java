package bravofen.aur.jeeto.Class;

import bravofen.aur.jeeto.Activity.SplashActivity;

import retrofit2.Retrofit;

/**
 * The Retrofit instance on the server's base URL, which SplashActivity reads from native-lib.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(SplashActivity.baseUrl).build();
        }
        return retrofit;
    }
}
