/*
 * Robolectric tests of the video screens: the status grid with its paging and back-to-top button,
 * the offline panel and retry, the trending, category and language grids and their tiles, playback
 * that credits points, and saving and sharing a video. Helpers lay the grid out over several idle
 * frames before any holder is looked up, tap thumbnails and read the intent that starts, and
 * compare video lists as sorted sets of URLs so that order and load-more repeats don't matter. The
 * lists live in static fields on SplashActivity, which screens fill when they fetch and which the
 * offline test clears first.
 */
package bravofen.aur.jeeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import bravofen.aur.jeeto.Activity.CategoryVideoActivity;
import bravofen.aur.jeeto.Activity.LanguageVideoActivity;
import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.Activity.TrendingVideoActivity;
import bravofen.aur.jeeto.Activity.VideoPlayActivity;
import bravofen.aur.jeeto.Activity.VideoStatusActivity;
import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Model.VideoDetails;

/**
 * Simulated main-looper time, advanced with idleFor, is what lets the playback timers and delayed
 * scrolls run in these tests; start, click, next, shown and waitUntil come from the base class.
 */
public class VideoTest extends AppTest {

    /** The grid once laid out: a page that came during a layout pass waits for the next frame. */
    private static RecyclerView grid(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvVideoData);
        // Always runs one frame, then keeps going only while the adapter still has changes
        // waiting, capped at 20 frames of 100 ms, so a grid that never settles costs 2 s of looper
        // time instead of hanging.
        for (int frame = 0; frame < 20 && (frame == 0 || rv.hasPendingAdapterUpdates()); frame++) {
            // Queues a layout pass, which the idle below runs and which applies the adapter's
            // waiting changes.
            rv.requestLayout();
            idleFor(100);
        }
        return rv;
    }

    private static void idleFor(long millis) {
        // Runs the main-looper tasks that fall due within this span of simulated time, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes getActiveNetworkInfo report one; null makes it report
        // none, which the screens treat as offline, as the no-internet panel shows.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-slot array, since the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so once one is caught
        // the first operand stops later polls from taking the next one.
        waitUntil(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps a grid's item, as the user picks a video, and returns the intent it starts. */
    private static Intent tapItem(Activity activity, int position) {
        // grid() comes first because findViewHolderForAdapterPosition gives null for a position
        // not yet laid out; performClick is true only when the thumbnail has a click listener.
        assertTrue(grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgThumb).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The videos a list holds; load more repeats them. */
    @SuppressWarnings("unchecked")
    private static List<String> urls(Intent intent) {
        // The player receives the whole list under the "list" extra; this reads the same URL set
        // as the helper below.
        return urls((List<VideoDetails>) intent.getSerializableExtra("list"));
    }

    private static List<String> urls(List<VideoDetails> list) {
        // Distinct, then sorted, so a list doubled by load more or reshuffled still compares
        // equal: [b, a, b, a] becomes [a, b].
        return list.stream().map(VideoDetails::getVideoUrl).distinct().sorted().collect(Collectors.toList());
    }

    /**
     * Scrolls to the end twice: the second page adds the grid's list once more, and every row shown
     * is then the video at its place in the reshuffled list. Then back to the top.
     */
    @SuppressWarnings("unchecked")
    private static void loadMore(Activity screen, int size) {
        RecyclerView rv = grid(screen);
        // First scroll to the end; grid() then settles whatever that scroll set off before the
        // count is taken.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        int count = grid(screen).getAdapter().getItemCount();
        // The second scroll to the end must add exactly size rows, e.g. 8 rows with an 8-video
        // list grow to 16.
        rv.scrollToPosition(count - 1);
        idleFor(100);
        assertEquals(count + size, rv.getAdapter().getItemCount());
        grid(screen);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // For each child on screen, the intent its tap starts must name the video that the
            // passed list holds at the child's adapter position, so rows and list agree after the
            // append.
            int position = rv.getChildAdapterPosition(rv.getChildAt(i));
            assertTrue(rv.getChildAt(i).findViewById(R.id.imgThumb).performClick());
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(((List<VideoDetails>) intent.getSerializableExtra("list")).get(position).getVideoUrl(), intent.getStringExtra("videoUrl"));
        }
        // Back to the top, so later taps at position 0 find a laid-out holder.
        rv.scrollToPosition(0);
    }

    /** Video status, then one of its tiles, then the screen that tile starts. */
    private static <T extends Activity> T open(Class<T> screen, int tile) throws InterruptedException {
        VideoStatusActivity status = start(VideoStatusActivity.class);
        click(status, tile);
        // Waits, because the tile may start its screen only after the lists that screen needs have
        // been fetched.
        Intent intent = waitForStart(status);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Starts the target with the intent the tile built, so its extras reach it.
        return start(screen, intent);
    }

    @Test
    public void videoStatusGridLoadsMoreAndScrollsBackToTop() {
        VideoStatusActivity status = start(VideoStatusActivity.class);
        RecyclerView rv = grid(status);
        // Positions 6 and 13 take 8 spans where 0 and 7 take 4; the lookup is checked at these
        // four places.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rv.getLayoutManager()).getSpanSizeLookup();
        assertEquals(8, spans.getSpanSize(6));
        assertEquals(8, spans.getSpanSize(13));
        assertEquals(4, spans.getSpanSize(0));
        assertEquals(4, spans.getSpanSize(7));
        // The first tap hands the player the same set of videos as the full-screen list.
        assertEquals(urls(SplashActivity.listFullScreen), urls(tapItem(status, 0)));

        loadMore(status, SplashActivity.listFullScreen.size());
        assertTrue(shown(status.findViewById(R.id.imgTop)));

        click(status, R.id.imgTop);
        // 5 s of looper time lets the scroll back to the top finish before the first fully visible
        // row is read.
        idleFor(5000);
        assertEquals(0, ((GridLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertFalse(shown(status.findViewById(R.id.imgTop)));
    }

    @Test
    public void videoStatusOfflineShowsPanelAndRetryFetchesOnceOnline() throws Exception {
        // Clearing the loaded flag and the list makes the screen fetch instead of reusing earlier
        // data.
        AppController.isFullScreenApiLoaded = false;
        SplashActivity.listFullScreen.clear();
        setOnline(false);
        VideoStatusActivity status = start(VideoStatusActivity.class);
        assertTrue(shown(status.findViewById(R.id.llNoInternet)));
        assertFalse(shown(status.findViewById(R.id.flRecyclerView)));
        click(status, R.id.llTrending);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, the tile starts no screen.
        assertNull(next(status));
        click(status, R.id.btnRetry);
        // Retrying while still offline keeps the panel up.
        assertTrue(shown(status.findViewById(R.id.llNoInternet)));

        setOnline(true);
        click(status, R.id.btnRetry);
        // The fetch is asynchronous; the adapter is set only once the answer arrives.
        waitUntil(() -> grid(status).getAdapter() != null);
        assertEquals(urls(SplashActivity.listFullScreen), urls(tapItem(status, 0)));
        // The fetched list holds 8 distinct videos.
        assertEquals(8, urls(SplashActivity.listFullScreen).size());
        assertTrue(shown(status.findViewById(R.id.flRecyclerView)));
        assertFalse(shown(status.findViewById(R.id.llNoInternet)));
    }

    @Test
    public void videoStatusOpensTrendingAndFetchesCategoryAndLanguageFirst() throws Exception {
        // Each open waits for its tile's intent, so the category and language lists are fetched on
        // the way.
        open(TrendingVideoActivity.class, R.id.llTrending);
        open(CategoryVideoActivity.class, R.id.llCategory);
        assertEquals(2, SplashActivity.catLove.size());
        open(LanguageVideoActivity.class, R.id.llLanguage);
        assertEquals(2, SplashActivity.langHindi.size());
        // Loaded once, the lists open at once.
        VideoStatusActivity status = start(VideoStatusActivity.class);
        click(status, R.id.llCategory);
        // Read straight after the click with no wait, which holds only because no fetch stands in
        // the way this time.
        assertEquals(CategoryVideoActivity.class.getName(), next(status));
    }

    @Test
    public void trendingShowsTheFullScreenVideos() throws Exception {
        TrendingVideoActivity trending = open(TrendingVideoActivity.class, R.id.llTrending);
        // The grid holds whole copies of an 8-video list, e.g. 8 or 16 rows.
        assertEquals(0, grid(trending).getAdapter().getItemCount() % 8);
        assertEquals(urls(SplashActivity.listFullScreen), urls(tapItem(trending, 0)));
        loadMore(trending, SplashActivity.listFullScreen.size());
    }

    /**
     * tiles[i] pairs with lists.get(i); tiles must not be empty, since the last list is read after
     * the loop, and the first list is what the screen shows before any tile is tapped.
     */
    private static void checkTiles(Activity screen, List<VideoDetails> first, int[] tiles, List<List<VideoDetails>> lists) {
        assertEquals(urls(first), urls(tapItem(screen, 0)));
        for (int i = 0; i < tiles.length; i++) {
            click(screen, tiles[i]);
            assertFalse(lists.get(i).isEmpty());
            // A multiple of the chosen list's size, since load more appends whole copies of it.
            assertEquals(0, grid(screen).getAdapter().getItemCount() % lists.get(i).size());
            assertEquals(urls(lists.get(i)), urls(tapItem(screen, 0)));
        }
        List<VideoDetails> last = lists.get(tiles.length - 1);
        loadMore(screen, last.size());
        // Offline, a tile only toasts, and the grid keeps the last list it showed.
        setOnline(false);
        click(screen, tiles[0]);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(urls(last), urls(tapItem(screen, 0)));
    }

    @Test
    public void categoryTilesSwitchTheGrid() throws Exception {
        checkTiles(open(CategoryVideoActivity.class, R.id.llCategory), SplashActivity.catLove,
                new int[]{R.id.llLove, R.id.llBirthday, R.id.llTrending, R.id.llRomantic, R.id.llCute, R.id.llEmotional,
                        R.id.llSad, R.id.llHindi, R.id.llHeartBroken, R.id.llFunny, R.id.llGujarati, R.id.llWedding},
                Arrays.asList(SplashActivity.catLove, SplashActivity.catBirthday, SplashActivity.catTrending, SplashActivity.catRomantic,
                        SplashActivity.catCute, SplashActivity.catEmotional, SplashActivity.catSad, SplashActivity.catHindi,
                        SplashActivity.catHeartBroken, SplashActivity.catFunny, SplashActivity.catGujarati, SplashActivity.catWedding));
    }

    @Test
    public void languageTilesSwitchTheGrid() throws Exception {
        checkTiles(open(LanguageVideoActivity.class, R.id.llLanguage), SplashActivity.langGujarati,
                new int[]{R.id.llGujarati, R.id.llHindi, R.id.llEnglish, R.id.llPunjabi, R.id.llMarathi, R.id.llTamil,
                        R.id.llTelugu, R.id.llBengali, R.id.llKanada, R.id.llKashmiri, R.id.llMalayalam, R.id.llSindhi},
                Arrays.asList(SplashActivity.langGujarati, SplashActivity.langHindi, SplashActivity.langEnglish, SplashActivity.langPunjabi,
                        SplashActivity.langMarathi, SplashActivity.langTamil, SplashActivity.langTelugu, SplashActivity.langBengali,
                        SplashActivity.langKanada, SplashActivity.langKashmiri, SplashActivity.langMalayalam, SplashActivity.langSindhi));
    }

    /** The screen a grid tap opens, with its video prepared as the player reports it. */
    private static VideoPlayActivity play(Intent intent) {
        return prepared(start(VideoPlayActivity.class, intent));
    }

    private static VideoPlayActivity prepared(VideoPlayActivity play) {
        // The layout's videoView is the exomedia VideoView, a FrameLayout whose first child is the
        // platform VideoView that plays.
        android.widget.VideoView inner = (android.widget.VideoView) ((ViewGroup) play.findViewById(R.id.videoView)).getChildAt(0);
        // Firing the platform prepared listener by hand marks the video ready; the wrapper passes
        // nothing on from the MediaPlayer, so null does no harm.
        shadowOf(inner).getOnPreparedListener().onPrepared(null);
        return play;
    }

    @Test
    public void playCreditsPointsAfterFifteenSecondsAndBackAsksBefore() {
        VideoStatusActivity status = start(VideoStatusActivity.class);
        Intent intent = tapItem(status, 0);
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // Points before playing, to measure the credit against.
        int points = Integer.parseInt(Methods.getPoints());

        VideoPlayActivity play = play(intent);
        assertTrue(shown(play.findViewById(R.id.rlTimeCount)));
        // At 10 s, short of the 15 s the credit needs, back asks before leaving.
        idleFor(10000);
        play.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btnContinue).performClick());
        assertFalse(dialog.isShowing());
        assertFalse(play.isFinishing());
        // 6 more seconds reach 16 s, past 15, so the count reads Done!
        idleFor(6000);
        assertEquals("Done!", ((TextView) play.findViewById(R.id.tvTimeCount)).getText().toString());
        // The credit adds VIDEO_POINT to the earlier points, and the watched count becomes 1.
        assertEquals(points + Integer.parseInt(Methods.VIDEO_POINT), Integer.parseInt(Methods.getPoints()));
        assertEquals("1", Methods.getVideoCount());
        // Once credited, back leaves at once, with no dialog.
        play.onBackPressed();
        assertTrue(play.isFinishing());

        play = play(intent);
        idleFor(1000);
        play.onBackPressed();
        // Closing at 1 s finishes the screen; the 20 s idle shows no credit arrives later.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseVideo).performClick());
        assertTrue(play.isFinishing());
        idleFor(20000);
        assertEquals("1", Methods.getVideoCount());

        // In the background the count waits; back in front, it runs again with the video.
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        prepared(screen.get());
        idleFor(5000);
        // Paused and stopped at 5 s; the 20 s in the background bring no credit.
        screen.pause().stop();
        idleFor(20000);
        assertEquals("1", Methods.getVideoCount());
        screen.restart().resume();
        // 16 s after resuming covers the 15 s whether the count carries on from 5 s or starts
        // over; the count reaches 2.
        idleFor(16000);
        assertEquals("2", Methods.getVideoCount());

        // The play screen's own grid offers the same videos; tapping item 1 starts another play
        // screen with them.
        Intent related = tapItem(play(intent), 1);
        assertEquals(VideoPlayActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(urls(intent), urls(related));
    }

    @Test
    public void downloadSavesTheFileThenSharesIt() throws Exception {
        Intent intent = tapItem(start(VideoStatusActivity.class), 0);
        String url = intent.getStringExtra("videoUrl");
        VideoPlayActivity play = start(VideoPlayActivity.class, intent);
        // Sharing stays hidden until the video is saved.
        assertFalse(shown(play.fabMenu));
        click(play, R.id.llDownload);
        // The download finishes off the main thread, so the test polls until sharing appears.
        waitUntil(() -> shown(play.fabMenu));
        // The saved file is named from the URL, under VideoStatus in the public Downloads folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "VideoStatus/" + Methods.getVideoNameFromUrl(url) + ".mp4");
        try (InputStream in = new URL(url).openStream()) {
            // The file's bytes must equal a fresh read of the same URL.
            assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(file.toPath())));
        }

        String[][] apps = {{"com.whatsapp", "Whatsapp"}, {"com.facebook.katana", "Facebook"}, {"com.instagram.android", "Instagram"}};
        int[] fabs = {R.id.fabWhatsapp, R.id.fabFacebook, R.id.fabInstagram};
        // For each share button: with its app missing it only toasts and starts nothing; once the
        // package is installed in the shadow package manager, it sends the file's URI to that
        // package.
        for (int i = 0; i < fabs.length; i++) {
            click(play, fabs[i]);
            assertEquals("Please install " + apps[i][1] + ".", ShadowToast.getTextOfLatestToast());
            assertNull(next(play));
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            click(play, fabs[i]);
            Intent share = shadowOf(play).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(apps[i][0], share.getPackage());
            assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The last button wraps the same send in a chooser.
        click(play, R.id.fabMore);
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(file), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // Once saved, the screen offers sharing at once.
        VideoPlayActivity again = start(VideoPlayActivity.class, intent);
        assertTrue(shown(again.fabMenu));
        assertFalse(shown(again.llDownload));

        // A download that fails offers no sharing and can be tried again.
        intent.putExtra("videoUrl", SplashActivity.baseUrl + "files/missing.mp4");
        VideoPlayActivity failed = start(VideoPlayActivity.class, intent);
        click(failed, R.id.llDownload);
        // The progress row hiding marks the end of the failed attempt.
        waitUntil(() -> !shown(failed.llDownloadProgress));
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(failed.fabMenu));
        assertTrue(shown(failed.llDownload));
    }
}
