/*
 * Shows downloaded video files, given as a list of file paths, in a RecyclerView with one row per
 * path, each holding a thumbnail and action buttons. onCreateViewHolder and onBindViewHolder hand
 * off to createItemHolder and bindItem, and bindItem wires each row's clicks. Tapping the
 * thumbnail passes the index and path to MyDownloadActivity.openVideo. The delete button opens a
 * confirm dialog that leads to deleteImage, and the share buttons send the file through an
 * ACTION_SEND intent. Deleting a file also clears its row in the media store through
 * removeFromMediaStore and replaces MyDownloadActivity's static downloadList before starting a
 * reload task.
 */
package com.calnelix.funnyvideo.buzzhunt.adapter2;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.main.MyDownloadActivity;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows map one-to-one to entries of paths, and the list is held by reference, so the row count
 * follows whatever the caller puts in it.
 */
public class DownloadAdapter extends RecyclerView.Adapter {

    private ArrayList<String> paths;
    private Context context;
    /**
     * Rebuilt on every bind from the app's package name into a store page address, and each share
     * button appends it after the share message.
     */
    String shareText;


    public DownloadAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    // Removes the file's media store entry, trying the canonical path first and then the absolute path
    public static void removeFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        // getCanonicalPath resolves relative parts and links and may throw IOException. In that
        // case the absolute path is used for the first attempt, so the fallback below is skipped
        // because both paths then match.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The "external" files table covers every media type, so one delete on the _data column
        // matches the row whatever kind of file it is.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // delete returns the number of rows removed, and the absolute path is tried only when
        // nothing matched the canonical one. For example, a file reached through a symbolic link
        // may be stored under the unresolved path.
        if (contentResolver.delete(filesUri, "_data=?", new String[]{canonicalPath}) == 0) {
            String fallbackPath = file.getAbsolutePath();
            // When both paths are the same string, a second delete would match nothing again, so
            // it is not run.
            if (!fallbackPath.equals(canonicalPath)) {
                contentResolver.delete(filesUri, "_data=?", new String[]{fallbackPath});
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per stored path, so an empty list gives zero rows.
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemHolder(parent, i);
    }

    public DownloadViewHolder createItemHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself. The view type
        // argument plays no part here, so all rows share one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_download_item, parent, false);
        return new DownloadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemHolder is the only source of holders for this adapter.
        bindItem((DownloadViewHolder) viewHolder, i);
    }

    /**
     * Deletes the file, then its media store row, then asks the activity to reload its list; the
     * toast shows only when the file was deleted.
     */
    public void deleteImage(int position, String path) {
        File file = new File(path);
        // File.delete returns false when the file is missing or can't be removed. In that case the
        // media store step and the toast are skipped, but the reload below still runs.
        if (file.delete()) {
            removeFromMediaStore(context.getContentResolver(), file);
            Intent intent = new Intent();
            intent.putExtra("position", position);
            AppUtils.showCustomToast(context, "Image Delete Successfully..");
        }

        // The shared static list is replaced with a fresh empty one, so the isEmpty check that
        // follows is met on every call and ReloadDownloadsTask starts whether or not the delete
        // worked.
        MyDownloadActivity.downloadList = new ArrayList<>();
        if (MyDownloadActivity.downloadList.isEmpty()) {
            new MyDownloadActivity.ReloadDownloadsTask().execute();
        }
    }

