/*
 * Lets a user compose a channel post with text and up to five images or videos, preview them in a
 * pager, and publish it. Picker results are checked and stored in three index-aligned lists.
 * Posting fixes a timestamp and uploads images one at a time through chained callbacks. A picked
 * video is handed to a compress-and-upload service, and the post record is written to Firestore
 * through FirestoreDataHelper. Two flags, uploadReady and uploadComplete, decide when the activity
 * returns RESULT_OK with post_time; when a video is included, the activity closes through the
 * compression dialog instead.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;

import app.databinding.AddChannelPostBinding;
import listeners.ImageBytesCallback;
import models.ChannelPost;
import app.ui.PostImageSliderAdapter;
import callbacks.CompressUploadCallback;
import callbacks.ResultCallback;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.services.CompressAndUploadChannelVideoService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.UriPathResolver;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Calls getPrefs, setupActionBar and setupAdView without defining them here, so they are inherited
 * from BaseDrawerActivity or its ancestors.
 */
public class AddChannelPost extends BaseDrawerActivity {

    /**
     * Holds the original content URIs of accepted items, in pick order. uploadMediaAt uses its
     * size as the item count and tests each entry for null. It must stay index-aligned with
     * selectedUris and mediaUris, which is why removeMediaAt removes the same position from all
     * three lists.
     */
    private List imagesEncodedList;
    /**
     * Holds the URIs passed to decodeImageAndCompress when an image is uploaded. In single
     * selection these come from the result intent's getData() rather than from the reparsed data
     * string.
     */
    private ArrayList selectedUris;
    private AddChannelPostBinding binding;

    /**
     * Package-private, together with preferences, channelName, mediaUris, postTime, the two upload
     * flags and hasVideo, because ImageUploadCallback in the same package reads or writes them.
     */
    ProgressDialog progressDialog;
    private StorageReference storageReference;
    private FirebaseStorage firebaseStorage;
    private Bundle extras;
    SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * The same request code is used for the media permission request in onImageClick and for the
     * match in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 102;

    String channelName;
    private String userName;
    /**
     * Holds the resolved file path of the picked video and the cache temp file meant as
     * compression output; uploadVideos sends both to the service. Each accepted video overwrites
     * them, and the picker handlers admit at most one counted video per pick.
     */
    private String videoInputPath, videoOutputPath;
    private Uri videoUri;
    /**
     * Formats the timestamp part of temp video file names, using the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Set as soon as any item in a pick is examined. onPostClick also requires imagesEncodedList
     * to be non-empty, so a pick whose items were all rejected still cannot be posted.
     */
    private boolean hasMedia = false;

    private int mediaIndex = 0;
    private PostImageSliderAdapter mediaPreviewAdapter;
    /**
     * Used for type detection and preview. Images keep their content URI, but videos are stored as
     * Uri.parse of the resolved file path, so extension markers such as .mp4 let uploadMediaAt,
     * submitPost and uploadVideos classify them. ImageUploadCallback compares against its size to
     * find the last item.
     */
    ArrayList mediaUris;
    /**
     * Current time in milliseconds as text, fixed once per post in onPostClick. It names every
     * uploaded file, is the FCM topic subscribed in submitPost and is returned as the post_time
     * extra.
     */
    String postTime;
    /**
     * ImageUploadCallback sets uploadReady when the last image is stored and no video exists; the
     * Firestore save sets uploadComplete. Whichever callback finds both true closes the activity.
     */
    boolean uploadReady = false, uploadComplete = false;
    /**
     * Read from the is_first_post extra; when true, onBackPressed asks before leaving a draft that
     * has content.
     */
    private boolean isFirstPost = false;
    private String profilePicturePath;
    /**
     * Reset on each successful pick and set by uploadMediaAt when it passes over a video.
     * ImageUploadCallback checks it to decide whether to start uploadVideos after the last image.
     */
    boolean hasVideo = false;
    /**
     * Recreated on every setupMediaAdapter call and handed to the new adapter.
     */
    private PostImageSliderAdapter.MediaDeleteListener mediaDeleteListener;

    /**
     * Creates an empty .mp4 temp file in the app cache directory. Its name is VID_, a
     * yyyyMMdd_HHmmss stamp, an underscore and a random part that File.createTempFile adds.
     * Returns null if creation throws IOException.
     */
    private File createVideoFile() {
        File file = null;
        try {
            String imageFileName = "VID_" + dateFormat.format(new Date()) + "_";
            File storageDir = AppUtils.getCacheDirectory(this);

            file = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".mp4",         /* suffix */
                    storageDir      /* directory */
            );

            System.out.println("AddChannelPostOutput : getOutputVideoPath : file : " + file);

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("AddChannelPostOutput : getOutputVideoPath : file : " + file);
        }

