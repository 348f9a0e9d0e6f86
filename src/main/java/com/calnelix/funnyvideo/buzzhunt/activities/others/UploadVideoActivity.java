/*
 * Lets the user pick an MP4 video from the media store, checks its extension and size, writes a
 * PNG thumbnail of it to the cache, and posts the video, the thumbnail and the form fields as one
 * multipart request. onCreate builds the views and spinners through setupViews; the pick button
 * opens the media picker, whose result arrives in onActivityResult; the request button validates
 * the form before calling uploadVideo. The static thumbnailFile, filled by saveBitmapToCache, and
 * the fields videoFile, fileName and fileBaseName carry an accepted pick from the result handler
 * to the upload. Progress arrives through onUploadProgress and updates both a non-cancelable
 * bottom sheet and a notification that share one id. The Retrofit callback closes the sheet, and
 * it finishes the activity only when the server returns a success status.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.customview.ProgressRequestBody;
import com.calnelix.funnyvideo.buzzhunt.model.UploadResponse;
import com.calnelix.funnyvideo.buzzhunt.model.spinner.CategoryItem;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Acts as the ProgressListener of the video part's ProgressRequestBody, so that request body
 * reports its progress back to this activity.
 */
public class UploadVideoActivity extends Activity implements ProgressRequestBody.ProgressListener
{
    public static String TAG = UploadVideoActivity.class.getSimpleName();
    /**
     * Static so that the static saveBitmapToCache can reach the cache directory; it is set only in
     * setupViews, so a thumbnail cannot be saved before onCreate has run.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Read from shared preferences in setupViews and sent as a form part with each upload; a value
     * from AppUtils takes its place when no token is stored.
     */
    public static String authToken = null;
    public static String deviceId;
    private Spinner languageSpinner;
    private Spinner categorySpinner;
    public static EditText nameField;
    public static EditText emailField;
    public static EditText titleField;
    Button linkButton;
    public static File thumbnailFile;
    ArrayList<CategoryItem> categoryItems;
    ArrayList<CategoryItem> languageItems;
    String[] languageNames;
    String[] categoryNames;
    String[] categoryImageNames;
    String[] categoryIds;
    String selectedUriPath;
    String videoFilePath;
    long videoSizeMb;
    File videoFile;
    TextView uploadNameView;
    TextView sizeView;
    TextView percentView;
    BottomSheetDialog progressDialog;
    String userName;
    String userEmail;
    String videoTitle;
    String categoryName;
    String categoryId;
    String languageName;
    String fileName;
    String fileBaseName;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Every notify and cancel call uses this one id, so the upload notification is updated in
     * place instead of being stacked.
     */
    int notificationId = 1;
    String uploadFileName;
    String thumbnailName;
    File imageFile;
    ApiService apiService;