    public void bindItem(DownloadViewHolder holder, int i) {
        shareText = "https://play.google.com/store/apps/details?id=" + context.getPackageName().toString();
        // createVideoThumbnail decodes a frame from the file on the calling thread, which during
        // binding is the UI thread. It returns null when no frame can be made, and that leaves the
        // image empty.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(paths.get(i).toString(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        holder.thumbnail.setImageBitmap(bitmap);

        // Every listener here captures the bind-time index i and reads paths.get(i) only when
        // clicked.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDownloadActivity.openVideo(i, paths.get(i));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new title-less dialog is built on each tap, and its yes and no rows come from
                // the dialog_del_img layout.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_del_img);
                dialog.show();

                RelativeLayout yesButton = (RelativeLayout) dialog.findViewById(R.id.lyYes);
                RelativeLayout noButton = (RelativeLayout) dialog.findViewById(R.id.lyNo);

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is deleted before the dialog closes. deleteImage triggers the
                        // activity's reload rather than changing this adapter's paths.
                        deleteImage(i, paths.get(i));
                        dialog.dismiss();
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each targeted share first checks the network, then checks that the target
                // package is installed, and shows a matching toast if either check fails. Only
                // after both pass is the intent sent.
                boolean response = AppUtils.isNetworkConnected(context);
                if (response) {
                    String WhatsApp = "com.whatsapp";
                    boolean resultw = AppUtils.isPackageInstalled(context, WhatsApp);
                    if (resultw) {
                        Intent shareVideo = new Intent();
                        shareVideo.setAction(Intent.ACTION_SEND);
                        // The plain file path is handed over as a file URI.
                        shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(i))));
                        shareVideo.setType("video/*");
                        // setPackage limits the intent to that one app, so the chooser offers only
                        // its share targets.
                        shareVideo.setPackage("com.whatsapp");
                        // The message is the sharess string, then a blank line, then shareText.
                        shareVideo.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareText);
                        context.startActivity(Intent.createChooser(shareVideo, "Send video via:"));
                    } else {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getString(R.string.check_internet));
                }
            }
        });

        holder.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the button above, with a different target package and not-installed
                // message.
                boolean response = AppUtils.isNetworkConnected(context);
                if (response) {
                    String Messenger = "com.facebook.orca";
                    boolean resultm = AppUtils.isPackageInstalled(context, Messenger);
                    if (resultm) {
                        Intent shareVideo = new Intent();
                        shareVideo.setAction(Intent.ACTION_SEND);
                        shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(i))));
                        shareVideo.setType("video/*");
                        shareVideo.setPackage("com.facebook.orca");
                        shareVideo.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareText);
                        context.startActivity(Intent.createChooser(shareVideo, "Send video via:"));
                    } else {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getString(R.string.check_internet));
                }
            }
        });

        holder.instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check-then-send flow, aimed at its own package.
                boolean response = AppUtils.isNetworkConnected(context);
                if (response) {
                    String instagram = "com.instagram.android";
                    boolean resultw = AppUtils.isPackageInstalled(context, instagram);
                    if (resultw) {
                        Intent shareVideo = new Intent();
                        shareVideo.setAction(Intent.ACTION_SEND);
                        shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(i))));
                        shareVideo.setType("video/*");
                        shareVideo.setPackage("com.instagram.android");
                        shareVideo.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareText);
                        context.startActivity(Intent.createChooser(shareVideo, "Send video via:"));
                    } else {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getString(R.string.check_internet));
                }
            }
        });

        holder.hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check-then-send flow, aimed at its own package.
                boolean response = AppUtils.isNetworkConnected(context);
                if (response) {
                    String hike = "com.bsb.hike";
                    boolean resultw = AppUtils.isPackageInstalled(context, hike);
                    if (resultw) {
                        Intent shareVideo = new Intent();
                        shareVideo.setAction(Intent.ACTION_SEND);
                        shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(i))));
                        shareVideo.setType("video/*");
                        shareVideo.setPackage("com.bsb.hike");
                        shareVideo.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareText);
                        context.startActivity(Intent.createChooser(shareVideo, "Send video via:"));
                    } else {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getString(R.string.check_internet));
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean response = AppUtils.isNetworkConnected(context);
                // Online, the file is shared with any app, as the full views' plain share does.
                if (!response) {
                    AppUtils.showCustomToast(context, context.getString(R.string.check_internet));
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(i))));
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareText);
                    context.startActivity(Intent.createChooser(share, "Share msg via.."));
                }
            }
        });

    }

    /**
     * Holds the row's thumbnail and its six action buttons. They are looked up once when the row
     * view is inflated, so binding does not search the view tree again.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView deleteButton;
        ImageView whatsappButton, facebookButton, instagramButton, hikeButton, shareButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id that is not in activity_download_item, and that
            // would surface as a NullPointerException when bindItem sets listeners.
            thumbnail = (ImageView) itemView.findViewById(R.id.catImage);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
            whatsappButton = (ImageView) itemView.findViewById(R.id.imgWhatsAppShare);
            facebookButton = (ImageView) itemView.findViewById(R.id.imgFacebookShare);
            instagramButton = (ImageView) itemView.findViewById(R.id.imgInstagramShare);
            hikeButton = (ImageView) itemView.findViewById(R.id.imgHikeShare);
            shareButton = (ImageView) itemView.findViewById(R.id.imgShare);

        }

    }

}
