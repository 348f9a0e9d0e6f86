/*
 * Feeds a RecyclerView with category rows, each showing a video title, size, view count, length,
 * language, category image and thumbnail, plus a loading row for entries of any other view type.
 * Binding the last row asks the registered OnLoadMoreListener for one more page, and
 * onLoadComplete refreshes the rows and lets the next request through. The item list, the context
 * and the last bound position are static, so every instance and holder shares whatever the latest
 * constructor and bind stored. Tapping a row's header opens VideoListActivity for that category
 * and closes the current screen, while tapping its video area opens LanguageFullActivity with the
 * whole list.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter2;

import android.app.Activity;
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
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.LanguageFullActivity;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videostatus.CategoryItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rebuilt on each bind, first as the category image base and then as the thumbnail base, so
     * between binds it holds the thumbnail base.
     */
    public static String imageUrl;
    /**
     * Static, so the holders' click handlers read it without an adapter reference; a second
     * adapter's constructor replaces it for the first one as well.
     */
    public static List<CategoryItem> videos;
     /**
      * Set by each constructor and used for inflating, Glide loads and starting activities; the
      * header click also casts it to Activity.
      */
     static Context context;
   /**
    * Overwritten with every bound category position, so it holds the most recently bound row,
    * which need not be the one on screen or the one tapped.
    */
   public static int currentPosition;
    public final int VIEW_TYPE_CATEGORY = 0;
    public final int VIEW_TYPE_LOADING = 1;
    OnLoadMoreListener loadMoreListener;
    /**
     * Guards the load-more request: set when onLoadMore is called and cleared only by
     * onLoadComplete, so repeated binds of the last row send a single request.
     */
    boolean isLoading = false;
    /*To check second call for more results*/
    boolean hasMore = true;
    private RecyclerView recyclerView;


    /**
     * Stores the context and list in static fields, replacing those of any earlier instance; the
     * list is kept by reference, so items added to it later appear after a notify call.
     */
    public CategoryAdapter2(RecyclerView recyclerView, Context context, List<CategoryItem> videos) {
        this.recyclerView = recyclerView;

        CategoryAdapter2.context = context;
        CategoryAdapter2.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires only when the last row binds, for example with 20 items binding position 19 (19 >=
        // 20 - 1) calls onLoadMore, and only if more pages exist, no request is pending and a
        // listener is set.
        if (position >= getItemCount() - 1 && hasMore && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == VIEW_TYPE_CATEGORY) {
            currentPosition = position;
            ((CategoryViewHolder) holder).bindCategory(videos.get(position));
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Once set to false, the last-row check in onBindViewHolder stops requesting pages.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries whose viewType is exactly "vdscateList" get a category row; any other value
        // gets the loading row.
        if (videos.get(position).viewType.equals("vdscateList"))
            return VIEW_TYPE_CATEGORY;
        else
            return VIEW_TYPE_LOADING;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Inflates from the stored static context; passing parent with attachToRoot false applies
        // its layout params while leaving attachment to RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (viewType == VIEW_TYPE_CATEGORY) {
            v = inflater.inflate(R.layout.fragment_latest_item, parent, false);
            vh = new CategoryViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.re_load_data, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }


    /**
     * The adapter refreshes through notifyDataSetChanged() before isLoading is cleared, so the
     * next bind of the last row can start another page load.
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

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView catItem, languageView;
        TextView sizeView, viewsView, lengthView, dimOneLabel, dimTwoLabel;
        ImageView imageCategory;
        TextView nameView;
        RelativeLayout headerLayout, videosLayout;
        ImageView viewerIcon;

        public CategoryViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.catImage);
            catItem = (TextView) v.findViewById(R.id.catItem);
            languageView = (TextView) v.findViewById(R.id.catLan);
            sizeView = (TextView) v.findViewById(R.id.txtVdsSize);
            viewsView = (TextView) v.findViewById(R.id.txtVdsView);
            lengthView = (TextView) v.findViewById(R.id.txtVdsLength);
            dimOneLabel = (TextView) v.findViewById(R.id.dim1);
            dimTwoLabel = (TextView) v.findViewById(R.id.dim2);
            imageCategory = (ImageView) v.findViewById(R.id.imgCategories);
            nameView = (TextView) v.findViewById(R.id.catName);
            headerLayout = (RelativeLayout) v.findViewById(R.id.lyCatHeader);
            videosLayout = (RelativeLayout) v.findViewById(R.id.lyVds);
            viewerIcon = (ImageView) v.findViewById(R.id.imgViewer);
        }

        void bindCategory(final CategoryItem item) {
            catItem.setText(item.getTitle());
            // A size of "false" hides the size text; any other value is parsed as a byte count for
            // formatFileSize, so other non-numeric text makes Long.valueOf throw
            // NumberFormatException.
            if (item.getSize().equalsIgnoreCase("false")) {
                sizeView.setVisibility(View.GONE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                String vdsSize = AppUtils.formatFileSize(Long.valueOf(item.getSize()));
                sizeView.setText(vdsSize);
            }
            // When the views text is "0", the count, its label and the viewer icon are hidden;
            // otherwise all three are shown again, which a recycled holder needs after a hidden
            // row.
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
            nameView.setText(item.getCategoryName());
            // Category image URL is the category base plus the item's image name; Glide keeps both
            // source and result in its disk cache.
            imageUrl = AppUtils.getCategoryImageUrl();
            Glide.with(context).load(imageUrl + item.getCategoryImage()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(imageCategory);
            languageView.setText(item.getLanguage());
            // A length of "0" hides the length and its label; other values make both visible again
            // for recycled holders.
            if (item.getLength().equalsIgnoreCase("0") || item.getLength().matches("0") || item.getLength() == "0") {
                dimTwoLabel.setVisibility(View.GONE);
                lengthView.setVisibility(View.GONE);
            } else {
                dimTwoLabel.setVisibility(View.VISIBLE);
                lengthView.setVisibility(View.VISIBLE);
                lengthView.setText(item.getLength());
            }
            // The same static imageUrl is reused for the thumbnail base, so each bind ends with it
            // holding that base.
            imageUrl = AppUtils.getThumbnailBaseUrl();
            Glide.with(context).load(imageUrl + item.getThumbnail()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(image);
            // Listeners are recreated on every bind so they capture the current item rather than
            // one from the holder's earlier use.
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, VideoListActivity.class);
                    i.putExtra("video_cat_id", item.getCategoryId());
                    i.putExtra("video_cat_name", item.getCategoryName());
                    // The opened list starts from its own category, not the shared list of the
                    // one below.
                    VideoListActivity.isFirstLoad = true;
                    // Opening a category requires the static context to be an Activity, because
                    // the current screen is closed right after (as its back key does, so the next
                    // language list starts afresh). Any other Context makes the cast throw.
                    context.startActivity(i);
                    ((Activity) context).onBackPressed();

                }
            });
            videosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, LanguageFullActivity.class);
                    // LanguageFullActivity gets the row's getAdapterPosition() as "position", plus
                    // the whole static list, which must be Serializable for the cast.
                    i.putExtra("position", getAdapterPosition());
                    i.putExtra("videoList", (Serializable) videos);
                    context.startActivity(i);
                }
            });

        }


    }
}
