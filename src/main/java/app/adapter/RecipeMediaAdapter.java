/*
 * Shows one cell per MealEntry. isPhoto, fixed at construction, picks the photo or the video data,
 * the storage folder, the cache and how the media is shown. Each entry's data string is parsed
 * into a map that gives the file name and the vote counts, and the cell's vote and report handlers
 * share that same map. A download Uri is taken from the activity's cache, or fetched from storage
 * and then cached. Votes and reports go to FirestoreDataHelper; on success the adapter updates the
 * entry, tells the activity to update or drop items, and writes the local record on a background
 * executor.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;

import app.model.EntityLikeRecord;
import app.model.MealEntry;
import app.model.MediaVote;
import app.model.ReportedUser;
import callback.VoteCallback;
import callbacks.ResultCallback;
import cc.seltavik.com.chefchili.activity.FullScreenViewActivity;
import cc.seltavik.com.chefchili.activity.RecipePhotoVideoActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * The users' photos or videos of a recipe in a grid of columnCount columns. Each cell shows the
 * media (a video with a play mark), who added it and its up and down votes; a tap opens the photo
 * full screen or plays the video, and another user's media can be reported, alone or with all of
 * that user's media. The media comes from storage, and its download Uri is kept in the activity's
 * cache.
 */
public class RecipeMediaAdapter extends RecyclerView.Adapter<RecipeMediaAdapter.MediaHolder> {

    /**
     * Looks up the cell's views once per inflated view, and every later bind reuses them.
     */
    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView play;
        final TextView userName;
        final TextView voteUp;
        final TextView voteDown;
        final ImageView report;

