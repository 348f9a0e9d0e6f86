/*
 * Shows a list of VideoItem entries as rows with a thumbnail and a title, using the same item
 * layout as FullViewAdapter. RecyclerView calls onCreateViewHolder, which inflates the row through
 * createItemViewHolder, then onBindViewHolder, which casts the holder and passes it to bindItem.
 * bindItem has Glide load the item's thumbnail into the row image and sets the title text.
 * getItemCount reads the size of the list given to the constructor, so that list must not be null.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class FullViewUriAdapter extends RecyclerView.Adapter {

    /**
     * Reassigned from AppUtils on each bind, so it reflects the base URL at the moment the row was
     * shown.
     */
    String imageBaseUrl;
    public static String TAG = FullViewUriAdapter.class.getSimpleName();
    private Context context;
    private List<VideoItem> items;

    /**
     * Static fields are shared by every instance of this adapter and reachable from other classes.
     */
    public static String baseUrl = null;
    public static Uri lastUri = null;
    Bitmap thumbnail = null;

    public FullViewUriAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type argument is ignored because all rows share one layout.
     */
    public FullViewUriViewHolder createItemViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_fullview_item, parent, false);
        FullViewUriViewHolder myViewHolder = new FullViewUriViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only returns FullViewUriViewHolder
        // instances.
        FullViewUriViewHolder myViewHolder = (FullViewUriViewHolder) holder;
        bindItem(myViewHolder, position);
    }

    /**
     * The position comes from RecyclerView and indexes straight into items, so it must be below
     * items.size().
     */
    public void bindItem(FullViewUriViewHolder holder, final int position) {
        // Image address is the thumbnail base URL with the item's thumbnail name appended.
        imageBaseUrl = AppUtils.getThumbnailBaseUrl();

        //GLIDE
        Glide.with(context)
                .load(imageBaseUrl + items.get(position).getThumbnail())
                .into(holder.image);

        //SET DATA
        holder.title.setText(items.get(position).getTitle());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    class FullViewUriViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public FullViewUriViewHolder(View itemView) {
            super(itemView);

            // Same view ids as in FullViewAdapter's holder, since both inflate the same layout.
            image = itemView.findViewById(R.id.catImage);
            title = itemView.findViewById(R.id.catItem);
        }
    }
}
