/*
 * Requests a video list from the server and sorts its items into SplashActivity's shared static
 * lists: one list for full-screen videos, or one list per category or language name. Each public
 * load method builds a name-to-list map and hands a call to load. load shows a progress dialog,
 * empties the target lists, fills them from the reply's data array, sets the AppController loaded
 * flag for that kind and then calls back the listener. Failures close the dialog without touching
 * the flags.
 */
package bravofen.aur.jeeto.Class;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.Model.VideoDetails;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the video lists into SplashActivity's lists, sets the matching AppController flag and
 * then tells the caller through DataLoaded().
 */
public class ApiService {

    /**
     * Context for the progress and no-internet dialogs.
     */
    private Activity activity;
    private ServiceDataLoaded serviceDataLoaded;

    /**
     * Called after a successful load, on the main thread, once the lists and the flag are updated.
     */
    public interface ServiceDataLoaded {
        void DataLoaded();
    }

    public ApiService(Activity activity, ServiceDataLoaded serviceDataLoaded) {
        this.activity = activity;
        this.serviceDataLoaded = serviceDataLoaded;
    }

    /**
     * A null key and a null map send every item to listFullScreen.
     */
    public void loadFullScreenVideos() {
        load(SplashActivity.apiInterface.postFullScreenVideoApi(SplashActivity.fullScreenVideoAPI, "Full_Screen_Video_Status", "string"), null, null);
    }

    public void loadCategoryWiseVideos() {
        // Keys must match the category names the server sends, character for character. An item
        // whose name has no key here is dropped.
        HashMap<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        lists.put("Birthday", SplashActivity.catBirthday);
        lists.put("Cute", SplashActivity.catCute);
        lists.put("Emotional", SplashActivity.catEmotional);
        lists.put("Funny", SplashActivity.catFunny);
        lists.put("Gujarati", SplashActivity.catGujarati);
        lists.put("Heart Broken", SplashActivity.catHeartBroken);
        lists.put("Hindi", SplashActivity.catHindi);
        lists.put("Love", SplashActivity.catLove);
        lists.put("Romantic", SplashActivity.catRomantic);
        lists.put("Sad", SplashActivity.catSad);
        lists.put("Trending", SplashActivity.catTrending);
        lists.put("Wedding", SplashActivity.catWedding);
        // Passing "category" makes load read each item's category field to choose its list; for
        // example, an item with category "Love" goes to catLove.
        load(SplashActivity.apiInterface.postCategoryVideoApi(SplashActivity.categoryVideoAPI, "string"), "category", lists);
    }

    public void loadLanguageWiseVideos() {
        HashMap<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        lists.put("Bengali", SplashActivity.langBengali);
        lists.put("English", SplashActivity.langEnglish);
        lists.put("Gujarati", SplashActivity.langGujarati);
        lists.put("Hindi", SplashActivity.langHindi);
        lists.put("Kanada", SplashActivity.langKanada);
        lists.put("Kashmiri", SplashActivity.langKashmiri);
        lists.put("Malayalam", SplashActivity.langMalayalam);
        lists.put("Marathi", SplashActivity.langMarathi);
        lists.put("Punjabi", SplashActivity.langPunjabi);
        lists.put("Sindhi", SplashActivity.langSindhi);
        lists.put("Tamil", SplashActivity.langTamil);
        lists.put("Telugu", SplashActivity.langTelugu);
        lists.put("Urdu", SplashActivity.langUrdu);
        load(SplashActivity.apiInterface.postLanguageVideoApi(SplashActivity.languageVideoAPI, "string"), "language", lists);
    }

    /**
     * Fills the lists by the name each item gives under key ("category" or "language"), or
     * listFullScreen when key is null.
     */
    private void load(Call<ResponseBody> call, final String key, final HashMap<String, ArrayList<VideoDetails>> lists) {
        Methods.progressDialogShow(activity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The reply must be an object holding a data array. Anything else throws into
                    // the catch below before any list is cleared.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    // Lists are emptied only once the data array has been read, so a repeated load
                    // replaces the earlier items instead of adding duplicates.
                    if (key == null) {
                        SplashActivity.listFullScreen.clear();
                    } else {
                        // The map holds references to SplashActivity's lists, not copies, so
                        // clearing through it empties those lists in place.
                        for (ArrayList<VideoDetails> list : lists.values()) {
                            list.clear();
                        }
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        VideoDetails data = new VideoDetails();
                        data.setVideoId(obj.optString("id"));
                        data.setVideoUrl(obj.optString("videourl"));
                        data.setThumbUrl(obj.optString("thumburl"));
                        data.setVideoSize(obj.optString("videosize"));
                        if (key == null) {
                            SplashActivity.listFullScreen.add(data);
                        } else {
                            // optString returns an empty string for a missing field, which matches
                            // no key, so such an item is skipped like an unknown name.
                            ArrayList<VideoDetails> list = lists.get(obj.optString(key));
                            if (list != null) {
                                list.add(data);
                            }
                        }
                    }
                    // The flag is set only after the whole array has been parsed, so a flag that
                    // is set means its lists were filled.
                    if (key == null) {
                        AppController.isFullScreenApiLoaded = true;
                    } else if (key.equals("category")) {
                        AppController.isCategoryApiLoaded = true;
                    } else {
                        AppController.isLanguageApiLoaded = true;
                    }
                    Methods.progressDialogClose();
                    // The listener runs after the dialog closes, and only on success. A parse
                    // failure leaves the caller uncalled and shows no message.
                    serviceDataLoaded.DataLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.progressDialogClose();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the no-internet dialog and leaves the lists and flag as
                // they were.
                Methods.progressDialogClose();
                Methods.dialogNoInternet(activity);
            }
        });
    }
}
