/*
 * Binds each saved video to a row of the strip: the title as text and a thumbnail that Glide loads
 * from AppUtils' thumbnail base URL with the item's thumbnail name appended. The adapter keeps the
 * caller's list object itself, so when the caller changes that list in place and then calls
 * refresh(), the row count and the rows follow it. There is no footer or second row type; one
 * layout serves every position.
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
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

/**
 * Adapter for the strip of saved videos (history or bookmarks) under the full-view player,
 * showing a thumbnail and a title per row.
 */
public class RecentVideosAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list object; getItemCount and every bind read it directly.
     */
    private List<VideoItem> items;

    public RecentVideosAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Redraws every row from the list it was given.
     */
    public void refresh() {
        // No per-row change is reported, so every visible row is rebound, whatever part of the
        // list changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_fullview_item, parent, false);
        return new RecentVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentVideoViewHolder myViewHolder = (RecentVideoViewHolder) holder;

        //GLIDE
        Glide.with(context)
                .load(AppUtils.getThumbnailBaseUrl() + items.get(position).getThumbnail())
                .into(myViewHolder.image);

        //SET DATA
        myViewHolder.title.setText(items.get(position).getTitle());
    }

    /**
     * Finds the thumbnail and title views once per inflated row, so binding a recycled row needs
     * no new lookup.
     */
    class RecentVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public RecentVideoViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.catImage);
            title = itemView.findViewById(R.id.catItem);
        }
    }
}
