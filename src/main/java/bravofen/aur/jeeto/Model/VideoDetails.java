package bravofen.aur.jeeto.Model;

import java.io.Serializable;

/**
 * One video of the lists the server sends. Serializable, so a list of them can travel in an
 * intent extra to VideoPlayActivity.
 */
public class VideoDetails implements Serializable {

    private String videoId, videoUrl, thumbUrl, videoSize;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
