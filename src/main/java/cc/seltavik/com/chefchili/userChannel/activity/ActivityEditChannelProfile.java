/*
 * Edits a channel's name, description, profile image and cover image, saving them through
 * FirestoreDataHelper and Firebase Storage. onCreate reads the intent extras, binds the layout,
 * fills the views, starts loading both stored images by download URL, and then wires the
 * listeners. Name text is checked as it is typed and again by onSaveClick before submitChanges
 * writes it. A new description comes back from DialogChannelDescription under request 726. Image
 * picks return through onActivityResult, are decoded and shown by decodeSelectedImage, then
 * uploaded by uploadImage, whose listener classes read this activity's package-visible fields. The
 * channel_repost_status pref chooses between a direct update and a change request awaiting
 * verification.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import listeners.ImageBytesCallback;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.fragment.DialogChannelDescription;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.BitmapUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.UriPathResolver;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import app.databinding.ActivityEditChannelProfileBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import callbacks.ResultCallback;

/**
 * The upload listener classes in this package read progressDialog, prefs, prefsEditor, userId,
 * userName, channelName and changesSaved directly, and call showVerificationDialog. Renaming these
 * fields or making them private breaks those classes.
 */
public class ActivityEditChannelProfile extends BaseDrawerActivity {

    /**
     * Set after a save succeeds or after a description returns from the editor. onBackPressed then
     * finishes with RESULT_OK and returns the current name and description.
     */
    boolean changesSaved;
    private ActivityEditChannelProfileBinding binding;
    String userName;
    /**
     * Id of the channel owner, from the intent. populateFields shows the description edit button
     * only when it matches the signed-in user. The name-only save and the image listeners pass it
     * to FirestoreDataHelper.
     */
    String userId;
    /**
     * Last name known to be saved. The text watcher and onSaveClick compare edits against it, and
     * a successful name save replaces it with editedName.
     */
    String channelName;
    /**
     * Description as currently shown, including an unsaved one returned by the description editor.
     */
    private String description;
    /**
     * Trimmed text of the name field, kept current by the text watcher. It starts equal to
     * channelName.
     */
    private String editedName;
    /**
     * Description as of the last save. onSaveClick submits a description only when description
     * differs from it.
     */
    private String originalDescription;
    /**
     * Stored file name under user_contribution/channel_media/. uploadImage reads its third
     * underscore-separated part as an integer status, so a name like uid_Profile_0 gives 0.
     */
    private String profilePicturePath;
    /**
     * Same format as profilePicturePath, for the cover image.
     */
    private String coverPicturePath;
    /**
     * Used as case labels in onRequestPermissionsResult, so they must stay compile-time constants.
     */
    private final int cameraPermissionRequest = 101;
    private final int libraryPermissionRequest = 102;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ProgressDialog progressDialog;
    private Bundle intentExtras;
    private FirebaseStorage app;
    private StorageReference storageRef;
    /**
     * Flag strings from the intent. When the list is null, showInvalidFlags is skipped and every
     * invalid marker keeps its layout visibility.
     */
    private ArrayList<String> repostMessages;
    /**
     * Local path of the newest profile pick: a camera temp file, a resolved media path, or a URI
     * string. decodeSelectedImage and uploadImage read it; coverImagePath is the same for the
     * cover.
     */
    private String profileImagePath = null;
    private String coverImagePath = null;
    /**
     * Time of the last pick request, used as the prefix of the camera temp file name.
     */
    private long selectionTime;
    /**
     * isProfileImage says which image the current pick replaces and is read after the result
     * returns. nameChanged is true only for a new name of 6 to 45 trimmed characters.
     * descriptionChanged is set when the editor returns a description.
     */
    private boolean isProfileImage = false, nameChanged = false, descriptionChanged = false;
    /**
     * Library picks set this and camera results clear it. uploadImage uploads recompressed bytes
     * from the URI when it is set, and the local file when it is null.
     */
    private Uri selectedImageUri;
    /**
     * Camera thumbnail taken from the result extras. When it is set, saveResizedImage writes it as
     * is instead of decoding the file.
     */
    private Bitmap pendingBitmap = null;


    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Non-cancellable dialog that sends the user to app settings to grant permissions. true picks
     * the camera and storage message; false picks another string resource.
     */
    private void showPermissionDialog(boolean shouldShowMessageOfDenyTimeThree) {
        String message;
        if (shouldShowMessageOfDenyTimeThree) {
            message = getResources().getString(R.string.msg_custom_permission_camera_storage);
        } else {
            message = getResources().getString(R.string.msg_permission_to_record_audio);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.text_permission_required));
        title.setPadding(10, 10, 10, 10);
        // 17 is Gravity.CENTER.
        title.setGravity(17);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        // The dialog is not cancellable, and Html.fromHtml lets the message string carry markup.
        builder.setCancelable(false).setCustomTitle(title).setMessage(Html.fromHtml(message)).setPositiveButton(R.string.open_setting, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(R.string.cancel_title_case, (dialog, which) -> dismissDialog(dialog, which));
        // The button and message views exist only after show(), so they are looked up afterwards.
        // Clearing the transformation method removes any all-caps transformation the theme applies
        // to the button labels.
        AlertDialog alertDialog = builder.show();
        Button openSettingButton = alertDialog.findViewById(android.R.id.button1);
        openSettingButton.setTransformationMethod(null);
        Button cancelButton = alertDialog.findViewById(android.R.id.button2);
        cancelButton.setTransformationMethod(null);
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    /**
     * Decodes the whole image behind the URI at full size, recompresses it as JPEG at quality 50,
     * and passes the bytes to the listener before returning. No sampling is done, so memory use
     * grows with the image's pixel count.
     */
    private void decodeSampledBitmapFromUri(Uri selectedImageUri,
                                            ImageBytesCallback listener) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ParcelFileDescriptor parcelFileDescriptor;
        Bitmap image = null;
        try {
            // Opened read-only and closed right after the decode, since the decoded bitmap no
            // longer needs the descriptor.
            parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream1);
        listener.onImageBytes(byteArrayOutputStream1.toByteArray());

    }

