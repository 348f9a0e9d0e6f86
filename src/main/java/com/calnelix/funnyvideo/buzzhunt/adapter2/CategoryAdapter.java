/*
 * Pages a list of VideoCategory entries into a RecyclerView that mixes category rows with a
 * loading row. getItemViewType picks a layout for each entry from its type. When the last entry is
 * bound, more pages exist and no load is running, onBindViewHolder sets the loading flag and calls
 * the OnLoadMoreListener. The caller then updates the list and calls finishLoading to refresh the
 * rows and clear the flag, or calls setHasMore(false) to stop further requests. The list, context
 * and base URL are static, so each new adapter overwrites the values that every instance and the
 * nested static holders read.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videocategory.VideoCategory;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static CategoryViewHolder can reach it; every constructor call replaces it.
     */
    public static List<VideoCategory> categories;
    static Context context;
    public static boolean hasInternet;
    public static String baseUrl;
    private RecyclerView recyclerView;
    OnLoadMoreListener loadMoreListener;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int VIEW_ITEM = 0;
    public final int VIEW_LOADING = 1;
    /**
     * Prevents repeated onLoadMore calls while a page is loading; only finishLoading clears it.
     */
    boolean loading = false;
    /**
     * Starts true, and only setHasMore turns it off.
     */
    boolean hasMore = true;

    public CategoryAdapter(RecyclerView recyclerview, Context context, List<VideoCategory> categories) {

        this.recyclerView = recyclerview;
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Reaching the last row asks the listener for the next page
        if (position >= getItemCount() - 1 && hasMore && !loading && loadMoreListener != null) {
            // The flag is set before the listener runs, so a repeated bind of the last row cannot
            // trigger a second request. Example: with 10 entries, binding position 9 calls
            // onLoadMore once, and binding 9 again does nothing until finishLoading runs.
            loading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows need no data, so only category rows are bound.
        if (getItemViewType(position) == VIEW_ITEM) {
            ((CategoryViewHolder) holder).bind(categories.get(position));
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // Rows of type "vdscate" are categories, any other row is the loading footer
    @Override
    public int getItemViewType(int position) {
        // Every entry must have a non-null type, because equals is called on it.
        return categories.get(position).type.equals("vdscate") ? VIEW_ITEM : VIEW_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the shared static context rather than from the parent view's context.
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = inflater.inflate(R.layout.fragment_category_item, parent, false);

            vh = new CategoryViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.re_load_data, parent, false);

            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    /**
     * Static nested class, so it reads the adapter's static categories, context and baseUrl
     * instead of instance fields.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        LinearLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.lyCategories);
            image = itemView.findViewById(R.id.catImage);
            title = itemView.findViewById(R.id.catItem);
        }

        void bind(final VideoCategory category) {

            //SET DATA
            title.setText(category.getVideoCatName());

            //GLIDE
            baseUrl = AppUtils.getCategoryImageUrl();
            Glide.with(context)
                    .load(baseUrl + category.getVideoCatImage())
                    .into(image);

            //CLICKE REGION
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasInternet = AppUtils.isNetworkConnected(context);

                    if (hasInternet) {
                        // getAdapterPosition is read at tap time, so the lookup follows the row's
                        // current place in the list; a category with zero videos shows a toast
                        // instead of opening the list.
                        if (categories.get(getAdapterPosition()).getTotalVideo() == 0) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.no_data_found));
                        } else {
                            // VideoListActivity receives the category id and name under the extra
                            // keys video_cat_id and video_cat_name.
                            Intent intent = new Intent(context, VideoListActivity.class);
                            intent.putExtra("video_cat_id", categories.get(getAdapterPosition()).getVideoCatId());
                            intent.putExtra("video_cat_name", categories.get(getAdapterPosition()).getVideoCatName());
                            context.startActivity(intent);
                        }
                    } else {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.check_internet));
                    }
                }
            });
        }
    }

    /**
     * Holds the loading layout, which has nothing to bind.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void finishLoading() {
        // notifyDataSetChanged rebinds every row, covering appended entries or a removed loading
        // row. The flag is cleared afterwards, so the next bind of the last row can request
        // another page.
        notifyDataSetChanged();
        loading = false;
    }
}
