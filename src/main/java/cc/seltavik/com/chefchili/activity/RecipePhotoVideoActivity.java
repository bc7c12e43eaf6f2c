/*
 * Lets the user add photos and videos to one recipe term and lists what every user has contributed
 * to it, split across a photo tab and a video tab. Opening a tab runs a chain of loaders:
 * VoteLoader reads per-media vote counts, MediaLoader then reads the recipe's user documents, and
 * MediaListBuilder joins both into MealEntry rows that refreshMediaGrid shows. Picking or
 * capturing media goes through onActivityResult into a preview that sets hasUnsavedMedia, and that
 * flag makes back presses and tab switches ask for confirmation first. A chosen photo or video
 * starts uploading automatically after a short delay. Each upload rebuilds the user's whole media
 * string from photoMediaList or videoMediaList plus the new entry; photos go to storage through
 * FirestoreDataHelper, and videos go through CompressAndUploadRecipeVideoService with progress
 * callbacks.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.ConfigurationCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecipeMediaAdapter;
import callbacks.CompressUploadCallback;
import callbacks.ConfirmCallback;
import callback.ImageUploadListener;
import app.data.RecipeStore;
import app.databinding.RecipeMediaBinding;
import com.google.gson.Gson;
import app.model.EntityLikeRecord;
import app.model.MealEntry;
import app.model.MediaCountRecord;
import app.model.MediaVote;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.services.CompressAndUploadRecipeVideoService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.BitmapUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.UriPathResolver;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds state shared by the loader tasks, the upload callbacks and the public methods that
 * adapters call back into; most fields are replaced per tab load or per chosen file rather than
 * kept for the screen's lifetime.
 */
public class RecipePhotoVideoActivity extends BaseDrawerActivity {
    /**
     * Values stored in currentTab. Some checks compare only against TYPE_PHOTO, so any other value
     * counts as the video tab.
     */
    private final int TYPE_PHOTO = 0, TYPE_VIDEO = 1;
    private int currentTab = 0;
    /**
     * MediaLoader sets votesLoaded after the photo tab's user documents load and photoLoaded after
     * the video tab's. switchTab reads them the same way round to decide whether it can reuse the
     * cached rows or must fetch again.
     */
    private boolean photoLoaded, votesLoaded;
    private int termId;
    /**
     * baseUserId is taken from the logged user's own document during a load, and buildMediaInfo
     * falls back to currentUserId while it is null. photoPath is set to "" whenever a video is
     * chosen, and outputVideoPath is set to "" whenever a photo is chosen, so a stale file of the
     * other type is not picked up.
     */
    private String termName, languageLocale, imageName, photoPath, videoPath, outputVideoPath, currentUserId, baseUserId;
    private RecipeMediaBinding binding;
    /**
     * Set to this activity in initViews and cleared in finish. Upload callbacks check it so they
     * skip UI work once the screen has finished.
     */
    private Activity activeActivity;
    /**
     * isUploading is true between onCompressionStart and onCompressionComplete, and
     * onProgressCancel reads it. isReviewReported is set by removeItemsByOwner and returned to the
     * caller in finish. hasUnsavedMedia is set by the previews and cleared by switchTab and by
     * both upload paths.
     */
    private boolean isUploading, isReviewReported, hasUnsavedMedia;
    /**
     * Wait-or-background choice dialog built by onProgressCancel; the video callbacks dismiss it
     * when compression ends, when the upload completes and when the upload fails.
     */
    private AlertDialog uploadDialog;
    /**
     * Bitmap loaded from a camera capture. While it is non-null, compressAndSaveBitmap scales it
     * instead of decoding the file; a gallery pick sets it back to null.
     */
    private Bitmap photoBitmap;
    /**
     * URI of the camera output file or the picked video. It is handed to the upload service and to
     * the thumbnail lookup.
     */
    private Uri videoUri;
    private SharedPreferences prefs;
    /**
     * Raw maps for the logged user's own media, exactly as stored in their document. Uploads
     * serialize this whole list in front of the new entry, and onVideoMediaRemoved matches entries
     * in it by mediaTimestamp.
     */
    private ArrayList photoMediaList, videoMediaList;
    /**
     * MealEntry rows for every visible user's media, in the order the grids display.
     * MediaListBuilder recreates them on each load, and addMediaItem, removeItemAt and
     * removeItemsByOwner change them afterwards.
     */
    private ArrayList photoItems, videoItems;
    /**
     * Used only to name the temporary video files made by createVideoFile.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Caches keyed by URI string. The first Uri stored for a key is kept, and later puts with the
     * same key are ignored.
     */
    private Map photoUriCache = new HashMap<>();
    private Map videoUriCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkContributionAllowed returns true after it has already called finish, so layout
        // binding and listeners are skipped in that case.
        if (checkContributionAllowed()) return;
        // Must run before initViews, which reads binding throughout and calls switchTab, which
        // starts the first load.
        bindLayout();
        initViews();
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        // Discard-confirmation dialog takes priority over the interstitial
        if (hasUnsavedMedia) {
            // Any unsaved media makes the warning dialog appear first; its OK choice (1) leaves
            // through onDiscardResult, and Cancel stays on the screen.
            boolean isVideo = currentTab != TYPE_PHOTO;
            showDiscardConfirm(isVideo, this::onDiscardResult);
            return;
        }

