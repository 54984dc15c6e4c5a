/*
 * Plays one video passed in the intent and credits points once a 15-second countdown finishes
 * while the video plays. onCreate reads the URLs, sizes the player and wires a CountDownTimer that
 * starts from the player's prepared callback. It also fills a grid of related videos below the
 * player. The DownloadVideo task runs downloadFile off the main thread to save the video under
 * Downloads/VideoStatus, and whether that file exists decides if the download button or the share
 * menu shows. Lifecycle callbacks pause the video and cancel or restart the count, and a back
 * press before the count reads "Done!" goes through a confirm dialog.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import bravofen.aur.jeeto.Adapter.VerticalVideoAdapter;
import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Model.VideoDetails;
import bravofen.aur.jeeto.R;

public class VideoPlayActivity extends AppCompatActivity {

    /**
     * tvTimeCount shows the remaining time and later "Done!", and onBackPressed reads that text to
     * tell whether the reward has already been given.
     */
    public TextView tvTimeCount, tvPercentage, tvPointVideoPlay;
    /**
     * Visible only from the prepared callback until onFinish, so onRestart uses its visibility to
     * tell that a count was under way.
     */
    public RelativeLayout rlTimeCount;
    public ProgressBar pbCount, pbDownload;
    public VideoView videoView;
    public CountDownTimer countDownTimer;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton fabWhatsapp, fabFacebook, fabInstagram, fabMore;
    public LinearLayout llVideoPlayer, llDownload, llDownloadProgress;
    /**
     * Set true on the first tick and never cleared, so the cancel calls guarded by it run only
     * once the countdown has begun ticking.
     */
    public boolean isRunning;
    private Activity activity;
    private String videoUrl, thumbUrl, videoName, videoExtension, categoryName;
    private RecyclerView rvVideoData;
    private GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Replaced in onCreate by the "list" extra and handed to the grid adapter as its data.
     */
    private ArrayList<VideoDetails> listRelated = new ArrayList<>();
    /**
     * Subject and body text are attached to every share intent sent from the floating menu.
     */
    private String subject = "Download Videos for WhatsApp Status";
    private String text = "Earn Money Online  (1 Video - RS.10) :- India's Number #01 Pay App  which gives you the highest amount of money, just watching video And get Rupee (1 Video - Rs.10). Download the app now from below link...\n" +
            "https://play.google.com/store/apps/details?id=bravofen.aur.jeeto";
    /**
     * Assigned only in the error path of setFacebookAds, so it stays null unless the
     * com.facebook.ads interstitial reports an error.
     */
    private InterstitialAd interstitialAd;

    /**
     * Requests a new ad only when none is loading or already loaded, so repeated calls don't stack
     * requests; any exception is printed and swallowed.
     */
    private void loadInterstitial() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad when one is ready; otherwise starts a load, and the onAdLoaded listener set in
     * setFacebookAds calls back here to show it.
     */
    private void showInterstitial() {
        try {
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
        setContentView(R.layout.activity_video_play);
        activity = VideoPlayActivity.this;


        // Ad setup failures are only printed, so the player setup below still runs.
        try {
            setFacebookAds();
            admobBanner();
        } catch (Exception e) {

            System.out.println("" + e.toString());
        }

        // The videoUrl and thumbUrl extras must be present, because replaceAll on a missing extra
        // throws before any view is set up.
        String videoUrlExtra = getIntent().getStringExtra("videoUrl");
        // Spaces become %20 only for playback; the title, file name and extension are taken from
        // the raw extra, so the saved file name keeps its spaces.
        videoUrl = videoUrlExtra.replaceAll(" ", "%20");
        thumbUrl = getIntent().getStringExtra("thumbUrl");
        thumbUrl = thumbUrl.replaceAll(" ", "%20");
        categoryName = getIntent().getStringExtra("categoryName");
        videoName = Methods.getVideoNameFromUrl(videoUrlExtra);
        videoExtension = Methods.getExtensionFromUrl(videoUrlExtra);
        listRelated = (ArrayList<VideoDetails>) getIntent().getSerializableExtra("list");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvPointVideoPlay = toolbar.findViewById(R.id.tvPointVideoPlay);
        tvTitle.setText(Methods.getVideoNameFromUrl(videoUrlExtra));
        tvPointVideoPlay.setText(Methods.getPoints());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon goes through onBackPressed, so it gets the same exit check as the
        // back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        llVideoPlayer = findViewById(R.id.llVideoPlayer);
        videoView = findViewById(R.id.videoView);
        rlTimeCount = findViewById(R.id.rlTimeCount);
        pbCount = findViewById(R.id.pbCount);
        tvTimeCount = findViewById(R.id.tvTimeCount);
        llDownload = findViewById(R.id.llDownload);
        llDownloadProgress = findViewById(R.id.llDownloadProgress);
        pbDownload = findViewById(R.id.pbDownload);
        tvPercentage = findViewById(R.id.tvPercentage);
        fabMenu = findViewById(R.id.fabMenu);
        fabWhatsapp = findViewById(R.id.fabWhatsapp);
        fabFacebook = findViewById(R.id.fabFacebook);
        fabInstagram = findViewById(R.id.fabInstagram);
        fabMore = findViewById(R.id.fabMore);
        rvVideoData = findViewById(R.id.rvVideoData);

        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams linearParams = llVideoPlayer.getLayoutParams();
        // Integer division comes first: a 1920-pixel-high screen gives (1920 / 6) * 5 = 320 * 5 =
        // 1600 pixels for the player, about five sixths of the height at full width.
        linearParams.height = (displayHeight / 6) * 5;
        linearParams.width = displayWidth;
        llVideoPlayer.setLayoutParams(linearParams);

        if (videoView.isPlaying()) {
            videoView.pause();
        }

        // reset clears any earlier media before the new URI is set; with release on detach turned
        // off, the only release call in this class is the one in the exit dialog.
        videoView.reset();
        videoView.setReleaseOnDetachFromWindow(false);
        videoView.setPreviewImage(Uri.parse(thumbUrl));
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setRepeatMode(1);

        // Counts 15 seconds in 1-second ticks; it is started only from onPrepared, so time spent
        // loading the video is not counted.
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 14500 ms left, toMinutes gives 0 and toSeconds gives 14, so the text reads
                // "00:14" and the bar, whose max is 15, is set to 14.
                String text = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvTimeCount.setText(text);
                pbCount.setProgress((int) (millisUntilFinished / 1000));
                isRunning = true;
            }

            @Override
            public void onFinish() {
                tvTimeCount.setText("Done!");
                pbCount.setProgress(0);

                // Reward step: the stored count string is parsed, incremented and written back,
                // and the VIDEO_POINT string is parsed and added; both parses throw on a
                // non-numeric value.
                int videoCount = Integer.parseInt(Methods.getVideoCount()) + 1;
                Methods.addPoint(Integer.parseInt(Methods.VIDEO_POINT));
                Methods.editorString("videoCount", String.valueOf(videoCount));
                tvPointVideoPlay.setText(Methods.getPoints());

                // Hiding the counter marks the count as over, so onRestart won't start it again.
                rlTimeCount.setVisibility(View.GONE);
                Toasty.success(activity, Methods.VIDEO_POINT + " points credited to your wallet.", Toast.LENGTH_SHORT, true).show();
            }
        };

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
                rlTimeCount.setVisibility(View.VISIBLE);
                // The bar's max is set to 15 to match the 15 one-second ticks before the timer
                // starts, and its progress is reset to 0.
                Drawable customProgress = activity.getResources().getDrawable(R.drawable.download_progress);
                pbCount.setProgress(0);
                pbCount.setSecondaryProgress(100);
                pbCount.setMax(15);
                pbCount.setProgressDrawable(customProgress);
                countDownTimer.start();
            }
        });

        // This is the folder downloadFile writes to; the name checked below must stay equal to
        // what DownloadVideo passes, videoName + videoExtension, or the check and the share
        // buttons would miss the saved file.
        File videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
        if (!videoDirectory.exists()) {
            videoDirectory.mkdirs();
        }

        File file = new File(videoDirectory + "/" + videoName + videoExtension);
        // An existing file means the video was saved earlier, so the share menu replaces the
        // download button.
        if (file.exists()) {
            llDownload.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            llDownload.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.GONE);
        }

        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(activity.getApplicationContext(), "Downloading started.", Toast.LENGTH_SHORT, true).show();
                new DownloadVideo().execute();
            }
        });

        fabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPackage limits the send to this one package, so the installed check comes
                // first; the file URI points at the same saved path that the existence check used.
                boolean installed = isPackageExisted("com.whatsapp");
                if (installed) {
                    File file = new File(videoDirectory + "/" + videoName + videoExtension);
                    final Uri outputFileUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    activity.startActivity(intent);
                } else {
                    Toasty.error(activity, "Please install Whatsapp.", Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        fabFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same send as the button above, aimed at a different package.
                boolean installed = isPackageExisted("com.facebook.katana");
                if (installed) {
                    File file = new File(videoDirectory + "/" + videoName + videoExtension);
                    final Uri outputFileUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    activity.startActivity(intent);
                } else {
                    Toasty.error(activity, "Please install Facebook.", Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        fabInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean installed = isPackageExisted("com.instagram.android");
                if (installed) {
                    File file = new File(videoDirectory + "/" + videoName + videoExtension);
                    final Uri outputFileUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.instagram.android");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    activity.startActivity(intent);
                } else {
                    Toasty.error(activity, "Please install Instagram.", Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoDirectory + "/" + videoName + videoExtension);
                final Uri outputFileUri = Uri.fromFile(new File(file.getAbsolutePath()));
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                activity.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });

        // With 8 spans, positions 0 to 5 pair up two per row, position 6 (6 % 7 == 6) fills a row
        // alone, and then 13, 20 and so on do the same.
        gridLayoutManager = new GridLayoutManager(activity, 8);
        // Every seventh item spans the full row, the others take half of it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if ((position % 7) == 6) {
                    return 8;
                } else {
                    return 4;
                }
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);
        verticalVideoAdapter = new VerticalVideoAdapter(activity, listRelated, categoryName, false);
        rvVideoData.setAdapter(verticalVideoAdapter);
        // Runs once after the first layout, because the listener removes itself; the scroll to the
        // top is posted 10 ms later so it runs after the items have been laid out.
        rvVideoData.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvVideoData.scrollToPosition(0);
                    }
                }, 10);
                rvVideoData.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /** Saves the video under Downloads/VideoStatus; false, with no file left, when that fails. */
    private boolean downloadFile(String url, String fileName, DownloadManager manager) {
        InputStream input = null;
        OutputStream output = null;
        File videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
        try {
            URL urlRemote = new URL(url);
            // The first connection only supplies the content length; the bytes themselves are read
            // from a second stream opened with openStream.
            URLConnection connection = urlRemote.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();

            input = new BufferedInputStream(urlRemote.openStream(), 8192);

            if (!videoDirectory.exists()) {
                videoDirectory.mkdir();
            }
            output = new FileOutputStream(new File(videoDirectory, fileName));

            // The same URL is also handed to the system DownloadManager, which fetches it on its
            // own and shows a notification on completion, while this method writes its own copy
            // into the folder.
            Uri videoUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(videoUri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            manager.enqueue(request);

            byte data[] = new byte[1024];
            long total = 0;
            int count;

            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
                total += count;
                try {
                    // Percent from bytes so far: 512000 of 2048000 gives 51200000 / 2048000 = 25.
                    // A length of 0 makes the division throw, and the inner catch skips that
                    // update while copying goes on.
                    final int prog = (int) ((total * 100) / fileLength);
                    // This runs on the AsyncTask's worker thread, so view updates are posted to
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbDownload.setProgress(prog);
                            tvPercentage.setText(prog + "%");
                        }
                    });
                } catch (Exception e) {
                    System.out.println("HHH..." + e.toString());
                }
            }

            // Success is reported only after the whole stream has been copied and both streams are
            // closed.
            output.flush();
            output.close();
            input.close();
            return true;

        } catch (Exception e) {
            System.out.println("HHH..." + e.toString());
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            // A partial file would be offered for sharing as if it were saved.
            new File(videoDirectory, fileName).delete();
            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that is
     * turned into false.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // The count runs only while the video is watched.
        countDownTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A count that was under way starts again with the video.
        if (rlTimeCount.getVisibility() == View.VISIBLE) {
            videoView.start();
            countDownTimer.start();
        }
    }


    @Override
    public void onBackPressed() {
        videoView.pause();
        // Before the count has finished, leaving goes through the confirm dialog and the video
        // stays paused until the user chooses; afterwards the activity closes with a slide
        // animation.
        if (!"Done!".equals(tvTimeCount.getText().toString())) {
            onExitDialog();
        } else {
            if (isRunning) {
                countDownTimer.cancel();
            }
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRunning) {
            countDownTimer.cancel();
        }
    }

    /**
     * The dialog can't be dismissed by touch or back, so one of its two buttons must be pressed:
     * continue only closes it, while close releases the player, cancels the count and finishes
     * without crediting points.
     */
    public void onExitDialog() {
        try {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_video, viewGroup, false);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            final Button btnContinue = dialogView.findViewById(R.id.btnContinue);
            final Button btnCloseVideo = dialogView.findViewById(R.id.btnCloseVideo);

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(btnContinue);
                    alertDialog.dismiss();
                }
            });

            btnCloseVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(btnCloseVideo);
                    videoView.release();
                    alertDialog.dismiss();

                    if (isRunning) {
                        countDownTimer.cancel();
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs downloadFile on a worker thread; its parameters are unused, and its result is 1 on
     * success and 0 on failure.
     */
    private class DownloadVideo extends AsyncTask<String, Integer, Integer> {

        /**
         * Runs on the main thread before the work: it swaps the download button for the progress
         * bar and sets a 0 to 100 scale matching the percentages that downloadFile posts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            llDownload.setVisibility(View.GONE);
            llDownloadProgress.setVisibility(View.VISIBLE);
            Drawable customProgress = activity.getResources().getDrawable(R.drawable.dprogress);
            pbDownload.setProgress(0);
            pbDownload.setSecondaryProgress(100);
            pbDownload.setMax(100);
            pbDownload.setProgressDrawable(customProgress);
        }

        @Override
        protected Integer doInBackground(String... filename) {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            return downloadFile(videoUrl, videoName + videoExtension, downloadManager) ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            llDownloadProgress.setVisibility(View.GONE);
            if (result == 1) {
                fabMenu.setVisibility(View.VISIBLE);
                Toasty.success(activity.getApplicationContext(), "Download Completed.", Toast.LENGTH_SHORT, true).show();
            } else {
                llDownload.setVisibility(View.VISIBLE);
                Toasty.error(activity.getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Progress is posted from downloadFile through runOnUiThread instead, so this stays empty.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Loads a com.facebook.ads interstitial and shows it as soon as it loads; if it reports an
     * error, an AdMob interstitial is created and loaded, and its onAdLoaded shows it through
     * showInterstitial. Setup exceptions are swallowed.
     */
    private void setFacebookAds() {
        try {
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

                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(getString(R.string.Admob_Interstitial));
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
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

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    });
                    loadInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown only if it is still loaded and not invalidated; otherwise
                    // nothing is shown.
                    if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
                        return;
                    }

                    if (interstitialAdFB.isAdInvalidated()) {
                        return;
                    }
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            interstitialAdFB.loadAd();

        } catch (Exception ex) {

        }
    }

    /**
     * Puts a new standard-size banner into the container after clearing whatever it held, so
     * repeated calls leave one banner; only a missing resource is caught here, and onCreate's
     * catch takes any other exception.
     */
    public void admobBanner() {
        try {

            RelativeLayout adContainer = findViewById(R.id.rlAdmobBanner);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));

            adView.setAdSize(AdSize.BANNER);

            try {
                adContainer.removeAllViews();
            } catch (Exception ex) {

            }

            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad.
            adView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
