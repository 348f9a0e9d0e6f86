/*
 * Lists VideoItem records in a RecyclerView, showing a Glide-loaded thumbnail, the title, the
 * language and a bookmark toggle backed by a DatabaseHelper. The constructor creates that helper
 * and stores it in a static field, so all instances share whichever helper was built last.
 * bindItem sets the bookmark icon from a count query and wires three clicks: the row opens
 * HistoryFullActivity, the bookmark button adds or removes a bookmark, and the delete button
 * removes a history entry. Both kinds of removal also drop the item from the list and notify the
 * RecyclerView.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.HistoryFullActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

    public static DatabaseHelper bookmarkDatabase;
    /**
     * Refreshed from AppUtils on every bind, with each item's thumbnail name appended to it to
     * form the load address.
     */
    public static String imageBaseUrl;
    /**
     * Set on each row tap and read straight away, so it carries no state from one tap to the next.
     */
    boolean hasInternet;
    private Context context;
    private List<VideoItem> items;

    public SearchAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        // The list is kept by reference, so removals in the click handlers change the caller's
        // list too.
        this.items = items;
        bookmarkDatabase = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemHolder(parent, i);
    }

    public SearchViewHolder createItemHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_item, parent, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SearchViewHolder) viewHolder, i);
    }

    public void bindItem(SearchViewHolder holder, final int i) {
        imageBaseUrl = AppUtils.getThumbnailBaseUrl();
        holder.nameText.setText(items.get(i).getTitle());
        holder.languageText.setText(items.get(i).getLanguage());

        // Load the thumbnail with Glide into the image view
        Glide.with(context).load(imageBaseUrl + items.get(i).getThumbnail()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
        // A zero count for the video and category pair means the item is not bookmarked, and any
        // higher count shows the enabled icon.
        if (bookmarkDatabase.countBookmarksFor(items.get(i).getVideoId(), items.get(i).getCategoryId()) == 0)
            holder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_disable);
        else
            holder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_enable);

        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasInternet = AppUtils.isNetworkConnected(context);
                if (hasInternet) {
                    // This checks the whole history table, not this item: if any history exists
                    // the activity opens, and if none exists a toast is shown instead.
                    if (bookmarkDatabase.countAllHistory() == 0)
                        AppUtils.showCustomToast(context, "No Any Data Found");
                    else {
                        Intent ix = new Intent(context, HistoryFullActivity.class);
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ix.putExtra("video_cat_name", items.get(i).getTitle());
                        // position is the bind-time index, sent along with the title as
                        // video_cat_name.
                        ix.putExtra("position", i);
                        context.startActivity(ix);
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.check_internet));
                }
            }
        });

        holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmark state is read again from the database at click time rather than taken
                // from the icon.
                if (bookmarkDatabase.countBookmarksFor(items.get(i).getVideoId(), items.get(i).getCategoryId()) == 0) {
                    bookmarkDatabase.insertBookmark(items.get(i).getVideoId(), items.get(i).getCategoryId(), items.get(i).getTitle(), items.get(i).getThumbnail(), items.get(i).getFileName(), items.get(i).getLanguage());
                    holder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_enable);
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.add_to_wishlist));
                } else {
                    bookmarkDatabase.deleteBookmark(items.get(i).getVideoId(), items.get(i).getCategoryId());
                    holder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_disable);
                    AppUtils.showCustomToast(context, "Remove :- " + items.get(i).getTitle());
                    // For example, with 5 items and i = 2, the item is removed, row 2 animates
                    // out, and notifyItemRangeChanged(2, 4) marks row 2 onward for rebinding. The
                    // shifted rows then get listeners that hold their new indices.
                    items.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, items.size());
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when a history row exists for this video and category; otherwise the
                // tap does nothing.
                if (bookmarkDatabase.countHistoryFor(items.get(i).getVideoId(), items.get(i).getCategoryId()) != 0) {
                    bookmarkDatabase.deleteHistoryEntry(items.get(i).getVideoId(), items.get(i).getCategoryId());
                    holder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_disable);
                    AppUtils.showCustomToast(context, "Remove :- " + items.get(i).getTitle());
                    items.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, items.size());
                }
            }
        });

    }

    /**
     * bindItem fills only the name, language, thumbnail and bookmark views. The other text fields
     * are looked up here but not set there.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout moreLayout, videoLayout;
        public TextView nameText, sizeText, viewsText, lengthText, dimension1Text, dimension2Text, languageText;
        public ImageView viewerImage, thumbnail, bookmarkButton, deleteButton;


        public SearchViewHolder(View itemView) {
            super(itemView);

            moreLayout = (RelativeLayout) itemView.findViewById(R.id.lyMoreData);
            // The extra-data block is hidden but still takes up its space, because it is made
            // INVISIBLE rather than GONE.
            moreLayout.setVisibility(View.INVISIBLE);

            videoLayout = (RelativeLayout) itemView.findViewById(R.id.lyVds);
            nameText = (TextView) itemView.findViewById(R.id.catName);
            thumbnail = (ImageView) itemView.findViewById(R.id.catImage);
            bookmarkButton = (ImageView) itemView.findViewById(R.id.imgBookmark);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
            sizeText = (TextView) itemView.findViewById(R.id.txtVdsSize);
            viewsText = (TextView) itemView.findViewById(R.id.txtVdsView);
            lengthText = (TextView) itemView.findViewById(R.id.txtVdsLength);
            dimension1Text = (TextView) itemView.findViewById(R.id.dim1);
            dimension2Text = (TextView) itemView.findViewById(R.id.dim2);
            languageText = (TextView) itemView.findViewById(R.id.catLan);
            viewerImage = (ImageView) itemView.findViewById(R.id.imgViewer);

            // These two views are collapsed fully and take no space in the row.
            lengthText.setVisibility(View.GONE);
            dimension2Text.setVisibility(View.GONE);

        }

    }

}
