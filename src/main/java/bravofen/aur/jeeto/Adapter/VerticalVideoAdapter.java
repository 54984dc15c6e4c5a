/*
 * Binds each VideoDetails in the given list to a thumbnail cell loaded with Glide. Tapping a cell
 * starts VideoPlayActivity and passes that video's URLs, the category name and the whole list as
 * intent extras. The adapter keeps a reference to the list, so the item count and bindings follow
 * whatever the list holds at the moment the adapter reads it.
 */
package bravofen.aur.jeeto.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import bravofen.aur.jeeto.Activity.VideoPlayActivity;
import bravofen.aur.jeeto.Model.VideoDetails;
import bravofen.aur.jeeto.R;

/**
 * The grid of video thumbnails. A tap plays the video, with this list as its related videos.
 */
public class VerticalVideoAdapter extends RecyclerView.Adapter<VerticalVideoAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<VideoDetails> list;
    private String categoryName;

    public VerticalVideoAdapter(Activity activity, ArrayList<VideoDetails> list, String categoryName, boolean isFinish) {
        this.activity = activity;
        this.list = list;
        this.categoryName = categoryName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoDetails videoDetails = list.get(position);
        Glide.with(activity).load(videoDetails.getThumbUrl()).into(holder.imgThumb);
        // A new listener is set on each bind, so a recycled cell always opens the video it
        // currently shows.
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                intent.putExtra("videoUrl", videoDetails.getVideoUrl());
                intent.putExtra("thumbUrl", videoDetails.getThumbUrl());
                intent.putExtra("categoryName", categoryName);
                // The ArrayList goes in through the Serializable overload of putExtra, so
                // VideoDetails must be serializable for the intent to be delivered.
                intent.putExtra("list", list);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgThumb;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
        }
    }
}
