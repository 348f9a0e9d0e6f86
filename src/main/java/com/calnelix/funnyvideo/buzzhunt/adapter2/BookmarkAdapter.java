/*
 * Shows bookmarked VideoItem rows with their title, language and thumbnail, and handles two taps
 * per row. The constructor creates a DatabaseHelper and stores it in a static field, so the most
 * recently built adapter's helper is the one every instance uses. Tapping the row checks
 * connectivity and whether any bookmark exists, then starts BookmarkFullActivity with the row's
 * title and position. Tapping the bookmark icon deletes the matching database row, then removes
 * the item from the in-memory list and notifies RecyclerView so the following rows shift up and
 * are bound again.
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
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.BookmarkFullActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    /**
     * Static and rewritten on every bind, so all instances see the last base URL fetched.
     */
    public static String baseUrl;
    /**
     * Replaced each time an adapter is constructed.
     */
    public static DatabaseHelper bookmarkDb;
    /**
     * Written on each row tap with the current connectivity result.
     */
    boolean connected;
    private Context context;
    private List<VideoItem> items;

    public BookmarkAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
        bookmarkDb = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BookmarkViewHolder createItemViewHolder(ViewGroup parent, int i) {
        // Reuses the search item layout; the holder hides the parts a bookmark row does not use.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_item, parent, false);
        BookmarkViewHolder myViewHolder = new BookmarkViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder myViewHolder = (BookmarkViewHolder) holder;
        bindItem(myViewHolder, position);
    }

    public void bindItem(final BookmarkViewHolder holder, final int position) {
        baseUrl = AppUtils.getThumbnailBaseUrl();

        //SET DATA
        holder.title.setText(items.get(position).getTitle());
        holder.languageText.setText(items.get(position).getLanguage());

        //GLIDE
        Glide.with(context)
                .load(baseUrl + items.get(position).getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        //CLICKE REGION
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked when the row is tapped, not when it is bound.
                connected = AppUtils.isNetworkConnected(context);
                if (connected) {
                    // This counts the whole bookmark table, not this item; if the table is empty,
                    // a toast appears instead of the full view.
                    if (bookmarkDb.countAllBookmarks() == 0) {
                        AppUtils.showCustomToast(context, "No Any Data Found");

                    } else {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context
                        // is not an Activity; the position sent is the one captured when this row
                        // was bound.
                        context.startActivity(new Intent(context, BookmarkFullActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("video_cat_name", items.get(position).getTitle())
                                .putExtra("position", position));

                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.check_internet));
                }
            }
        });

        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delete happens only while the database still holds a bookmark for this video
                // and category pair; a count of zero leaves the row unchanged.
                if (bookmarkDb.countBookmarksFor(items.get(position).getVideoId(), items.get(position).getCategoryId()) != 0) {
                    bookmarkDb.deleteBookmark(items.get(position).getVideoId(), items.get(position).getCategoryId());
                    holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_disable);

                    AppUtils.showCustomToast(context, "Remove :- " + items.get(position).getTitle());

                    // The list shrinks after the database delete, and the notifications must
                    // follow it: notifyItemRemoved animates the row away, and
                    // notifyItemRangeChanged marks the rows from position onward as changed so
                    // they are bound again and their listeners capture their new indexes. Example:
                    // removing index 2 of 5 leaves 4 items, and the rows formerly at 3 and 4 are
                    // rebound as 2 and 3.
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());

                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public TextView title, viewsText, sizeText, lengthText, firstDimText, secondDimText, languageText;
        public ImageView image, viewerIcon;
        public ImageView deleteIcon, bookmarkIcon;
        RelativeLayout videoLayout, moreDataLayout;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            // INVISIBLE keeps the extra-data block's space in the row, while the views set to GONE
            // below take no space.
            moreDataLayout = itemView.findViewById(R.id.lyMoreData);
            moreDataLayout.setVisibility(View.INVISIBLE);

            videoLayout = itemView.findViewById(R.id.lyVds);
            title = itemView.findViewById(R.id.catName);
            image = itemView.findViewById(R.id.catImage);
            deleteIcon = itemView.findViewById(R.id.imgDelete);
            // The delete icon is removed from the row; removal is done through the bookmark icon
            // instead.
            deleteIcon.setVisibility(View.GONE);
            bookmarkIcon = itemView.findViewById(R.id.imgBookmark);
            sizeText = itemView.findViewById(R.id.txtVdsSize);
            viewsText = itemView.findViewById(R.id.txtVdsView);
            lengthText = itemView.findViewById(R.id.txtVdsLength);
            firstDimText = itemView.findViewById(R.id.dim1);
            secondDimText = itemView.findViewById(R.id.dim2);
            languageText = itemView.findViewById(R.id.catLan);
            viewerIcon = itemView.findViewById(R.id.imgViewer);
            lengthText.setVisibility(View.GONE);
            secondDimText.setVisibility(View.GONE);

        }
    }
}
