// Replacement for ExoMedia's VideoView (com.devbrackets.android.exomedia), written from
// VideoPlayActivity's calls: a FrameLayout that plays through android.widget.VideoView and shows a
// preview image on top of it until playback starts. Repeat mode restarts the video when it ends.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView videoView;
    private final ImageView ivPreview;
    private int repeatMode;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivPreview = new ImageView(context);
        ivPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After completion, start() plays again from the beginning.
                if (repeatMode != 0) {
                    videoView.start();
                }
            }
        });
    }

    public void setPreviewImage(Uri uri) {
        ivPreview.setVisibility(VISIBLE);
        Glide.with(getContext()).load(uri).into(ivPreview);
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.onPrepared();
            }
        });
    }

    // android.widget.VideoView always lets go of its player when its surface goes away, so the
    // choice has nothing to change here.
    public void setReleaseOnDetachFromWindow(boolean releaseOnDetach) {
    }

    public void start() {
        ivPreview.setVisibility(GONE);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void reset() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