    private void setupViews() {
        appContext = this;
        prefs = appContext.getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        authToken = prefs.getString("auth_token", null);
        if (authToken == null)
            authToken = AppUtils.keyEleventh;

        languageNames = getResources().getStringArray(R.array.selectLanguage);
        categoryImageNames = getResources().getStringArray(R.array.selectCategoriesImage);
        categoryNames = getResources().getStringArray(R.array.selectCategories);
        categoryItems = new ArrayList<>();
        languageItems = new ArrayList<>();
        // Indexed by spinner position in the request handler, so it must match categoryNames entry
        // for entry.
        categoryIds = getResources().getStringArray(R.array.selectCategoriesID);
        deviceId = AppUtils.getDeviceKey(appContext);

        nameField = findViewById(R.id.txtName);
        emailField = findViewById(R.id.txtEmail);
        titleField = findViewById(R.id.txtVdsTitle);

        languageSpinner = findViewById(R.id.lanSpinner);
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener());
        categorySpinner = findViewById(R.id.catSpinner);
        categorySpinner.setOnItemSelectedListener(new CategorySelectedListener());
        linkButton = findViewById(R.id.txtVdsLink);
        linkButton.setOnClickListener(pickVideoListener);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        // getIdentifier returns 0 for a name that has no drawable. categoryImageNames needs at
        // least as many entries as categoryNames, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < categoryNames.length; i++) {
            int resId = appContext.getResources().getIdentifier(categoryImageNames[i], "drawable", appContext.getPackageName());
            categoryItems.add(new CategoryItem(categoryNames[i], resId));
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, R.layout.spinner_item,
                R.id.catItem, categoryItems);
        categorySpinner.setAdapter(categoryAdapter);

        for (int i = 0; i < languageNames.length; i++) {
            // Languages get image id 0, which CategoryAdapter passes to setImageResource, so these
            // rows show no icon.
            languageItems.add(new CategoryItem(languageNames[i], 0));
        }
        CategoryAdapter languageAdapter = new CategoryAdapter(this, R.layout.spinner_item,
                R.id.catItem, languageItems);
        languageSpinner.setAdapter(languageAdapter);
        // Runs here so that sizeView and percentView exist before onActivityResult or
        // onUploadProgress write to them.
        setupProgressDialog();
    }

    /**
     * Writes the PNG into the app cache as <fileName>.png and records it in the static
     * thumbnailFile, which uploadVideo later sends; a failed write is only logged, leaving
     * thumbnailFile pointing at a possibly missing or partial file. The stream is closed either way.
     */
    public static void saveBitmapToCache(Bitmap bitmap, String fileName) {
        File cacheDir = appContext.getCacheDir();
        thumbnailFile = new File(cacheDir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            Log.e("Error ", "Error writing bitmap", e);
        }
    }

    /**
     * Builds the bottom sheet shown during an upload. It cannot be cancelled, so only the request
     * callbacks in uploadVideo close it, and its three text views are kept as fields for the
     * result and progress handlers.
     */
    private void setupProgressDialog() {
        View alertDialogView = getLayoutInflater().inflate(R.layout.vds_download, null);
        progressDialog = new BottomSheetDialog(this, R.style.Transparent);
        progressDialog.setContentView(alertDialogView);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        uploadNameView = alertDialogView.findViewById(R.id.txtUName);
        sizeView = alertDialogView.findViewById(R.id.txtMB);
        percentView = alertDialogView.findViewById(R.id.txtDwnload);

        uploadNameView.setText("Uploading...");
    }

    /**
     * Shows the sheet and starts the notification at 0 of 100, then wraps each form value as its
     * own part and enqueues the request asynchronously, so the method returns before the server
     * answers.
     */
    private void uploadVideo() {
        progressDialog.show();
        notificationBuilder.setContentTitle(fileName).setContentText("Upload in progress").setSmallIcon(R.drawable.icons);
        notificationBuilder.setProgress(100, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());

        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        uploadFileName = fileName;
        // Matches the name saveBitmapToCache gave the cached thumbnail: for a pick named clip.mp4,
        // uploadFileName is clip.mp4 and thumbnailName is clip.png.
        thumbnailName = fileBaseName + ".png";
        // The thumbnail is the file last written by saveBitmapToCache; the request button lets
        // the upload start only once a video has been picked and accepted.
        imageFile = thumbnailFile;
        // Each text value travels as a separate part with the same media type; the request handler
        // fills these fields just before calling this method.
        RequestBody req_deviceId = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId);
        RequestBody req_authToken = RequestBody.create(MediaType.parse("multipart/form-data"), authToken);
        RequestBody req_userName = RequestBody.create(MediaType.parse("multipart/form-data"), userName);
        RequestBody req_userEmail = RequestBody.create(MediaType.parse("multipart/form-data"), userEmail);
        RequestBody req_videoTitle = RequestBody.create(MediaType.parse("multipart/form-data"), videoTitle);
        RequestBody req_languageName = RequestBody.create(MediaType.parse("multipart/form-data"), languageName);
        RequestBody req_categoryId = RequestBody.create(MediaType.parse("multipart/form-data"), categoryId);
        RequestBody req_thumbnailName = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnailName);
        RequestBody req_uploadFileName = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFileName);
        RequestBody req_uploadedImage = RequestBody.create(MediaType.parse("image/*"), imageFile);

        RequestBody req_uploadedVideo = RequestBody.create(MediaType.parse("video/*"), videoFile);
        // The video part reports its upload progress back through onUploadProgress
        ProgressRequestBody progressVideo = new ProgressRequestBody(videoFile, this);

        MultipartBody.Part multipartImage = MultipartBody.Part.createFormData("uploaded_image", imageFile.getName(), req_uploadedImage);
        // The video part uses the progress-reporting body, so its bytes are counted as they are
        // written; uploaded_image and uploaded_video are the field names the server receives.
        MultipartBody.Part multipartVideo = MultipartBody.Part.createFormData("uploaded_video", videoFile.getName(), progressVideo);

        apiService.uploadVideo(multipartVideo, multipartImage, req_deviceId,
                req_authToken, req_userName, req_userEmail, req_videoTitle, req_languageName, req_categoryId,
                req_thumbnailName, req_uploadFileName).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                // The sheet closes and the notification switches to completed for any HTTP
                // response, before the body is checked; a maximum of 0 removes the progress bar
                // from the notification.
                progressDialog.dismiss();
                notificationBuilder.setContentText("Upload completed");
                notificationBuilder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // Success means a non-null body whose first data entry has status "99" (compared
                // ignoring case); any other status, an empty list, or an empty body, shows the
                // generic retry toast and keeps the screen open.
                if (response.body() != null && !response.body().getData().isEmpty() && response.body().getData().get(0).getStatus().equalsIgnoreCase("99")) {
                    AppUtils.showCustomToast(appContext, response.body().getData().get(0).getMessage());
                    finish();
                } else {
                    AppUtils.showCustomToast(appContext, "Server side problem. Please Try Again Sometimes !");
                }
                Log.e(TAG, "Upload Image : " + new Gson().toJson(response.body()));
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: Upload Failed");
                progressDialog.dismiss();
                // A transport failure removes the notification entirely. The picked video and the
                // form stay as they are, so pressing the request button again sends the upload
                // anew.
                notificationManager.cancel(notificationId);
                AppUtils.showCustomToast(appContext, "Server side problem. Please Try Again Sometimes !");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    View.OnClickListener pickVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Request code 2 is the value onActivityResult checks to recognise this picker's
            // result.
            Intent videoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(videoPickerIntent, 2);
        }
    };

    /**
     * Turns a content URI into a file-system path by querying the DATA column and reading the
     * first row; finally closes the cursor whether the read returns or throws. The caller treats a
     * null path as a rejected pick.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        percentView.setText(progress + " %");
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, which leaves any earlier accepted
        // video in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Uri selectedVideo = data.getData();
                if (selectedVideo != null) {
                    selectedUriPath = selectedVideo.getPath();
                    videoFilePath = getRealPathFromUri(appContext, selectedVideo);
                    // Only names ending exactly in lowercase ".mp4" are accepted; ".MP4", or no
                    // path from the provider, falls into the rejection branch.
                    if (videoFilePath != null && videoFilePath.toString().endsWith(".mp4")) {
                        videoFile = new File(videoFilePath);
                        videoSizeMb = AppUtils.bytesToMegabytes(videoFile.length());
                        // Only videos below 10 MB are accepted
                        if (videoSizeMb < 10) {
                            linkButton.setText(videoFilePath);
                            sizeView.setText(String.valueOf(videoSizeMb) + " MB");
                            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFilePath, 2);
                            // Takes the name after the last slash, so /sdcard/DCIM/clip.mp4 gives
                            // clip.mp4. replace then removes every ".mp4" in that name, which
                            // turns clip.mp4 into clip for the thumbnail name.
                            fileName = videoFilePath.substring(videoFilePath.lastIndexOf("/") + 1);
                            fileBaseName = fileName.replace(".mp4", "");
                            saveBitmapToCache(thumb, fileBaseName);
                        } else {
                            // Clearing videoFile makes the request button refuse to upload until a
                            // smaller video is picked.
                            videoFile = null;
                            linkButton.setText("Please Select less than 10 mb video");
                            AppUtils.showCustomToast(appContext, "Please Select less than 10 mb video");
                        }
                    } else {
                        linkButton.setText("Please Select .mp4 Video");
                        AppUtils.showCustomToast(appContext, "Please Select .mp4 Video");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        setupViews();

        // The back arrow goes through onBackPressed, so the arrow and the system back key both
        // close the screen the same way.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs its checks in order: the text fields and video, then the spinner choices, then the
        // email format, then connectivity. Each failed check shows its own toast and stops there.
        findViewById(R.id.btnRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video counts as a field: videoFile holds only an accepted pick.
                if (nameField.getText().toString().matches("") || emailField.getText().toString().matches("")
                        || titleField.getText().toString().matches("") || videoFile == null) {
                    AppUtils.showCustomToast(appContext, "All Fields are mandatoty !");
                } else if (languageSpinner.getSelectedItem().equals("Select Language") || categorySpinner.getSelectedItem().equals("Select Category")
                        || categorySpinner.getSelectedItemId() == 0 || languageSpinner.getSelectedItemId() == 0) {
                    // Also reached when either spinner is still on its first entry: ArrayAdapter
                    // uses the position as the item id, so an id of 0 means position 0.
                    AppUtils.showCustomToast(appContext, "Select Language or Category");
                } else {
                    if (AppUtils.isValidEmail(emailField.getText().toString())) {
                        // Only a connected device reaches uploadVideo; otherwise the form values
                        // are not read and a connectivity message is shown.
                        if (AppUtils.isNetworkConnected(appContext)) {
                            userName = nameField.getText().toString();
                            userEmail = emailField.getText().toString();
                            videoTitle = titleField.getText().toString();
                            languageName = languageSpinner.getSelectedItem().toString();
                            categoryName = categorySpinner.getSelectedItem().toString();
                            int categoryIndex = categorySpinner.getSelectedItemPosition();
                            // The lookup is by position, so the category at position 3 sends
                            // categoryIds[3].
                            categoryId = categoryIds[categoryIndex];
                            uploadVideo();
                        } else {
                            AppUtils.showCustomToast(appContext, getResources().getString(R.string.check_internet));
                        }
                    } else {
                        AppUtils.showCustomToast(appContext, "Email is not valid !");
                    }
                }
            }
        });
    }

    /**
     * Draws the rows of both spinners from each CategoryItem's image id and name, using the layout
     * passed as resource for every row.
     */
    public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
        ArrayList<CategoryItem> items;
        LayoutInflater inflater;
        int layout;

        public CategoryAdapter(Activity activity, int resource, int textViewResourceId, ArrayList<CategoryItem> objects) {
            super(activity, textViewResourceId, objects);
            this.items = objects;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layout = resource;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown entries use the same row as the closed spinner, so both show the icon and
            // the text.
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from the stored layout, without using convertView.
            View rowView = inflater.inflate(layout, parent, false);
            ImageView itemImage = rowView.findViewById(R.id.catImage);
            itemImage.setImageResource(items.get(position).getImageId());
            TextView itemText = rowView.findViewById(R.id.catItem);
            itemText.setText(items.get(position).getName());
            return rowView;
        }
    }

    public class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
        String selected;

        public CategorySelectedListener() {
            selected = String.valueOf(categorySpinner.getSelectedItem());
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (selected.equals(String.valueOf(categorySpinner.getSelectedItem()))) {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
        String language;

        public LanguageSelectedListener() {
            language = String.valueOf(languageSpinner.getSelectedItem());
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (language.equals(String.valueOf(languageSpinner.getSelectedItem()))) {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