        return file;
    }

    /**
     * Storage folder prefix. Storage paths are this prefix plus a name from buildMediaName, and
     * the same folder is returned for either argument.
     */
    public static String getMediaStoragePath(boolean isImage) {
        return "user_contribution/channel_media/";
    }

    /**
     * Joins the user id, postTime and index with underscores, so every file of one post shares a
     * prefix; index 2 gives a name ending in _2. postTime must already be set by onPostClick.
     * Videos pass index + 5, so a video at index 1 yields a name ending in _6, to which the caller
     * appends .mp4.
     */
    private String buildMediaName(boolean isImage, int index) {
        String mediaName = FirestoreDataHelper.getUserId() + "_" + postTime + "_" + index;

        if (isImage) {
            mediaName.concat(".jpg");
        }

        return mediaName;
    }

    /**
     * Inflates the data-binding layout and sets it as the content view. Every later view access
     * goes through binding, so this must run before initViews and setupListeners.
     */
    private void bindViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_channel_post);
    }

    @Override
    public void onBackPressed() {
        // Only a first post gets this guard. If the text is blank after trimming and no media is
        // selected, back proceeds as normal; otherwise a dialog asks, Quit finishes without saving
        // and Wait keeps the screen.
        if (isFirstPost) {
            if (binding.postTextInput.getText().toString().trim().equalsIgnoreCase("") && (mediaUris == null || mediaUris.size() <= 0)) {
                super.onBackPressed();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.first_post_back_press_msg)
                        .setTitle(getResources().getString(R.string.alert_title_channel_creation_in_progress))
                        .setCancelable(false)
                        .setPositiveButton(R.string.quit_camel_case, (dialog, whichButton) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .setNegativeButton(R.string.wait_camel_case, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set on the window before super.onCreate. The calls after it
        // must keep this order: initViews reads the extras and preferences loaded by
        // readIntentExtras and the views created by bindViews.
        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.all_channel_tab_color));
        super.onCreate(savedInstanceState);
        readIntentExtras();
        bindViews();
        initViews();
        setupListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMediaPlayers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both of the first two results must be granted before the media dialog opens. On Android
        // 10 and later, each denial increments storage_permission_deny_count in preferences. From
        // the second denial on, showPermissionDialog(true) offers the app settings page.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showMediaFetchDialog();
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    int n_storage_permission_deny_count = preferences.getInt("storage_permission_deny_count", 0) + 1;
                    preferencesEditor.putInt("storage_permission_deny_count", n_storage_permission_deny_count).apply();
                    System.out.println("Contribute update : fragment : place : denied");
                    if (n_storage_permission_deny_count >= 2)
                        showPermissionDialog(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String toolbar_title = getResources().getString(R.string.create_post_text);
        setupActionBar(toolbar_title, true, null, binding.toolbar);
    }

    /**
     * For content URIs, reads the provider's DISPLAY_NAME from the first cursor row and closes the
     * cursor in finally even if reading throws. If that yields nothing, falls back to the text
     * after the last slash of the URI path, so /storage/Download/clip.mp4 gives clip.mp4. The
     * picker handlers use the result only to judge the media type by its extension.
     */
    public String getFileNameFromUri(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }


    // ===========================================================================================
    // region private functions

    private void initViews() {
        // Set toolbar
        setupAdView();
        // Read extras
        channelName = extras.getString("channel_name", "");
        // Kept in a field because submitPost writes the display name into the channel copy of the
        // post; channelName above defaults to empty text.
        userName = FirestoreDataHelper.getUserDisplayName(this);
        isFirstPost = extras.getBoolean("is_first_post", false);
        // Relative name of the channel picture inside user_contribution/channel_media/, used to
        // build the storage child below.
        profilePicturePath = extras.getString("channel_profile_picture_path");

        binding.channelNameText.setText(channelName);
        binding.userNameText.setText(getResources().getString(R.string.text_by_small_case) + " " +
                userName);

        // One non-cancelable progress dialog serves the whole post flow. It is shown in
        // onPostClick and dismissed when no upload starts, on failure, at compression start or
        // when the activity finishes. On Android 10 and later a custom layout is set as its
        // content.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (AppUtils.isAndroid10OrLater()) {
            progressDialog.setContentView(R.layout.post_upload_progress_bar);
        }
        progressDialog.setMessage(getResources().getString(R.string.uploading_post));

        // Create a storage reference from our app
        this.firebaseStorage = GlobalApplication.getFirebaseStorage();
        // Root reference of the app-wide FirebaseStorage instance; here it only locates the
        // channel profile picture.
        storageReference = this.firebaseStorage.getReference();
        // Get Profile Image from storage and set to the image-view
        StorageReference stReference = storageReference.child("user_contribution/channel_media/" + profilePicturePath);
        try {
            // The download URL is fetched asynchronously. On success Picasso loads it into the
            // header image; on failure the error is only logged. The try catches exceptions thrown
            // while the request is set up; failed downloads reach the failure listener instead.
            stReference.getDownloadUrl().addOnSuccessListener(
                    this::loadChannelImage).addOnFailureListener(AddChannelPost::logDownloadError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadChannelImage(Uri uri) {
        // Picasso shows channel_profile_icon until the remote image arrives.
        Picasso.get().load(uri).placeholder(R.drawable.channel_profile_icon).into(binding.channelProfileImage);
    }

    private static void logDownloadError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    private void readIntentExtras() {
        // Reads the launch extras and the inherited preferences, and creates one editor that is
        // kept for the permission deny counter. Must run before initViews, which reads extras.
        extras = getIntent().getExtras();
        preferences = getPrefs(this);
        preferencesEditor = preferences.edit();
        // Logs the page visit once per activity creation.
        AnalyticsTracker.getInstance(this).logEvent("Add Channel post page");
    }

    private void setupListeners() {
        setImageClickListener();
        setPostClickListener();
    }

    private void setImageClickListener() {
        binding.addMediaImage.setOnClickListener(this::onImageClick);
    }

    private void setPostClickListener() {

        binding.postButton.setOnClickListener(this::onPostClick);
    }

    private void onImageClick(View view) {
        // With media read access the limits dialog opens directly. Otherwise permissions are
        // requested, and onRequestPermissionsResult opens the dialog once both are granted.
        if (AppUtils.canReadMedia(this)) {
            System.out.println("Contribute update : image view clicked : Below M or hasStoragePermission");
            showMediaFetchDialog();
        } else {
            AppUtils.requestMediaPermissions(this, permissionRequestCode);
        }
    }

    private void onPostClick(View view) {
        hideKeyboard();
        // The dialog is shown before any check, so every path below that starts no upload must
        // dismiss it: no network (checked with AppUtils.checkNetwork and true) or an empty
        // selection.
        progressDialog.show();
        if (AppUtils.checkNetwork(this, true)) {
            // Both the flag and a non-empty list are required. The chain starts at index 0 and
            // moves forward through ImageUploadCallback for images or through direct recursion in
            // uploadMediaAt for videos.
            if (hasMedia && imagesEncodedList.size() > 0) { //any media is selected from gallery
                // Set before uploadMediaAt because every media name and the Firestore record are
                // built from it.
                postTime = String.valueOf(System.currentTimeMillis());

                uploadMediaAt(0);
                AnalyticsTracker.getInstance(this).logEvent("Add Channel post page saved");

            } else {  //no media selected
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AppUtils.showToast(
                        this,
                        getResources().getString(R.string.please_select_media_files_for_post_msg));
            }

        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void hideKeyboard() {
        // The keyboard is closed using the focused view's window token; if nothing has focus,
        // nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the selection limits first; OK opens the picker and Cancel only closes the dialog.
     */
    private void showMediaFetchDialog() {
        //set media fetch message with limitations
        new AlertDialog.Builder(this)
                .setMessage(R.string.media_fetch_limit_dialog)
                .setTitle(R.string.alert_title)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_all_caps, (_dialog, _which) -> openMediaPicker(_dialog, _which))
                .setNegativeButton(R.string.cancel_title_case, (_dialog, _which) -> _dialog.dismiss())
                .show();
    }

    private void openMediaPicker(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Builds a picker intent that allows images and videos through EXTRA_MIME_TYPES and
        // permits multiple selection; pickMediaLauncher receives the result.
        Intent gallery_intent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        gallery_intent.setType("*/*");
        String[] mimeTypes = {"image/*", "video/*"};
        gallery_intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        gallery_intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pickMediaLauncher.launch(gallery_intent);
    }

    /**
     * isCamera selects which message resource is shown; this activity only ever passes true.
     */
    private void showPermissionDialog(boolean isCamera) {
        String msg_txt = "";

        if (isCamera) {
            msg_txt = getResources().getString(R.string.msg_custom_permission_camera_storage);
        } else {
            msg_txt = getResources().getString(R.string.msg_permission_to_record_audio);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A centred custom title, white text on the title_bg colour, replaces the default dialog
        // title.
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.text_permission_required));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        // The message is parsed with Html.fromHtml, so markup inside the string resource is
        // rendered.
        builder.setCancelable(false).setCustomTitle(title)
                .setMessage(Html.fromHtml(msg_txt))
                .setPositiveButton(R.string.open_setting,
                        (dialog, whichButton) -> {
                            openAppSettings(dialog, whichButton);
                        })
                .setNegativeButton(R.string.cancel_title_case,
                        (dialog, whichButton) -> {
                            dialog.dismiss();
                        });

        AlertDialog alertDialog = builder.show();
        // Button and message views exist only after show(), so they are styled afterwards. A null
        // transformation method displays the button labels as written instead of in all caps.
        Button dialogButton1 = alertDialog.findViewById(android.R.id.button1);
        dialogButton1.setTransformationMethod(null);

        Button dialogButton2 = alertDialog.findViewById(android.R.id.button2);
        dialogButton2.setTransformationMethod(null);

        TextView msgTxt = alertDialog.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opens this app's details page in system settings, identified by a package: URI for
        // getPackageName(). FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Builds a new adapter over mediaUris with a delete listener and installs it on the pager,
     * replacing any previous adapter. Called after accepted picks and after each removal.
     */
    private void setupMediaAdapter() {
        mediaDeleteListener = new PostImageSliderAdapter.MediaDeleteListener() {

            @Override
            public void onMediaDelete(View view, int position, Uri url) {
                // Asks for confirmation before deleting; position is the adapter index of the
                // tapped item.
                new AlertDialog.Builder(AddChannelPost.this)
                        .setMessage(R.string.media_delete_dialog)
                        .setTitle(R.string.alert_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.delete_text, (_dialog, _which) -> removeMediaAt(position, _dialog, _which))
                        .setNegativeButton(R.string.cancel_title_case, (_dialog, _which) -> dismiss(_dialog, _which))
                        .show();
            }

            private void removeMediaAt(int position, DialogInterface _dialog, int _which) {
                // Removes the same index from all three lists so they stay aligned, then rebuilds
                // the adapter so positions follow the shortened list.
                imagesEncodedList.remove(position);
                selectedUris.remove(position);
                mediaUris.remove(position);
                mediaPreviewAdapter.notifyDataSetChanged();

                setupMediaAdapter();
            }

            private void dismiss(DialogInterface _dialog, int _which) {
                _dialog.dismiss();
            }
        };

        // The adapter receives mediaUris, so video previews use the resolved file path URI rather
        // than the content URI.
        mediaPreviewAdapter = new PostImageSliderAdapter(this, mediaUris, null, mediaDeleteListener, true);
        binding.mediaPager.setAdapter(mediaPreviewAdapter);
        mediaPreviewAdapter.notifyDataSetChanged();
    }

    private void pauseMediaPlayers() {
        // The adapter stays null until the first accepted pick, hence the guard.
        if (mediaPreviewAdapter != null) {
            mediaPreviewAdapter.pauseVideo();
        }
    }

    /**
     * Uploads the item at position and drives the chain. An image is compressed and uploaded, and
     * ImageUploadCallback calls back here with position + 1 once it is stored. A video is only
     * flagged and passed over by direct recursion, and reaching the last position starts
     * uploadVideos. Package-private so ImageUploadCallback can call it.
     */
    final void uploadMediaAt(int position) {
        try {
            if (imagesEncodedList.get(position) != null) {
                String uploadingPostText = getResources().getString(R.string.uploading_post_text);
                // The notification shows a count and (position + 1) * 20 percent, so five items
                // step from 20 to 100; position 2 of 5 shows 3/5 and 60. Every progress update in
                // this flow uses notification id 10029.
                AppUtils.showDailyNotification(this, uploadingPostText + " : " + (position + 1) + "/" + imagesEncodedList.size(), 10029, (position + 1) * 20, false);
                File file = new File(imagesEncodedList.get(position) + "");
                System.out.println("AddChannelPostOutput : Post Upload check : imagesEncodedList.get(i) : " + imagesEncodedList.get(position) + ": file : " + file + " : exists");
                System.out.println("AddChannelPostOutput : Media file Pixel : add post : " + mediaUris.get(position).toString());
                String photoName = "";

                // A URI counts as video if its text contains any of these markers or extensions.
                // submitPost and uploadVideos repeat the same list. All three copies must stay
                // identical, or the names recorded in Firestore will not match the stored files.
                if (mediaUris.get(position).toString().contains("video/media")
                        || mediaUris.get(position).toString().contains("document/video")
                        || mediaUris.get(position).toString().contains(".mp4")
                        || mediaUris.get(position).toString().contains("Camera/video")
                        || mediaUris.get(position).toString().contains(".mov")
                        || mediaUris.get(position).toString().contains(".3gp")
                        || mediaUris.get(position).toString().contains(".mkv")
                        || mediaUris.get(position).toString().contains(".webm")
                        || mediaUris.get(position).toString().contains(".avi")
                        || mediaUris.get(position).toString().contains(".divx")
                        || mediaUris.get(position).toString().contains(".f4v")
                        || mediaUris.get(position).toString().contains(".flv")
                        || mediaUris.get(position).toString().contains(".mpeg")
                        || mediaUris.get(position).toString().contains(".vob")
                        || mediaUris.get(position).toString().contains(".wmv")
                        || mediaUris.get(position).toString().contains(".xvid")) {
                    photoName = "";
                } else {
                    photoName = buildMediaName(true, position);
                }

                // Image storage path: the folder prefix plus the buildMediaName result for this
                // position, matching the photo names that submitPost records.
                String storagePhotoPath = getMediaStoragePath(true) + photoName;

                if (mediaUris.get(position).toString().contains("video/media")
                        || mediaUris.get(position).toString().contains("document/video")
                        || mediaUris.get(position).toString().contains(".mp4")
                        || mediaUris.get(position).toString().contains("Camera/video")
                        || mediaUris.get(position).toString().contains(".mov")
                        || mediaUris.get(position).toString().contains(".3gp")
                        || mediaUris.get(position).toString().contains(".mkv")
                        || mediaUris.get(position).toString().contains(".webm")
                        || mediaUris.get(position).toString().contains(".avi")
                        || mediaUris.get(position).toString().contains(".divx")
                        || mediaUris.get(position).toString().contains(".f4v")
                        || mediaUris.get(position).toString().contains(".flv")
                        || mediaUris.get(position).toString().contains(".mpeg")
                        || mediaUris.get(position).toString().contains(".vob")
                        || mediaUris.get(position).toString().contains(".wmv")
                        || mediaUris.get(position).toString().contains(".xvid")) {

                    System.out.println("AddChannelPostOutput : Channel Post : video available to upload");
                    hasVideo = true;
                    // If the video is the last item, video upload starts now; otherwise the chain
                    // moves on. With three items and a video at index 2, this branch calls
                    // uploadVideos.
                    if (position >= mediaUris.size() - 1) {
                        uploadVideos();
                    } else {
                        System.out.println("AddChannelPostOutput : video file : new position");
                        uploadMediaAt(position + 1);
                    }
                } else {
                    System.out.println("AddChannelPostOutput : image file");
                    // Decoding runs on this thread; the bytes then go to upload with a callback
                    // bound to this position.
                    decodeImageAndCompress(
                            (Uri) selectedUris.get(position),
                            imageBytes -> uploadImageBytes(
                                    storagePhotoPath,
                                    position,
                                    imageBytes
                            ));
                }
            }
        } catch (Exception ex) {
            // Any exception while preparing an item stops the chain, closes the progress dialog
            // and shows the unsupported-format message; submitPost is not reached in this call.
            ex.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppUtils.showToast(
                    this,
                    getResources().getString(R.string.msg_unsupported_media_format));
            return;
        }
        // submitPost runs on every call of this method that does not fail, including the recursive
        // ones. Its Firestore onSuccess sets uploadComplete, and the activity closes only when
        // uploadReady is also true.
        submitPost();
    }

    /**
     * Opens the URI read-only through the content resolver, decodes a full-size Bitmap from the
     * descriptor and closes the descriptor. It then compresses the bitmap to JPEG at quality 50
     * and passes the bytes to the callback synchronously on the calling thread.
     */
    private void decodeImageAndCompress(Uri fileUri, ImageBytesCallback callback) {
        System.out.println("AddChannelPostOutput : decoding image");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap image = null;
        try {
            System.out.println("AddChannelPostOutput : ParcelFileDescriptor : fileUri : " + fileUri);
            System.out.println("AddChannelPostOutput : ParcelFileDescriptor");
            ParcelFileDescriptor parcelFileDescriptor =
                    this.getContentResolver().openFileDescriptor(fileUri, "r");

            image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
        } catch (IOException e) {
            System.out.println("AddChannelPostOutput : ParcelFileDescriptor : error : " + e);
            e.printStackTrace();
        }

        image.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] imageBytes = stream.toByteArray();
        callback.onImageBytes(imageBytes);
    }

    /**
     * Uploads the bytes to storagePhotoPath with the app-wide storage instance. An
     * ImageUploadCallback holding position receives success, failure and progress.
     */
    private void uploadImageBytes(String storagePhotoPath, int position, byte[] imageBytes) {
        FirestoreDataHelper.uploadImageBytes(
                GlobalApplication.getFirebaseStorage(),
                storagePhotoPath,
                imageBytes,
                new ImageUploadCallback(this, position));

    }

    /**
     * Builds the post record from the current text and mediaUris and saves it. It can run several
     * times for one post, each time with the same postTime, and it subscribes the device to the
     * topic named by postTime.
     */
    private void submitPost() {
        AnalyticsTracker.getInstance(this).logEvent("Write new post submit");
        FcmIntentService.subscribeToTopic(postTime);
        String postTitle = binding.postTextInput.getText().toString();
        List<String> photos = new ArrayList<>();
        List<String> videos = new ArrayList<>();

        // Recomputes each stored name from its index using the same rules as the uploads: images
        // use buildMediaName(true, index), and videos use index + 5 plus .mp4. For [image, video],
        // photos holds the index 0 name and videos the index 6 name.
        for (int index = 0; index < mediaUris.size(); index++) {
            if (mediaUris.get(index).toString().contains(".mp4")
                    || mediaUris.get(index).toString().contains("video/media")
                    || mediaUris.get(index).toString().contains("document/video")
                    || mediaUris.get(index).toString().contains("Camera/video")
                    || mediaUris.get(index).toString().contains(".mov")
                    || mediaUris.get(index).toString().contains(".3gp")
                    || mediaUris.get(index).toString().contains(".mkv")
                    || mediaUris.get(index).toString().contains(".webm")
                    || mediaUris.get(index).toString().contains(".avi")
                    || mediaUris.get(index).toString().contains(".divx")
                    || mediaUris.get(index).toString().contains(".f4v")
                    || mediaUris.get(index).toString().contains(".flv")
                    || mediaUris.get(index).toString().contains(".mpeg")
                    || mediaUris.get(index).toString().contains(".vob")
                    || mediaUris.get(index).toString().contains(".wmv")
                    || mediaUris.get(index).toString().contains(".xvid")) {
                videos.add(buildMediaName(true, index + 5).concat(".mp4"));
            } else {
                photos.add(buildMediaName(true, index));
            }
        }
        String selectedLanguage = Locale.getDefault().getLanguage();
        // The post language is the saved app language preference, or the device language when none
        // is stored. It is the only entry in the language list and is also passed to
        // saveChannelPost.
        String selectedAppLanguage = preferences.getString("sp_selected_app_language_locale", selectedLanguage);
        List<String> postLanguageForDataParsing = new ArrayList<>();
        postLanguageForDataParsing.add(selectedAppLanguage);
        List<String> deletedLanguageForDataParsing = new ArrayList<>();

        //Push Data to Firestore DB
        String uid = FirestoreDataHelper.getUserId();

        // Builds two records with the same content; the second adds channelName, uid and userName.
        // saveChannelPost receives the first as toMap and the second as toMapWithChannel.
        ChannelPost channelPostInfo = new ChannelPost(postTitle, 0, 0, 0, 0, 0, postTime, photos, videos, postLanguageForDataParsing, deletedLanguageForDataParsing, 0);
        ChannelPost post_details = new ChannelPost(postTitle, 0, 0, 0, 0, 0, postTime, photos, videos, postLanguageForDataParsing, deletedLanguageForDataParsing, 0, channelName, uid, userName);

        FirestoreDataHelper.saveChannelPost(this, channelPostInfo.toMap(), post_details.toMapWithChannel(), postTime, selectedAppLanguage, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Marks the record as saved. The activity closes here only if ImageUploadCallback
                // has already set uploadReady; otherwise that callback closes it. With a video,
                // uploadReady stays false and the compression dialog closes the activity.
                uploadComplete = true;
                if (uploadReady) {

                    // Subscribes the device to the user's topic. A channel marked verified by the
                    // channel_status preference also sends a new-post request notification.
                    FcmIntentService.subscribeToTopic(uid);
                    boolean isChannelVerified = preferences.getBoolean(
                            "channel_status", false);
                    if (isChannelVerified) {
                        FcmIntentService.sendNotification(AddChannelPost.this, "New Post Request : " + channelName, "UserId : " + uid, "NewPostRequest", preferences);
                    } else {
                        System.out.println("Channel not verified yet");

                    }

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("post_time", postTime);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    finish();

                }
            }

            @Override
            public void onFailure(Exception e) {
                // On save failure only the dialog closes, and the activity stays open.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        try {
            // Fetches the FCM token only to log whether it arrived; the token itself is not used.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(AddChannelPost::logFcmToken);
        } catch (RuntimeExecutionException e) {
            e.printStackTrace();
        }

    }

    private static void logFcmToken(Task<String> task) {
        if (task.isSuccessful()) {
            System.out.println("Tokennn : received");
        }
    }

    /**
     * Registered as a field initializer, so registration happens during construction and before
     * the activity starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher pickMediaLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    System.out.println("ActivityCommunity : Activity result : " + result.getResultCode());
                    // A cancelled result leaves the previous selection untouched. On success all
                    // three lists are replaced with new empty ones, so a new pick discards the
                    // earlier selection even if every new item is rejected; hasVideo is reset as
                    // well.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent gallery_intent = result.getData();

                        if (gallery_intent != null) {
                            hasVideo = false;
                            if (gallery_intent.getClipData() == null) {  //select one image only
                                selectedUris = new ArrayList<>();
                                imagesEncodedList = new ArrayList<>();
                                mediaUris = new ArrayList<>();

                                handleSingleMedia(gallery_intent);
                            } else {  //select multiple images
                                selectedUris = new ArrayList<>();
                                imagesEncodedList = new ArrayList<>();
                                mediaUris = new ArrayList<>();

                                handleMultipleMedia(gallery_intent);
                            }
                        }

                    }
                }
            });

    private void markVideoSelection(boolean isImage) {
    }

    private void handleMultipleMedia(Intent gallery_intent) {
        // More than five items are refused before any classification. Because the caller has
        // already emptied the lists, nothing stays selected.
        if (gallery_intent.getClipData().getItemCount() <= 5) {
            System.out.println("AddChannelPostOutput : MM : 0");
            System.out.println("AddChannelPostOutput : MM : 1 : Media Count : " + gallery_intent.getClipData().getItemCount());
            int videoCount = 0;
            // The first pass only counts videos. Downloads, photo picker and Google Photos URIs
            // are judged by the extension of their display name; other URIs by isVideoUri. The
            // /Download/ path exists only to give the name checks a file-like string.
            for (int i = 0; i < gallery_intent.getClipData().getItemCount(); i++) {
                Uri mediaUri = gallery_intent.getClipData().getItemAt(i).getUri();
                if (AppUtils.isDownloadsProviderUri(mediaUri) || mediaUri.toString().contains("com.android.providers.media.photopicker") || mediaUri.toString().contains("com.google.android.apps.photos.contentprovider")) {
                    String fileName = getFileNameFromUri(mediaUri);
                    String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                    if (AppUtils.isVideoFileName(path)) {
                        videoCount++;
                    }
                } else {
                    if (AppUtils.isVideoUri(mediaUri)) {
                        videoCount++;
                    }
                }
            }

            System.out.println("AddChannelPostOutput : MM : 2 : Video Count : " + videoCount);
            // At most one video is allowed per pick. With two or more, a toast appears and
            // hasMedia is cleared.
            if (videoCount <= 1) {
                markVideoSelection(true);
                if (gallery_intent.getClipData() != null) {
                    System.out.println("AddChannelPostOutput : MM : 3 : clip data not null");
                    int count = gallery_intent.getClipData().getItemCount();

                    boolean unsupportedMediaFormat = false;

                    // The second pass checks and stores each item. A rejected item is skipped with
                    // continue and either sets unsupportedMediaFormat, reported once after the
                    // loop, or shows its own toast at once.
                    for (int i = 0; i < count; i++) {
                        Uri mediaUri = gallery_intent.getClipData().getItemAt(i).getUri();
                        String fileName = getFileNameFromUri(mediaUri);
                        String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;

                        System.out.println("AddChannelPostOutput : MM : 4 : MediaUri : " + mediaUri);
                        System.out.println("AddChannelPostOutput : MM : 5 : MediaPath : " + path);

                        hasMedia = true;
                        // Downloads items: images must pass the corruption check, and videos need
                        // a resolvable path and an audio track.
                        if (AppUtils.isDownloadsProviderUri(mediaUri)) {
                            System.out.println("AddChannelPostOutput : MM : 6 : Download Directory");
                            if (AppUtils.isImageFileName(path)) {
                                System.out.println("AddChannelPostOutput : MM : 7 : isImage");
                                if (!AppUtils.isImageCorrupted(this, mediaUri)) {
                                    imagesEncodedList.add(mediaUri);
                                    mediaUris.add(mediaUri);
                                    selectedUris.add(mediaUri);
                                } else {
                                    unsupportedMediaFormat = true;
                                    continue;
                                }
                            } else if (AppUtils.isVideoFileName(path)) {
                                System.out.println("AddChannelPostOutput : MM : 8 : isVideo");

                                try {
                                    videoInputPath = UriPathResolver.getPath(this, mediaUri);
                                    videoUri = mediaUri;
                                    // A video is accepted only if it has an audio track. mediaUris
                                    // gets the parsed file path while the other two lists get the
                                    // content URI, and a fresh temp file becomes the compression
                                    // target.
                                    if (AppUtils.hasAudioTrack(this, videoInputPath)) {

                                        if (videoInputPath != null) {
                                            File outputFile = createVideoFile();

                                            videoOutputPath = outputFile.getAbsolutePath();
                                            mediaUris.add(Uri.parse(videoInputPath));

                                            imagesEncodedList.add(mediaUri);
                                            selectedUris.add(mediaUri);
                                        } else {
                                            AppUtils.showToast(
                                                    this,
                                                    getResources().getString(R.string.msg_unsupported_media_format));
                                        }
                                    } else {
                                        unsupportedMediaFormat = true;
                                        continue;
                                    }
                                } catch (NumberFormatException | URISyntaxException e) {
                                    e.printStackTrace();
                                    AppUtils.showToast(
                                            this,
                                            getResources().getString(R.string.msg_unsupported_media_format));
                                    continue;
                                }

                            } else {
                                AppUtils.showToast(
                                        this,
                                        getResources().getString(R.string.msg_unsupported_media_format));
                                continue;
                            }
                        } else {
                            System.out.println("AddChannelPostOutput : MM : 9 : Not from downloads");

                            // Media store video URIs follow the same acceptance rules as downloads
                            // videos.
                            if (AppUtils.isVideoUri(mediaUri)) {
                                System.out.println("AddChannelPostOutput : MM : 10 : isVideo");

                                try {
                                    String videoInputPathExtracted = UriPathResolver.getPath(this, mediaUri);
                                    videoInputPath = videoInputPathExtracted;
                                    videoUri = mediaUri;
                                    if (AppUtils.hasAudioTrack(this, videoInputPathExtracted)) {

                                        if (videoInputPath != null) {
                                            File outputFile = createVideoFile();

                                            videoOutputPath = outputFile.getAbsolutePath();
                                            mediaUris.add(Uri.parse(videoInputPath));

                                            imagesEncodedList.add(mediaUri);
                                            selectedUris.add(mediaUri);
                                        } else {
                                            AppUtils.showToast(
                                                    this,
                                                    getResources().getString(R.string.msg_unsupported_media_format));
                                        }
                                    } else {
                                        unsupportedMediaFormat = true;
                                        continue;
                                    }
                                } catch (NumberFormatException | URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For photo picker and Google Photos URIs, the extension of the
                                // display name decides between video and image.
                                if (mediaUri.toString().contains("com.android.providers.media.photopicker") || mediaUri.toString().contains("com.google.android.apps.photos.contentprovider")) {
                                    if (AppUtils.isVideoFileName(path)) {
                                        System.out.println("AddChannelPostOutput : MM : 12 : isVideo");

                                        try {
                                            String videoInputPathExtracted = UriPathResolver.getPath(this, mediaUri);
                                            videoInputPath = videoInputPathExtracted;
                                            videoUri = mediaUri;
                                            if (AppUtils.hasAudioTrack(this, videoInputPathExtracted)) {

                                                if (videoInputPath != null) {
                                                    File outputFile = createVideoFile();

                                                    videoOutputPath = outputFile.getAbsolutePath();
                                                    imagesEncodedList.add(mediaUri);
                                                    mediaUris.add(Uri.parse(videoInputPath));
                                                    selectedUris.add(mediaUri);
                                                    setupMediaAdapter();
                                                } else {
                                                    AppUtils.showToast(
                                                            this,
                                                            getResources().getString(R.string.msg_unsupported_media_format));
                                                }
                                            } else {
                                                unsupportedMediaFormat = true;
                                                continue;
                                            }
                                        } catch (NumberFormatException | URISyntaxException e) {
                                            e.printStackTrace();
                                            AppUtils.showToast(
                                                    this,
                                                    getResources().getString(R.string.msg_unsupported_media_format));
                                            continue;
                                        }
                                    } else {
                                        if (AppUtils.isImageFileName(path)) {
                                            System.out.println("AddChannelPostOutput : MM : 13 : isImage");
                                            if (!AppUtils.isImageCorrupted(this, mediaUri)) {
                                                System.out.println("AddChannelPostOutput : not : isImageCorrupted");
                                                imagesEncodedList.add(mediaUri);
                                                mediaUris.add(mediaUri);
                                                selectedUris.add(mediaUri);
                                            } else {
                                                unsupportedMediaFormat = true;
                                                System.out.println("AddChannelPostOutput : isImageCorrupted");
                                                continue;
                                            }
                                        } else {
                                            AppUtils.showToast(
                                                    this,
                                                    getResources().getString(R.string.msg_unsupported_media_format));
                                            continue;
                                        }
                                    }
                                } else if (mediaUri.toString().contains("com.google.android.apps.docs.storage")) {
                                    AppUtils.showToast(
                                            this,
                                            getResources().getString(R.string.msg_unsupported_media_format));
                                    continue;
                                } else {
                                    // Any other source is treated as an image and kept unless the
                                    // corruption check fails.
                                    System.out.println("AddChannelPostOutput : MM : 11 : Others");
                                    if (!AppUtils.isImageCorrupted(this, mediaUri)) {
                                        imagesEncodedList.add(mediaUri);
                                        mediaUris.add(mediaUri);
                                        selectedUris.add(mediaUri);
                                    } else {
                                        unsupportedMediaFormat = true;
                                        continue;
                                    }
                                }
                            }
                        }
                    }

                    // One toast covers every item flagged unsupported; the preview is built only
                    // if something was accepted.
                    if (unsupportedMediaFormat) {
                        AppUtils.showToast(
                                AddChannelPost.this,
                                getResources().getString(R.string.msg_unsupported_media_format));
                    }
                    if (selectedUris != null && selectedUris.size() > 0) {
                        setupMediaAdapter();
                        mediaIndex = 0;
                    }
                }
            } else {
                AppUtils.showToastRes(this, R.string.video_select_limit_exceed_msg);
                hasMedia = false;
            }
        } else {
            AppUtils.showToastRes(this, R.string.msg_cannot_select_more_than_five_media);
        }
    }

    /**
     * Handles a result without ClipData. The single URI is classified much as in
     * handleMultipleMedia; if accepted, it is added to all three lists and previewed at once. Each
     * rejection shows a toast and leaves the lists empty.
     */
    private void handleSingleMedia(Intent gallery_intent) {
        if (gallery_intent != null) {
            System.out.println("AddChannelPostOutput : SM : 0");

            markVideoSelection(true);
            // Parsed from the data string for classification, while selectedUris stores getData()
            // itself.
            Uri mediaUri = Uri.parse(gallery_intent.getDataString());
            System.out.println("AddChannelPostOutput : SM : 1 : mediaUri : " + mediaUri);
            System.out.println("AddChannelPostOutput : SM : length : mediaUri : " + mediaUri.getPath().getBytes().toString());
            hasMedia = true;
            // Downloads items: the extension of the display name decides image or video.
            if (AppUtils.isDownloadsProviderUri(mediaUri)) {

                String fileName = getFileNameFromUri(mediaUri);
                String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;

                System.out.println("AddChannelPostOutput : SM : 2 : mediaPath : " + path);

                if (AppUtils.isImageFileName(path)) {
                    System.out.println("AddChannelPostOutput : SM : 3 : isImage");
                    if (AppUtils.isImageCorrupted(this, mediaUri)) {
                        AppUtils.showToast(
                                AddChannelPost.this,
                                getResources().getString(R.string.msg_unsupported_media_format));
                    } else {
                        imagesEncodedList.add(mediaUri);
                        mediaUris.add(mediaUri);
                        selectedUris.add(gallery_intent.getData());
                        setupMediaAdapter();
                    }
                } else if (AppUtils.isVideoFileName(path)) {
                    System.out.println("AddChannelPostOutput : SM : 4 : isVideo");

                    try {
                        System.out.println("AddChannelPost : Single : video file check : 1");

                        videoInputPath = UriPathResolver.getPath(this, mediaUri);
                        videoUri = mediaUri;
                        if (AppUtils.hasAudioTrack(this, videoInputPath)) {

                            if (videoInputPath != null) {
                                File outputFile = createVideoFile();
                                videoOutputPath = outputFile.getAbsolutePath();
                                imagesEncodedList.add(mediaUri);
                                mediaUris.add(Uri.parse(videoInputPath));

                                selectedUris.add(gallery_intent.getData());
                                setupMediaAdapter();
                            } else {
                                AppUtils.showToast(
                                        AddChannelPost.this,
                                        getResources().getString(R.string.msg_unsupported_media_format));
                            }
                        } else {
                            AppUtils.showToast(
                                    AddChannelPost.this,
                                    getResources().getString(R.string.msg_unsupported_media_format));
                        }
                    } catch (NumberFormatException | URISyntaxException e) {
                        e.printStackTrace();
                        AppUtils.showToast(
                                AddChannelPost.this,
                                getResources().getString(R.string.msg_unsupported_media_format));
                    }
                } else {
                    AppUtils.showToast(
                            AddChannelPost.this,
                            getResources().getString(R.string.msg_unsupported_media_format));
                }
            } else {
                // Video URIs recognised by isVideoUri resolve their file path from getData().
                if (AppUtils.isVideoUri(mediaUri)) {
                    System.out.println("AddChannelPostOutput : SM 5 : video from Url");

                    try {
                        System.out.println("AddChannelPost : Single : video file check : 2");

                        videoInputPath = UriPathResolver.getPath(this, gallery_intent.getData());
                        videoUri = gallery_intent.getData();

                        if (AppUtils.hasAudioTrack(this, videoInputPath)) {
                            if (videoInputPath != null) {
                                File outputFile = createVideoFile();

                                videoOutputPath = outputFile.getAbsolutePath();
                                imagesEncodedList.add(mediaUri);
                                mediaUris.add(Uri.parse(videoInputPath));

                                selectedUris.add(gallery_intent.getData());

                                setupMediaAdapter();
                            } else {
                                AppUtils.showToast(
                                        AddChannelPost.this,
                                        getResources().getString(R.string.msg_unsupported_media_format));
                            }
                        } else {
                            AppUtils.showToast(
                                    AddChannelPost.this,
                                    getResources().getString(R.string.msg_unsupported_media_format));
                        }
                    } catch (NumberFormatException | URISyntaxException e) {
                        e.printStackTrace();
                        AppUtils.showToast(
                                AddChannelPost.this,
                                getResources().getString(R.string.msg_unsupported_media_format));
                    }
                } else {
                    // Photo picker and Google Photos items are typed by display name. URIs
                    // containing com.google.android.apps.docs.storage are rejected, and any other
                    // source is treated as an image after the corruption check.
                    if (mediaUri.toString().contains("com.android.providers.media.photopicker") || mediaUri.toString().contains("com.google.android.apps.photos.contentprovider")) {
                        String fileName = getFileNameFromUri(mediaUri);
                        String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                        if (AppUtils.isVideoFileName(path)) {
                            System.out.println("AddChannelPostOutput : SM : 6 : isVideo");

                            try {
                                System.out.println("AddChannelPost : Single : video file check : 3");

                                videoInputPath = UriPathResolver.getPath(this, gallery_intent.getData());
                                videoUri = gallery_intent.getData();

                                if (AppUtils.hasAudioTrack(this, videoInputPath)) {
                                    if (videoInputPath != null) {
                                        File outputFile = createVideoFile();

                                        videoOutputPath = outputFile.getAbsolutePath();
                                        imagesEncodedList.add(mediaUri);
                                        mediaUris.add(Uri.parse(videoInputPath));

                                        selectedUris.add(gallery_intent.getData());
                                        setupMediaAdapter();
                                    } else {
                                        AppUtils.showToast(
                                                AddChannelPost.this,
                                                getResources().getString(R.string.msg_unsupported_media_format));
                                    }
                                } else {
                                    AppUtils.showToast(
                                            AddChannelPost.this,
                                            getResources().getString(R.string.msg_unsupported_media_format));
                                }
                            } catch (NumberFormatException | URISyntaxException e) {
                                e.printStackTrace();
                                AppUtils.showToast(
                                        AddChannelPost.this,
                                        getResources().getString(R.string.msg_unsupported_media_format));
                            }
                        } else if (AppUtils.isImageFileName(path)) {
                            System.out.println("AddChannelPostOutput : SM : 7 : isImage");
                            if (!AppUtils.isImageCorrupted(this, mediaUri)) {
                                imagesEncodedList.add(mediaUri);
                                mediaUris.add(mediaUri);
                                selectedUris.add(gallery_intent.getData());
                                setupMediaAdapter();
                            } else {
                                AppUtils.showToast(
                                        AddChannelPost.this,
                                        getResources().getString(R.string.msg_unsupported_media_format));
                            }
                        } else {
                            AppUtils.showToast(
                                    AddChannelPost.this,
                                    getResources().getString(R.string.msg_unsupported_media_format));
                        }
                    } else if (mediaUri.toString().contains("com.google.android.apps.docs.storage")) {
                        AppUtils.showToast(
                                AddChannelPost.this,
                                getResources().getString(R.string.msg_unsupported_media_format));
                    } else if (AppUtils.isImageCorrupted(this, mediaUri)) {
                        AppUtils.showToast(
                                AddChannelPost.this,
                                getResources().getString(R.string.msg_unsupported_media_format));
                    } else {
                        imagesEncodedList.add(mediaUri);
                        mediaUris.add(mediaUri);
                        selectedUris.add(gallery_intent.getData());
                        setupMediaAdapter();
                    }
                }
            }
        }
    }

    /**
     * Starts CompressAndUploadChannelVideoService once for each mediaUris entry that matches the
     * video markers. Each start passes the shared input path, the source URI, the temp output path
     * and the storage path. The storage name uses index + 5 plus .mp4, matching the name that
     * submitPost records.
     */
    final void uploadVideos() {
        System.out.println("AddChannelPostOutput : uploadVideo");

        for (int index = 0; index < mediaUris.size(); index++) {
            if (mediaUris.get(index).toString().contains("video/media")
                    || mediaUris.get(index).toString().contains("document/video")
                    || mediaUris.get(index).toString().contains(".mp4")
                    || mediaUris.get(index).toString().contains("Camera/video")
                    || mediaUris.get(index).toString().contains(".mov")
                    || mediaUris.get(index).toString().contains(".3gp")
                    || mediaUris.get(index).toString().contains(".mkv")
                    || mediaUris.get(index).toString().contains(".webm")
                    || mediaUris.get(index).toString().contains(".avi")
                    || mediaUris.get(index).toString().contains(".divx")
                    || mediaUris.get(index).toString().contains(".f4v")
                    || mediaUris.get(index).toString().contains(".flv")
                    || mediaUris.get(index).toString().contains(".mpeg")
                    || mediaUris.get(index).toString().contains(".vob")
                    || mediaUris.get(index).toString().contains(".wmv")
                    || mediaUris.get(index).toString().contains(".xvid")) {

                System.out.println("AddChannelPostOutput : uploadVideo : found");

                // The notification shows total/total at 80 percent; the callbacks below move it to
                // 85 and 90, then to 0 on upload completion.
                AppUtils.showDailyNotification(this, getResources().getString(R.string.compressing_media) + " : " + imagesEncodedList.size() + "/" + imagesEncodedList.size(), 10029, 80, false);

                String photoName = buildMediaName(true, index + 5).concat(".mp4");

                String storagePhotoPath = getMediaStoragePath(true) + photoName;
                Intent service = new Intent(this, CompressAndUploadChannelVideoService.class);

                service.putExtra("videoInputPath", videoInputPath);

                // The source URI is sent as text only when one has been set.
                if (videoUri != null) {
                    service.putExtra("videoInputPathUri", videoUri.toString());
                }

                service.putExtra("videoOutputPath", videoOutputPath);
                service.putExtra("storagePhotoPath", storagePhotoPath);

                CompressAndUploadChannelVideoService.start(this, service, new CompressUploadCallback() {

                    private void showDialogOnUiThread() {
                        System.out.println("AddChannelPostOutput : uploadVideo : compression start : UI thread for dialog");
                        showCompressionDialog();
                    }

                    // Compression start hides the progress dialog and shows the compression
                    // dialog, whose OK returns the result. runOnUiThread ensures the dialog is
                    // built on the main thread, whichever thread calls this.
                    @Override
                    public void onCompressionStart() {
                        System.out.println("AddChannelPostOutput : uploadVideo : compression start");
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        AppUtils.showDailyNotification(AddChannelPost.this, getResources().getString(R.string.compressing_media) + " : " + imagesEncodedList.size() + "/" + imagesEncodedList.size(), 10029, 85, false);

                        runOnUiThread(this::showDialogOnUiThread);
                    }

                    @Override
                    public void onCompressionProgress(float progress) {
                        System.out.println("AddChannelPostOutput : uploadVideo : compression progress : " + progress);
                    }

                    @Override
                    public void onCompressionComplete() {
                        System.out.println("AddChannelPostOutput : uploadVideo : compression complete");
                        AppUtils.showDailyNotification(AddChannelPost.this, getResources().getString(R.string.uploading_post_text) + " : " + imagesEncodedList.size() + "/" + imagesEncodedList.size(), 10029, 90, false);
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                        System.out.println("AddChannelPostOutput : uploadVideo : upload progress : " + progress);
                    }

                    // Upload completion only updates the notification and, for a verified channel,
                    // sends the new-post request. It does not close the activity; the compression
                    // dialog does that.
                    @Override
                    public void onUploadComplete() {
                        System.out.println("AddChannelPostOutput : uploadVideo : upload complete");
                        String uploadingPostText = getResources().getString(R.string.post_upload_complete);
                        AppUtils.showDailyNotification(AddChannelPost.this, uploadingPostText, 10029, 0, false);

                        String uid = FirestoreDataHelper.getUserId();

                        FcmIntentService.subscribeToTopic(uid);
                        boolean isChannelVerified = preferences.getBoolean(
                                "channel_status", false);
                        if (isChannelVerified) {
                            FcmIntentService.sendNotification(AddChannelPost.this, "New Post Request : " + channelName, "UserId : " + uid, "NewPostRequest", preferences);
                        } else {
                            System.out.println("Channel not verified yet");
                        }
                    }

                    // A failed video upload is only logged.
                    @Override
                    public void onUploadFail(Exception error) {
                        System.out.println("AddChannelPostOutput : uploadVideo : upload failed");
                    }
                });
            }
        }
    }

    /**
     * An informational dialog with a single OK button that leads to confirmPostAfterDelay. As in
     * showPermissionDialog, the buttons and message are styled after show().
     */
    private void showCompressionDialog() {
        String SdCardMsg = getResources().getString(R.string.post_will_be_uploaded);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title_txt = new TextView(this);
        title_txt.setText(getResources().getString(R.string.alert_title));
        title_txt.setPadding(10, 10, 10, 10);
        title_txt.setGravity(Gravity.CENTER);
        title_txt.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title_txt.setTextColor(getResources().getColor(R.color.white));
        title_txt.setTextSize(20);

        builder
                .setCancelable(false)
                .setCustomTitle(title_txt)
                .setMessage(Html.fromHtml(SdCardMsg))
                .setPositiveButton(R.string.ok_all_caps, (dialog, id) -> confirmPostAfterDelay(dialog, id));

        AlertDialog alertDialog = builder.show();
        Button dialogButton1 = alertDialog.findViewById(android.R.id.button1);
        dialogButton1.setTransformationMethod(null);
        Button dialogButton2 = alertDialog.findViewById(android.R.id.button2);
        dialogButton2.setTransformationMethod(null);
        TextView messageTxt = alertDialog.findViewById(android.R.id.message);
        messageTxt.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    /**
     * Dismisses the dialog, then waits 1000 ms on the main looper before returning the result and
     * finishing.
     */
    private void confirmPostAfterDelay(DialogInterface dialog, int id) {
        dialog.dismiss();
        new Handler().postDelayed(this::returnPostResult, 1000);
    }

    /**
     * Puts post_time into the intent and returns it with RESULT_OK, closes the progress dialog if
     * it is showing, and finishes.
     */
    private void returnPostResult() {
        Intent intent = new Intent();
        intent.putExtra("post_time", postTime);
        setResult(RESULT_OK, intent);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finish();
    }

    //endregion
    // ===========================================================================================
}
