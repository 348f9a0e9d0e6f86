/*
 * Drives a paged list: binding the last row asks the listener for the next page and sets
 * isLoading, and the data observer clears the flag when the fragment calls notifyDataSetChanged().
 * Each row's type comes from its item's viewType, so the fragment adds or removes the footer item
 * itself. A video row binds its texts and two images; tapping the category header opens
 * VideoListActivity, and tapping the video, when online, reports a view and opens
 * LatestFullActivity with the whole list and the tapped position.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter.video;

import android.app.Activity;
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
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.LatestFullActivity;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Paged video list of the Home tab (and, through PopularVideoAdapter, the Trending tab). Rows
 * whose viewType is "vdscateList" show a video under its category header; any other row is the
 * loading footer. The fragments end a load with notifyDataSetChanged(), which clears the loading
 * flag here; a failed next page only removes its footer, so paging waits for a refresh.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Instance constants compared with getItemViewType's result; onCreateViewHolder picks the
     * layout by them.
     */
    public final int VIEW_TYPE_VIDEO = 0;
    public final int VIEW_TYPE_LOADING = 1;
    Activity context;
    List<VideoItem> videos;
    /**
     * Null until setOnLoadMoreListener is called; while null, binding the last row never asks for
     * more.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * True from a load-more request until the next onChanged; blocks repeat requests while the
     * last row is rebound during scrolling.
     */
    boolean isLoading = false;
    /**
     * Once false, no further onLoadMore calls are made until it is set true again.
     */
    boolean moreDataAvailable = true;

    /**
     * deviceId and authToken are the fragment's own; the view count goes through
     * LatestFragment.reportView, which holds the same values, so they are not kept here.
     */
    public VideoAdapter(Activity context, List<VideoItem> videos, String deviceId, String authToken) {
        this.context = context;
        this.videos = videos;
        // Registered in the constructor, so it is in place before any load finishes. Only
        // onChanged is overridden: notifyItemInserted or notifyItemRemoved reach other observer
        // methods and leave isLoading true.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Every answered load of the fragments ends with notifyDataSetChanged().
                isLoading = false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A loading footer is an item of the list too, so it counts as a row.
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last row asks for more data once. isLoading holds further calls until the
        // next notifyDataSetChanged(), and setMoreDataAvailable(false) ends paging.
        if (position >= getItemCount() - 1 && moreDataAvailable && !isLoading && loadMoreListener != null) {
            // For example with 20 items, binding position 19 sets the flag and calls onLoadMore
            // once; binding 19 again does nothing until notifyDataSetChanged().
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // This check comes after the load request, so binding a footer row still triggers paging
        // but binds no views.
        if (getItemViewType(position) == VIEW_TYPE_VIDEO) {
            ((VideoViewHolder) holder).bindVideo(videos.get(position));
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * false stops further onLoadMore calls; true lets the next bind of the last row ask again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    @Override
    public int getItemViewType(int position) {
        // "vdscateList" gives VIEW_TYPE_VIDEO; any other text, such as a footer item's, gives
        // VIEW_TYPE_LOADING.
        if (videos.get(position).viewType.equals("vdscateList"))
            return VIEW_TYPE_VIDEO;
        else
            return VIEW_TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoViewHolder(inflater.inflate(R.layout.fragment_latest_item, parent, false));
        } else {
            // The footer's layout is inflated unchanged and never bound.
            return new LoadingViewHolder(inflater.inflate(R.layout.re_load_data, parent, false));
        }
    }

    /**
     * Holds the footer view only; it has nothing to bind.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Not static, so its listeners can reach the adapter's context, videos and
     * getAdapterPosition().
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, categoryImage, viewerIcon;
        TextView titleView, languageView, nameView;
        TextView sizeView, viewsView, lengthView, dimOneLabel, dimTwoLabel;
        RelativeLayout headerLayout, videosLayout;

        public VideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.catImage);
            titleView = (TextView) v.findViewById(R.id.catItem);
            languageView = (TextView) v.findViewById(R.id.catLan);
            sizeView = (TextView) v.findViewById(R.id.txtVdsSize);
            viewsView = (TextView) v.findViewById(R.id.txtVdsView);
            lengthView = (TextView) v.findViewById(R.id.txtVdsLength);
            dimOneLabel = (TextView) v.findViewById(R.id.dim1);
            dimTwoLabel = (TextView) v.findViewById(R.id.dim2);
            categoryImage = (ImageView) v.findViewById(R.id.imgCategories);
            nameView = (TextView) v.findViewById(R.id.catName);
            headerLayout = (RelativeLayout) v.findViewById(R.id.lyCatHeader);
            videosLayout = (RelativeLayout) v.findViewById(R.id.lyVds);
            viewerIcon = (ImageView) v.findViewById(R.id.imgViewer);
        }

        /**
         * Each hide branch has a show branch because rows are recycled: a row that hid its size
         * for one item must show it again for the next.
         */
        void bindVideo(final VideoItem item) {
            titleView.setText(item.getTitle());
            // A size of "false" hides the label; any other value is a byte count.
            if (item.getSize().equalsIgnoreCase("false")) {
                sizeView.setVisibility(View.GONE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                // Long.valueOf throws NumberFormatException on a size that is neither "false" nor
                // a whole number.
                sizeView.setText(AppUtils.formatFileSize(Long.valueOf(item.getSize())));
            }
            // Zero views hides the count, its label and icon.
            if (item.getViews().equalsIgnoreCase("0")) {
                viewsView.setVisibility(View.GONE);
                dimOneLabel.setVisibility(View.GONE);
                viewerIcon.setVisibility(View.GONE);
            } else {
                viewsView.setVisibility(View.VISIBLE);
                dimOneLabel.setVisibility(View.VISIBLE);
                viewerIcon.setVisibility(View.VISIBLE);
                viewsView.setText(item.getViews());
            }
            nameView.setText(item.getCategory());
            // The category image address is AppUtils' category image URL with the item's image
            // name appended; DiskCacheStrategy.ALL keeps the downloaded image on disk for later
            // rows.
            Glide.with(context).load(AppUtils.getCategoryImageUrl() + item.getCategoryImage()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(categoryImage);
            languageView.setText(item.getLanguage());
            // A length of "0" hides the length and its label.
            if (item.getLength().equalsIgnoreCase("0")) {
                dimTwoLabel.setVisibility(View.GONE);
                lengthView.setVisibility(View.GONE);
            } else {
                dimTwoLabel.setVisibility(View.VISIBLE);
                lengthView.setVisibility(View.VISIBLE);
                lengthView.setText(item.getLength());
            }
            Glide.with(context).load(AppUtils.getThumbnailBaseUrl() + item.getThumbnail()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(thumbnail);
            // Listeners are set anew on every bind so they hold this row's item, replacing those
            // of the item the recycled row showed before.
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The home screen stays open underneath.
                    Intent i = new Intent(context, VideoListActivity.class);
                    // The category id passed on is the item's article id.
                    i.putExtra("video_cat_id", item.getArticleId());
                    i.putExtra("video_cat_name", item.getCategory());
                    context.startActivity(i);
                }
            });
            videosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline, a toast is shown and neither the view report nor the player starts.
                    if (AppUtils.isNetworkConnected(context)) {
                        LatestFragment.reportView(item.getArticleId(), item.getPostId());
                        Intent i = new Intent(context, LatestFullActivity.class);
                        // getAdapterPosition() is read at tap time, so it gives the row's current
                        // place in the list even if items moved after the bind.
                        i.putExtra("position", getAdapterPosition());
                        // The whole list goes along, footer item included if present, and the
                        // position indexes into it.
                        i.putExtra("videoList", (Serializable) videos);
                        context.startActivity(i);
                    } else {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.check_internet));
                    }
                }
            });
        }
    }
}