        MediaHolder(View view) {
            super(view);
            image = view.findViewById(R.id.media_image);
            play = view.findViewById(R.id.media_play);
            userName = view.findViewById(R.id.media_user_name);
            voteUp = view.findViewById(R.id.vote_up);
            voteDown = view.findViewById(R.id.vote_down);
            report = view.findViewById(R.id.report_button);
        }
    }

    private final RecipePhotoVideoActivity activity;
    private final ArrayList<MealEntry> items;
    private final boolean isPhoto;
    /**
     * Must be above zero, because the screen width is divided by it.
     */
    private final int columnCount;

    public RecipeMediaAdapter(RecipePhotoVideoActivity activity, ArrayList items, boolean isPhoto, int columnCount) {
        this.activity = activity;
        this.items = items;
        this.isPhoto = isPhoto;
        this.columnCount = columnCount;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaHolder holder = new MediaHolder(LayoutInflater.from(activity).inflate(R.layout.recipe_media_item, parent, false));
        // Square cells: each column takes an equal share of the screen width.
        holder.image.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / columnCount;
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        MealEntry entry = items.get(position);
        // Parsed again on every bind. A vote writes the new counts into this map before
        // serializing it back into the entry.
        Map data = MediaVote.parseMap(isPhoto ? entry.getPhotoData() : entry.getVideoData());
        // The kind's media folder followed by the map's "url" value. This path is also the cache
        // key.
        String storagePath = FirestoreDataHelper.getUserMediaPath(isPhoto) + data.get("url");

        holder.play.setVisibility(isPhoto ? View.GONE : View.VISIBLE);
        // A recycled holder would otherwise still show the previous cell's media and open its Uri.
        // The placeholder and the cleared click stay until this cell's Uri is shown.
        holder.image.setImageResource(R.drawable.photo_video_share);
        holder.image.setOnClickListener(null);
        Uri cached = isPhoto ? activity.getCachedPhotoUri(storagePath) : activity.getCachedVideoUri(storagePath);
        if (cached != null) {
            showMedia(holder, cached);
        } else {
            // The fetch is asynchronous, so the holder may be bound to another row before it ends.
            GlobalApplication.getStorage().getReference().child(storagePath).getDownloadUrl()
                    .addOnSuccessListener(uri -> {
                        if (isPhoto) activity.cachePhotoUri(storagePath, uri);
                        else activity.cacheVideoUri(storagePath, uri);
                        // The media is drawn only while the holder still sits at this position. If
                        // the holder was rebound from row 4 to row 12 in the meantime, the Uri is
                        // cached under row 4's path but not drawn into row 12.
                        if (holder.getAdapterPosition() == position) showMedia(holder, uri);
                    })
                    .addOnFailureListener(e -> System.out.println("Media not found: " + storagePath));
        }

        // Entries with anonymous 1 show the guest text instead of a name.
        holder.userName.setText(entry.getAnonymous() == 1 ? activity.getString(R.string.sign_in_guest_text) : entry.getUserName());
        // Like state 1 is the user's up vote, 2 the down vote.
        holder.voteUp.setText("+ " + voteCount(data.get("upVote")));
        holder.voteUp.setSelected(entry.getLikeState() == 1);
        holder.voteDown.setText("- " + voteCount(data.get("downVote")));
        holder.voteDown.setSelected(entry.getLikeState() == 2);
        // The position is read at tap time so it follows later moves. It is -1 when the holder has
        // none, and vote and showReportMenu both ignore that.
        holder.voteUp.setOnClickListener(v -> vote(entry, data, holder.getAdapterPosition(), true));
        holder.voteDown.setOnClickListener(v -> vote(entry, data, holder.getAdapterPosition(), false));
        // The user's own media has nothing to report.
        boolean own = entry.getUserId() != null && entry.getUserId().equals(FirestoreDataHelper.getUserId());
        holder.report.setVisibility(own ? View.GONE : View.VISIBLE);
        holder.report.setOnClickListener(v -> showReportMenu(v, entry, data, holder.getAdapterPosition()));
    }

    /**
     * The report menu, as comments have it: the media alone, or (once confirmed) its user, whose
     * media then all leave the screen.
     */
    private void showReportMenu(View anchor, MealEntry entry, Map data, int position) {
        // No menu opens for a holder with no position or when there is no network connection.
        if (position < 0 || !AppUtils.checkNetwork(activity, true)) {
            return;
        }
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenuInflater().inflate(R.menu.menu_report_option, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            // The item option reports only this media. Any other option asks for confirmation
            // before reporting the user.
            if (item.getItemId() == R.id.option_report_item) {
                reportMedia(entry, data, position);
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.report_user_message)
                        .setPositiveButton(R.string.ok_title_case, (dialog, which) -> reportUser(entry))
                        .setNegativeButton(R.string.cancel_title_case, (dialog, which) -> dialog.dismiss())
                        .show();
            }
            // Returning true marks the click as handled.
            return true;
        });
        menu.show();
    }

    private void reportMedia(MealEntry entry, Map data, int position) {
        // The report names the media by its owner, as its file name does.
        entry.setEntityName(entry.getBaseUserId());
        FirestoreDataHelper.reportEntity(entry, isPhoto, data, new ResultCallback() {
            @Override
            public void onSuccess() {
                // The report is kept with the current like state and report status 1. The item at
                // the position read when the menu opened is then removed.
                keepRecord(entry, entry.getLikeState(), 1);
                activity.removeItemAt(isPhoto, position);
                AppUtils.showToastRes(activity, R.string.report_item_success);
            }

            @Override
            public void onFailure(Exception e) {
                AppUtils.showToastRes(activity, R.string.report_fail);
            }
        });
    }

    private void reportUser(MealEntry entry) {
        String reportedId = entry.getBaseUserId();
        String userId = entry.getUserId();
        // One time is shared by the remote report and both local rows.
        long timestamp = System.currentTimeMillis();
        FirestoreDataHelper.reportUser(reportedId, userId, timestamp, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Kept on this device too, so the user's media stay hidden when the screen loads
                // again.
                Executors.newSingleThreadExecutor().execute(() -> {
                    GlobalApplication.getRecipeStore().saveReportedUser(new ReportedUser(reportedId, 1, timestamp));
                    GlobalApplication.getRecipeStore().saveReportedUser(new ReportedUser(userId, 1, timestamp));
                });
                // The activity drops the items of either id.
                activity.removeItemsByOwner(reportedId, userId, isPhoto);
                AppUtils.showToastRes(activity, R.string.report_user_success);
            }

            @Override
            public void onFailure(Exception e) {
                AppUtils.showToastRes(activity, R.string.report_fail);
            }
        });
    }

    private void showMedia(MediaHolder holder, Uri uri) {
        if (isPhoto) {
            // The photo loads over the placeholder, and a click opens it full screen with this
            // Uri.
            AppUtils.loadImageUrl(activity, uri.toString(), holder.image, R.drawable.photo_video_share, false);
            holder.image.setOnClickListener(v -> openPhoto(v, uri));
        } else {
            // When no thumbnail comes back, the placeholder stays, but a click still plays the
            // video.
            Bitmap thumbnail = AppUtils.getVideoThumbnail(activity, uri, uri.getPath());
            if (thumbnail != null) {
                holder.image.setImageBitmap(thumbnail);
            }
            holder.image.setOnClickListener(v -> playVideo(uri));
        }
    }

    private void openPhoto(View view, Uri uri) {
        // The cell's place on screen and its size go along with the Uri, under "loc", "width" and
        // "height".
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Intent intent = new Intent(activity, FullScreenViewActivity.class);
        intent.putExtra("bk_image_name", uri.toString());
        intent.putExtra("loc", location);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        activity.startActivity(intent);
    }

    private void playVideo(Uri uri) {
        Dialog dialog = new Dialog(activity);
        // Inflated with no parent. The VideoView is added in code at full width.
        LinearLayout root = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_video_player, null);
        VideoView videoView = new VideoView(activity);
        root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        videoView.setVideoURI(uri);
        // Playback starts only once the video is prepared.
        videoView.setOnPreparedListener(player -> videoView.start());
        // Closing the dialog stops playback and frees the player.
        dialog.setOnDismissListener(d -> videoView.stopPlayback());
        dialog.show();
    }

    /**
     * Voting the same way again takes the vote back, as for reviews. The media's counts are kept in
     * its data map, so the cell shows the stored counts after the update.
     */
    private void vote(MealEntry entry, Map data, int position, boolean up) {
        if (position < 0) {
            return;
        }
        int current = entry.getLikeState();
        // Voting the same way as the current state clears it. Current 1 with up gives 0; current 2
        // with up gives 1.
        int chosen = up ? (current == 1 ? 0 : 1) : (current == 2 ? 0 : 2);
        // Each change is -1, 0 or 1. From current 2 with up, chosen is 1, so upChange is 1 and
        // downChange is -1.
        int upChange = (chosen == 1 ? 1 : 0) - (current == 1 ? 1 : 0);
        int downChange = (chosen == 2 ? 1 : 0) - (current == 2 ? 1 : 0);
        FirestoreDataHelper.voteMedia(entry.getTermId(), entry.getBaseUserId(), entry.getTimestamp(),
                upChange, downChange, chosen, new VoteCallback() {
                    @Override
                    public void onSuccess(int upCount, int downCount) {
                        // The counts from the server replace the local ones, and the map is
                        // serialized back into the field that matches isPhoto.
                        data.put("upVote", upCount);
                        data.put("downVote", downCount);
                        if (isPhoto) entry.setPhotoData(MediaVote.serializeMap(data, true));
                        else entry.setVideoData(MediaVote.serializeMap(data, false));
                        // The activity takes the new like state, and the record keeps it with
                        // report status 0. Rebinding the cell then shows the new counts and
                        // selection.
                        activity.updateItemVotes(isPhoto, position, chosen);
                        keepRecord(entry, chosen, 0);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.showToastRes(activity, R.string.review_vote_fail_msg);
                    }
                });
    }

    /**
     * Keeps the user's vote or report on the media as the like record the screen reads it from
     * when it loads (RecipeStore.insertRecord).
     */
    private static void keepRecord(MealEntry entry, int likeStatus, int reportStatus) {
        // The record is keyed by term id, owner id and time. saveFavorite matches these same three
        // values to replace an older record.
        EntityLikeRecord record = new EntityLikeRecord();
        record.setEntityId(entry.getTermId());
        record.setUserId(entry.getBaseUserId());
        record.setTimestamp(entry.getTimestamp());
        record.setLikeStatus(likeStatus);
        record.setReportStatus(reportStatus);
        // Stored on a fresh single-thread executor, off the calling thread.
        Executors.newSingleThreadExecutor().execute(() -> GlobalApplication.getRecipeStore().saveFavorite(record));
    }

    private static int voteCount(Object value) {
        try {
            // A null value, or one that is not a whole number, counts 0: "12" gives 12, while
            // "abc" or "3.0" give 0.
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }
}
