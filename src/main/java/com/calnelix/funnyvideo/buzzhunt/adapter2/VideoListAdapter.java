/*
 * Lists the videos of one category in a RecyclerView, with a loading row for entries of another
 * view type, and asks the registered OnLoadMoreListener for the next page when the last row binds.
 * Category name and id come from static fields of VideoListActivity rather than from the items, so
 * that activity must set them before rows bind or are tapped. Each row shows title, size, views,
 * length, language and thumbnail and toggles a wishlist bookmark in the database. Its language
 * text opens the language list, and its video area, when online, records a view and opens
 * VideoFullActivity with this adapter's list.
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
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoLanActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.VideoFullActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

/*
 * Video List Adapter
 * Sub list under Category,
 * list will display video details
 *
 */


public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Per instance, unlike the static database helper; used for inflating, Glide, toasts and
     * starting activities.
     */
    Context context;
    public static String imageUrl;
    /**
     * This adapter's own list, which its holders and click handlers read, including the list sent
     * to the full view.
     */
    public List<VideoItem> videos;
    public final int VIEW_TYPE_VIDEO = 0;
    public final int VIEW_TYPE_LOADING = 1;
    /**
     * Written with the network state at each video tap and read right after it.
     */
    public static boolean hasInternet;
    /**
     * Static and replaced by every constructor, so all instances share the helper of the latest
     * one.
     */
    public static DatabaseHelper wishlistDb;
    OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment onLoadMore is called until onLoadComplete, which keeps a re-bound last
     * row from sending a second request.
     */
    boolean isLoading = false;
    /*To check second call for more results*/
    boolean hasMore = true;
    private RecyclerView recyclerView;


    public VideoListAdapter(RecyclerView recyclerView, Context context, List<VideoItem> videos) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.videos = videos;
        wishlistDb = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 10 entries, binding position 9 meets 9 >= 10 - 1 and triggers a load;
        // positions 0 to 8 never do, nor does position 9 while a load is pending or after
        // setHasMore(false).
        if (position >= getItemCount() - 1 && hasMore && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows bind no data; their layout is shown as inflated.
        if (getItemViewType(position) == VIEW_TYPE_VIDEO) {

            ((VideoViewHolder) holder).bindVideo(videos.get(position));

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Content rows need viewType exactly "vdscateList", compared case-sensitively; any other
        // text gives the loading row.
        if (videos.get(position).viewType.equals("vdscateList"))
            return VIEW_TYPE_VIDEO;
        else
            return VIEW_TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Inflates with the stored context; attachToRoot false leaves adding the view to
        // RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (viewType == VIEW_TYPE_VIDEO) {
            v = inflater.inflate(R.layout.activity_video_list_item, parent, false);
            vh = new VideoViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.re_load_data, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }


    /**
     * The adapter refreshes through notifyDataSetChanged() before isLoading is cleared, which
     * allows the next page request.
     */
    public void onLoadComplete() {
        notifyDataSetChanged();
        isLoading = false;
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View v) {
            super(v);
        }
    }


    /*Video List View Holder*/


    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView, categoryNameView, languageView;
        ImageView hiddenIcon;
        RelativeLayout videoLayout;
        TextView sizeView, viewsView, lengthView;
        ImageView bookmarkIcon;
        TextView dimOneLabel, dimTwoLabel;
        ImageView viewerIcon;


        public VideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.catImage);
            titleView = (TextView) v.findViewById(R.id.catItem);
            categoryNameView = (TextView) v.findViewById(R.id.catName);
            languageView = (TextView) v.findViewById(R.id.catLan);
            hiddenIcon = (ImageView) v.findViewById(R.id.imgCategories);
            // The category image slot of this row layout is hidden for every video row.
            hiddenIcon.setVisibility(View.GONE);
            videoLayout = (RelativeLayout) v.findViewById(R.id.lyVds);
            sizeView = (TextView) v.findViewById(R.id.txtVdsSize);
            viewsView = (TextView) v.findViewById(R.id.txtVdsView);
            lengthView = (TextView) v.findViewById(R.id.txtVdsLength);
            bookmarkIcon = (ImageView) v.findViewById(R.id.imgBookmark);
            dimOneLabel = (TextView) v.findViewById(R.id.dim1);
            dimTwoLabel = (TextView) v.findViewById(R.id.dim2);
            viewerIcon = (ImageView) v.findViewById(R.id.imgViewer);
        }

        void bindVideo(final VideoItem item) {
            titleView.setText(item.getTitle());
            // Size text "false" hides the size; otherwise it must parse as a long byte count for
            // formatFileSize, or Long.valueOf throws NumberFormatException.
            if (item.getSize().equalsIgnoreCase("false")) {
                sizeView.setVisibility(View.GONE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                String vdsSize = AppUtils.formatFileSize(Long.valueOf(item.getSize()));
                sizeView.setText(vdsSize);
            }
            // Every row gets the same category name, read from VideoListActivity's static field
            // rather than from the item.
            categoryNameView.setText(VideoListActivity.categoryName);
            // Views text "0" hides the count, label and viewer icon; other values show all three
            // again, as recycled holders may arrive with them hidden.
            if (item.getViews().equalsIgnoreCase("0") || item.getViews().matches("0") || item.getViews() == "0") {
                viewsView.setVisibility(View.GONE);
                dimOneLabel.setVisibility(View.GONE);
                viewerIcon.setVisibility(View.GONE);
            } else {
                viewsView.setVisibility(View.VISIBLE);
                dimOneLabel.setVisibility(View.VISIBLE);
                viewerIcon.setVisibility(View.VISIBLE);
                viewsView.setText(item.getViews());
            }
            languageView.setText(item.getLanguage());
            // Length "0" hides the length and its label; other values show both again.
            if (item.getLength().equalsIgnoreCase("0") || item.getLength().matches("0") || item.getLength() == "0") {
                dimTwoLabel.setVisibility(View.GONE);
                lengthView.setVisibility(View.GONE);
            } else {
                dimTwoLabel.setVisibility(View.VISIBLE);
                lengthView.setVisibility(View.VISIBLE);
                lengthView.setText(item.getLength());
            }

            /* wishlist icon update status */
            if (wishlistDb.countBookmarksFor(item.getVideoId(), VideoListActivity.categoryId) == 0) {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_disable);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_enable);
            }

            /*
             * Set thumbnail images
             * Glide Library
             */

            imageUrl = AppUtils.getThumbnailBaseUrl();
            // Thumbnail URL is the thumbnail base plus the item's thumbnail name; Glide keeps both
            // source and result in its disk cache.
            Glide.with(context).load(imageUrl + item.getThumbnail()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(thumbnail);

            // Tapping the language opens VideoLanActivity with that language name under
            // "lan_name".
            languageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, VideoLanActivity.class);
                    i.putExtra("lan_name", item.getLanguage());
                    context.startActivity(i);

                }
            });

            /*
             *Wishlist  Management
             * add to or remove from wishlist when click on the icon
             */

            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the database again at tap time, so adding or removing follows the
                    // stored state; the bookmark stores the item's file name after the thumbnail.
                    if (wishlistDb.countBookmarksFor(item.getVideoId(), VideoListActivity.categoryId) == 0) {
                        wishlistDb.insertBookmark(item.getVideoId(), VideoListActivity.categoryId, item.getTitle(), item.getThumbnail(), item.getFileName(), item.getLanguage());
                        bookmarkIcon.setImageResource(R.drawable.ic_bookmark_enable);
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.add_to_wishlist));
                    } else {
                        wishlistDb.deleteBookmark(item.getVideoId(), VideoListActivity.categoryId);
                        bookmarkIcon.setImageResource(R.drawable.ic_bookmark_disable);
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.remove_to_wishlist));
                    }
                }
            });

            // Without a connection only a toast is shown: no view is recorded and nothing opens.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasInternet = AppUtils.isNetworkConnected(context);
                    if (hasInternet) {
                        // The view is recorded before the full screen opens. The item is looked up
                        // in this adapter's list using the value from getAdapterPosition().
                        VideoListActivity.recordView(videos.get(getAdapterPosition()).getVideoId());
                        Intent i = new Intent(context, VideoFullActivity.class);
                        // The full view receives the category id and name from VideoListActivity's
                        // static fields along with the tapped row's position.
                        i.putExtra("video_cat_id", VideoListActivity.categoryId);
                        i.putExtra("video_cat_name", VideoListActivity.categoryName);
                        i.putExtra("position", getAdapterPosition());
                        // The adapter's entire list is passed along, so it must be Serializable or
                        // the cast throws.
                        i.putExtra("videoList", (Serializable) videos);
                        context.startActivity(i);
                    } else {
                        AppUtils.showCustomToast(context,context.getResources().getString(R.string.check_internet));
                    }
                }
            });

        }


    }
}
