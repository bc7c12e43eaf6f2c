/*
 * Shows a post's comments in a RecyclerView, one row per CommentInfo, with an optional reply
 * block, a like toggle, an edit icon on the viewer's own comments and a report menu on other
 * people's comments. bindComment fills each row from the shared comments list and sets click
 * handlers that capture the row's position. A like flips the item's flag and icon at once, then
 * sends the vote through FirestoreDataHelper. LikeCallback writes back the server count and hides
 * the shared progressDialog. Reply and edit clicks go to the listeners passed in. Report choices
 * go to FirestoreDataHelper, and their callbacks report back to ActivityPostComments.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.cc.anti_inflammatory.R;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.CommentInfo;
import callbacks.ResultCallback;

/**
 * Untyped adapter base: onCreateViewHolder still returns CommentViewHolder, and onBindViewHolder
 * casts back to it.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, and a BaseDrawerActivity wherever counts are formatted, because
     * bindComment, LikeCallback and the report callbacks cast it.
     */
    Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is stored as is, so positions given to listeners and callbacks index the
     * same list, and LikeCallback writes like counts into its items.
     */
    ArrayList<CommentInfo> comments;
    /**
     * One dialog is reused for every like request: onLikeClicked shows it and LikeCallback
     * dismisses it on success or error. It is not cancelable, so the user waits for each vote to
     * finish.
     */
    ProgressDialog progressDialog;
    private final ReplyListener replyListener;
    private final EditListener editListener;
    /**
     * Owner of the post being commented on, not of a single comment; it decides who sees the reply
     * button and is sent with vote and report requests.
     */
    private String ownerId;
    private String contentId;
    /**
     * Formats comment and reply times, which are stored as strings of epoch milliseconds.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Source of the channel flags and channel name read while binding rows and sending like
     * notifications.
     */
    SharedPreferences preferences;

    /**
     * The raw list is assigned without a check, so its items must be CommentInfo; a wrong element
     * type only fails when a row reads it.
     */
    public CommentAdapter(Context context, ArrayList comments, String ownerId, String contentId, SharedPreferences preferences, ReplyListener replyListener, EditListener editListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.ownerId = ownerId;
        this.contentId = contentId;
        this.replyListener = replyListener;
        this.editListener = editListener;
        this.preferences = preferences;
        this.progressDialog = new ProgressDialog(context, R.style.CircularDialogTheme);
        this.progressDialog.setCancelable(false);
        dateFormat = AppUtils.getDateTimeFormatter(context);
    }


    /**
     * Inner, not static, so the constructor can read the adapter's ownerId to decide whether the
     * reply button shows.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private final ImageView profileImage;
        private final TextView userName;
        private final TextView commentText;
        private final TextView commentTime;
        private final TextView replyButton;
        final TextView likedCount;
        private final ImageView likeIcon;
        private final ImageView editIcon;
        private final LinearLayout replyLayout;
        private final ImageView replyProfileImage;
        private final TextView replyUserName;
        private final TextView replyText;
        private final TextView replyTime;
        private final RelativeLayout optionItem;


        public CommentViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.iv_user_profile_image);
            userName = itemView.findViewById(R.id.tv_user_name_comment);
            commentText = itemView.findViewById(R.id.tv_user_comment);
            commentTime = itemView.findViewById(R.id.tv_comment_time);
            replyButton = itemView.findViewById(R.id.tv_reply);
            likedCount = itemView.findViewById(R.id.tv_comment_liked_count);
            likeIcon = itemView.findViewById(R.id.iv_like_comment);
            // Only the owner of the post may reply to comments
            if (ownerId.equalsIgnoreCase(FirestoreDataHelper.getUserId())) {
                replyButton.setVisibility(View.VISIBLE);
            } else {
                replyButton.setVisibility(View.GONE);
            }
            // These views make up the nested reply block, which bindComment shows only when the
            // comment has reply text.
            replyLayout = itemView.findViewById(R.id.ll_reply_main_layout);
            replyProfileImage = itemView.findViewById(R.id.iv_user_profile_image_reply);
            replyUserName = itemView.findViewById(R.id.tv_user_name_comment_reply);
            replyText = itemView.findViewById(R.id.tv_user_comment_reply);
            replyTime = itemView.findViewById(R.id.tv_comment_time_reply);
            editIcon = itemView.findViewById(R.id.iv_edit_comment);
            optionItem = itemView.findViewById(R.id.rl_option_item);
        }
    }

    /**
     * Checks run in order: network, not the viewer's own comment, not a guest. The item's isLiked
     * flag and the icon are toggled before the server answers, so the row shows the new state at
     * once, and the vote request sends the toggled flag.
     */
    private void onLikeClicked(int position, CommentViewHolder holder, View v) {
        if (AppUtils.checkNetwork(context, true)) {
            if (!comments.get(position).getOwnerId().equalsIgnoreCase(FirestoreDataHelper.getUserId())) {
                if (!FirestoreDataHelper.isAnonymousSignedIn()) {
                    // Shown before the like/unlike branch, because both paths end in LikeCallback,
                    // which dismisses it.
                    progressDialog.show();
                    if (comments.get(position).isLiked()) {
                        AnalyticsTracker.getInstance(context).logEvent("Post comment like removed by me");
                        comments.get(position).setLiked(false);
                        holder.likeIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_like_unfill));
                    } else {
                        AnalyticsTracker.getInstance(context).logEvent("Post comment liked by me");
                        comments.get(position).setLiked(true);
                        holder.likeIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_like_fill));
                        // The sender id is set before sendNotification below builds the
                        // notification.
                        FcmIntentService.setSenderId(FirestoreDataHelper.getUserId());

                        // The sender name falls back step by step: the channel name when
                        // channel_status is set, then the account display name, then the
                        // text_someone string. An empty string at any step counts as missing.
                        String name;
                        if (preferences.getBoolean("channel_status", false)) {
                            name = preferences.getString("my_channel_name", "");
                            if (name == null || name.equalsIgnoreCase("")) {
                                name = FirestoreDataHelper.getUserDisplayName(context);
                                if (name == null || name.equalsIgnoreCase("")) {
                                    name = context.getResources().getString(R.string.text_someone);
                                }
                            }
                        } else {
                            name = FirestoreDataHelper.getUserDisplayName(context);
                            if (name == null || name.equalsIgnoreCase("")) {
                                name = context.getResources().getString(R.string.text_someone);
                            }
                        }
                        // For example, a channel named Soups gives "Like Comment@Soups".
                        String message = "Like Comment@" + name;

                        // Only a new like notifies the comment's owner; removing a like sends
                        // nothing.
                        FcmIntentService.sendNotification(context, "Post Like Comment Reply", message, comments.get(position).getOwnerId(), preferences);

                    }
                    // The count passed is the pre-request value; the server's result arrives in
                    // LikeCallback.onSuccess, which overwrites it.
                    FirestoreDataHelper.updateCommentVotes(comments.get(position).getLikeCount(), ownerId, contentId, comments.get(position).getCommentTime(), FirestoreDataHelper.getUserId(),
                            comments.get(position).getOwnerId(), comments.get(position).isLiked(), new LikeCallback(this, position, holder));
                } else {
                    AppUtils.showToastRes(context, R.string.cannot_like_comment_guest_user);
                }
            } else {
                AppUtils.showToastRes(context, R.string.cannot_like_your_own_comment);
            }
        }
    }

    /**
     * Runs from the download-URL success listener. Glide throws IllegalArgumentException when a
     * load is started for a destroyed activity, so that case is logged instead of crashing.
     */
    private void loadUserImage(CommentViewHolder holder, Uri uri) {
        try {
            Glide.with(context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(holder.profileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure listener for the avatar lookup on the viewer's own comment; it only logs, and the
     * image view keeps whatever it already shows.
     */
    private static void logMainImageError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * Same load as loadUserImage, used for the avatar on another user's comment.
     */
    private void loadChannelImage(CommentViewHolder holder, Uri uri) {
        try {
            Glide.with(context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(holder.profileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logChannelImageError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * Targets replyProfileImage instead of the commenter's profileImage.
     */
    private void loadReplyImage(CommentViewHolder holder, Uri uri) {
        try {
            Glide.with(context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(holder.replyProfileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logReplyImageError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * Called at the end of bindComment, so each bind replaces the listener left on a holder by an
     * earlier bind.
     */
    public void setLikeClickListener(CommentViewHolder holder, int position) {
        holder.likeIcon.setOnClickListener(v -> onLikeClicked(position, holder, v));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Reads everything from comments.get(position), so the list must still hold that index when
     * the row is bound.
     */
    public void bindComment(CommentViewHolder holder, int position) {
        String userName = comments.get(position).getUserName();
        String userComment = comments.get(position).getCommentText();
        holder.userName.setText(userName);
        holder.commentText.setText(userComment);

        // formatCount comes from BaseDrawerActivity. When the formatted count is "0" the text is
        // cleared, so a comment with no likes shows no number.
        String likedRequiredText = ((BaseDrawerActivity) context).formatCount(comments.get(position).getLikeCount());
        if (!likedRequiredText.equalsIgnoreCase("0"))
            holder.likedCount.setText(likedRequiredText);
        else
            holder.likedCount.setText("");
        // The icon follows the stored isLiked flag, so a like toggled in onLikeClicked survives a
        // rebind.
        holder.likeIcon.setImageDrawable(AppCompatResources.getDrawable(context, comments.get(position).isLiked() ? R.drawable.ic_like_fill : R.drawable.ic_like_unfill));

        // If the time text cannot be parsed, time stays 0 and the row shows the formatter's
        // rendering of the epoch start.
        long time = 0;
        try {
            time = Long.parseLong(comments.get(position).getCommentTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        holder.commentTime.setText(dateFormat.format(time));
        // On the viewer's own comment the edit icon shows and the report menu is hidden. On
        // others' comments the menu shows only to signed-in, non-guest users.
        if (comments.get(position).getOwnerId().equalsIgnoreCase(FirestoreDataHelper.getUserId())) {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.optionItem.setVisibility(View.GONE);
        } else {
            holder.editIcon.setVisibility(View.GONE);
            if (!FirestoreDataHelper.isAnonymousSignedIn()) {
                holder.optionItem.setVisibility(View.VISIBLE);
            } else {
                holder.optionItem.setVisibility(View.GONE);
            }
        }
        StorageReference reference = GlobalApplication.getInstance().getStorageReference();
        // An avatar for the viewer's own comment is fetched only when channel_status or
        // channel_repost_status is set. Otherwise the default user drawable is shown.
        if (comments.get(position).getOwnerId().equalsIgnoreCase(FirestoreDataHelper.getUserId())) {
            if (preferences.getBoolean("channel_status", false) || preferences.getBoolean("channel_repost_status", false)) {
                reference.child("user_contribution/channel_media/" + comments.get(position).getMediaPath())
                        .getDownloadUrl()
                        .addOnSuccessListener(uri -> loadUserImage(holder, uri))
                        .addOnFailureListener(CommentAdapter::logMainImageError);
            } else {
                holder.profileImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.user));
            }
        } else {
            // For other users, a null or empty media path falls back to the default user drawable
            // instead of a storage lookup.
            if (comments.get(position).getMediaPath() != null && !comments.get(position).getMediaPath().equalsIgnoreCase("")) {
                reference.child("user_contribution/channel_media/" + comments.get(position).getMediaPath())
                        .getDownloadUrl()
                        .addOnSuccessListener(uri -> loadChannelImage(holder, uri))
                        .addOnFailureListener(CommentAdapter::logChannelImageError);
            } else {
                holder.profileImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.user));
            }

        }


        // equalsIgnoreCase is called on getReplyText, so reply text must be non-null; an empty
        // string means there is no reply.
        if (!comments.get(position).getReplyText().equalsIgnoreCase("")) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyUserName.setText(comments.get(position).getReplyUserName());
            holder.replyText.setText(comments.get(position).getReplyText());
            // Reset so that an unparsable reply time shows the epoch start rather than reusing the
            // comment's time.
            time = 0;
            try {
                time = Long.parseLong(comments.get(position).getReplyTime());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.replyTime.setText(dateFormat.format(time));
            reference.child("user_contribution/channel_media/" + comments.get(position).getReplyMediaPath())
                    .getDownloadUrl()
                    .addOnSuccessListener(uri -> loadReplyImage(holder, uri))
                    .addOnFailureListener(CommentAdapter::logReplyImageError);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }


        // Each lambda captures the position passed to this bind, and that is the index the
        // listeners, vote request and report menu receive.
        holder.replyButton.setOnClickListener(v -> onReplyClicked(position, v));
        holder.editIcon.setOnClickListener(v -> onEditClicked(position, v));
        setLikeClickListener(holder, position);
        holder.optionItem.setOnClickListener(v -> showOptionsMenu(position, v));
    }

    private void onReplyClicked(int position, View v) {
        replyListener.onReplyClick(v, position);
    }

    private void onEditClicked(int position, View v) {
        editListener.onEditClick(v, position);
    }

    /**
     * The host receives the clicked view and the bind-time position, and looks the comment up in
     * the same shared list.
     */
    public interface ReplyListener {

        void onReplyClick(View v, int pos);
    }

    public interface EditListener {
        void onEditClick(View v, int pos);
    }

    /**
     * Ids are positions, so an id follows the row slot rather than a particular comment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(R.layout.adapter_comments_item, parent, false));
    }

    /**
     * Each position gets its own view type, and recycled holders are matched by type, so a holder
     * is only rebound at the position it was created for. onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * The cast holds because onCreateViewHolder builds only CommentViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommentViewHolder holder1 = (CommentViewHolder) holder;
        bindComment(holder1, position);
    }


    /**
     * The shared report menu resource is reused: its first item is retitled and given an icon for
     * reporting a comment, and setForceShowIcon makes that icon appear in the popup.
     */
    private void showOptionsMenu(int position, View anchorView) {
        PopupMenu optionsMenu = new PopupMenu(context, anchorView);
        optionsMenu.getMenuInflater().inflate(R.menu.menu_report_option, optionsMenu.getMenu());
        optionsMenu.getMenu().getItem(0).setTitle(R.string.report_user_comment);
        optionsMenu.getMenu().getItem(0).setIcon(R.drawable.icn_report_comment_icon);
        optionsMenu.setForceShowIcon(true);

        optionsMenu.setOnMenuItemClickListener(new ReportMenuListener(position));

        optionsMenu.show();
    }

    /**
     * Maps the two report ids to their actions and returns false for any other item, leaving it
     * unhandled.
     */
    private class ReportMenuListener implements PopupMenu.OnMenuItemClickListener {
        private final int position;

        public ReportMenuListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.option_report_item:
                    CommentAdapter.this.reportComment(position);
                    return true;
                case R.id.option_report_user:
                    CommentAdapter.this.showReportUserDialog(position);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * The network is checked here before the confirmation appears, and again in onReportConfirmed,
     * because the connection can drop while the dialog is open.
     */
    private void showReportUserDialog(int position) {
        if (AppUtils.checkNetwork(context, true)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.report_user_message)
                    .setPositiveButton(R.string.ok_title_case, (dialog, which) -> onReportConfirmed(position, dialog, which))
                    .setNegativeButton(R.string.cancel_title_case, CommentAdapter::dismissDialog)
                    .show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The confirmation dialog is dismissed at the end even when the network check fails or no id
     * is available.
     */
    private void onReportConfirmed(int position, DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(context, true)) {
            String userId = comments.get(position).getOwnerId();
            String reportedId = comments.get(position).getOwnerId();
            // Fall back to the comment owner when the reported id is blank
            if (!AppUtils.hasText(reportedId)) {
                reportedId = userId;
            }
            if (reportedId != null) {
                // The same timestamp goes to the server report and, through ReportCallback, to the
                // locally saved ReportedUser records.
                long timestamp = System.currentTimeMillis();
                // Each report gets its own progress dialog, separate from the like dialog;
                // ReportCallback dismisses it.
                ProgressDialog dl = new ProgressDialog(context);
                dl.setMessage(context.getString(R.string.report_progress));
                dl.show();
                FirestoreDataHelper.reportUser(reportedId, userId, timestamp, new ReportCallback(this, reportedId, timestamp, userId, dl));
            }
        }
        dialog.dismiss();
    }

    /**
     * The comment is identified to FirestoreDataHelper by its commentTime together with the post's
     * ownerId and contentId, plus the comment owner and the reporting user.
     */
    private void reportComment(int position) {
        ProgressDialog dl = new ProgressDialog(context);
        dl.setMessage(context.getString(R.string.report_progress));
        dl.show();
        FirestoreDataHelper.reportComment(comments.get(position).getCommentTime(),
                ownerId,
                contentId,
                comments.get(position).getOwnerId(),
                FirestoreDataHelper.getUserId(), new ResultCallback() {
                    // Both results cast context to Activity and move to the UI thread through
                    // runOnUiThread before they touch the toast or the dialog.
                    @Override
                    public void onFailure(Exception exception) {
                        ((Activity) context).runOnUiThread(() -> showReportFailed(dl));
                    }

                    @Override
                    public void onSuccess() {
                        ((Activity) context).runOnUiThread(() -> showReportSuccess(dl, position));
                    }

                    private void showReportFailed(ProgressDialog dialogDownload) {
                        AppUtils.showToastRes(context, R.string.report_fail);
                        dialogDownload.dismiss();
                    }

                    // On success, the bind-time position is passed to
                    // ActivityPostComments.onCommentReported; other hosts only see the toast.
                    private void showReportSuccess(ProgressDialog dialogDownload, int position) {
                        AppUtils.showToastRes(context, R.string.report_item_success);
                        dialogDownload.dismiss();
                        if (context instanceof ActivityPostComments) {
                            ((ActivityPostComments) context).onCommentReported(position);
                        }
                    }
                });
    }

}