    /**
     * Writes a JPEG to sfile, overwriting it. A pending camera bitmap is written directly.
     * Otherwise the file is decoded as RGB_565, falling back to BitmapUtils scaling within 720 by
     * 720, and then scaled to 720 pixels wide with the height in proportion. Every exception is
     * caught and printed, so the caller is never told about a failure.
     */
    private void saveResizedImage(String sfile) {
        try {
            Bitmap bb = pendingBitmap;
            if (bb == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (!sfile.equalsIgnoreCase("")) {
                    try {
                        if (binding.profileImage != null) {
                            binding.profileImage.destroyDrawingCache();
                        }
                        bb = BitmapFactory.decodeFile(sfile, options);
                    } catch (Exception e) {
                        bb = null;
                        e.printStackTrace();
                    }
                } else {
                    bb = null;
                }
                // Reached when the direct decode failed or sfile is empty. BitmapUtils then builds
                // a bitmap fitted inside 720 by 720.
                if (bb == null) {
                    bb = BitmapUtils.createScaledBitmapFromFile(sfile, 720, 720, BitmapUtils.ScaleMode.FIT);
                }
                // Multiplying before dividing keeps integer precision. For example, a 1440 by 1080
                // source gives 720 * 1080 / 1440 = 540, so the result is 720 by 540.
                int h = (720 * bb.getHeight() / bb.getWidth());
                final Bitmap b2 = scaleBitmap(bb, h, 720);
                // The source is recycled once the scaled copy exists; from here on, bb is the
                // copy.
                bb.recycle();
                bb = b2;
            }

            // A recycled bitmap cannot be compressed, so the write is skipped in that case.
            if (!bb.isRecycled()) {
                File f = new File(sfile);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(f);
                    // Quality 100, so any size reduction comes from the earlier scaling rather
                    // than from compression.
                    bb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is recycled after writing, including pendingBitmap when it was the
                // source.
                if (!bb.isRecycled()) {
                    bb.recycle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNameEditListener() {
        binding.editNameButton.setOnClickListener(v -> showNameEditor(v));
    }

    /**
     * Keeps the counter, editedName and nameChanged in step with every edit of the name field. The
     * save button stays shown while either a valid new name or a description change is pending.
     */
    private void addNameTextWatcher() {
        binding.userImageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter uses the raw length while the checks use the trimmed text. For
                // example, "  Chef  " shows 8/45 but trims to "Chef", 4 characters, so nameChanged
                // stays false.
                int textLength = s.length();
                binding.nameLengthText.setText(textLength + "/45");
                editedName = s.toString().trim();
                // Typing the saved name back clears nameChanged.
                if (channelName.equals(editedName)) {
                    nameChanged = false;
                    if (descriptionChanged) {
                        binding.saveButton.setVisibility(View.VISIBLE);
                    } else {
                        binding.saveButton.setVisibility(View.GONE);
                    }

                } else {
                    // Below 6 or above 45 trimmed characters the name does not count as a change,
                    // and the save button depends on descriptionChanged alone.
                    if (editedName.length() < 6) {
                        nameChanged = false;
                        if (descriptionChanged) {
                            binding.saveButton.setVisibility(View.VISIBLE);
                        } else {
                            binding.saveButton.setVisibility(View.GONE);
                        }
                    } else if (editedName.length() > 45) {
                        nameChanged = false;
                        if (descriptionChanged) {
                            binding.saveButton.setVisibility(View.VISIBLE);
                        } else {
                            binding.saveButton.setVisibility(View.GONE);
                        }
                    } else {
                        nameChanged = true;
                        binding.saveButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setDescriptionEditListener() {
        binding.editDescriptionButton.setOnClickListener(v -> openDescriptionEditor(v));
    }

    /**
     * Resolves the cover's download URL asynchronously and loads it into the cover view with
     * Picasso. The try covers only starting the request; failures of the request itself arrive in
     * the failure listener.
     */
    private void loadCoverImage() {
        StorageReference coverAnnotationRef = storageRef.child("user_contribution/channel_media/" + coverPicturePath);
        try {
            coverAnnotationRef.getDownloadUrl().addOnSuccessListener(uri -> showCoverImage(uri)).addOnFailureListener(exception -> logCoverDownloadFailure(exception));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadCoverImage, for the profile image. Both need storageRef, which populateFields
     * sets before calling them.
     */
    private void loadProfileImage() {
        StorageReference profileAnnotationRef = storageRef.child("user_contribution/channel_media/" + profilePicturePath);
        try {
            profileAnnotationRef.getDownloadUrl().addOnSuccessListener(uri -> showProfileImage(uri)).addOnFailureListener(exception -> logProfileDownloadFailure(exception));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index the image just written, choosing the profile or cover path
     * by isProfileImage.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = (isProfileImage ? new File(profileImagePath) : new File(coverImagePath));
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the value from the first row.
     * Returns the string Not found when there is no cursor, no row, or a null value. The cursor is
     * closed on every path that received one.
     */
    private String getFilePathFromUri(Uri uri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                return filePath == null ? "Not found" : filePath;
            }
            cursor.close();
        }
        return "Not found";
    }

    /**
     * Gives the user id followed by _Cover. uploadImage appends an underscore and a status digit
     * to form the stored name.
     */
    private String getCoverFileName(boolean getOnlyName, boolean isRelativeName) {
        String coverFileName = FirestoreDataHelper.getUserId() + "_" + "Cover";
        if (isRelativeName) coverFileName.concat(".jpg");
        return coverFileName;
    }

    /**
     * Folder prefix for channel media. loadCoverImage and loadProfileImage build the same prefix,
     * so uploaded names resolve there.
     */
    public static String getChannelMediaPath(boolean isChannelMediaBucket) {
        return "user_contribution/channel_media/";
    }

    /**
     * Gives the user id followed by _Profile, in the same way as getCoverFileName.
     */
    private String getProfileFileName(boolean getOnlyName, boolean isRelativeName) {
        String profileFileName = FirestoreDataHelper.getUserId() + "_" + "Profile";
        if (isRelativeName) profileFileName.concat(".jpg");
        return profileFileName;
    }

    /**
     * Called when a change request fails. Closes whichever inline editor is open and shows the
     * label again with the current values.
     */
    private void restoreViewsFromEditing() {
        if (binding.channelNameEditLayout.getVisibility() == View.VISIBLE) {
            binding.channelNameEditLayout.setVisibility(View.GONE);
            binding.channelNameLayout.setVisibility(View.VISIBLE);
            binding.channelNameText.setText(editedName);
        }
        if (binding.descriptionInput.getVisibility() == View.VISIBLE) {
            binding.descriptionInput.setVisibility(View.GONE);
            binding.descriptionText.setVisibility(View.VISIBLE);
            binding.descriptionText.setText(description);
        }
    }

    private void bindViews() {
        // Must run before any use of binding. onCreate calls it before populateFields and
        // setupListeners.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_channel_profile);
    }

    /**
     * Runs the normal save path by clicking the save button. Without a network connection the
     * dialog stays open.
     */
    private void onSaveDialogClick(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            binding.saveButton.performClick();
            dialog.dismiss();
        }
    }

    /**
     * Leaves with RESULT_CANCELED, returning the current description and the last saved
     * channelName.
     */
    private void discardAndExit(DialogInterface dialog, int which) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("channel_description", description);
        returnIntent.putExtra("channel_name", channelName);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        dialog.dismiss();
        finish();
    }

    /**
     * Sets the target image and the timestamp before the source dialog opens. onActivityResult,
     * saveResizedImage and uploadImage read both after the pick returns.
     */
    private void pickCoverImage(View v) {
        isProfileImage = false;
        selectionTime = System.currentTimeMillis();
        showImageSourceDialog(true);
    }

    /**
     * Same as pickCoverImage but targets the profile image.
     */
    private void pickProfileImage(View v) {
        isProfileImage = true;
        selectionTime = System.currentTimeMillis();
        System.out.println("SDK INT : " + android.os.Build.VERSION.SDK_INT);

        showImageSourceDialog(true);
    }

    /**
     * Opens this app's details screen in system settings, where denied permissions can be granted.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Swaps the name label for the edit field, prefilled with the saved name. setText fires the
     * text watcher, which recomputes the counter and the change flags.
     */
    private void showNameEditor(View v) {
        binding.channelNameEditLayout.setVisibility(View.VISIBLE);
        binding.channelNameLayout.setVisibility(View.GONE);
        binding.userImageView.requestFocus();
        binding.userImageView.setFocusableInTouchMode(true);
        binding.userImageView.setText(channelName);
        binding.nameLengthText.setText(channelName.length() + "/45");
        showKeyboard();
    }

    /**
     * Request code 726 is matched in onActivityResult, which reads the returned description.
     */
    private void openDescriptionEditor(View v) {
        Intent userProfileEdit = new Intent(this, DialogChannelDescription.class);
        userProfileEdit.putExtra("channel_name", channelName);
        userProfileEdit.putExtra("channel_description", description);
        startActivityForResult(userProfileEdit, 726);
    }

    private void showCoverImage(Uri uri) {
        Picasso.get()
                .load(uri)
                .into(binding.coverImage);
    }

    private static void logCoverDownloadFailure(Exception exception) {
        System.out.println("Channels : Image file doanload fail : " + exception.toString());
        exception.printStackTrace();
    }

    private void showProfileImage(Uri uri) {
        Picasso.get()
                .load(uri)
                .into(binding.profileImage);
    }

    private static void logProfileDownloadFailure(Exception exception) {
        System.out.println("Channels : Image file doanload fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * The invalid-cover marker forwards its click to the change-cover button, so both start the
     * same pick.
     */
    private void onCoverButtonClick(View view) {
        binding.changeCoverButton.performClick();
    }

    private void onProfileButtonClick(View view) {
        binding.changeProfileButton.performClick();
    }

    /**
     * Validates pending edits and calls submitChanges; nothing happens without a network
     * connection. A changed name must be 6 to 45 trimmed characters with none of the listed
     * punctuation. A changed description must exceed 14 trimmed characters. When the name is valid
     * but the description is too short, neither is saved.
     */
    private void onSaveClick(View v) {
        if (AppUtils.checkNetworkWithRetry(this, true, null)) {
            hideKeyboard();
            if (nameChanged && !channelName.equals(editedName)) {
                if (editedName.trim().length() < 6) {

                    // The error goes on the edit field while it is shown and becomes a toast
                    // otherwise. The span colors the error text with white_black.
                    if (binding.userImageView.getVisibility() == View.VISIBLE) {
                        int textColor = getResources().getColor(R.color.white_black);
                        String message = getResources().getString(R.string.enter_channel_name_length_error_msg);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(textColor);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                        binding.userImageView.setError(ssbuilder);
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.enter_channel_name_length_error_msg));
                    }
                } else if (editedName.trim().length() > 45) {
                    if (binding.userImageView.getVisibility() == View.VISIBLE) {
                        int textColor = getResources().getColor(R.color.white_black);
                        String message = getResources().getString(R.string.enter_channel_name_length_exceed_error_msg);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(textColor);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                        binding.userImageView.setError(ssbuilder);
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.enter_channel_name_length_exceed_error_msg));
                    }
                } else {
                    // Rejects any single character from the class, including a backslash and the
                    // trailing hyphen. It checks the untrimmed field text, so "Chef's Kitchen"
                    // fails on the apostrophe.
                    if (Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]").matcher(binding.userImageView.getText().toString()).find()) {
                        if (binding.userImageView.getVisibility() == View.VISIBLE) {
                            int textColor = getResources().getColor(R.color.white_black);
                            String message = getResources().getString(R.string.special_character_error_msg);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(textColor);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                            ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                            binding.userImageView.setError(ssbuilder);
                        } else {
                            AppUtils.showToast(this, getResources().getString(R.string.special_character_error_msg));
                        }
                    } else {
                        // With a valid name, a changed description is checked as well so both can
                        // go in one submit.
                        if (descriptionChanged && !description.equals(originalDescription)) {
                            // The check is more than 14 characters after trimming, so 15 is the
                            // minimum.
                            if (description.trim().length() > 14) {
                                submitChanges(true, true);
                            } else {
                                if (binding.descriptionInput.getVisibility() == View.VISIBLE) {
                                    int textColor = getResources().getColor(R.color.white_black);
                                    String message = getResources().getString(R.string.channel_valid_description);
                                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(textColor);
                                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                                    ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                                    binding.descriptionInput.setError(ssbuilder);
                                } else {
                                    AppUtils.showToast(this, getResources().getString(R.string.channel_valid_description));
                                }
                            }
                        } else {
                            submitChanges(true, false);
                        }

                    }
                }
            } else {
                // With no valid name change, only a changed description is submitted; otherwise
                // the click does nothing.
                if (descriptionChanged && !description.equals(originalDescription)) {
                    if (description.trim().length() > 14) {
                        submitChanges(false, true);
                    } else {
                        if (binding.descriptionInput.getVisibility() == View.VISIBLE) {
                            int textColor = getResources().getColor(R.color.white_black);
                            String message = getResources().getString(R.string.channel_valid_description);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(textColor);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                            ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                            binding.descriptionInput.setError(ssbuilder);
                        } else {
                            AppUtils.showToast(this, getResources().getString(R.string.channel_valid_description));
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the chosen label against the same localized strings used to build the list. Camera
     * and library each start their intent when access is already available and request permission
     * otherwise. A grant result continues in onRequestPermissionsResult.
     */
    private void handleImageSourceChoice(CharSequence[] options, DialogInterface dialog, int item) {
        if (options[item].equals(getString(R.string.take_photo))) {
            if (AppUtils.canUseCamera(this)) {
                System.out.println("Contribute update : image view clicked : Below M");
                launchCamera(224);
            } else {
                AppUtils.requestCameraPermission(this, cameraPermissionRequest);
                System.out.println("Contribute update : image view clicked : permission check done");
            }
        } else if (options[item].equals(getString(R.string.choose_from_library))) {
            if (AppUtils.canReadMedia(this)) {
                System.out.println("Contribute update : image view clicked : Below M or hasStoragePermission");
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                String[] mimetypes = {"image/*"};
                photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                // Library results return under request 532.
                startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_file_msg)), 532);
            } else {
                AppUtils.requestMediaPermissions(this, libraryPermissionRequest);
            }
        } else if (options[item].equals(getString(R.string.cancel_title_case))) {
            dialog.dismiss();
        }
    }

    private void onVerificationDone(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.showToast(this, getResources().getString(R.string.channel_changes_verification_in_progress));
    }

    /**
     * Uploads JPEG bytes to path and hands the result to ProfileImageUploader. uploadImage uses it
     * for profile images picked from the library.
     */
    private void uploadCoverBytes(String path, String fileName, boolean repostStatus, byte[] compressedData) {
        FirestoreDataHelper.uploadImageBytes(GlobalApplication.getFirebaseStorage(), path, compressedData, new ProfileImageUploader(this, fileName, repostStatus));
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(binding.userImageView, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Needs readIntentExtras and bindViews to have run. Shows the description edit button only to
     * the owner and the name edit button only in repost mode. Sets storageRef before the image
     * loads that use it, and applies the invalid markers when a flag list was passed.
     */
    private void populateFields() {
        setupAdView();

        // Non-cancellable progress dialog shared by the save and upload paths; their branches and
        // listeners dismiss it.
        progressDialog = new ProgressDialog(ActivityEditChannelProfile.this, R.style.CircularDialogTheme);
        progressDialog.setCancelable(false);

        binding.channelNameText.setText(channelName);
        binding.descriptionText.setText(description);
        binding.userNameText.setText(userName);

        if (userId.equalsIgnoreCase(FirestoreDataHelper.getUserId())) {
            binding.editDescriptionButton.setVisibility(View.VISIBLE);
        } else {
            binding.editDescriptionButton.setVisibility(View.GONE);
        }

        if (prefs.getBoolean("channel_repost_status", false)) {
            binding.editNameButton.setVisibility(View.VISIBLE);
        } else {
            binding.editNameButton.setVisibility(View.GONE);
        }
        app = GlobalApplication.getFirebaseStorage();
        storageRef = app.getReference();

        if (repostMessages != null) {
            showInvalidFlags();
        }

        loadProfileImage();
        loadCoverImage();
    }

    /**
     * The intent must carry extras. prefs and prefsEditor are created here, both for later reads
     * and for the listener classes.
     */
    private void readIntentExtras() {
        intentExtras = getIntent().getExtras();
        description = intentExtras.getString("channel_description");
        userId = intentExtras.getString("other_users_user_id");
        channelName = intentExtras.getString("channel_name");
        userName = intentExtras.getString("other_users_user_name");
        profilePicturePath = intentExtras.getString("channel_profile_picture_path");
        coverPicturePath = intentExtras.getString("channel_cover_picture_path");
        // Baselines for change detection: originalDescription for the description, and editedName
        // for the name until the user types.
        originalDescription = description;
        editedName = channelName;
        repostMessages = intentExtras.getStringArrayList("channel_repost_message_list");

        prefs = getPrefs(this);
        prefsEditor = prefs.edit();
        AnalyticsTracker.getInstance(this).logEvent("Channel profile page");
    }

    private void setupCoverButton() {
        binding.invalidCoverButton.setOnClickListener(v -> onCoverButtonClick(v));
    }

    private void setupProfileButton() {
        binding.invalidProfileButton.setOnClickListener(v -> onProfileButtonClick(v));
    }

    private void setupSaveButton() {
        binding.saveButton.setOnClickListener(v -> onSaveClick(v));
    }

    /**
     * Writes pending changes according to the prefs. In repost mode it updates directly: name and
     * description together, the name alone, or the description alone, chosen from the nameChanged
     * and descriptionChanged fields. Otherwise, when channel_status is true and the description
     * changed, it sends a change request for the description with the saved channelName, posts a
     * notification and shows the verification dialog. Failures close the progress dialog and leave
     * the edits pending.
     */
    private void submitChanges(boolean nameHasChanged, boolean descriptionHasChanged) {
        progressDialog.show();
        AnalyticsTracker.getInstance(this).logEvent("Edit own profile saved");
        if (prefs.getBoolean("channel_repost_status", false)) {
            if (nameChanged && descriptionChanged) {
                FirestoreDataHelper.updateChannelInfo(FirestoreDataHelper.getUserId(), editedName, description, new ResultCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Clearing the flags and moving the baselines lets back finish without the
                        // discard dialog.
                        nameChanged = false;
                        descriptionChanged = false;
                        // Records in prefs that repost-mode changes were made.
                        prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                        changesSaved = true;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        binding.saveButton.setVisibility(View.GONE);
                        binding.descriptionInput.setVisibility(View.GONE);
                        binding.channelNameEditLayout.setVisibility(View.GONE);
                        binding.descriptionText.setVisibility(View.VISIBLE);
                        binding.channelNameLayout.setVisibility(View.VISIBLE);
                        binding.descriptionText.setText(description);
                        binding.channelNameText.setText(editedName);
                        // The edited values become the new baselines for the watcher and
                        // onSaveClick.
                        channelName = editedName;
                        originalDescription = description;
                    }
                });
            } else if (nameChanged) {

                // This branch passes the intent's userId and the field's trimmed text, whereas the
                // other branches use the signed-in user id and editedName.
                FirestoreDataHelper.updateChannelName(userId, binding.userImageView.getText().toString().trim(), new ResultCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        nameChanged = false;
                        prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                        changesSaved = true;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        binding.saveButton.setVisibility(View.GONE);
                        binding.descriptionInput.setVisibility(View.GONE);
                        binding.channelNameEditLayout.setVisibility(View.GONE);
                        binding.descriptionText.setVisibility(View.VISIBLE);
                        binding.channelNameLayout.setVisibility(View.VISIBLE);
                        binding.descriptionText.setText(description);
                        binding.channelNameText.setText(editedName);
                        channelName = editedName;
                    }
                });
            } else if (descriptionChanged) {
                FirestoreDataHelper.updateChannelDescription(FirestoreDataHelper.getUserId(), description, new ResultCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        descriptionChanged = false;
                        prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                        changesSaved = true;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        binding.saveButton.setVisibility(View.GONE);
                        binding.descriptionInput.setVisibility(View.GONE);
                        binding.channelNameEditLayout.setVisibility(View.GONE);
                        binding.descriptionText.setVisibility(View.VISIBLE);
                        binding.channelNameLayout.setVisibility(View.VISIBLE);
                        binding.descriptionText.setText(description);
                        binding.channelNameText.setText(editedName);
                        originalDescription = description;
                    }
                });
            }
        } else {
            // Outside repost mode only a description change is sent, as a change request awaiting
            // verification; a pending name change is not sent on this path.
            if (prefs.getBoolean("channel_status", false)) {
                if (descriptionChanged) {

                    FirestoreDataHelper.saveChannelChange(FirestoreDataHelper.getUserId(),
                            description, channelName, userName,
                            new ResultCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    // On failure the inline views are restored so the labels show
                                    // again.
                                    restoreViewsFromEditing();
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    descriptionChanged = false;
                                    changesSaved = true;
                                    FcmIntentService.sendNotification(ActivityEditChannelProfile.this, "Channel Edit Request : " + channelName,
                                            getResources().getString(R.string.msg_description_changed),
                                            "NewChannelRequest",
                                            prefs);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showVerificationDialog(userId, false);
                                    binding.saveButton.setVisibility(View.GONE);
                                    binding.descriptionInput.setVisibility(View.GONE);
                                    binding.channelNameEditLayout.setVisibility(View.GONE);
                                    binding.descriptionText.setVisibility(View.VISIBLE);
                                    binding.channelNameLayout.setVisibility(View.VISIBLE);
                                    binding.descriptionText.setText(description);
                                    binding.channelNameText.setText(editedName);
                                    originalDescription = description;
                                }
                            });

                } else if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showImageSourceDialog(boolean checkForPermission) {
        // The options array is captured by the click lambda so the chosen index maps back to its
        // label.
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_from_library), getString(R.string.cancel_title_case)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_image_msg).setItems(options, (dialog, item) -> handleImageSourceChoice(options, dialog, item)).show();
    }

    /**
     * Two-pass decode of the newest pick: first only the bounds, then at a sample size fitted to
     * the profile view, which is measured even for the cover. The result is shown in its view and
     * uploadImage starts. When the path is not an existing file, such as a URI string, nothing is
     * shown or uploaded.
     */
    private void decodeSelectedImage() {
        int targetW = binding.profileImage.getWidth();
        int targetH = binding.profileImage.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        if (isProfileImage) {
            BitmapFactory.decodeFile(profileImagePath, bmOptions);
        } else {
            BitmapFactory.decodeFile(coverImagePath, bmOptions);
        }
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // For example, a 4000 by 3000 photo and a 400 by 300 view give min(10, 10) = 10, which the
        // decoder rounds down to a power of two, 8. An unmeasured view, with both sides 0, gives
        // 1.
        int scaleFactor = targetW <= 0 && targetH <= 0 ? 1 : Math.min(photoW / targetW, photoH / targetH);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap;
        if (isProfileImage) {
            bitmap = BitmapFactory.decodeFile(profileImagePath, bmOptions);
        } else {
            bitmap = BitmapFactory.decodeFile(coverImagePath, bmOptions);
        }
        if (isProfileImage) {
            if (new File(profileImagePath).exists()) {
                try {
                    binding.profileImage.destroyDrawingCache();
                    binding.profileImage.setImageResource(0);
                    // The sampled bitmap keeps its decoded size. OutOfMemoryError is still caught.
                    bitmap = scaleBitmap(bitmap, bitmap.getHeight(), bitmap.getWidth());
                    binding.profileImage.setImageBitmap(bitmap);
                    // The upload starts only after the view shows the new image.
                    uploadImage(true);
                } catch (OutOfMemoryError oofm) {
                    oofm.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            if (new File(coverImagePath).exists()) {
                try {
                    binding.coverImage.destroyDrawingCache();
                    binding.coverImage.setImageResource(0);
                    bitmap = scaleBitmap(bitmap, bitmap.getHeight(), bitmap.getWidth());
                    binding.coverImage.setImageBitmap(bitmap);
                    uploadImage(false);
                } catch (OutOfMemoryError oofm) {
                    oofm.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }
    }

    /**
     * Closes the progress dialog, then shows a non-cancellable notice that the change is awaiting
     * verification. The listener classes call it after a save outside repost mode.
     */
    final void showVerificationDialog(String id, boolean repost) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        new AlertDialog.Builder(this)
                .setMessage(R.string.channel_changes_verification_in_progress)
                .setTitle(R.string.alert_title)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_all_caps, (dialog, which) -> onVerificationDone(dialog, which))
                .show();
    }

    /**
     * Uploads the newest profile or cover pick under user_contribution/channel_media/, with a name
     * built from the user id, the image kind and a status digit. Library picks upload recompressed
     * bytes from selectedImageUri; camera picks upload the local file. The listener chain then
     * records the name on the channel. Early exits and exceptions close the progress dialog opened
     * first.
     */
    private void uploadImage(boolean isProfile) {
        progressDialog.show();
        // index the new file gets when the channel is not being reposted: 0 and 1 swap, anything else gives 2
        int repostStatus = 2;
        String fileName = null;
        try {
            if (isProfile) {
                if (profileImagePath != null) {
                    File file = new File(profileImagePath);
                    if (file.exists()) {
                        fileName = getProfileFileName(true, true);
                        // Splitting a name like uid_Profile_0 gives uid, Profile and 0, so index 2
                        // is the status. A non-number throws and ends in the catch below.
                        int status = Integer.parseInt(profilePicturePath.split("_")[2].toString().trim());

                        if (status == 0) {
                            repostStatus = 1;
                        } else if (status == 1) {
                            repostStatus = 0;
                        }
                        boolean hasRepost = prefs.getBoolean("channel_repost_status", false);
                        String fName1;

                        // In repost mode the new file keeps the stored digit and replaces the same
                        // name. Otherwise it gets the other digit, so a stored 0 gives
                        // uid_Profile_1.
                        if (hasRepost) {
                            fName1 = fileName.concat("_").concat(String.valueOf(status));
                        } else {
                            fName1 = fileName.concat("_").concat(String.valueOf(repostStatus));
                        }
                        String storagePath = getChannelMediaPath(true) + fName1;
                        // A library pick is read again from its URI and uploaded as JPEG bytes at
                        // quality 50 through uploadCoverBytes. A camera pick uploads the file that
                        // saveResizedImage wrote.
                        if (selectedImageUri != null) {
                            decodeSampledBitmapFromUri(selectedImageUri, compressedData -> uploadCoverBytes(storagePath, fName1, hasRepost, compressedData));
                        } else {
                            FirestoreDataHelper.uploadImage(GlobalApplication.getFirebaseStorage(), storagePath, file, new ProfileUploadListener(this, fName1, hasRepost));
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (coverImagePath != null) {
                    File file = new File(coverImagePath);
                    if (file.exists()) {
                        fileName = getCoverFileName(true, true);
                        // Same status parsing and naming as the profile branch, applied to
                        // coverPicturePath.
                        int status = Integer.parseInt(coverPicturePath.split("_")[2].toString().trim());

                        if (status == 0) {
                            repostStatus = 1;
                        } else if (status == 1) {
                            repostStatus = 0;
                        }
                        boolean hasRepost = prefs.getBoolean("channel_repost_status", false);

                        String fName1;

                        if (hasRepost) {
                            fName1 = fileName.concat("_").concat(String.valueOf(status));
                        } else {
                            fName1 = fileName.concat("_").concat(String.valueOf(repostStatus));
                        }

                        String storagePath = getChannelMediaPath(true) + fName1;
                        // Cover bytes go through CoverBytesListener; cover files go through
                        // CoverImageUploader.
                        if (selectedImageUri != null) {
                            decodeSampledBitmapFromUri(selectedImageUri, new CoverBytesListener(ActivityEditChannelProfile.this, storagePath, fName1, hasRepost));
                        } else {
                            FirestoreDataHelper.uploadImage(GlobalApplication.getFirebaseStorage(), storagePath, file, new CoverImageUploader(this, fName1, hasRepost));
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shown on back when name or description edits are unsaved. Save runs the save path when
     * online; the other button leaves with RESULT_CANCELED.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.alert_title));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(17);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        builder.setCancelable(false)
                .setCustomTitle(title).setMessage(Html.fromHtml(getResources().getString(R.string.exit_without_saving_changes_alert_message)))
                .setPositiveButton(R.string.text_save, (dialog, which) -> onSaveDialogClick(dialog, which))
                .setNegativeButton(R.string.exit_without_saving, (dialog, which) -> discardAndExit(dialog, which));
        AlertDialog alertDialog = builder.show();
        Button openSettingButton = alertDialog.findViewById(android.R.id.button1);
        openSettingButton.setTransformationMethod(null);
        Button cancelButton = alertDialog.findViewById(android.R.id.button2);
        cancelButton.setTransformationMethod(null);
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    private void setupCoverListener() {
        binding.changeCoverButton.setOnClickListener(v -> pickCoverImage(v));
    }

    private void setupProfileListener() {
        binding.changeProfileButton.setOnClickListener(v -> pickProfileImage(v));
    }

    /**
     * Each exact flag string from the intent shows its marker, and an absent string hides it. The
     * invalid profile and cover markers are buttons that forward to the change buttons.
     */
    private void showInvalidFlags() {
        if (repostMessages.contains("Invalid Channel Name")) {
            binding.invalidNameLabel.setVisibility(View.VISIBLE);
        } else {
            binding.invalidNameLabel.setVisibility(View.GONE);
        }
        if (repostMessages.contains("Invalid Channel Description")) {
            binding.invalidDescriptionLabel.setVisibility(View.VISIBLE);
        } else {
            binding.invalidDescriptionLabel.setVisibility(View.GONE);
        }
        if (repostMessages.contains("Invalid Profile")) {
            binding.invalidProfileButton.setVisibility(View.VISIBLE);
        } else {
            binding.invalidProfileButton.setVisibility(View.GONE);
        }
        if (repostMessages.contains("Invalid Cover")) {
            binding.invalidCoverButton.setVisibility(View.VISIBLE);
        } else {
            binding.invalidCoverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bindViews, since each listener is attached to a bound view.
     */
    private void setupListeners() {
        setupProfileListener();
        setupCoverListener();
        setDescriptionEditListener();
        setNameEditListener();
        addNameTextWatcher();
        setupSaveButton();
        setupProfileButton();
        setupCoverButton();
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app returns only a small bitmap in the result's data
     * extra. onActivityResult reads it under this request code.
     */
    private void launchCamera(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, requestCode);
    }

    /**
     * Takes height before width. The x and y factors are independent, so the aspect ratio changes
     * when the targets disagree: 1000 by 500 scaled to width 720 and height 540 uses factors 0.72
     * and 1.08. Passing false skips bilinear filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        return bmp;
    }

    /**
     * Continues the three flows started in this class: 224 for camera capture, 532 for a library
     * pick, and 726 for the description editor. Exceptions in the image cases are caught and
     * printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 224: {
                try {
                    if (data != null && data.getExtras() != null) {
                        // Temp file in the app cache named after selectionTime; createTempFile
                        // inserts a unique part before .jpg.
                        String imageFileName = "IMG_" + selectionTime + "_";
                        File storageDir = AppUtils.getCacheDirectory(ActivityEditChannelProfile.this);
                        File f = null;
                        // Cleared so uploadImage uploads the file rather than an earlier library
                        // URI.
                        selectedImageUri = null;
                        try {
                            f = File.createTempFile(imageFileName, ".jpg", storageDir);
                            if (isProfileImage)
                                profileImagePath = f.getAbsolutePath();
                            else
                                coverImagePath = f.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Small capture bitmap from the camera result, which saveResizedImage
                        // writes to the temp file.
                        pendingBitmap = (Bitmap) data.getExtras().get("data");
                        if (isProfileImage) {
                            saveResizedImage(profileImagePath);
                        } else {
                            saveResizedImage(coverImagePath);
                        }
                        // scanMediaFile and decodeSelectedImage pick their path by isProfileImage,
                        // which must still hold the value set before the pick.
                        scanMediaFile();
                        decodeSelectedImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 532: {
                try {

                    if (data != null) {
                        // Single selection: the path comes from MediaStore and can be the string
                        // Not found. The URI is kept for the byte upload.
                        if (data.getClipData() == null) {
                            Uri uriSelected = data.getData();
                            String resultPath = getFilePathFromUri(uriSelected, ActivityEditChannelProfile.this);
                            selectedImageUri = data.getData();

                            // An unreadable image only shows a toast; the target path and view
                            // stay unchanged.
                            if (AppUtils.isImageCorrupted(ActivityEditChannelProfile.this, uriSelected)) {
                                AppUtils.showToast(ActivityEditChannelProfile.this, getResources().getString(R.string.msg_unsupported_media_format));
                            } else {
                                if (isProfileImage) {
                                    profileImagePath = resultPath;
                                } else {
                                    coverImagePath = resultPath;
                                }
                                decodeSelectedImage();
                            }
                        } else {
                            // With clip data, the first item is used. Its path comes from
                            // UriPathResolver, then from a MediaStore query on the data string. If
                            // both are empty, the path becomes the URI string, or for the cover
                            // the intent's data string.
                            System.out.println("Clip Data Not null");
                            selectedImageUri = data.getClipData().getItemAt(0).getUri();

                            Uri uriSelected = Uri.parse(data.getDataString());
                            String resultPath = UriPathResolver.getPath(ActivityEditChannelProfile.this, selectedImageUri);
                            if (resultPath == null || resultPath.equalsIgnoreCase("")) {
                                resultPath = getFilePathFromUri(uriSelected, ActivityEditChannelProfile.this);
                            }

                            if (AppUtils.isImageCorrupted(ActivityEditChannelProfile.this, selectedImageUri)) {
                                AppUtils.showToast(ActivityEditChannelProfile.this, getResources().getString(R.string.msg_unsupported_media_format));
                            } else {
                                if (isProfileImage) {
                                    if (resultPath == null || resultPath.equalsIgnoreCase("")) {
                                        profileImagePath = String.valueOf(selectedImageUri);
                                    } else {
                                        profileImagePath = resultPath;
                                    }
                                } else {

                                    if (resultPath == null || resultPath.equalsIgnoreCase("")) {
                                        coverImagePath = data.getDataString();
                                    } else {
                                        coverImagePath = resultPath;
                                    }
                                }
                                decodeSelectedImage();
                            }
                        }
                    } else {
                        System.out.println("Null Data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 726: {
                // A cancelled editor changes nothing. On OK, the returned description is shown and
                // marked pending, and changesSaved is set.
                if (resultCode == Activity.RESULT_OK) {
                    changesSaved = true;
                    descriptionChanged = true;
                    description = data.getExtras().getString("channel_description");
                    binding.descriptionText.setText(description);
                    binding.saveButton.setVisibility(View.VISIBLE);
                }
                break;
            }

        }
    }

    /**
     * The first back closes an open inline editor. Otherwise pending changes open the discard
     * dialog. With none, the activity finishes: RESULT_OK with the saved name if anything was
     * saved, RESULT_CANCELED with editedName if not.
     */
    @Override
    public void onBackPressed() {
        if (binding.channelNameEditLayout.getVisibility() == View.VISIBLE || binding.descriptionInput.getVisibility() == View.VISIBLE) {
            if (binding.channelNameEditLayout.getVisibility() == View.VISIBLE) {
                binding.channelNameEditLayout.setVisibility(View.GONE);
                binding.channelNameLayout.setVisibility(View.VISIBLE);
                binding.channelNameText.setText(editedName);
            } else if (binding.descriptionInput.getVisibility() == View.VISIBLE) {
                binding.descriptionInput.setVisibility(View.GONE);
                binding.descriptionText.setVisibility(View.VISIBLE);
                binding.descriptionText.setText(description);
                binding.descriptionLengthText.setVisibility(View.GONE);
            }
        } else {
            // The flags stay set after a failed save, so back offers the discard dialog again.
            if (nameChanged || descriptionChanged) {
                showDiscardDialog();
            } else {
                if (changesSaved) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("channel_description", description);
                    returnIntent.putExtra("channel_name", channelName);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("channel_description", description);
                    // editedName can differ from channelName here when the field holds a name that
                    // failed the length checks.
                    returnIntent.putExtra("channel_name", editedName);
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The second call replaces the whole soft input mode, so the window starts with the
        // keyboard hidden and without the resize flag set here.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Order matters: extras and prefs first, then the layout, then filling the views, then the
        // listeners.
        readIntentExtras();
        bindViews();
        populateFields();
        setupListeners();
    }

    /**
     * Continues a pick after a permission prompt. A grant starts the camera or the library picker.
     * A denial on Android 10 and later increments storage_permission_deny_count, which both
     * requests share, and from the second denial on shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case cameraPermissionRequest: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera(224);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        int count = prefs.getInt("storage_permission_deny_count", 0);

                        // Pre-increment stores and tests the new count, so the dialog first
                        // appears on the second denial.
                        prefsEditor.putInt("storage_permission_deny_count", ++count).apply();
                        System.out.println("Contribute update : fragment : place : denied");
                        if (count >= 2) {
                            showPermissionDialog(true);
                        }
                    }
                }
                break;
            }
            case libraryPermissionRequest: {
                // The library request needs both of its first two results granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    String[] mimetypes = {"image/*"};
                    photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_file_msg)), 532);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        int count = prefs.getInt("storage_permission_deny_count", 0);
                        prefsEditor.putInt("storage_permission_deny_count", ++count).apply();
                        System.out.println("Contribute update : fragment : place : denied");
                        if (count >= 2) {
                            showPermissionDialog(true);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBarGradient("", true, null, binding.mapList);
    }
}
