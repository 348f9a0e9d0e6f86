/*
 * Shows search results in a RecyclerView and narrows them with a case-insensitive text filter. The
 * constructor keeps the full list and points the shown list at it; getFilter builds a Filter that
 * matches against the full list and whose publish step swaps the shown list and refreshes. Each
 * row shows title, size, view count and thumbnail, and its bookmark icon reads and toggles a
 * wishlist entry in the database keyed by video id and category id. Tapping a row hands the item
 * at that position to SearchVdsActivity.openVideo.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.others.SearchVdsActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.model.videosearch.SearchItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchVdsAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Rewritten with the thumbnail base URL on every bind.
     */
    public static String imageUrl;
    /**
     * Static: each constructor creates a new DatabaseHelper and replaces the one every instance
     * uses.
     */
    public static DatabaseHelper wishlistDb;
    private Context context;
    /**
     * The full result set; the filter reads it for every query and does not change it.
     */
    private List<SearchItem> originalList;
    /**
     * The rows actually displayed; starts as the same list object as originalList and is replaced
     * by each filter publish.
     */
    private List<SearchItem> filteredList;

    public SearchVdsAdapter(Context context, List<SearchItem> originalList) {
        this.context = context;
        this.originalList = originalList;
        this.filteredList = originalList;
        wishlistDb = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count drops after a narrowing query.
        return filteredList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SearchViewHolder inflateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Inflates with the parent's context, while the stored context serves toasts and Glide.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.activity_search_item, parent, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one row type exists, so every holder passed here is a SearchViewHolder.
        bindSearchItem((SearchViewHolder) holder, position);
    }

    public void bindSearchItem(final SearchViewHolder holder, final int position) {

        holder.title.setText(filteredList.get(position).getTitle());
        // Size text "false" hides the size; any other value must parse as a long, or Long.valueOf
        // throws NumberFormatException.
        if (filteredList.get(position).getSize().equalsIgnoreCase("false")) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            String vdsSize = com.calnelix.funnyvideo.buzzhunt.utils.AppUtils.formatFileSize(Long.valueOf(filteredList.get(position).getSize()));
            holder.sizeView.setText(vdsSize);
        }


        /* wishlist icon update status */
        if (wishlistDb.countBookmarksFor(filteredList.get(position).getVideoId(), filteredList.get(position).getCategoryId()) == 0) {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_disable);
        } else {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_enable);
        }

        /*
         *Wishlist  Management
         * add to or remove from wishlist when click on the icon
         */

        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The state is read again from the database at tap time, so the toggle follows the
                // stored entry; the item comes from the position captured at bind time, not from
                // getAdapterPosition().
                if (wishlistDb.countBookmarksFor(filteredList.get(position).getVideoId(), filteredList.get(position).getCategoryId()) == 0) {
                    // Stores the video URL along with id, category, title, thumbnail and language.
                    wishlistDb.insertBookmark(filteredList.get(position).getVideoId(), filteredList.get(position).getCategoryId(), filteredList.get(position).getTitle(), filteredList.get(position).getThumbnail(), filteredList.get(position).getVideoUrl(), filteredList.get(position).getLanguage());
                    holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_enable);
                    AppUtils.showCustomToast(context,context.getResources().getString(R.string.add_to_wishlist));
                } else {
                    wishlistDb.deleteBookmark(filteredList.get(position).getVideoId(), filteredList.get(position).getCategoryId());
                    holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_disable);
                    AppUtils.showCustomToast(context,context.getResources().getString(R.string.remove_to_wishlist));
                }
            }
        });

        // Views text "0" hides the count, label and icon; any other value shows all three, which a
        // recycled holder needs after a hidden row.
        if (filteredList.get(position).getViews().equalsIgnoreCase("0") || filteredList.get(position).getViews().matches("0") || filteredList.get(position).getViews() == "0") {
            holder.viewsView.setVisibility(View.GONE);
            holder.dimOneLabel.setVisibility(View.GONE);
            holder.viewerIcon.setVisibility(View.GONE);
        } else {
            holder.viewsView.setVisibility(View.VISIBLE);
            holder.dimOneLabel.setVisibility(View.VISIBLE);
            holder.viewerIcon.setVisibility(View.VISIBLE);
            holder.viewsView.setText(filteredList.get(position).getViews());
        }

        /*
         * Set thumbnail images
         * Glide Library
         */

        imageUrl = AppUtils.getThumbnailBaseUrl();
        // Thumbnail URL is the base plus the item's thumbnail name; Glide keeps both source and
        // result in its disk cache.
        Glide.with(context).load(imageUrl + filteredList.get(position).getThumbnail()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(holder.thumbnail);

    }

    public Filter getFilter() {
        // Each call returns a new Filter, but all of them publish into the same filteredList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                List<SearchItem> results;
                // An empty query restores the full list object itself, not a copy.
                if (query.isEmpty()) {
                    results = originalList;
                } else {
                    List<SearchItem> filteredListData = new ArrayList<>();
                    for (SearchItem searchData : originalList) {

                        // Example: query "Cat" lowercases to "cat" and keeps an item titled "Funny
                        // Cats" or one whose category name is "CATS"; a match in either field is
                        // enough.
                        if (searchData.getTitle().toLowerCase().contains(query.toLowerCase()) || searchData.getCategoryName().toLowerCase().contains(query.toLowerCase())) {
                            filteredListData.add(searchData);
                        }
                    }
                    results = filteredListData;
                }

                FilterResults filterResults = new FilterResults();
                // Runs on the filter's worker thread, so the rows' list changes only in
                // publishResults, on the main thread.
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The cast needs the result list to be an ArrayList; for an empty query that list
                // is originalList, so the list given to the constructor must be an ArrayList too.
                filteredList = (ArrayList<SearchItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /*Search Result View Holder*/

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView sizeView;
        public TextView viewsView;
        public TextView lengthView;
        ImageView deleteIcon;
        ImageView bookmarkIcon;
        public TextView dimOneLabel;
        public TextView dimTwoLabel;
        public ImageView viewerIcon;


        public SearchViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.catName);
            thumbnail = (ImageView) v.findViewById(R.id.catImage);
            sizeView = (TextView) v.findViewById(R.id.txtVdsSize);
            viewsView = (TextView) v.findViewById(R.id.txtVdsView);
            lengthView = (TextView) v.findViewById(R.id.txtVdsLength);
            deleteIcon = (ImageView) v.findViewById(R.id.imgDelete);
            // The delete icon, and below the length and its label, are hidden once here and bind
            // never shows them, so search rows do not display them.
            deleteIcon.setVisibility(View.GONE);
            bookmarkIcon = (ImageView) v.findViewById(R.id.imgBookmark);
            dimOneLabel = (TextView) v.findViewById(R.id.dim1);
            dimTwoLabel = (TextView) v.findViewById(R.id.dim2);
            viewerIcon = (ImageView) v.findViewById(R.id.imgViewer);
            lengthView.setVisibility(View.GONE);
            dimTwoLabel.setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap passes the row's getAdapterPosition() and the item found in
                    // filteredList at that same position.
                    SearchVdsActivity.openVideo(getAdapterPosition(), filteredList.get(getAdapterPosition()));
                }
            });

        }


    }
}