        // No unsaved media: show an interstitial on later back presses
        if (GlobalApplication.isAdFree(prefs)) {
            super.onBackPressed();
        } else if (prefs.getBoolean("sp_recipe_photo_interstitial_show", false)) {
            // finishWithBack is passed as the continuation, so the navigation happens only after
            // showInterstitial hands control back.
            showInterstitial(this::finishWithBack);
        } else {
            // First back press: arm the flag, allow normal back
            prefs.edit().putBoolean("sp_recipe_photo_interstitial_show", true).apply();
            // The preference written just above also makes showInterstitialIfNeeded preload the
            // interstitial on the next visit to this screen.
            super.onBackPressed();
        }
    }

    /**
     * Receives 1 from onUploadConfirmed or 2 from onUploadDeclined. It calls the superclass
     * directly, so the hasUnsavedMedia check in this class's override is not run a second time.
     */
    private void onDiscardResult(int choice) {
        if (choice == 1) {
            super.onBackPressed();
        }
        // choice == 2 → user tapped Cancel, stay here
    }

    /**
     * The flag is ignored. Calling super skips this class's onBackPressed, so the interstitial
     * does not open again.
     */
    private void finishWithBack(boolean showInterstitial) {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes match those sent by onPhotoSourceChosen (3256 photo camera, 3257 photo
        // library) and onVideoSourceChosen (3258 video camera, 3259 video library). A grant starts
        // the action the user chose. A denial opens the settings prompt only when
        // isAndroid11OrLater is true; otherwise nothing more happens.
        switch (requestCode) {
            case 3256:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else if (AppUtils.isAndroid11OrLater()) {
                    AppUtils.showSettingsDialogAfterRetries(this, "camera_permission_deny_count",
                            R.string.permission_camera_msg);
                }
                return;

            case 3257:
                // The photo library path needs the first two results both granted before it opens
                // the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else if (AppUtils.isAndroid11OrLater()) {
                    AppUtils.showSettingsDialogAfterRetries(this, "storage_permission_deny_count",
                            R.string.permission_storage_msg);
                }
                return;

            case 3258:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchVideoCamera();
                } else if (AppUtils.isAndroid11OrLater()) {
                    AppUtils.showSettingsDialogAfterRetries(this, "camera_permission_deny_count",
                            R.string.permission_camera_msg);
                }
                return;

            case 3259:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickVideoFromGallery();
                } else if (AppUtils.isAndroid11OrLater()) {
                    AppUtils.showSettingsDialogAfterRetries(this, "storage_permission_deny_count",
                            R.string.permission_storage_msg);
                }
                return;
        }
    }

    /**
     * Handles both photo and video rows despite its name. It reads mediaTimestamp from the row's
     * serialized data and removes the first raw map with the same value. For example, a row whose
     * data holds mediaTimestamp 42 removes the map whose mediaTimestamp is 42, and then removes
     * the row itself.
     */
    public void onVideoMediaRemoved(boolean isPhoto, int position) {
        ArrayList mediaList = isPhoto ? photoMediaList : videoMediaList;
        ArrayList itemsList = isPhoto ? photoItems : videoItems;

        // When position is out of range, nothing is removed, but the grid below is still
        // refreshed.
        if (itemsList != null && itemsList.size() > position) {
            try {
                MealEntry entry = (MealEntry) itemsList.get(position);
                Map mapData = MediaVote.parseMap(isPhoto ? entry.getPhotoData() : entry.getVideoData());
                Object mediaTimestamp = mapData.get("mediaTimestamp");
                // A missing or non-numeric timestamp throws here, and the catch then leaves both
                // lists unchanged.
                long time = Long.parseLong(mediaTimestamp.toString());
                for (int i = 0; i < mediaList.size(); i++) {
                    Map data = (Map) mediaList.get(i);
                    if (time == Long.parseLong(data.get("mediaTimestamp").toString())) {
                        mediaList.remove(i);
                        break;
                    }
                }
                // The row is removed only after the raw-list search finishes, even if no map
                // matched.
                itemsList.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs in every case, so the adapter is rebuilt from whatever the list now holds.
        refreshMediaGrid(itemsList, isPhoto);
    }

    public void cachePhotoUri(String imageUri, Uri original) {
        if (!photoUriCache.containsKey(imageUri))
            photoUriCache.put(imageUri, original);
    }

    public void cacheVideoUri(String videoUri, Uri original) {
        if (!videoUriCache.containsKey(videoUri))
            videoUriCache.put(videoUri, original);
    }

    /**
     * Takes the height before the width. Each axis is scaled on its own, so the aspect ratio is
     * not kept unless the caller keeps it. For example, 1440x960 with wantedHeight 480 and
     * wantedWidth 720 scales both axes by 0.5. The source bitmap is not recycled here.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Matrix m = new Matrix();
        // Scale factors are target over source per axis. Float division keeps fractions such as
        // 720/1000 = 0.72 from truncating to zero.
        m.postScale((float) wantedWidth / originalWidth,

                (float) wantedHeight / originalHeight);

        // Filtering is off, so scaling uses nearest-neighbour sampling. When the matrix is
        // identity and the source is immutable, Bitmap.createBitmap may return the source object
        // itself.
        Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, m, false);
        return new_bitmap;
    }

    /**
     * Third link of the load chain. It turns the user-document query into MealEntry rows for one
     * tab and attaches the vote counts gathered by VoteLoader. Other users are dropped when the
     * store has a non-blank state code for them, when countFor returns 1, or when their delete
     * status is non-zero. Unapproved media from others is also dropped unless showUnapprovedMedia
     * is set, as is media whose stored like record has status 1.
     */
    private class MediaListBuilder extends BackgroundTask {
        private final ProgressDialog progressDialog;
        boolean isPhoto;
        Task task;
        ArrayList votes;
        /**
         * Shadows the activity's termId; every row built here uses the value passed in.
         */
        private int termId;

        public MediaListBuilder(int termId, Task task, boolean isPhoto, ProgressDialog progressDialog,
                                ArrayList votes) {
            this.termId = termId;
            this.task = task;
            this.progressDialog = progressDialog;
            this.isPhoto = isPhoto;
            this.votes = votes;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the tab's list rather than clearing it, so a reload never adds rows on top
            // of an earlier load.
            if (isPhoto) {
                photoItems = new ArrayList<>();
            } else {
                videoItems = new ArrayList<>();
            }
        }

        @Override
        protected void doInBackground() {
            // Cleared so a value from an earlier load does not survive when the logged user has no
            // document in this result.
            baseUserId = null;
            RecipeStore store = GlobalApplication.getRecipeStore();
            // MediaLoader creates this task only after a successful query, so getResult is
            // expected to hold a QuerySnapshot here.
            for (QueryDocumentSnapshot document : (Iterable<QueryDocumentSnapshot>) (QuerySnapshot) task.getResult()) {
                try {
                    String fieldName = isPhoto ? "user_photo" : "user_video";

                    if (document != null && document.getData().get("user_id") != null) {
                        String userId = document.getData().get("user_id").toString();
                        // Documents without base_user_id use user_id as their base id, so the vote
                        // matching and store lookups below still have an id.
                        String baseUserId = document.getData().get("base_user_id") == null ? userId
                                : document.getData().get("base_user_id").toString();
                        // A missing delete status counts as 0 (not deleted); a non-numeric value
                        // throws and skips the whole document through the outer catch.
                        int deleteStatus = document.getData().get("user_account_delete_status") == null ? 0
                                : Integer.parseInt(document.getData().get("user_account_delete_status").toString());
                        // Compared without regard to case, so IDs that differ only in letter case
                        // still count as the logged user.
                        boolean isLoggedUser = (currentUserId.equalsIgnoreCase(userId));
                        if (isLoggedUser) {
                            RecipePhotoVideoActivity.this.baseUserId = baseUserId;
                        }

                        boolean isUserLocal;
                        // Checks the base id first and the plain user id only when the base id has
                        // a blank or missing state code. Either non-blank value marks the user as
                        // local.
                        String baseUserKey = store.getStateCode(baseUserId);
                        if (baseUserKey == null || baseUserKey.trim().trim().length() <= 0) {
                            String userKey = store.getStateCode(userId);
                            isUserLocal = userKey != null && userKey.trim().trim().length() > 0;
                        } else {
                            isUserLocal = true;
                        }

                        // Looks up the base id first. The plain user id is consulted only when the
                        // base id's count is not exactly 1.
                        int reportedStatus = store.countFor(baseUserId);
                        if (reportedStatus != 1) {
                            reportedStatus = store.countFor(userId);
                        }

                        boolean reportedUser = (reportedStatus == 1);

                        if (reportedUser) {
                            System.out.println("User " + userId + " reported:" + reportedStatus);
                        }

                        // The logged user's own document is never filtered out by these three
                        // checks, so their own media always stays visible to them.
                        if (!isLoggedUser && (isUserLocal || reportedUser || deleteStatus != 0)) {
                            continue;
                        }
                        // An absent or empty media field means this user contributed nothing of
                        // this tab's type.
                        if ((document.getData().get(fieldName) == null)
                                || (document.getData().get(fieldName).toString().equalsIgnoreCase(""))) {
                            continue;
                        }
                        ArrayList list = null;
                        try {
                            // A field that is not a list fails the cast, leaves list null, and the
                            // document is skipped below.
                            list = (ArrayList) document.getData().get(fieldName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ((list == null) || (list.size() <= 0)) {
                            continue;
                        }
                        // For each media map, the first vote record whose user id equals this
                        // document's base id (ignoring case) and whose timestamp equals the map's
                        // mediaTimestamp writes upVote and downVote into the map, with negative
                        // counts stored as 0. For example, up 3 and down -1 become upVote 3 and
                        // downVote 0. A bad mediaTimestamp throws outside the per-entry try and
                        // skips the rest of this document.
                        for (int position = 0; position < list.size(); position++) {
                            // adding vote count info
                            for (MediaCountRecord record : (ArrayList<MediaCountRecord>) votes) {
                                if (record.getUserId() == null) {
                                    continue;
                                }
                                if (record.getUserId().equalsIgnoreCase(baseUserId)) {
                                    if ((Long.parseLong(((Map) list.get(position)).get("mediaTimestamp").toString())) == record
                                            .getTimestamp()) {
                                        ((Map) list.get(position)).put("upVote",
                                                (record.getUpVote() >= 0) ? record.getUpVote() : 0);
                                        ((Map) list.get(position)).put("downVote",
                                                (record.getDownVote() >= 0) ? record.getDownVote() : 0);
                                        break;
                                    }
                                }
                            }
                        }
                        // The logged user's list is kept by reference, so the maps here, including
                        // the vote counts just written into them, are the same objects later
                        // serialized by uploads.
                        if (isLoggedUser) {
                            if (isPhoto) {
                                photoMediaList = new ArrayList<>();
                                photoMediaList = list;
                            } else {
                                videoMediaList = new ArrayList<>();
                                videoMediaList = list;
                            }
                        }
                        for (Map mediaData : (ArrayList<Map>) list) {
                            // A failing media entry is skipped, the rest of the user's media is still read
                            try {
                                // A missing approveStatus counts as 0, so such media is shown only
                                // to its owner or when showUnapprovedMedia is set.
                                int approveStatus = mediaData.get("approveStatus") == null ? 0
                                        : Integer.parseInt(mediaData.get("approveStatus").toString());
                                if (!GlobalApplication.showUnapprovedMedia && approveStatus != 1 && !isLoggedUser) {
                                    continue;
                                }
                                // A missing mediaTimestamp becomes 0. That value is used both for
                                // the like-record lookup and as the row's timestamp.
                                long mediaTimestamp = mediaData.get("mediaTimestamp") == null ? 0
                                        : Long.parseLong(mediaData.get("mediaTimestamp").toString());

                                EntityLikeRecord entityLike;
                                try {
                                    // Looks up a like record for this base user, term and media
                                    // timestamp. If the lookup throws, the media is still shown,
                                    // just without a like state.
                                    entityLike = store.insertRecord(baseUserId, termId, mediaTimestamp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    entityLike = null;
                                }

                                // Media whose record has status 1 is hidden for this user.
                                if (entityLike != null && entityLike.getStatus() == 1) {
                                    continue;
                                }
                                MealEntry mealEntry = new MealEntry();
                                mealEntry.setTermId(termId);
                                mealEntry.setUserId(userId);
                                mealEntry.setBaseUserId(baseUserId);
                                if (document.getData().get("user_image_url") != null) {
                                    mealEntry.setUserImageUrl(document.getData().get("user_image_url").toString());
                                }
                                if (document.getData().get("user_name") != null) {
                                    mealEntry.setUserName(document.getData().get("user_name").toString());
                                }
                                if (document.getData().get("user_rate") != null) {
                                    mealEntry.setRating(Float.parseFloat(document.getData().get("user_rate").toString()));
                                }
                                // app_id and app_name are read without null checks. A document
                                // missing either throws, and the per-entry catch skips that media
                                // item.
                                mealEntry.setAppId(document.getData().get("app_id").toString());
                                mealEntry.setAppName(document.getData().get("app_name").toString());
                                mealEntry.setAnonymous((document.getData().get("is_anonymous") == null) ? 0
                                        : Integer.parseInt(document.getData().get("is_anonymous").toString()));
                                if (document.getData().get("user_review") != null) {
                                    mealEntry.setReview(document.getData().get("user_review").toString());
                                }
                                mealEntry.setTimestamp(mediaTimestamp);
                                if (entityLike != null) {
                                    mealEntry.setLikeState(entityLike.getLikeState());
                                }
                                if (isPhoto) {
                                    // Each row carries only this one media map, serialized with
                                    // true for photo data and false for video data.
                                    mealEntry.setPhotoData(MediaVote.serializeMap(mediaData, true));
                                    photoItems.add(mealEntry);
                                } else {
                                    mealEntry.setVideoData(MediaVote.serializeMap(mediaData, false));
                                    videoItems.add(mealEntry);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached when the document has no user_id; such a document contributes no
                        // rows.
                        System.out.println("Error doc: " + document.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute() {
            // Dismisses the dialog VoteLoader opened at the start of the chain, then shows the
            // rebuilt list for this tab.
            progressDialog.dismiss();
            refreshMediaGrid(isPhoto ? photoItems : videoItems, isPhoto);
        }
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe_photo_video);
    }

    /**
     * prefs must be set before showInterstitialIfNeeded and the language lookup read it.
     */
    private void initViews() {
        activeActivity = this;
        prefs = getPrefs(this);
        setupAdView();
        showInterstitialIfNeeded();
        // When no locale is stored, "en" is used. uploadVideo passes this value to MediaVote with
        // the device language.
        languageLocale = prefs.getString("sp_selected_app_language_locale", "en");
        // A missing term_id extra becomes 0, which is then used for both queries and every file
        // name.
        termId = getIntent().getIntExtra("term_id", 0);
        termName = getIntent().getStringExtra("term_name");
        imageName = getIntent().getStringExtra("imageName");
        currentUserId = FirestoreDataHelper.getUserId();
        setupActionBarTitle(termName);

        binding.termNameText.setText(termName);
        // switchTab(true) starts the first photo load through VoteLoader unless the network check
        // fails.
        currentTab = TYPE_PHOTO;
        switchTab(true);
        // switchTab returns early without a network, so the upload buttons are disabled here as
        // well to cover that case.
        binding.photoUploadButton.setEnabled(false);
        binding.photoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        binding.videoUploadButton.setEnabled(false);
        binding.videoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
    }

    /**
     * Preloads the interstitial only after an earlier back press has armed the flag, which is the
     * same condition onBackPressed uses to show it.
     */
    private void showInterstitialIfNeeded() {
        boolean interstitialKey = prefs.getBoolean("sp_recipe_photo_interstitial_show", false);
        if (interstitialKey) {
            loadInterstitial();
        }
    }

    /**
     * Returns true when AppSession.state is still 0 after refresh. In that case it restarts the
     * session and finishes, and onCreate returns at once. Any other state logs the screen view and
     * returns false.
     */
    private boolean checkContributionAllowed() {
        boolean jump = false;
        AppSession.refresh();
        if (AppSession.state == 0) {
            jump = true;
            AppSession.restart(this);
            finish();
        } else {
            AnalyticsTracker.getInstance(this).logScreen("Media Contribution Page");
        }
        return jump;
    }

    /**
     * The text labels and container areas forward their clicks to the image views, so all three
     * open the same source dialog.
     */
    private void bindClickListeners() {
        binding.photoTab.setOnClickListener(this::onPhotoTabClick);
        binding.videoTab.setOnClickListener(this::onVideoTabClick);
        binding.addPhotoText.setOnClickListener(this::onPhotoViewClick);
        binding.photoImage.setOnClickListener(this::onPhotoAddClick);
        binding.addVideoText.setOnClickListener(this::onVideoViewClick);
        binding.videoImage.setOnClickListener(this::onVideoAddClick);
        binding.photoContainer.setOnClickListener(this::onPhotoAreaClick);
        binding.videoContainer.setOnClickListener(this::onVideoAreaClick);
        binding.photoUploadButton.setOnClickListener(this::onPhotoUploadClick);
        binding.videoUploadButton.setOnClickListener(this::onVideoUploadClick);
    }

    /**
     * Only OK (1) switches to the photo tab. Cancel keeps the video tab and its unsaved preview.
     */
    private void onPhotoDiscardResult(int choice) {
        if (choice == 1) {
            switchTab(true);
        }
    }

    /**
     * The warning asks about the video, because leaving the video tab is what would drop its
     * unsaved media; the photo tab does the reverse.
     */
    private void onPhotoTabClick(View v) {
        if (currentTab != TYPE_PHOTO) {
            if (hasUnsavedMedia) {
                showDiscardConfirm(true, this::onPhotoDiscardResult);
            } else {
                switchTab(true);
            }
        }
    }

    private void onPhotoViewClick(View v) {
        binding.photoImage.performClick();
    }

    private void onPhotoAreaClick(View v) {
        binding.photoImage.performClick();
    }

    private void onPhotoAddClick(View v) {
        showPhotoSourceDialog();
    }

    /**
     * Starts uploadPhoto only when AppUtils.checkNetwork passes. scheduleRefresh also reaches this
     * method by simulating a tap.
     */
    private void onPhotoUploadClick(View v) {
        if (AppUtils.checkNetwork(this, true)) {
            uploadPhoto();
        }
    }

    private void onVideoDiscardResult(int choice) {
        if (choice == 1) {
            switchTab(false);
        }
    }

    private void onVideoTabClick(View v) {
        if (currentTab != TYPE_VIDEO) {
            if (hasUnsavedMedia) {
                showDiscardConfirm(false, this::onVideoDiscardResult);
            } else {
                switchTab(false);
            }
        }
    }

    private void onVideoViewClick(View v) {
        binding.videoImage.performClick();
    }

    private void onVideoAreaClick(View v) {
        binding.videoImage.performClick();
    }

    /**
     * uploadInProgress is a static flag on the upload service, so choosing a new video is blocked
     * while any upload started through it is running, and a toast is shown instead.
     */
    private void onVideoAddClick(View v) {
        boolean isNotUploading = !CompressAndUploadRecipeVideoService.uploadInProgress;
        if (isNotUploading) {
            showVideoSourceDialog();
        } else {
            AppUtils.showToastRes(this, R.string.uploading_video_toast);
        }
    }


    private void onVideoUploadClick(View v) {
        if (AppUtils.checkNetwork(this, true)) {
            uploadVideo();
        }
    }

    /**
     * The which index follows the option order in showPhotoSourceDialog: 0 take photo, 1 choose
     * from library, 2 cancel. If the permission is missing, it is requested, and
     * onRequestPermissionsResult resumes the same action.
     */
    private void onPhotoSourceChosen(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (AppUtils.canUseCamera(this)) launchCamera();
                else AppUtils.requestCameraPermission(this, 3256);
                break;
            case 1:
                if (AppUtils.canReadMedia(this)) pickImageFromGallery();
                else AppUtils.requestMediaPermissions(this, 3257);
                break;
            case 2:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Same layout as the photo chooser. The request codes 3258 and 3259 keep video grants apart
     * from photo grants.
     */
    private void onVideoSourceChosen(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (AppUtils.canUseCamera(this)) launchVideoCamera();
                else AppUtils.requestCameraPermission(this, 3258);
                break;
            case 1:
                if (AppUtils.canReadMedia(this)) pickVideoFromGallery();
                else AppUtils.requestMediaPermissions(this, 3259);
                break;
            case 2:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Without a network, it returns before changing anything, including currentTab. Otherwise it
     * resets both previews and upload buttons, clears hasUnsavedMedia, and shows the chosen tab
     * either from cached rows or by starting a new VoteLoader chain.
     */
    private void switchTab(boolean isPhoto) {
        if (!AppUtils.checkNetwork(this, true)) return;
        currentTab = isPhoto ? TYPE_PHOTO : TYPE_VIDEO;
        hasUnsavedMedia = false;
        setTabTextColor(binding.photoTab, isPhoto);
        setTabTextColor(binding.videoTab, !isPhoto);
        binding.photoTabIndicator.setVisibility(isPhoto ? View.VISIBLE : View.INVISIBLE);
        binding.videoTabIndicator.setVisibility(!isPhoto ? View.VISIBLE : View.INVISIBLE);
        binding.photoSection.setVisibility(isPhoto ? View.VISIBLE : View.INVISIBLE);
        binding.videoSection.setVisibility(!isPhoto ? View.VISIBLE : View.INVISIBLE);
        binding.photoUploadButton.setEnabled(false);
        binding.photoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        binding.videoUploadButton.setEnabled(false);
        binding.videoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        binding.photoImage.setImageResource(R.drawable.photo_video_share);
        binding.addPhotoText.setText(R.string.add_photo_msg);
        binding.videoImage.setImageResource(R.drawable.photo_video_share);
        binding.addVideoText.setText(R.string.add_video_msg);
        // Cached rows are reused only when the matching loaded flag was set by an earlier
        // successful MediaLoader, so a failed load is retried on the next switch.
        if (isPhoto && votesLoaded) refreshMediaGrid(photoItems, isPhoto);
        else if (!isPhoto && photoLoaded) refreshMediaGrid(videoItems, isPhoto);
        else new VoteLoader(termId, isPhoto).run();
    }

    private void setTabTextColor(TextView view, boolean selected) {
        int colorRes = selected ? R.color.text_color_black_white : R.color.text_color_darkGrey_lightGrey;
        view.setTextColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Simulates a tap on the upload button, which runs onPhotoUploadClick. This is how a chosen
     * photo starts uploading without a manual tap.
     */
    private void clickPhotoButton() {
        binding.photoUploadButton.performClick();
    }

    private void clickVideoButton() {
        binding.videoUploadButton.performClick();
    }

    /**
     * onMediaSelected may point photoPath at a new cache file, and scanMediaFile reads the field
     * afterwards, so the scan gets the compressed file's path.
     */
    private void onPhotoCaptured() {
        onMediaSelected(photoPath);
        scanMediaFile(photoPath);
    }

    /**
     * The camera writes the full image into a temporary cache file shared through the FileProvider
     * authority packageName + ".provider", and the result comes back with request code 224. If no
     * camera app resolves or the file cannot be made, nothing starts.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                photoPath = photoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 224);
            }
        }
    }

    /**
     * The result returns with request code 532 and is handled in the first branch of
     * onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent = Intent.createChooser(intent, getString(R.string.select_file_msg));
        startActivityForResult(intent, 532);
    }

    /**
     * Runs 2 s after addMediaItem adds a row.
     */
    private void onPhotoReviewDelay() {
        maybeRequestReview();
    }

    /**
     * Unlike launchCamera, the capture intent starts even when the file or URI could not be made.
     * In that case EXTRA_OUTPUT is left out, and the 225 branch reads the returned URI when
     * videoUri is null.
     */
    private void launchVideoCamera() {
        Uri videoURI = null;
        File videoFile = null;
        try {
            videoFile = createVideoFile();
            videoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", videoFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // videoPath is updated only together with the URI, so both describe the same output file.
        if (videoURI != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
            videoUri = videoURI;
            videoPath = videoFile.getAbsolutePath();
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 225);
        }
    }

    /**
     * The result returns with request code 533 and is accepted only if the video has an audio
     * track.
     */
    private void pickVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        intent = Intent.createChooser(intent, getString(R.string.select_file_msg));
        startActivityForResult(intent, 533);
    }

    /**
     * An empty or null path skips compression but still reaches the preview and the automatic
     * upload tap 300 ms later.
     */
    private void onMediaSelected(String selectedImagePath) {
        if (selectedImagePath != null && !selectedImagePath.equalsIgnoreCase("")) {
            compressAndSaveBitmap(selectedImagePath);
        }
        showPreview(selectedImagePath);
        scheduleRefresh(true); // isPhoto = true
    }

    /**
     * Reports choice 2, then bounces the upload button of the media type whose unsaved file the
     * user kept.
     */
    private void onUploadDeclined(ConfirmCallback callback, boolean isVideo, DialogInterface dialog, int id) {
        dialog.dismiss();
        callback.onChoice(2);
        AppUtils.bounceAnimation(isVideo ? binding.videoUploadButton : binding.photoUploadButton, null);
    }

    /**
     * Reports choice 1, which lets the pending back press or tab switch go ahead.
     */
    private static void onUploadConfirmed(ConfirmCallback callback, DialogInterface dialog, int id) {
        dialog.dismiss();
        callback.onChoice(1);
    }

    /**
     * Writes a JPEG 720 px wide whose height keeps the source ratio, and points photoPath at it.
     * For example, 3000x4000 gives 720 * 4000 / 3000 = 960, so the result is 720x960. Integer
     * division truncates, so 4032x3024 gives 540. A camera capture held in photoBitmap is scaled
     * directly; otherwise the file is decoded.
     */
    private void compressAndSaveBitmap(String selectedImagePath) {
        try {
            Bitmap rawBitmap;
            // resize to desired dimensions
            Bitmap scaledBitmap = null;
            if (photoBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The preferred config is only a hint to the decoder; when the decode returns
                // null, the BitmapUtils fallback below is used.
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                rawBitmap = null;
                if (!selectedImagePath.equalsIgnoreCase("")) {
                    try {
                        // Drops the image view's cached drawing before decoding a full-size file.
                        binding.photoImage.destroyDrawingCache();
                        rawBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The fallback decodes the file to fit inside 720x720 before the width is
                // normalised to 720.
                if (rawBitmap == null) {
                    rawBitmap = BitmapUtils.createScaledBitmapFromFile(selectedImagePath, 720, 720, BitmapUtils.ScaleMode.FIT);
                }
                // Height is derived from the decoded size so scaleBitmap keeps the aspect ratio.
                int height = 720 * rawBitmap.getHeight() / rawBitmap.getWidth();
                scaledBitmap = scaleBitmap(rawBitmap, height, 720);
                // The decoded bitmap is freed once the scaled copy exists.
                rawBitmap.recycle();
            } else {
                rawBitmap = BitmapUtils.createScaledBitmap(photoBitmap, 720, 720, BitmapUtils.ScaleMode.FIT);
                int height = 720 * rawBitmap.getHeight() / rawBitmap.getWidth();
                scaledBitmap = scaleBitmap(rawBitmap, height, 720);
                rawBitmap.recycle();
            }
            // If createBitmap returned the source itself, the recycle above has already freed it,
            // and this check skips the write.
            if (!scaledBitmap.isRecycled()) {
                // The scaled JPEG at quality 95 overwrites the file at the given path when it lies
                // in the cache. Otherwise it is written to a new cache file that becomes photoPath.
                File imageFile = new File(selectedImagePath);
                File cacheDir = AppUtils.getCacheDirectory(this);
                // The check adds a separator so a sibling folder whose name merely starts with the
                // cache path is not treated as the cache; "/data/cache2/x.jpg" does not match
                // "/data/cache/". A file outside the cache is never overwritten, and a new cache
                // file receives the output.
                if (!imageFile.getAbsolutePath().startsWith(cacheDir.getAbsolutePath() + File.separator)) {
                    imageFile = new File(cacheDir, AppUtils.generateMediaFileName());
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(imageFile);
                    if (AppUtils.isAndroid11OrLater()) {
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    } else {
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    }
                    fos.flush();
                    fos.close();
                    // photoPath moves to the new file only after the write finishes. If any step
                    // throws, the earlier path stays in place.
                    photoPath = imageFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The scaled bitmap is freed once written, since only the file is used from here
                // on.
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the media-scan broadcast with a file URI so the written image can be indexed.
     */
    private void scanMediaFile(String imageFilePath) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uriFile = Uri.fromFile(new File(imageFilePath));
        intent.setData(uriFile);
        sendBroadcast(intent);
    }

    /**
     * Decodes the picked file at reduced size for the preview and enables uploading. It first
     * reads only the image bounds to choose a sample size.
     */
    private void showPreview(String selectedImagePath) {
        int viewWidth = binding.photoImage.getWidth();
        int viewHeight = binding.photoImage.getHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        // The sample size is the smaller ratio of image size to view size. For example, a
        // 4000x3000 image in a 400x300 view gives min(10, 10) = 10. A view not yet laid out (both
        // sides at most 0) uses 1, and BitmapFactory treats a result of 0 as 1.
        int sampleSize = viewWidth <= 0 && viewHeight <= 0 ? 1
                : Math.min(imageWidth / viewWidth, imageHeight / viewHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        Bitmap previewBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        // The preview is drawn only when the file exists. The lines after this block run either
        // way, so the upload controls are enabled even without a preview.
        if (new File(selectedImagePath).exists()) {
            try {
                binding.photoImage.destroyDrawingCache();
                binding.photoImage.setImageResource(0);
                binding.photoImage.setImageBitmap(scaleBitmap(previewBitmap, 100, 100));
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
        }
        // The pulse on the upload button starts 500 ms after it is enabled.
        hasUnsavedMedia = true;
        binding.photoUploadButton.setEnabled(true);
        binding.photoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_selected));
        // enablePhotoUpload runs 500 ms later and only animates the button.
        new Handler().postDelayed(this::enablePhotoUpload, 500);
        binding.addPhotoText.setEnabled(true);
        binding.photoImage.setEnabled(true);
        binding.photoContainer.setEnabled(true);

        // Analytics events
        AnalyticsTracker.getInstance(this).logEvent("user_contribution", "Media Contribution",
                "Photo Added");
        AnalyticsTracker.getInstance(this).logEvent("user_contribution", "Media Contribution",
                "Photo Added" + (FirestoreDataHelper.isAnonymousSignedIn() ? " by guest" : " by primary"));
    }

    /**
     * Sorts the list in place with AppUtils.TimestampComparator, so the caller's list order also
     * changes. It builds a new two-column adapter on each call. A null or empty list hides the
     * grid and shows the empty view.
     */
    private void refreshMediaGrid(ArrayList items, boolean isPhoto) {
        RecyclerView view = isPhoto ? binding.photoRecyclerView : binding.videoRecyclerView;
        View emptyMsgView = isPhoto ? binding.photoEmptyView : binding.videoEmptyView;
        if (items != null && items.size() > 0) {
            Collections.sort(items, new AppUtils.TimestampComparator(isPhoto));
            emptyMsgView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            view.setLayoutManager(new GridLayoutManager(this, 2));
            view.setHasFixedSize(true);
            view.setAdapter(new RecipeMediaAdapter(this, items, isPhoto, 2));
        } else {
            view.setVisibility(View.GONE);
            emptyMsgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits 300 ms for photos and 500 ms for videos, then simulates a tap on the matching upload
     * button, which goes through that button's network check and starts the upload.
     */
    private void scheduleRefresh(boolean isPhoto) {
        if (isPhoto) {
            new Handler().postDelayed(this::clickPhotoButton, 300);
        } else {
            new Handler().postDelayed(this::clickVideoButton, 500);
        }
    }

    /**
     * Builds the user's full video string and hands the file to
     * CompressAndUploadRecipeVideoService, whose callbacks drive the progress dialog and the final
     * list update. The controls stay disabled until onUploadFail turns them back on or
     * onUploadComplete resets them through addMediaItem.
     */
    private void uploadVideo() {
        binding.videoUploadButton.setEnabled(false);
        binding.videoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        binding.addVideoText.setEnabled(false);
        binding.videoImage.setEnabled(false);
        binding.videoContainer.setEnabled(false);
        long time = System.currentTimeMillis();
        // Gives names like "abc_12_1000.mp4" for user "abc", term 12 and time 1000. The storage
        // path is the user's video folder plus this name.
        String fileName = buildMediaFileName(time, false);
        String uploadingFilePath = FirestoreDataHelper.getUserMediaPath(false) + fileName;

        // The new id is one above the id of the last existing entry, or 1 when the list is empty
        // or that id cannot be parsed. With ids 1 and 2, the new entry gets 3.
        int videoId = 1;
        StringBuilder mediaData = new StringBuilder("");

        // Add existing Media data as prefix
        if (videoMediaList != null && videoMediaList.size() > 0) {
            try {
                // Each existing map is serialized and joined with "#@@#", with one more separator
                // at the end, so the new entry appended below follows the same layout:
                // "A#@@#B#@@#C".
                Object id = ((Map) videoMediaList.get(videoMediaList.size() - 1)).get("id");
                videoId = Integer.parseInt(id.toString());
                videoId++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < videoMediaList.size(); i++) {
                if (i > 0) mediaData.append("#@@#");
                Map mapData = (Map) videoMediaList.get(i);
                String mediaString = MediaVote.serializeMap(mapData, false);
                mediaData.append(mediaString);
            }
            mediaData.append("#@@#");
        }

        // Adds the device's system language and the app's chosen locale to the new entry; the
        // photo path uses a constructor without these two values.
        String deviceLang = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        MediaVote vote = new MediaVote(videoId, fileName, 0, 0, 0, time, deviceLang, languageLocale);
        String photoData = MediaVote.serialize(vote, false);
        mediaData.append(photoData);
        // The entry carries the whole joined string, not just the new item, and is sent to the
        // service as JSON in the mediaDataObject extra.
        MealEntry entry = buildMediaInfo(mediaData.toString(), time, false);
        // Both busy flags start false and become true only when the service reports
        // onCompressionStart.
        hasUnsavedMedia = false;
        isUploading = false;
        CompressAndUploadRecipeVideoService.uploadInProgress = false;
        // Created here but shown only from onCompressionStart. Cancelling it goes through
        // onProgressCancel.
        ProgressDialog loadingProgressDialog = new ProgressDialog(this);
        loadingProgressDialog.setMessage(getString(R.string.video_compressing));
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        loadingProgressDialog.setOnCancelListener(di -> onProgressCancel(loadingProgressDialog, di));
        Intent intent = new Intent(this, CompressAndUploadRecipeVideoService.class);
        intent.putExtra("mediaDataObject", new Gson().toJson(entry));
        intent.putExtra("videoInputPath", videoPath);
        if (videoUri != null) {
            intent.putExtra("videoInputPathUri", videoUri.toString());
        }
        // The service receives the original input as a path and, when known, as a URI, together
        // with the temporary output file from onActivityResult.
        intent.putExtra("videoOutputPath", outputVideoPath);
        intent.putExtra("storagePhotoPath", uploadingFilePath);
        // Every callback checks activeActivity before touching views, so a transfer that outlives
        // this screen updates the static busy flag but skips UI work.
        CompressAndUploadRecipeVideoService.startUpload(this, intent, new CompressUploadCallback() {
            @Override
            public void onCompressionStart() {
                System.out.println("Recipe video onCompressionStart");
                isUploading = true;
                CompressAndUploadRecipeVideoService.uploadInProgress = true;
                // Showing the dialog is posted with runOnUiThread, unlike the message updates in
                // the other callbacks.
                if (activeActivity != null && loadingProgressDialog != null) {
                    runOnUiThread(() -> loadingProgressDialog.show());
                }
            }

            @Override
            public void onCompressionProgress(float percent) {
                // Updates below 1 percent keep the plain compressing message.
                if (activeActivity != null && loadingProgressDialog != null && percent >= 1) {
                    loadingProgressDialog.setMessage(getString(R.string.video_compressing) + ": " + Math.round(percent) + "%");
                }
            }

            @Override
            public void onCompressionComplete() {
                System.out.println("Recipe video onCompressionComplete");
                isUploading = false;
                // Closes the wait-or-background dialog once compression is done, since it only
                // offers a choice during compression.
                if (activeActivity != null && uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onUploadProgress(int progress) {
                if (activeActivity != null && loadingProgressDialog != null) {
                    loadingProgressDialog.setMessage(getString(R.string.uploading_video) + " " + Math.round(progress) + "%");
                }
            }

            @Override
            public void onUploadComplete() {
                System.out.println("Recipe video onUploadComplete");
                // Clears both busy flags before touching the UI, so a new video can be chosen even
                // if the screen has finished.
                hasUnsavedMedia = false;
                CompressAndUploadRecipeVideoService.uploadInProgress = false;
                if (activeActivity != null) {
                    // The new map joins the raw list so the next upload in this session includes
                    // it in the joined string.
                    if (videoMediaList == null) {
                        videoMediaList = new ArrayList<>();
                    }
                    videoMediaList.add(MediaVote.toMap(vote, false));
                    // The row is built from photoData, which holds only the new entry, not the
                    // full joined string sent to the service.
                    addMediaItem(entry, photoData, false);
                    if (loadingProgressDialog != null) {
                        loadingProgressDialog.dismiss();
                    }
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }

                    // Analytics events
                    AnalyticsTracker.getInstance(activeActivity).logEvent("user_contribution", "Media Contribution",
                            "Video Uploaded");
                    AnalyticsTracker.getInstance(activeActivity).logEvent("user_contribution", "Media Contribution",
                            "Video Uploaded" + (FirestoreDataHelper.isAnonymousSignedIn() ? " by guest" : " by primary"));

                    // Sets the same flag the photo path sets after a successful upload.
                    prefs.edit().putBoolean("sp_guest_login_show", true).apply();
                }
            }

            // Turns the controls back on so the same file can be tried again, and closes both
            // dialogs.
            @Override
            public void onUploadFail(Exception exception) {
                System.out.println("Recipe video onUploadFail:" + exception);
                CompressAndUploadRecipeVideoService.uploadInProgress = false;
                if (activeActivity != null) {
                    binding.videoUploadButton.setEnabled(true);
                    binding.videoUploadButton.setTextColor(ContextCompat.getColor(activeActivity, R.color.upload_text_selected));
                    binding.addVideoText.setEnabled(true);
                    binding.videoImage.setEnabled(true);
                    binding.videoContainer.setEnabled(true);
                    AppUtils.showToastRes(activeActivity, R.string.video_upload_failed);
                    if (loadingProgressDialog != null) {
                        loadingProgressDialog.dismiss();
                    }
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog again after the user chose to wait, because cancelling it had
     * closed it.
     */
    private static void onWaitUpload(ProgressDialog progressDialog, DialogInterface dialogInterface, int i) {
        progressDialog.show();
    }

    /**
     * Closes the progress dialog and shows the in-progress message only while the choice dialog
     * was still open.
     */
    private void onBackgroundUpload(ProgressDialog progressDialog, DialogInterface dialogInterface, int i) {
        progressDialog.dismiss();
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            AppUtils.showToastRes(this, R.string.video_upload_in_progress_behavior_msg);
        }
    }

    /**
     * The progress dialog ignores outside touches, so this runs when it is cancelled in other
     * ways, such as with the back key. During compression, it asks the user to wait or continue in
     * the background; otherwise it just closes.
     */
    private void onProgressCancel(ProgressDialog progressDialog, DialogInterface dialog) {
        if (isUploading) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(R.string.video_upload_in_progress_msg)
                    .setPositiveButton(R.string.upload_wait, (dialog1, which) -> onWaitUpload(progressDialog, dialog1, which))
                    .setNegativeButton(R.string.upload_background, (dialog12, which) -> onBackgroundUpload(progressDialog, dialog12, which))
                    .setCancelable(false);
            // Stored in uploadDialog so the service callbacks can close it when compression ends
            // or the upload finishes.
            uploadDialog = alertDialogBuilder.create();
            uploadDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }


    /**
     * createTempFile adds random digits between the prefix and the suffix, so repeated captures in
     * the same millisecond still get separate files.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "contribute_media_" + System.currentTimeMillis() + "_";
        String suffix = ".jpg";
        File storageDir = AppUtils.getCacheDirectory(this);
        File image = File.createTempFile(imageFileName, suffix, storageDir);
        return image;
    }

    /**
     * The same user, term and millisecond produce the same name, so the upload time is what keeps
     * names apart.
     */
    private String buildMediaFileName(long time, boolean isPhoto) {
        String extension = isPhoto ? ".jpg" : ".mp4";
        return currentUserId + "_" + termId + "_" + time + extension;
    }

    /**
     * Returns null when the file cannot be created.
     */
    private File createVideoFile() {
        try {
            String imageFileName = "VID_" + timestampFormat.format(new Date()) + "_";
            String suffix = ".mp4";
            File storageDir = AppUtils.getCacheDirectory(this);
            return File.createTempFile(imageFileName, suffix, storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills in the shared fields for an uploaded entry; mediaData must already hold the whole
     * joined string. Any exception is only printed, and the partly filled entry is still returned.
     */
    private MealEntry buildMediaInfo(String mediaData, long time, boolean isPhoto) {
        MealEntry entry = new MealEntry();
        try {
            entry.setTermId(termId);
            entry.setTermName(termName);
            entry.setReview("");
            entry.setImageName(imageName);
            entry.setRating(0.0F);
            entry.setUserId(currentUserId);
            // Falls back to currentUserId until MediaListBuilder has found the logged user's
            // document and set baseUserId.
            entry.setBaseUserId(baseUserId == null ? currentUserId : baseUserId);
            entry.setTimestamp(time);
            entry.setUpdatedAt(time);
            entry.setUserName(FirestoreDataHelper.getUserDisplayName(this));
            entry.setUserImageUrl(FirestoreDataHelper.getUserPhotoUrl());
            entry.setEntityType("recipe");
            entry.setAppId("461");
            entry.setAppName(getString(R.string.app_name));
            entry.setAnonymous(FirestoreDataHelper.isAnonymousSignedIn() ? 1 : 0);
            if (isPhoto) {
                entry.setPhotoData(mediaData);
            } else {
                entry.setVideoData(mediaData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Copies the shared fields into a new entry that holds only the newly uploaded item's data, so
     * the grid shows it as its own tile. It then resets that tab's controls, refreshes the grid
     * and, 2 s later, runs the review check.
     */
    private void addMediaItem(MealEntry sourceEntry, String photoData, boolean isPhoto) {
        MealEntry entry = new MealEntry();
        entry.setTermId(sourceEntry.getTermId());
        entry.setUserName(sourceEntry.getUserName());
        entry.setUserId(sourceEntry.getUserId());
        entry.setBaseUserId(sourceEntry.getBaseUserId());
        entry.setUserImageUrl(sourceEntry.getUserImageUrl());
        entry.setUpdatedAt(sourceEntry.getUpdatedAt());
        entry.setTimestamp(sourceEntry.getTimestamp());
        entry.setTermName(sourceEntry.getTermName());
        entry.setImageName(sourceEntry.getImageName());
        entry.setRating(sourceEntry.getRating());
        entry.setReview(sourceEntry.getReview());
        entry.setLikeState(sourceEntry.getLikeState());
        entry.setEntityType(sourceEntry.getEntityType());
        entry.setAppId(sourceEntry.getAppId());
        entry.setAppName(sourceEntry.getAppName());
        entry.setAnonymous(sourceEntry.getAnonymous());
        // photoItems or videoItems must already exist; MediaListBuilder.onPreExecute creates them
        // during the first load of each tab.
        if (isPhoto) {
            entry.setPhotoData(photoData);
            photoItems.add(entry);
            binding.addPhotoText.setText(R.string.add_photo_msg);
            binding.addPhotoText.setEnabled(true);
            binding.photoImage.setImageResource(R.drawable.photo_video_share);
            binding.photoImage.setEnabled(true);
            binding.photoContainer.setEnabled(true);
            binding.photoUploadButton.setEnabled(false);
            binding.photoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        } else {
            entry.setVideoData(photoData);
            videoItems.add(entry);
            binding.addVideoText.setText(R.string.add_video_msg);
            binding.addVideoText.setEnabled(true);
            binding.videoImage.setEnabled(true);
            binding.videoImage.setImageResource(R.drawable.photo_video_share);
            binding.videoContainer.setEnabled(true);
            binding.videoUploadButton.setEnabled(false);
            binding.videoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        }
        // The grid is re-sorted here, so the new tile moves to its place in the comparator's order
        // rather than staying at the end.
        refreshMediaGrid(isPhoto ? photoItems : videoItems, isPhoto);
        new Handler().postDelayed(this::onPhotoReviewDelay, 2000);
    }


    /**
     * Uploads the file at photoPath to the user's photo folder in storage. Only after that
     * succeeds does it build and save the full photo string.
     */
    private void uploadPhoto() {
        binding.photoUploadButton.setEnabled(false);
        binding.photoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_unselected));
        binding.addPhotoText.setEnabled(false);
        binding.photoImage.setEnabled(false);
        binding.photoContainer.setEnabled(false);
        File file = null;
        try {
            if (photoPath != null) {
                file = new File(photoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops before any upload when photoPath is null, empty or points to a file that no longer
        // exists.
        if (file == null || !file.exists()) {
            return;
        }
        hasUnsavedMedia = false;
        // Captured before the upload, so the storage file name and the saved mediaTimestamp use
        // the same millisecond.
        long time = System.currentTimeMillis();
        String mediaFileName = buildMediaFileName(time, true);
        String uploadingFilePath = FirestoreDataHelper.getUserMediaPath(true) + mediaFileName;

        // Cancelling only closes this dialog through dismissDialog.
        ProgressDialog loadingProgressDialog = new ProgressDialog(this);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        loadingProgressDialog.setOnCancelListener(dialog -> dismissDialog(dialog));
        // The message starts at 5% until the listener reports real progress.
        loadingProgressDialog.setMessage(getString(R.string.uploading) + " 5%");
        // Handles the storage result. Failure turns the controls back on. Success appends the new
        // photo to photoMediaList, saves the full string with saveReview2 and adds a tile.
        ImageUploadListener listener = new ImageUploadListener() {
            @Override
            public void onFailure(Exception error) {
                if (activeActivity != null) {
                    loadingProgressDialog.dismiss();
                    AppUtils.showToastRes(loadingProgressDialog.getContext(), R.string.upload_photo_video_failed_text);
                    binding.photoUploadButton.setEnabled(true);
                    binding.photoUploadButton.setTextColor(ContextCompat.getColor(loadingProgressDialog.getContext(), R.color.upload_text_selected));
                    binding.addPhotoText.setEnabled(true);
                    binding.photoImage.setEnabled(true);
                    binding.photoContainer.setEnabled(true);
                }
            }

            @Override
            public void onProgress(int percent) {
                loadingProgressDialog.setMessage(getString(R.string.uploading) + " " + percent + "%");
            }

            @Override
            public void onSuccess() {
                // The id comes from the last raw entry plus one, as in uploadVideo. The existing
                // entries are joined with "#@@#" and a trailing separator before the new one.
                hasUnsavedMedia = false;
                loadingProgressDialog.setMessage(getString(R.string.uploading) + " 100%");
                MealEntry entry;
                StringBuilder mediaData = new StringBuilder("");
                int id = 1;

                // Add existing Media data as prefix
                if (photoMediaList != null && photoMediaList.size() > 0) {
                    try {
                        Object photoId = ((Map) photoMediaList.get(photoMediaList.size() - 1)).get("id");
                        id = Integer.parseInt(photoId.toString());
                        id = id + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < photoMediaList.size(); i++) {
                        if (i > 0) mediaData.append("#@@#");
                        Map mapData = (Map) photoMediaList.get(i);
                        String mediaString = MediaVote.serializeMap(mapData, true);
                        mediaData.append(mediaString);
                    }
                    mediaData.append("#@@#");
                }

                MediaVote vote = new MediaVote(id, mediaFileName, 0, 0, 0, time);
                // The new map is added before the activeActivity check, so the raw list is updated
                // even if the screen has finished.
                if (photoMediaList == null) {
                    photoMediaList = new ArrayList<>();
                }
                photoMediaList.add(MediaVote.toMap(vote, true));
                String photoData = MediaVote.serialize(vote, true);
                mediaData.append(photoData);

                // The saved entry carries the full joined string. The tile added below gets only
                // photoData.
                entry = buildMediaInfo(mediaData.toString(), time, true);

                // Saves even when the screen has finished; only the UI update below depends on
                // activeActivity.
                FirestoreDataHelper.saveReview2(entry, true);
                if (activeActivity != null) {
                    addMediaItem(entry, photoData, true);
                    loadingProgressDialog.dismiss();
                    AppUtils.showToastRes(loadingProgressDialog.getContext(), R.string.upload_photo_video_success_text);
                }

                // Analytics events
                AnalyticsTracker.getInstance(loadingProgressDialog.getContext()).logEvent("user_contribution", "Media Contribution",
                        "Photo Uploaded");
                AnalyticsTracker.getInstance(loadingProgressDialog.getContext()).logEvent("user_contribution", "Media Contribution",
                        "Photo Uploaded"
                                + (FirestoreDataHelper.isAnonymousSignedIn() ? " by guest" : " by primary"));

                prefs.edit().putBoolean("sp_guest_login_show", true).apply();
            }
        };
        // The upload starts before the dialog is shown.
        FirestoreDataHelper.uploadImage(GlobalApplication.getStorage(),
                uploadingFilePath, file, listener);
        loadingProgressDialog.show();
    }

    /**
     * Handles four results: 532 photo from the library, 224 photo from the camera, 225 video from
     * the camera and 533 video from the library. Any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 532 && resultCode == RESULT_OK) {
            // outputVideoPath is cleared for both photo results so no video output file stays
            // attached. hasUnsavedMedia is set again by showPreview.
            hasUnsavedMedia = false;
            outputVideoPath = "";
            try {
                Uri selectedImage = null;
                // Cleared so compressAndSaveBitmap decodes the picked file rather than an earlier
                // camera bitmap.
                photoBitmap = null;
                selectedImage = data.getData();
                if (AppUtils.isImageCorrupted(this, selectedImage)) {
                    AppUtils.showToast(this, getResources().getString(R.string.msg_unsupported_media_format));
                } else {
                    // Content URIs are copied into the cache behind a blocking dialog.
                    // compressAndSaveBitmap then overwrites the cache copy, not the user's own
                    // file.
                    if (selectedImage.getScheme().equalsIgnoreCase("content")) {
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage(getString(R.string.loading_data));
                        progressDialog.setCancelable(false);
                        Uri pickedImage = selectedImage;
                        new BackgroundTask() {
                            @Override
                            protected void onPreExecute() {
                                progressDialog.show();
                            }

                            @Override
                            protected void doInBackground() {
                                // Data strings with this prefix are downloaded into a new cache
                                // file. Other content URIs are first resolved to a file path.
                                if (data.getDataString().startsWith("content://com.google.android")) {
                                    String downloadedPath = AppUtils.downloadToCache(pickedImage,
                                            AppUtils.generateMediaFileName(), RecipePhotoVideoActivity.this);
                                    photoPath = new AppUtils.LabeledItem(downloadedPath, "0").label;
                                } else {
                                    photoPath = AppUtils.getFilePathFromUri(pickedImage, RecipePhotoVideoActivity.this);
                                    String localFilePath = AppUtils.getCacheDirectory(RecipePhotoVideoActivity.this).getAbsolutePath() + "/"
                                            + AppUtils.generateMediaFileName();
                                    // If the copy fails, photoPath stays on the resolved original
                                    // file, and compressAndSaveBitmap then writes a new cache file
                                    // instead of overwriting it.
                                    if (AppUtils.copyFile(new File(photoPath), new File(localFilePath))) {
                                        photoPath = localFilePath;
                                    }
                                }
                            }

                            @Override
                            protected void onPostExecute() {
                                progressDialog.dismiss();
                                onMediaSelected(photoPath);
                            }
                        }.run();
                    } else if (selectedImage.getScheme().equalsIgnoreCase("file")) {
                        try {
                            photoPath = data.getDataString().replace("file://", "");
                            onMediaSelected(photoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // Photo selected
        else if (requestCode == 224 && resultCode == RESULT_OK) {
            // photoPath normally still holds the file launchCamera gave the camera. When it is
            // null, a new empty temporary file's path is used.
            hasUnsavedMedia = false;
            outputVideoPath = "";
            try {
                if (photoPath == null) {
                    photoPath = createImageFile().getAbsolutePath();
                }
                // The bitmap is loaded only when the result intent has extras. If the file URI
                // fails, the path is tried again as a parsed URI.
                if (data != null && data.getExtras() != null) {
                    try {
                        photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(photoPath)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(photoPath));
                    }
                }
                // Compression and preview run 100 ms later in onPhotoCaptured.
                new Handler().postDelayed(this::onPhotoCaptured, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // Photo taken from camera
        else if (requestCode == 225 && resultCode == RESULT_OK) {
            // photoPath is cleared so a later tap on the photo upload button finds no file and
            // returns.
            hasUnsavedMedia = true;
            photoPath = "";
            try {
                // The temporary file that receives the compressed video; createVideoFile returning
                // null makes this line throw.
                File videoFile = createVideoFile();
                outputVideoPath = videoFile.getAbsolutePath();
                // videoUri is already set when launchVideoCamera supplied an output file.
                // Otherwise the URI returned by the camera app is used and resolved to a path.
                if (videoUri == null) {
                    videoUri = data.getData();
                    videoPath = UriPathResolver.getPath(this, videoUri);
                }
                showVideoPreview(videoUri, videoPath);
                scheduleRefresh(false);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } // Video taken from Camera
        else if (requestCode == 533 && resultCode == RESULT_OK) {
            hasUnsavedMedia = true;
            photoPath = "";
            try {
                File videoFile = createVideoFile();
                outputVideoPath = videoFile.getAbsolutePath();
                videoUri = data.getData();
                videoPath = UriPathResolver.getPath(this, videoUri);
                // Library videos without an audio track get the unsupported-format toast instead
                // of a preview and upload.
                if (AppUtils.hasAudioTrack(this, videoPath)) {
                    showVideoPreview(videoUri, videoPath);
                    scheduleRefresh(false);
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.msg_unsupported_media_format));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showVideoPreview(Uri videoUri, String videoPath) {
        // A null path skips the whole preview, so neither the upload button nor the automatic
        // upload tap is enabled from here.
        if (videoPath != null) {
            hasUnsavedMedia = true;
            binding.videoUploadButton.setEnabled(true);
            binding.videoUploadButton.setTextColor(ContextCompat.getColor(this, R.color.upload_text_selected));
            // The pulse on the upload button starts 600 ms after the preview.
            new Handler().postDelayed(this::enableVideoUpload, 600);
            binding.addVideoText.setEnabled(true);
            binding.videoImage.setEnabled(true);
            binding.videoContainer.setEnabled(true);
            try {
                Bitmap thumbnailBitmap = AppUtils.getVideoThumbnail(this, videoUri, videoPath);
                if (thumbnailBitmap != null) {
                    binding.videoImage.setImageBitmap(thumbnailBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Analytics events
            AnalyticsTracker.getInstance(this).logEvent("user_contribution", "Media Contribution",
                    "Video Added");
            AnalyticsTracker.getInstance(this).logEvent("user_contribution", "Media Contribution",
                    "Video Added" + (FirestoreDataHelper.isAnonymousSignedIn() ? " by guest" : " by primary"));

        }
    }

    private void enableVideoUpload() {
        AppUtils.startPulseBounce(binding.videoUploadButton, 2);
    }

    private void enablePhotoUpload() {
        AppUtils.startPulseBounce(binding.photoUploadButton, 2);
    }

    /**
     * The option order sets the which index that onPhotoSourceChosen handles: 0 camera, 1 library,
     * 2 cancel.
     */
    private void showPhotoSourceDialog() {
        CharSequence[] options = {
                getString(R.string.take_photo),
                getString(R.string.choose_photo_from_library),
                getString(R.string.cancel_title_case)
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_photo_msg)
                .setItems(options, this::onPhotoSourceChosen)
                .show();
    }

    private void showVideoSourceDialog() {
        // The video chooser opens only when AppUtils.checkUserNotBlocked passes; photos have no
        // such check.
        if (AppUtils.checkUserNotBlocked(this, null)) {
            CharSequence[] options = {
                    getString(R.string.capture_video),
                    getString(R.string.choose_from_library),
                    getString(R.string.cancel_title_case)
            };
            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_video_msg)
                    .setItems(options, this::onVideoSourceChosen)
                    .show();
        }
    }

    /**
     * Asks for an in-app review on the first contribution ever and then every fifth. The stored
     * counter starts at -1. The first call stores 1 and asks. Later calls store 2, 3 and 4, then
     * reach 5, ask and store 0, after which the next ask comes at the fifth call again.
     */
    private void maybeRequestReview() {
        int counterValue = prefs.getInt("sp_inapp_review_on_recipe_media_contribute_counter", -1);
        boolean first = false;
        if (counterValue == -1) {
            counterValue = 0;
            first = true;
        }
        counterValue++;
        if (first || counterValue == 5) {
            if (!first) {
                counterValue = 0;
            }
            requestInAppReview(this, "Recipe media contribute");
        }
        getPrefs(this).edit()
                .putInt("sp_inapp_review_on_recipe_media_contribute_counter", counterValue)
                .apply();
    }

    /**
     * The warning text depends on isVideo. OK reports 1 and Cancel reports 2 to the callback.
     * Dismissing the dialog without a button calls neither, so the pending action is silently
     * dropped.
     */
    private void showDiscardConfirm(boolean isVideo, ConfirmCallback callback) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(isVideo ? R.string.video_ready_for_upload_warning_msg : R.string.photo_ready_for_upload_warning_msg)
                .setPositiveButton(R.string.ok_title_case, (d, which) -> onUploadConfirmed(callback, d, which))
                .setNegativeButton(R.string.cancel_button_alert_text, (d, which) -> onUploadDeclined(callback, isVideo, d, which))
                .show();
    }


    /**
     * Used as the photo progress dialog's cancel listener.
     */
    private static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Always returns RESULT_OK with is_review_reported, so the caller learns whether any user's
     * items were removed here.
     */
    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_review_reported", isReviewReported);
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
        // activeActivity is cleared after super.finish, so upload callbacks that arrive later skip
        // UI work.
        photoBitmap = null;
        activeActivity = null;
    }

    /**
     * Stores the value as the row's like state, not as its vote counts. An invalid position is
     * only printed.
     */
    public void updateItemVotes(boolean isPhoto, int position, int votes) {
        if (isPhoto) {
            if (photoItems != null) {
                try {
                    ((MealEntry) photoItems.get(position)).setLikeState(votes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (videoItems != null) {
                try {
                    ((MealEntry) videoItems.get(position)).setLikeState(votes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The grid is refreshed even when the position was out of range and nothing was removed.
     */
    public void removeItemAt(boolean isPhoto, int position) {
        if (isPhoto) {
            if (photoItems != null && photoItems.size() > position) {
                photoItems.remove(position);
            }
        } else {
            if (videoItems != null && videoItems.size() > position) {
                videoItems.remove(position);
            }
        }
        ArrayList itemsList = isPhoto ? photoItems : videoItems;
        refreshMediaGrid(itemsList, isPhoto);
    }

    /**
     * Filters both lists whatever isPhoto says, dropping rows whose user id or base id matches
     * either the reported or the blocking id, ignoring case. isPhoto only picks which grid is
     * refreshed; the other list is shown the next time its tab is switched to with cached rows.
     */
    public void removeItemsByOwner(String reportedUserId, String blockingUserId, boolean isPhoto) {
        if (photoItems != null) {
            ArrayList temp = new ArrayList<>();
            for (int position = 0; position < photoItems.size(); position++) {
                if (!((reportedUserId.equalsIgnoreCase(((MealEntry) photoItems.get(position)).getUserId()))
                        || (reportedUserId.equalsIgnoreCase(((MealEntry) photoItems.get(position)).getBaseUserId()))
                        || (blockingUserId.equalsIgnoreCase(((MealEntry) photoItems.get(position)).getUserId()))
                        || (blockingUserId.equalsIgnoreCase(((MealEntry) photoItems.get(position)).getBaseUserId())))) {
                    temp.add((MealEntry) photoItems.get(position));
                }
            }
            // The filtered rows go into a new list object; refreshMediaGrid builds a new adapter
            // from it.
            photoItems.clear();
            photoItems = temp;
        }
        if (videoItems != null) {
            ArrayList temp = new ArrayList<>();
            for (int position = 0; position < videoItems.size(); position++) {
                if (!((reportedUserId.equalsIgnoreCase(((MealEntry) videoItems.get(position)).getUserId()))
                        || (reportedUserId.equalsIgnoreCase(((MealEntry) videoItems.get(position)).getBaseUserId()))
                        || (blockingUserId.equalsIgnoreCase(((MealEntry) videoItems.get(position)).getUserId()))
                        || (blockingUserId.equalsIgnoreCase(((MealEntry) videoItems.get(position)).getBaseUserId())))) {
                    temp.add((MealEntry) videoItems.get(position));
                }
            }
            videoItems.clear();
            videoItems = temp;
        }

        // Makes finish report the removal to the calling screen.
        isReviewReported = true;
        ArrayList itemsList = isPhoto ? photoItems : videoItems;
        refreshMediaGrid(itemsList, isPhoto);
    }

    /**
     * Returns null for any key not cached by cachePhotoUri.
     */
    public Uri getCachedPhotoUri(String originalUri) {
        try {
            return !photoUriCache.containsKey(originalUri) ? null : (Uri) photoUriCache.get(originalUri);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for any key not cached by cacheVideoUri.
     */
    public Uri getCachedVideoUri(String originalUri) {
        try {
            return !videoUriCache.containsKey(originalUri) ? null : (Uri) videoUriCache.get(originalUri);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        return null;
    }

    /**
     * First link of the load chain. It shows the loading dialog in its constructor and passes that
     * dialog through MediaLoader to MediaListBuilder, which dismisses it at the end.
     */
    private class VoteLoader extends BackgroundTask {
        private final int termId;
        private final boolean isPhoto;
        private final ProgressDialog progressDialog;

        public VoteLoader(int termId, boolean isPhoto) {
            this.termId = termId;
            this.isPhoto = isPhoto;
            this.progressDialog = new ProgressDialog(RecipePhotoVideoActivity.this);
            this.progressDialog.setMessage(getString(R.string.loading_data));
            this.progressDialog.show();
        }

        @Override
        protected void onPreExecute() {
            // no-op
        }

        @Override
        protected void doInBackground() {
            // Only starts the query. The rest of the chain continues from buildVoteList when the
            // query completes, so the empty onPostExecute has nothing to do.
            FirestoreDataHelper.getRecipeMediaCounts(GlobalApplication.getFirestore(), termId)
                    .get()
                    .addOnCompleteListener(this::buildVoteList);
        }

        /**
         * Turns each vote-count document into a MediaCountRecord. When the query fails, the list
         * stays empty, the rows load without vote counts, and the media query still runs.
         */
        private void buildVoteList(Task task) {
            ArrayList votes = new ArrayList();
            if (task.isSuccessful()) {
                for (QueryDocumentSnapshot document : (Iterable<QueryDocumentSnapshot>) (QuerySnapshot) task.getResult()) {
                    MediaCountRecord record = new MediaCountRecord();

                    Object entityIdObj = document.getData().get("entity_id");
                    // A missing entity_id becomes 0 and a missing user_id stays null.
                    // MediaListBuilder skips records with a null user id.
                    record.setEntityId(entityIdObj == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));

                    Object userIdObj = document.getData().get("user_id");
                    record.setUserId(userIdObj == null ? null : document.getData().get("user_id").toString());

                    // UP VOTES: a value stored as text or below zero is written back as a clean number
                    Object upVoteObj = document.getData().get("user_media_vote_up");
                    // getLong fails when the stored value is not numeric, and the text is then
                    // parsed instead. Text or negative values are written back as clean numbers.
                    // For example, "7" is written back as 7, and -2 is clamped to 0 and written
                    // back. Text that cannot be parsed, such as "abc", is written back as 0.
                    if (upVoteObj != null) {
                        int upVote;
                        try {
                            boolean parsedFromText;
                            try {
                                upVote = document.getLong("user_media_vote_up").intValue();
                                parsedFromText = false;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                upVote = Integer.parseInt(document.getData().get("user_media_vote_up").toString());
                                parsedFromText = true;
                            }

                            if (parsedFromText || upVote < 0) {
                                if (upVote < 0) {
                                    upVote = 0;
                                }
                                resetVoteCount(document, "user_media_vote_up", upVote);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            resetVoteCount(document, "user_media_vote_up", 0);
                            upVote = 0;
                        }
                        record.setUpVote(upVote);
                    } else {
                        // A missing up-vote field is written back as 0, while this record's own
                        // up-vote count is not set here.
                        resetVoteCount(document, "user_media_vote_up", 0);
                    }

                    // DOWN VOTES
                    Object downVoteObj = document.getData().get("user_media_vote_down");
                    // Same repair as for up votes: text or negative values are written back as
                    // numbers, unreadable values become 0, and a missing field is written as 0.
                    if (downVoteObj != null) {
                        int downVote;
                        try {
                            boolean parsedFromText;
                            try {
                                downVote = document.getLong("user_media_vote_down").intValue();
                                parsedFromText = false;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                downVote = Integer.parseInt(document.getData().get("user_media_vote_down").toString());
                                parsedFromText = true;
                            }

                            if (parsedFromText || downVote < 0) {
                                if (downVote < 0) {
                                    downVote = 0;
                                }
                                resetVoteCount(document, "user_media_vote_down", downVote);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            resetVoteCount(document, "user_media_vote_down", 0);
                            downVote = 0;
                        }
                        record.setDownVote(downVote);
                    } else {
                        resetVoteCount(document, "user_media_vote_down", 0);
                    }

                    // TIMESTAMP
                    Object timestampObj = document.getData().get("time_stamp");
                    // A missing time_stamp becomes 0. MediaListBuilder matches this value against
                    // each map's mediaTimestamp.
                    record.setTimestamp(timestampObj == null ? 0 : Long.parseLong(document.getData().get("time_stamp").toString()));

                    votes.add(record);
                }
            } else {
                System.out.println("Error getting documents: " + task.getException());
            }

            // Continue to fetch media regardless of the path above
            new MediaLoader(termId, isPhoto, progressDialog, votes).run();
        }

        @Override
        protected void onPostExecute() {
        }
    }

    /**
     * Writes one field through a single-update batch. Only success is logged; a failed commit
     * produces no output.
     */
    private void resetVoteCount(QueryDocumentSnapshot document, String field, int value) {
        WriteBatch batch = document.getReference().getFirestore().batch();
        batch.update(document.getReference(), field, value);
        batch.commit().addOnSuccessListener(aVoid -> {
            System.out.println("Media Vote reset success for invalid count of media, key: " + field + " value:" + value + " path:" + document.getReference().getPath());
        });
    }

    /**
     * Second link of the load chain. It loads the recipe's user documents and hands them, with the
     * vote records, to MediaListBuilder.
     */
    private class MediaLoader extends BackgroundTask {
        int termId;
        boolean isPhoto;
        /**
         * Holds the vote records built by VoteLoader, not media entries.
         */
        ArrayList mediaList;
        private ProgressDialog progressDialog;

        public MediaLoader(int termId, boolean isPhoto,
                           ProgressDialog progressDialog, ArrayList mediaList) {
            this.termId = termId;
            this.isPhoto = isPhoto;
            this.progressDialog = progressDialog;
            this.mediaList = mediaList;
        }

        @Override
        protected void onPreExecute() {
            // no-op
        }

        @Override
        protected void doInBackground() {
            // Only starts the query; onRecipeUsersLoaded continues the chain when the query
            // completes.
            FirestoreDataHelper.getRecipeUserList(GlobalApplication.getFirestore(), termId)
                    .get()
                    .addOnCompleteListener(this::onRecipeUsersLoaded);
        }

        /**
         * On success, it marks the tab as loaded and builds the rows. On failure, it leaves the
         * loaded flags unset so the next switchTab fetches again, and reports the error through
         * showLoadError.
         */
        private void onRecipeUsersLoaded(Task task) {
            if (task.isSuccessful()) {
                if (isPhoto) {
                    votesLoaded = true;
                } else {
                    photoLoaded = true;
                }
                new MediaListBuilder(termId, task, isPhoto, progressDialog, mediaList).run();
            } else {
                runOnUiThread(this::showLoadError);
                System.out.println("Error getting documents: " + task.getException());
            }
        }

        /**
         * Closes the shared loading dialog and shows the download error toast using the dialog's
         * context.
         */
        private void showLoadError() {
            progressDialog.dismiss();
            AppUtils.showToastRes(progressDialog.getContext(), R.string.download_error_msg);
        }

        @Override
        protected void onPostExecute() {
        }
    }
}
