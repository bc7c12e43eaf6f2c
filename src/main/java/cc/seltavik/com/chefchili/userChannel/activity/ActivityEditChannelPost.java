/*
 * Lets the owner edit a channel post: change its caption, delete stored media, or add media, with
 * a limit of five items and one video. onCreate reads the post from the intent extras, fills the
 * views and wires the listeners. The save button then picks one of three server updates, and their
 * callbacks close the screen with RESULT_OK and post_time. Added media go through a chain: the
 * picker result is vetted into three index-aligned lists, uploadMediaAt uploads the images one at
 * a time through MediaUploadCallback, and a video is compressed and uploaded by a service after
 * the images. One progress dialog is shared by these steps; it is shown when a step starts and
 * closed by the finish and error paths.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityEditChannelPostBinding;
import app.ui.EditPostImageSliderAdapter;

import listeners.ImageBytesCallback;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.services.CompressAndUploadChannelVideoService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.UriPathResolver;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import callbacks.CompressUploadCallback;
import callbacks.ResultCallback;

public class ActivityEditChannelPost extends BaseDrawerActivity {
    /**
     * Set by initBinding; loadPostData, the listeners and onResume all read it, so initBinding
     * must run before them.
     */
    private ActivityEditChannelPostBinding binding;
    /**
     * Captured by readIntentExtras; loadPostData reads the channel, caption, media, author and
     * post_time from it.
     */
    private Bundle extras;
    /**
     * Passed to requestMediaPermissions and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 102;
    /**
     * Set in loadPostData from GlobalApplication; currentUser is its root reference.
     */
    private FirebaseStorage globalApplication;
    private StorageReference currentUser;
    /**
     * Package-visible because the callback classes read the repost status and write flags through
     * the same prefs and editor.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    private String otherUserName;
    /**
     * postTime is passed to each post update and media-record call, and it is part of each new
     * media name.
     */
    String channelName, postTime;
    /**
     * mediaUrls and mediaNames feed the slider, and a delete removes the same position from both.
     * mediaUris is the current picker batch, and MediaUploadCallback reads its size to find the
     * last index.
     */
    ArrayList mediaUrls, mediaUris,mediaNames;
    private Uri otherUserProfileUrl;
    /**
     * originalCaption is the text the post opened with; caption follows the input box and is the
     * value the save sends.
     */
    private  String originalCaption,caption;
    /**
     * One non-cancelable dialog shared by the save, delete and upload paths; each path closes it
     * only if it is showing.
     */
    ProgressDialog progressDialog;
    EditPostImageSliderAdapter mediaAdapter;
    private  EditPostImageSliderAdapter.ImageDeleteListener mediaClickListener;
    /**
     * encodedMediaPaths, mediaSourceUris and mediaUris are rebuilt for each picker result and kept
     * aligned, so entry i of each refers to the same picked item. encodedMediaPaths holds the
     * picked Uri and its null check gates the upload; mediaSourceUris holds the Uri an image is
     * read from for compression.
     */
    private List encodedMediaPaths;
    private ArrayList mediaSourceUris;
    /**
     * Names reserved for the current batch by uploadMediaAt; submitPost splits them into photo and
     * video lists.
     */
    private ArrayList newMediaNames;
    /**
     * Timestamp pattern used in temporary video file names.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Video state is kept in single fields. The picker checks allow at most one video in the post,
     * so one input path, one output path and one input Uri are enough for compressAndUploadVideos.
     */
    private String videoInputPath;
    private String videoOutputPath;
    private Uri videoInputUri;
    /**
     * Set back to 0 after a multi-item batch is queued.
     */
    private int uploadIndex = 0;
    /**
     * Set when the video record upload in submitMediaPost succeeds.
     */
    private boolean uploadFinished = false;
    /**
     * Read once when the activity is created; it is used in media names and in the delete call.
     */
    String userId = FirestoreDataHelper.getUserId();
    private boolean captionChanged = false;
    /**
     * mediaDeleted and mediaAdded decide onSaveClicked and onBackPressed; compressionPending tells
     * MediaUploadCallback that a video is waiting behind the images.
     */
    boolean mediaDeleted=false,mediaAdded=false,compressionPending=false;
    /**
     * Storage path that uploadMediaAt reserves for the batch's video; it is handed to the
     * compression service as storagePhotoPath.
     */
    private String compressedMediaPath = "";

    private void onDeleteDialogCancel(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
    /**
     * OK on the 'post will be uploaded' dialog; setting mediaAdded keeps the back press asking for
     * a save.
     */
    private void onPostConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        mediaAdded = true;
    }
    private void onMediaFetchCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    private void onPermissionDialogCancel(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Builds a new adapter from mediaUrls and mediaNames on each call instead of updating the old
     * one, so the slider matches both lists after adds and deletes. Errors are only printed, so if
     * building the adapter fails the slider keeps its previous adapter.
     */
    final void refreshMediaAdapter() {
        // The adapter reports a delete tap with the view and the position, which open the confirm
        // dialog.
        mediaClickListener = this::showDeleteMediaDialog;
        try {
            mediaAdapter = new EditPostImageSliderAdapter(ActivityEditChannelPost.this, mediaUrls,mediaNames,postTime,mediaClickListener);
            binding.mediaSlider.setAdapter(mediaAdapter);
            mediaAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after loadPostData has put the original caption in the box, so that initial text never
     * sets captionChanged.
     */
    private void setupListeners() {
        setupSaveListener();
        watchCaptionChanges();
        setupAddMediaListener();
    }
    private void setupSaveListener() {
        binding.saveButton.setOnClickListener(this::onSaveClicked);

    }
    /**
     * A caption edit takes priority: when the caption differs, only the caption is saved, even if
     * media were also added or deleted. Each saving branch needs at least one media name. For
     * example, mediaAdded true with an empty list fails both media branches and ends at the 'not
     * edited' toast.
     */
    private void onSaveClicked(View v) {
        hideKeyboard();
        if(captionChanged){
            // A caption alone cannot be saved on a post with no media.
            if(mediaNames==null||mediaNames.size()<=0){
                AppUtils.showToast(this, getResources().getString(R.string.add_media_first));
            }else{
                progressDialog.show();
                AnalyticsTracker.getInstance(this).logEvent("Edit post page saved");
                FirestoreDataHelper.saveChannelPostCaption(FirestoreDataHelper.getUserId(), postTime,caption, new PostEditCallback(this));
            }
        } else if ((mediaAdded)&&(mediaNames!=null)&&(mediaNames.size()>0)){
            progressDialog.show();
            AnalyticsTracker.getInstance(this).logEvent("Edit post page saved");
            // Added media are already stored by the upload chain, so this branch only calls
            // resetPostStatus, and PostUpdateCallback closes the screen.
            FirestoreDataHelper.resetPostStatus(FirestoreDataHelper.getUserId(), postTime,new PostUpdateCallback(this));
        } else if(mediaDeleted&&(mediaNames!=null)&&(mediaNames.size()>0)){
            progressDialog.show();
            AnalyticsTracker.getInstance(this).logEvent("Edit post page saved");
            // Deletions were already applied one by one through MediaDeleteCallback, so this
            // branch also only calls resetPostStatus, with PostSubmitCallback.
            FirestoreDataHelper.resetPostStatus(FirestoreDataHelper.getUserId(), postTime,new PostSubmitCallback(this));
        } else{
            AppUtils.showToast(this, getResources().getString(R.string.have_not_edit_post));
        }
    }
    private void setupAddMediaListener() {
        binding.addMediaButton.setOnClickListener(this::onAddMediaClicked);
    }
    private void onAddMediaClicked(View v) {
        // Without media read permission this requests it instead; the fetch dialog then opens from
        // onRequestPermissionsResult once the first two results are granted.
        if (AppUtils.canReadMedia(this)) {
            System.out.println("Contribute update : image view clicked : Below M or hasStoragePermission");
            showMediaFetchDialog();
        } else {
            AppUtils.requestMediaPermissions(this, permissionRequestCode);
        }
    }
    private void showDeleteMediaDialog(View view, int position) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.media_delete_dialog)
                .setTitle(R.string.alert_title)
                .setCancelable(false)
                .setPositiveButton(R.string.delete_text, (dialog, which) ->
                        deleteMedia(position, dialog, which))
                .setNegativeButton(R.string.cancel_title_case, (dialog, id) ->
                        onDeleteDialogCancel(dialog, id))
                .show();
    }
    /**
     * The item counts as a photo unless its stored name contains .mp4. The confirm dialog and the
     * position go to MediaDeleteCallback, which removes that position locally only after the
     * server call succeeds.
     */
    private void deleteMedia(int position, DialogInterface dialog, int which) {
        progressDialog.show();

        boolean mediaType=!mediaNames.get(position).toString().contains(".mp4");

        FirestoreDataHelper.updatePostMedia(userId, postTime,mediaNames.get(position).toString(),mediaType,new MediaDeleteCallback(this,dialog,position));
    }

    /**
     * Missing string extras fall back to empty strings. The media lists are replaced by the extras
     * and are null when an extra is missing; the later null checks cover that case.
     */
    private void loadPostData() {
        setupAdView();

        channelName = extras.getString("channel_name", "");
        originalCaption = extras.getString("post_caption", "");
        caption=originalCaption;
        mediaUrls=new ArrayList();
        mediaUrls = extras.getParcelableArrayList("post_media_url");
        // Without this extra, the byline shows the current user's display name.
        otherUserName = extras.getString("other_users_user_name", FirestoreDataHelper.getUserDisplayName(this));
        postTime = extras.getString("post_time", "");
        otherUserProfileUrl = extras.getParcelable("other_user_profile_url");

        mediaNames=new ArrayList();
        mediaNames = extras.getStringArrayList("post_media_names");

        binding.channelNameText.setText(channelName);
        binding.userNameText.setText(getResources().getString(R.string.text_by_small_case) + " " + otherUserName);
        binding.captionInput.setText(originalCaption);

        // Built once here and reused by every later operation; it cannot be cancelled, so only the
        // code paths close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (AppUtils.isAndroid10OrLater()) {
            progressDialog.setContentView(R.layout.post_upload_progress_bar);
        }
        progressDialog.setMessage(getResources().getString(R.string.updating_post_data));

        globalApplication = GlobalApplication.getFirebaseStorage();
        currentUser = globalApplication.getReference();

        Picasso.get().load(otherUserProfileUrl).placeholder(R.drawable.channel_profile_icon).into(binding.profileImage);

        // First fill of the slider with the post's stored media.
        refreshMediaAdapter();
    }


    /**
     * Must run before loadPostData, which reads extras, and before any callback uses prefs or
     * prefsEditor.
     */
    private void readIntentExtras() {
        extras = getIntent().getExtras();

        prefs = getPrefs(this);
        prefsEditor = prefs.edit();

        AnalyticsTracker.getInstance(this).logEvent("Edit post page");
    }
    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_channel_post);
    }

    private void watchCaptionChanges(){
        binding.captionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with original 'Soup', typing 'Soups' sets captionChanged to true, and
                // deleting the s sets it back to false, so a round trip counts as no edit.
                caption=s.toString();

                if(caption.equals(originalCaption))
                    captionChanged=false;
                else
                    captionChanged=true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The keyboard is hidden only when some view has focus, because the window token comes from
     * that view.
     */
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Any pending caption or media change keeps the user on the screen with a toast. Otherwise
        // the screen closes with RESULT_CANCELED and returns post_time.
        if(captionChanged||mediaAdded||mediaDeleted){
            AppUtils.showToast(this,getResources().getString(R.string.save_edits_on_your_post_edit_post));
        }else{
            Intent returnIntent
                    = new Intent();
            returnIntent.putExtra("post_time", postTime);
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }

    }

    /**
     * Prints the messaging token when the fetch succeeds; a failed fetch is ignored.
     */
    private static void logFirebaseToken(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Tokennn : " + (String) task.getResult());
        }
    }

    /**
     * Splits newMediaNames by the .mp4 marker; for example, [u_t_0, u_t_5.mp4] gives one photo and
     * one video. Photos are sent first and their callback moves on to the video; with only a
     * video, its record is sent directly; with neither, the dialog is closed. The token fetch runs
     * in each case.
     */
    final void submitPost() {
        List photosList = new ArrayList();
        List videosList = new ArrayList();

        for (int i=0;i<newMediaNames.size();i++) {
            if(newMediaNames.get(i).toString().contains(".mp4")){
                videosList.add(newMediaNames.get(i).toString());
            }else{
                photosList.add(newMediaNames.get(i).toString());
            }
        }

        if(photosList.size()>0){
            uploadNewMediaThenSubmit(photosList,videosList);
        }else if(videosList.size()>0){
            submitMediaPost(photosList,videosList);
        }else
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> logFirebaseToken(task));
    }
    /**
     * Photo records are sent starting at index 0. Success and failure both go on to the video
     * records when there are any, so a failed photo record does not stop the video. On success
     * during a repost, the repost-changes flag is also set.
     */
    private void uploadNewMediaThenSubmit(List photosList,List videosList){
        FirestoreDataHelper.uploadPhotoPost(0,this,photosList,postTime,new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        if (prefs.getBoolean("channel_repost_status",false)) {
                            prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                        }
                        if(videosList!=null&&videosList.size()>0){
                            submitMediaPost(photosList,videosList);
                        }else{
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                       if(videosList!=null&&videosList.size()>0){
                            submitMediaPost(photosList,videosList);
                        }else{
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                }
        );
    }
    /**
     * Last step of submitPost: on success it sets uploadFinished and, during a repost, the
     * repost-changes flag. Either outcome closes the dialog.
     */
    private void submitMediaPost(List photosList,List videosList){
        FirestoreDataHelper.uploadVideoPost(0,this,videosList,postTime,new ResultCallback() {
            @Override
            public void onSuccess() {
                uploadFinished = true;

                if (prefs.getBoolean("channel_repost_status",false)) {
                    prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200 && data != null) {
            compressionPending=false;
            // Shown here and closed by whichever error or finish path the selection takes.
            progressDialog.show();
            if (data.getClipData() == null) {
                handleSingleSelection(data);
            } else {
                handleMultipleSelection(data);
            }
        }
    }
    /**
     * Vets one picked item, adds it to the three batch lists and starts the upload chain. The
     * checks run in order: total count, then video count, then source-specific format checks. Each
     * rejection shows a toast and closes the dialog.
     */
    private void handleSingleSelection(Intent data) {
        if (data == null) {
            return;
        }
        if(mediaNames==null)
            mediaNames = new ArrayList();

        // Five or more stored media leave no room; for example, size 5 is rejected, while size 4
        // accepts this item as the fifth.
        if(mediaNames.size()>4){
            showMediaSelectionLimitError();
            return;
        }

        // Stored videos are counted by the .mp4 in their names. The picked item adds one if it is
        // a video, judged by display name for Downloads and picker providers and by its Uri
        // otherwise.
        int videoCount=0;

        for (int i = 0; i < mediaNames.size(); i++) {
            if(mediaNames.get(i).toString().contains(".mp4"))
                videoCount++;
        }

        Uri uri = Uri.parse(data.getDataString());
        if (AppUtils.isDownloadsProviderUri(uri)) {
            String fileName = getFileName(uri);
            // This path is only used to test the display name's extension; it is never opened.
            String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
            if (AppUtils.isVideoFileName(filePath)) {
                videoCount++;
            }
        }
        else if(AppUtils.isVideoUri(uri)){
            videoCount++;
        }else if (uri.toString().contains("com.android.providers.media.photopicker")
                || uri.toString().contains("com.google.android.apps.photos.contentprovider")) {
            String fileName = getFileName(uri);
            String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
            if (AppUtils.isVideoFileName(filePath)) {
                videoCount++;
            }
        }
        // The batch lists are reset before any item is added.
        mediaSourceUris = new ArrayList();
        encodedMediaPaths = new ArrayList();
        mediaUris = new ArrayList();

        // Only one video is allowed per post
        if (videoCount > 1) {
            showVideoLimitError();
            return;
        }

        // Downloads items: an image must decode; a video needs a resolvable file path and an audio
        // track, and gets a temporary output file for compression.
        if (AppUtils.isDownloadsProviderUri(uri)) {
            String fileName = getFileName(uri);
            String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;

            if (AppUtils.isImageFileName(filePath)) {
                if (AppUtils.isImageCorrupted(this, uri)) {
                    showUnsupportedFormatError(true);
                    return;
                }

                encodedMediaPaths.add(uri);
                mediaUris.add(uri);
                mediaSourceUris.add(data.getData());
                queueUploads();
            }
            else if (AppUtils.isVideoFileName(filePath)) {
                try {
                    videoInputUri = uri;
                    videoInputPath = UriPathResolver.getPath(this, data.getData());

                    if (!AppUtils.hasAudioTrack(this, videoInputPath)) {
                        showUnsupportedFormatError(true);
                        return;
                    }

                    if (videoInputPath != null) {
                        videoOutputPath = createTempVideoFile().getAbsolutePath();
                        encodedMediaPaths.add(uri);
                        // For a video, mediaUris holds the resolved file path, whose extension
                        // lets uploadMediaAt recognise it as a video; encodedMediaPaths keeps the
                        // picked Uri.
                        mediaUris.add(Uri.parse(videoInputPath));
                        mediaSourceUris.add(data.getData());
                        queueUploads();
                    } else {
                        showUnsupportedFormatError(true);
                    }
                } catch (NumberFormatException | URISyntaxException e) {
                    e.printStackTrace();
                    showUnsupportedFormatError(true);
                }
            }
            else {
                showUnsupportedFormatError(true);
            }
        } else if (AppUtils.isVideoUri(uri)) {
            try {
                videoInputPath = UriPathResolver.getPath(this, data.getData());
                videoInputUri=data.getData();

                if (!AppUtils.hasAudioTrack(this, videoInputPath)) {
                    showUnsupportedFormatError(true);
                    return;
                }

                if (videoInputPath != null) {
                    videoOutputPath = createTempVideoFile().getAbsolutePath();
                    encodedMediaPaths.add(uri);
                    mediaUris.add(Uri.parse(videoInputPath));
                    mediaSourceUris.add(data.getData());
                    queueUploads();
                } else {
                    showUnsupportedFormatError(true);
                }
            } catch (NumberFormatException | URISyntaxException e) {
                e.printStackTrace();
                showUnsupportedFormatError(true);
            }
        }
        else if (uri.toString().contains("com.android.providers.media.photopicker")
                || uri.toString().contains("com.google.android.apps.photos.contentprovider")) {

            // Photo picker and Photos provider items are classed by display name, like Downloads
            // items.
            String fileName = getFileName(uri);
            String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;

            if (AppUtils.isVideoFileName(filePath)) {
                System.out.println("AddChannelPostOutput : SM : 6 : isVideo");
                try {
                    videoInputPath = UriPathResolver.getPath(this, data.getData());
                    videoInputUri=data.getData();

                    if (!AppUtils.hasAudioTrack(this, videoInputPath)) {
                        showUnsupportedFormatError(true);
                        return;
                    }

                    if (videoInputPath != null) {
                        videoOutputPath = createTempVideoFile().getAbsolutePath();
                        encodedMediaPaths.add(uri);
                        mediaUris.add(Uri.parse(videoInputPath));
                        mediaSourceUris.add(data.getData());
                        queueUploads();
                    } else {
                        showUnsupportedFormatError(true);
                    }
                } catch (NumberFormatException | URISyntaxException e) {
                    e.printStackTrace();
                    showUnsupportedFormatError(true);
                }
            } else if (AppUtils.isImageFileName(filePath)) {
                System.out.println("AddChannelPostOutput : SM : 7 : isImage");
                if (AppUtils.isImageCorrupted(this, uri)) {
                    showUnsupportedFormatError(true);
                    return;
                }

                encodedMediaPaths.add(uri);
                mediaUris.add(uri);
                mediaSourceUris.add(data.getData());
                queueUploads();
            }
            else {
                showUnsupportedFormatError(true);
            }
        }else if (uri.toString().contains("com.google.android.apps.docs.storage")) {
            showUnsupportedFormatError(true);
        }else {
            // Any other source is treated as an image and is accepted only if it decodes.
            if (AppUtils.isImageCorrupted(this, uri)) {
                showUnsupportedFormatError(true);
                return;
            }

            encodedMediaPaths.add(uri);
            mediaUris.add(uri);
            mediaSourceUris.add(data.getData());
            queueUploads();
        }
    }

    /**
     * Vets several picked items. Unlike the single path, a bad item is skipped and flagged rather
     * than ending the batch. One toast is shown after the loop, and the dialog stays open while
     * any good item uploads.
     */
    private void handleMultipleSelection(Intent data) {
        if (data == null) {
            return;
        }

        if (mediaUrls == null)
            mediaUrls = new ArrayList();

        mediaSourceUris = new ArrayList();
        encodedMediaPaths = new ArrayList();
        mediaUris = new ArrayList();
        

        // The limit is counted against mediaUrls; for example, 3 stored and 3 picked gives 3 > 5 -
        // 3, so the whole pick is rejected.
        if (data.getClipData().getItemCount() > (5 - mediaUrls.size())) {
            showMediaSelectionLimitError();
            return;
        }

        if(mediaNames==null)
            mediaNames = new ArrayList();

        // Same video count as the single path, taken over every picked item. More than one video
        // across the post and the pick rejects the whole selection.
        int videoCount=0;

        for (int i = 0; i < mediaNames.size(); i++) {
            if(mediaNames.get(i).toString().contains(".mp4"))
                videoCount++;
        }

        for (int i = 0; i < data.getClipData().getItemCount(); i++) {

            Uri uri= data.getClipData().getItemAt(i).getUri();

            if (AppUtils.isDownloadsProviderUri(uri)) {
                String fileName = getFileName(uri);
                String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                if (AppUtils.isVideoFileName(filePath)) {
                    videoCount++;
                }
            }
            else if(AppUtils.isVideoUri(uri)){
                videoCount++;
            }else if (uri.toString().contains("com.android.providers.media.photopicker")
                    || uri.toString().contains("com.google.android.apps.photos.contentprovider")) {
                String fileName = getFileName(uri);
                String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                if (AppUtils.isVideoFileName(filePath)) {
                    videoCount++;
                }
            }

        }

        if (videoCount > 1) {
            showVideoLimitError();
            return;
        }

        if (data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            boolean unsupportedFormatErrorOccurred = false;

            for (int i = 0; i < count; i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                String fileName = getFileName(uri);
                String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;

                if (AppUtils.isDownloadsProviderUri(uri)) {
                    System.out.println("AddChannelPostOutput : MM : 6 : Download Directory");
                    if (AppUtils.isImageFileName(filePath)) {
                        System.out.println("AddChannelPostOutput : MM : 7 : isImage");
                        if (!AppUtils.isImageCorrupted(this, uri)) {
                            mediaUris.add(uri);
                            encodedMediaPaths.add(uri);
                            mediaSourceUris.add(uri);
                        } else {
                            unsupportedFormatErrorOccurred = true;
                        }
                    } else if (AppUtils.isVideoFileName(filePath)) {
                        System.out.println("AddChannelPostOutput : MM : 8 : isVideo");
                        try {
                            // The video fields are overwritten for each video found, and the
                            // earlier count check leaves at most one.
                            videoInputPath = UriPathResolver.getPath(this, uri);
                            videoInputUri=uri;
                            // continue skips only this item; the rest of the pick is still
                            // processed.
                            if (!AppUtils.hasAudioTrack(this, videoInputPath)) {
                                unsupportedFormatErrorOccurred = true;
                                continue;
                            }

                            if (videoInputPath != null) {
                                videoOutputPath = createTempVideoFile().getAbsolutePath();
                                mediaUris.add(Uri.parse(videoInputPath));
                                encodedMediaPaths.add(uri);
                                mediaSourceUris.add(uri);
                            } else {
                                unsupportedFormatErrorOccurred = true;
                            }
                        } catch (NumberFormatException | URISyntaxException e) {
                            e.printStackTrace();
                            unsupportedFormatErrorOccurred = true;
                        }
                    } else {
                        unsupportedFormatErrorOccurred = true;
                    }
                }
                else {
                    System.out.println("AddChannelPostOutput : MM : 9 : Not from downloads");
                    if (AppUtils.isVideoUri(uri)) {
                        System.out.println("AddChannelPostOutput : MM : 10 : isVideo");
                        try {
                            videoInputPath = UriPathResolver.getPath(this, uri);
                            videoInputUri=uri;
                            if (!AppUtils.hasAudioTrack(this, videoInputPath)) {
                                unsupportedFormatErrorOccurred = true;
                                continue;
                            }
                            if (videoInputPath != null) {
                                videoOutputPath = createTempVideoFile().getAbsolutePath();
                                mediaUris.add(Uri.parse(videoInputPath));
                                encodedMediaPaths.add(uri);
                                mediaSourceUris.add(uri);
                            } else {
                                unsupportedFormatErrorOccurred = true;
                            }
                        } catch (NumberFormatException |URISyntaxException e) {
                            e.printStackTrace();
                            unsupportedFormatErrorOccurred = true;
                        }
                    }
                    else if (uri.toString().contains("com.android.providers.media.photopicker")
                            || uri.toString().contains("com.google.android.apps.photos.contentprovider")) {
                        if (AppUtils.isVideoFileName(filePath)) {
                            System.out.println("AddChannelPostOutput : MM : 12 : isVideo");
                            try {
                                videoInputPath = UriPathResolver.getPath(this, uri);
                                videoInputUri=uri;
                                if (!AppUtils.hasAudioTrack(this, videoInputPath)) {
                                    unsupportedFormatErrorOccurred = true;
                                    continue;
                                }
                                if (videoInputPath != null) {
                                    videoOutputPath = createTempVideoFile().getAbsolutePath();
                                    encodedMediaPaths.add(uri);
                                    mediaUris.add(Uri.parse(videoInputPath));
                                    mediaSourceUris.add(uri);
                                } else {
                                    unsupportedFormatErrorOccurred = true;
                                }
                            } catch (NumberFormatException | URISyntaxException e) {
                                e.printStackTrace();
                                unsupportedFormatErrorOccurred = true;
                                System.out.println("AddChannelPostOutput : Exception : "+ e.toString());
                            }
                        } else if (AppUtils.isImageFileName(filePath)) {
                            System.out.println("AddChannelPostOutput : MM : 13 : isImage");
                            if (AppUtils.isImageCorrupted(this, uri)) {
                                unsupportedFormatErrorOccurred = true;
                                System.out.println("AddChannelPostOutput : isImageCorrupted");
                            } else {
                                encodedMediaPaths.add(uri);
                                mediaUris.add(uri);
                                mediaSourceUris.add(uri);
                                System.out.println("AddChannelPostOutput : not :::::::: isImageCorrupted");
                            }
                        } else {
                            unsupportedFormatErrorOccurred = true;
                        }
                    }

                    else if (uri.toString().contains("com.google.android.apps.docs.storage")) {
                        unsupportedFormatErrorOccurred = true;
                    }

                    else {
                        System.out.println("AddChannelPostOutput : MM : 11 : Others");
                        if (!AppUtils.isImageCorrupted(this,uri)){
                            mediaUris.add(uri);
                            encodedMediaPaths.add(uri);
                            mediaSourceUris.add(uri);
                        } else {
                            unsupportedFormatErrorOccurred = true;
                        }
                    }
                }

            }

            // false keeps the progress dialog open, because accepted items may still be uploaded
            // below.
            if (unsupportedFormatErrorOccurred) {
                showUnsupportedFormatError(false);
            }

            // The chain starts only if at least one item passed; with none, the dialog is closed
            // here.
            if (mediaSourceUris != null && mediaSourceUris.size() > 0) {
                queueUploads();
                uploadIndex = 0;
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                return;
            }
        }
    }
    /**
     * Appends this batch to mediaUrls so the slider can show it, starts a fresh name list and
     * uploads from index 0. An empty batch starts nothing.
     */
    private void queueUploads() {
        newMediaNames=new ArrayList<>();
        if (mediaUrls == null)
            mediaUrls = new ArrayList<>();

        mediaUrls.addAll(mediaUris);

        if (mediaUris.size() > 0) {
            uploadMediaAt(0);
        }
    }
    private void uploadMedia(String storageFilePath, int i, byte[] imageBytes) {
        // MediaUploadCallback carries the index, so it can continue at i + 1 or end the chain.
        FirestoreDataHelper.uploadImageBytes(GlobalApplication.getFirebaseStorage(), storageFilePath, imageBytes,new MediaUploadCallback(this,i));
    }
    /**
     * Handles item i of the batch and arranges for item i + 1. An image is compressed and
     * uploaded, and its callback calls back here; a video only reserves a name and waits. An
     * exception skips to the next item; on the last item it shows a failure toast and closes the
     * dialog.
     */
    final void uploadMediaAt(int i) {
        try {
            if (encodedMediaPaths.get(i) != null) {
                // Marks an upload as in progress; the flag is cleared when the batch finishes.
                prefsEditor.putBoolean("is_channel_media_upload_in_progress", true).apply();
                String uploadingText = getResources().getString(R.string.uploading_post_text);
                int uploadNumber = i + 1;
                // Progress moves in steps of 20 per item; for example, item 2 of 3 shows '2/3' at
                // 40.
                AppUtils.showDailyNotification(this, uploadingText + " : " + uploadNumber + "/" + encodedMediaPaths.size(), 10029, uploadNumber * 20, false);
                String storageFilePath;
                File file;

                file = new File(String.valueOf(encodedMediaPaths.get(i)));
                System.out.println("Post Upload check : imagesEncodedList.get(i) : " + encodedMediaPaths.get(i));

                System.out.println("Post Upload check : file : " + file);

                storageFilePath = "";
                System.out.println("Post Upload check : file : exists");

                System.out.println("Media file Pixel : edit post : " + mediaUris.get(i).toString());

                // The video test runs on the mediaUris string and looks for a video path segment
                // or a known video extension.
                if (mediaUris.get(i).toString().contains("video/media")
                        || mediaUris.get(i).toString().contains("document/video")
                        || mediaUris.get(i).toString().contains(".mp4")
                        || mediaUris.get(i).toString().contains("Camera/video")
                        || mediaUris.get(i).toString().contains(".mov")
                        || mediaUris.get(i).toString().contains(".3gp")
                        || mediaUris.get(i).toString().contains(".mkv")
                        || mediaUris.get(i).toString().contains(".webm")
                        || mediaUris.get(i).toString().contains(".avi")
                        || mediaUris.get(i).toString().contains(".divx")
                        || mediaUris.get(i).toString().contains(".f4v")
                        || mediaUris.get(i).toString().contains(".flv")
                        || mediaUris.get(i).toString().contains(".mpeg")
                        || mediaUris.get(i).toString().contains(".vob")
                        || mediaUris.get(i).toString().contains(".wmv")
                        || mediaUris.get(i).toString().contains(".xvid")
                ) {
                    // Video names are numbered from 5 onward
                    int k = 5;

                    boolean uniqueFileName = false;
                    while (!uniqueFileName) {
                        // Picks the first k from 5 whose .mp4 name is not yet in mediaNames; with
                        // u_t_5.mp4 stored, the video becomes u_t_6.mp4. Adding the name to
                        // mediaNames at once reserves it against later items.
                        if (!mediaNames.contains(userId + "_" + postTime + "_" + String.valueOf(k).concat(".mp4"))) {
                            storageFilePath = buildMediaName(true,k).concat(".mp4");
                            newMediaNames.add(buildMediaName(true,k).concat(".mp4"));
                            mediaNames.add(buildMediaName(true,k).concat(".mp4"));
                            compressedMediaPath = getChannelMediaPath(true) + storageFilePath;
                            uniqueFileName = true;
                        }
                        k++;
                    }
                } else {
                    // Photos take the first free k from 0; for example, with u_t_0 and u_t_2
                    // stored, the photo becomes u_t_1.
                    int k = 0;
                    boolean uniqueFileName = false;
                    while (!uniqueFileName) {
                        if (!mediaNames.contains(userId + "_" + postTime + "_" + String.valueOf(k))) {
                            storageFilePath = buildMediaName(true, k);
                            newMediaNames.add(buildMediaName(true, k));
                            mediaNames.add(buildMediaName(true, k));
                            uniqueFileName = true;
                        }
                        k++;
                    }
                }

                // Full storage path, for example user_contribution/channel_media/u_t_1.
                String storageFinalFilePath = getChannelMediaPath(true) + storageFilePath;

                if (mediaUris.get(i).toString().contains("video/media")
                        || mediaUris.get(i).toString().contains("document/video")
                        || mediaUris.get(i).toString().contains(".mp4")
                        || mediaUris.get(i).toString().contains("Camera/video")
                        || mediaUris.get(i).toString().contains(".mov")
                        || mediaUris.get(i).toString().contains(".3gp")
                        || mediaUris.get(i).toString().contains(".mkv")
                        || mediaUris.get(i).toString().contains(".webm")
                        || mediaUris.get(i).toString().contains(".avi")
                        || mediaUris.get(i).toString().contains(".divx")
                        || mediaUris.get(i).toString().contains(".f4v")
                        || mediaUris.get(i).toString().contains(".flv")
                        || mediaUris.get(i).toString().contains(".mpeg")
                        || mediaUris.get(i).toString().contains(".vob")
                        || mediaUris.get(i).toString().contains(".wmv")
                        || mediaUris.get(i).toString().contains(".xvid")
                ) {
                    // Videos are compressed and uploaded after all images
                    compressionPending=true;
                    // The video itself is not uploaded here. If it is the last item, compression
                    // starts now; otherwise MediaUploadCallback starts it after the last image.
                    if(i<mediaUris.size()-1){
                        uploadMediaAt(i+1);
                    }else{
                        compressAndUploadVideos();
                    }

                } else {
                    // Reads the original content Uri; compression and upload start synchronously
                    // from here.
                    compressImage((Uri) mediaSourceUris.get(i), bytes -> uploadMedia(storageFinalFilePath, i, bytes));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Skipping to the next item keeps the batch going; only a failure on the last index
            // reports the error and closes the dialog.
            if (i >= mediaUris.size() - 1) {
                AppUtils.showToastRes(this, R.string.upload_photo_video_failed_text);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } else
                uploadMediaAt(i + 1);
        }
    }
    /**
     * Returns the same folder for either value of isPhoto.
     */
    public static String getChannelMediaPath(boolean isPhoto) {
        return "user_contribution/channel_media/";
    }
    /**
     * Returns userId_postTime_k; for example, user u1, post t9 and k 3 give u1_t9_3, the same form
     * the name checks in uploadMediaAt test.
     */
    private String buildMediaName(boolean isPhoto, int k) {
        String fileName = userId + "_" + postTime + "_" + String.valueOf(k);
        if (isPhoto) {
            fileName.concat(".jpg");
        }
        return fileName;
    }
    /**
     * Starts the compression service for each video in the batch and passes it the single set of
     * video fields. The post records are submitted at onCompressionStart, not when the upload
     * completes, and the 'post will be uploaded' dialog appears at that point.
     */
    final void compressAndUploadVideos() {
        for (int i = 0; i < mediaUris.size(); i++) {
            if (!(mediaUris.get(i).toString().contains("video/media")
                    || mediaUris.get(i).toString().contains("document/video")
                    || mediaUris.get(i).toString().contains(".mp4")
                    || mediaUris.get(i).toString().contains("Camera/video")
                    || mediaUris.get(i).toString().contains(".mov")
                    || mediaUris.get(i).toString().contains(".3gp")
                    || mediaUris.get(i).toString().contains(".mkv")
                    || mediaUris.get(i).toString().contains(".webm")
                    || mediaUris.get(i).toString().contains(".avi")
                    || mediaUris.get(i).toString().contains(".divx")
                    || mediaUris.get(i).toString().contains(".f4v")
                    || mediaUris.get(i).toString().contains(".flv")
                    || mediaUris.get(i).toString().contains(".mpeg")
                    || mediaUris.get(i).toString().contains(".vob")
                    || mediaUris.get(i).toString().contains(".wmv")
                    || mediaUris.get(i).toString().contains(".xvid"))
            ) {
                continue;
            }

            AppUtils.showDailyNotification(
                    this,
                    getResources().getString(R.string.compressing_media) + " : " + encodedMediaPaths.size() + "/" + encodedMediaPaths.size(),
                    10029,
                    80,
                    false
            );

            // The storage path that uploadMediaAt reserved for the video.
            String uploadImagePath = compressedMediaPath;

            Intent videoCompressAndUploadIntent = new Intent(this, CompressAndUploadChannelVideoService.class);
            videoCompressAndUploadIntent.putExtra("videoInputPath", videoInputPath);
            if (videoInputUri != null)
                videoCompressAndUploadIntent.putExtra("videoInputPathUri", videoInputUri.toString());
            videoCompressAndUploadIntent.putExtra("videoOutputPath", videoOutputPath);
            videoCompressAndUploadIntent.putExtra("storagePhotoPath", uploadImagePath);


            CompressAndUploadChannelVideoService.start(this, videoCompressAndUploadIntent, new CompressUploadCallback() {
                @Override
                public void onCompressionStart() {
                    System.out.println("Recipe video onCompressionStart");
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    AppUtils.showDailyNotification(
                            ActivityEditChannelPost.this,
                            getResources().getString(R.string.compressing_media) + " : " + encodedMediaPaths.size() + "/" + encodedMediaPaths.size(),
                            10029,
                            85,
                            false
                    );
                    // The adapter, the dialog and the post submission are moved to the main
                    // thread, where Android requires view changes to be made.
                    runOnUiThread(() -> {
                        mediaAdded = true;
                        refreshMediaAdapter();
                        submitPost();
                        showPostUploadingDialog();
                    });
                }

                @Override
                public void onUploadProgress(int progress) {

                }

                @Override
                public void onCompressionProgress(float progress) {
                }

                @Override
                public void onCompressionComplete() {
                    System.out.println("Recipe video onCompressionComplete");
                    AppUtils.showDailyNotification(
                            ActivityEditChannelPost.this,
                            getResources().getString(R.string.uploading_post_text) + " : " + encodedMediaPaths.size() + "/" + encodedMediaPaths.size(),
                            10029,
                            90,
                            false
                    );
                }

                @Override
                public void onUploadComplete() {
                    PrintStream out = System.out;
                    out.println("Post Upload check : success");
                    out.println("Upload Success");
                    String message = getResources().getString(R.string.post_upload_complete); //success
                    AppUtils.showDailyNotification(
                            ActivityEditChannelPost.this,
                            message,
                            10029,
                            0,
                            false
                    );

                    // Clears the in-progress flag set in uploadMediaAt.
                    prefsEditor.putBoolean("is_channel_media_upload_in_progress", false).apply();

                    FcmIntentService.subscribeToTopic(FirestoreDataHelper.getUserId());
                    prefs.getBoolean("channel_repost_status", false);
                }

                @Override
                public void onUploadFail(Exception error) {
                    System.out.println("Recipe video onUploadFail:" + error);
                    // A failed upload removes the progress notification.
                    AppUtils.cancelNotification(ActivityEditChannelPost.this, 10029);
                }
            });
        }

    }

    /**
     * The flag picks the message text. The custom title is centred, and both buttons keep their
     * given case because the all-caps transformation is removed.
     */
    private void showPermissionDialog(boolean isPermissionAddedInManifest) {
        String msg = "";
        if (!isPermissionAddedInManifest) {
            msg = getResources().getString(R.string.msg_permission_to_record_audio);
        }else{
            msg = getResources().getString(R.string.msg_custom_permission_camera_storage);
        }
        AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.text_permission_required));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        permissionDialogBuilder.setCancelable(false)
                .setCustomTitle(title)
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton(R.string.open_setting, this::openAppSettings)
                .setNegativeButton(R.string.cancel_title_case, this::onPermissionDialogCancel);
        AlertDialog permissionDialog = permissionDialogBuilder.show();
        ((Button) permissionDialog.findViewById(android.R.id.button1)).setTransformationMethod(null);
        ((Button) permissionDialog.findViewById(android.R.id.button2)).setTransformationMethod(null);

        TextView messageText = permissionDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        permissionDialog.show();
    }

    /**
     * Opens this app's system details page in a new task.
     */
    private void openAppSettings(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent i = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", this.getPackageName(), null)
        );
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
    }

    /**
     * Decodes the full image through a read-only file descriptor and re-encodes it as JPEG at
     * quality 50. The callback runs on the same thread before this method returns.
     */
    private void compressImage(Uri uri, ImageBytesCallback callback) {

        Bitmap bmp = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] imageByte = stream.toByteArray();

        callback.onImageBytes(imageByte);
    }

    /**
     * Single-item paths pass true because the batch ends there; the multi-item path passes false.
     */
    private void showUnsupportedFormatError(boolean showInsteadOfUploading) {
        AppUtils.showToast(this, getResources().getString(R.string.msg_unsupported_media_format));
        if (showInsteadOfUploading) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    // Show dialog to ask add media
    private void showMediaFetchDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.media_fetch_limit_dialog)
                .setTitle(R.string.alert_title)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_all_caps, (dialog, which) -> openMediaPicker(dialog, which))
                .setNegativeButton(R.string.cancel_title_case, (dialog, id) -> onMediaFetchCancel(dialog, id)).create().show();
    }
    private void openMediaPicker(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(
                Intent.createChooser(intent, getResources().getString(R.string.text_select_media)),
                200
        );
    }
    /**
     * A limit error ends the pick, so it also closes the progress dialog.
     */
    private void showMediaSelectionLimitError() {
        AppUtils.showToastWithDuration(this, R.string.msg_cannot_select_more_than_five_media, 0);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * A second video ends the pick, so the progress dialog is closed as well.
     */
    private void showVideoLimitError() {
        AppUtils.showToastRes(this, R.string.video_select_limit_exceed_msg);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Creates a unique VID_<timestamp>_ file with an .mp4 suffix in the app cache; returns null if
     * it cannot be created.
     */
    private File createTempVideoFile() {
        try {
            return File.createTempFile(
                    "VID_" + dateFormat.format(new Date()) + "_",
                    ".mp4",
                    AppUtils.getCacheDirectory(this)
            );
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the provider's display name for content Uris; otherwise it uses the last path
     * segment, so /a/b/photo.jpg gives photo.jpg.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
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
    /**
     * Single-button dialog; pressing OK sets mediaAdded, so leaving the screen still requires a
     * save.
     */
    private void showPostUploadingDialog() {
        String message = getResources().getString(R.string.post_will_be_uploaded);

        AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.alert_title));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(20);
        logoutDialogBuilder.setCancelable(false)
                .setCustomTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.ok_all_caps, this::onPostConfirmed);
        AlertDialog logoutDialog = logoutDialogBuilder.show();
        Button btn1 = (logoutDialog.findViewById(android.R.id.button1));
        btn1.setTransformationMethod(null);
        Button btn2 = (logoutDialog.findViewById(android.R.id.button2));
        btn2.setTransformationMethod(null);

        TextView messageText = logoutDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        logoutDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate. Then extras, layout, data and
        // listeners follow in that order, because each step uses what the previous one set.
        getWindow().setStatusBarColor(getResources().getColor(R.color.all_channel_tab_color));

        super.onCreate(savedInstanceState);
        readIntentExtras();
        initBinding();
        loadPostData();
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The picker dialog opens only if both of the first two results are granted. On Android 10
        // and later each denial raises a stored count, and from the second denial on (count 2) the
        // settings dialog is shown.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showMediaFetchDialog();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int permissionDeniedCount = prefs.getInt("storage_permission_deny_count", 0) + 1;
                prefsEditor.putInt("storage_permission_deny_count", permissionDeniedCount).apply();
                System.out.println("Contribute update : fragment : place : denied");
                if (permissionDeniedCount >= 2) {
                    showPermissionDialog(true);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar title and back arrow are set again on every resume.
        setupActionBar(getResources().getString(R.string.text_edit_post), true, null, binding.toolbar);
    }


}
