/*
 * Shows a list of CategoryItem entries as rows, each with a thumbnail and a title. RecyclerView
 * calls onCreateViewHolder, which inflates the full-view row layout through createItemViewHolder,
 * then onBindViewHolder, which casts the holder and hands it to bindItem. bindItem joins the
 * thumbnail base URL with the item's thumbnail name, has Glide load that address into the row
 * image, and sets the title. The list passed to the constructor is kept as is, so its size drives
 * getItemCount.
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
import com.calnelix.funnyvideo.buzzhunt.model.searchlist.CategoryItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class FullViewAdapter extends RecyclerView.Adapter {

    /**
     * Refreshed from AppUtils on every bind rather than fixed at construction.
     */
    String imageBaseUrl;
    public static String TAG = FullViewAdapter.class.getSimpleName();
    private Context context;
    private List<CategoryItem> items;

    public FullViewAdapter(Context context, List<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The second argument is the view type, which is ignored because every row uses the same
     * layout.
     */
    public FullViewViewHolder createItemViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_fullview_item, parent, false);
        FullViewViewHolder myViewHolder = new FullViewViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FullViewViewHolder
        // instances.
        FullViewViewHolder myViewHolder = (FullViewViewHolder) holder;
        bindItem(myViewHolder, position);
    }

    public void bindItem(final FullViewViewHolder holder, final int position) {
        // The address is plain string concatenation, so any separator between base and thumbnail
        // name must already be part of one of them.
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

    class FullViewViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public FullViewViewHolder(View itemView) {
            super(itemView);

            // Both views come from the shared full-view item layout, which FullViewUriAdapter
            // inflates too.
            image = itemView.findViewById(R.id.catImage);
            title = itemView.findViewById(R.id.catItem);
        }
    }
}
