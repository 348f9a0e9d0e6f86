/*
 * Lists MoreApp entries, each row showing an image, a name, a description and an install button.
 * RecyclerView calls onCreateViewHolder, which inflates the row through createItemViewHolder, then
 * onBindViewHolder, which casts the holder and passes it to bindItem. bindItem loads the image
 * with Glide, fills the texts and attaches a click listener to the install button. On a tap the
 * listener reads the app link, checks connectivity and sends an ACTION_VIEW intent, showing a
 * toast instead when offline or when no activity can handle the link.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.model.moreapps.MoreApp;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter {

    String imageBaseUrl;
    public static String TAG = MoreAppsAdapter.class.getSimpleName();
    private Context context;
    private List<MoreApp> items;
    /**
     * Holds the result of the latest connectivity check; one adapter field serves all rows, and it
     * is written only inside the click listener.
     */
    Boolean connected;

    public MoreAppsAdapter(Context context, List<MoreApp> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MoreAppsViewHolder createItemViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_apps_item, parent, false);
        MoreAppsViewHolder myViewHolder = new MoreAppsViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreAppsViewHolder myViewHolder = (MoreAppsViewHolder) holder;
        bindItem(myViewHolder, position);
    }

    public void bindItem(MoreAppsViewHolder holder, final int position) {
        // The image address is this base URL concatenated with the app's image name.
        imageBaseUrl = AppUtils.getMoreAppsImageUrl();

        //GLIDE
        Glide.with(context)
                .load(imageBaseUrl + items.get(position).getAppImage())
                .into(holder.appImage);

        //SET DATA
        holder.appName.setText(items.get(position).getAppName());
        holder.appDesc.setText(items.get(position).getAppDesc());

        //CLICKE REGION
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link is read when the button is tapped, not when the row is bound, using the
                // position captured at bind time.
                final String appLink = items.get(position).getAppLink();

                connected = AppUtils.isNetworkConnected(context);
                if (connected) {

                    try {
                        // If no installed activity can handle the parsed link, startActivity
                        // throws ActivityNotFoundException, which the catch turns into a toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                        context.startActivity(intent);

                    } catch (ActivityNotFoundException anfe) {
                        AppUtils.showCustomToast(context, "No app found to open this link");

                    }
                } else {
                    // The offline message is a string resource, while the no-handler message above
                    // is a literal.
                    AppUtils.showCustomToast(context.getApplicationContext(), context.getResources().getString(R.string.check_internet));
                }

            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    class MoreAppsViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout installButton;
        TextView appName, appDesc;
        ImageView appImage;

        public MoreAppsViewHolder(View itemView) {
            super(itemView);

            // The install button is a RelativeLayout used as a tap target, not a Button widget.
            installButton = itemView.findViewById(R.id.btnInstall);
            appImage = itemView.findViewById(R.id.appImage);
            appName = itemView.findViewById(R.id.appName);
            appDesc = itemView.findViewById(R.id.appDesc);

        }
    }
}
