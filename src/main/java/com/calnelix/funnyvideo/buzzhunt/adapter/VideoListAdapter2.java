/*
 * Binds each latest/popular video to a row of the strip under the player: the title as text and a
 * thumbnail that Glide loads from AppUtils' thumbnail base URL with the item's thumbnail name
 * appended. The adapter keeps the caller's list object, so its size is the row count and each bind
 * reads the item at that position. Every row is a video; there is no loading footer as in
 * VideoAdapter.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

/**
 * The strip of other videos under the latest/popular player: same row layout and binding as
 * FullViewUriAdapter, fed with latest/popular video items.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter {

    /**
     * Read from AppUtils again on every bind, so a change of base URL shows up on the next row
     * bound.
     */
    String imageBaseUrl;
    public static String TAG = VideoListAdapter2.class.getSimpleName();
    private Context context;
    private List<VideoItem> items;

    public VideoListAdapter2(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One row per list item, with no extra footer row.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_fullview_item, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever makes VideoListViewHolder, so this cast matches every
        // holder passed in.
        VideoListViewHolder myViewHolder = (VideoListViewHolder) holder;
        // Image address is the thumbnail base URL with the item's thumbnail name appended.
        imageBaseUrl = AppUtils.getThumbnailBaseUrl();

        //GLIDE
        Glide.with(context)
                .load(imageBaseUrl + items.get(position).getThumbnail())
                .into(myViewHolder.image);

        //SET DATA
        myViewHolder.title.setText(items.get(position).getTitle());
    }

    /**
     * Finds the thumbnail and title views once per inflated row, so rebinding a recycled row skips
     * the lookup.
     */
    class VideoListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public VideoListViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.catImage);
            title = itemView.findViewById(R.id.catItem);
        }
    }
}
