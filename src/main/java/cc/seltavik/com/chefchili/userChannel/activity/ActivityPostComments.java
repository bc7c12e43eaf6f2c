/*
 * Shows one channel post from its intent extras and lists its comments, which fetchComments loads
 * asynchronously into a fresh CommentAdapter. The adapter's reply and edit clicks record a
 * position in replyPosition or editPosition, and onSendClick picks the save path from those
 * fields. It passes a SendCallback that applies the change to the local list only after the save
 * succeeds and then resets the input. The like button runs togglePostVote and redraws through
 * showLikes. progressDialog is shown before each like or send and dismissed in every callback
 * branch.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ActivityPostsCommentsBinding;
import app.ui.CommentAdapter;
import app.ui.PostImageSliderAdapter;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.bumptech.glide.Glide;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;

import callback.CommentsCallback;
import callback.CountCallback;
import callbacks.ResultCallback;
import model.CommentInfo;

/**
 * A channel post with its comments, opened from a post's comment button. Anyone may comment;
 * the post owner may reply to a comment, and a comment's author may edit it. The like and comment
 * counts changed here are left in preferences for the channel screen to pick up on resume.
 */
public class ActivityPostComments extends BaseDrawerActivity {

    ActivityPostsCommentsBinding binding;
    SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private String ownerId;
    private String postTime;
    private String channelName;
    private String caption;
    private int likeCount;
    private boolean likedByMe;
    /**
     * Replaced wholesale each time comments load; edits, replies, new comments and reports change
     * it in place.
     */
    private ArrayList<CommentInfo> comments = new ArrayList<>();
    private CommentAdapter adapter;
    /** The comment being replied to or edited, or -1 for a new comment. */
    private int replyPosition = -1;
    /**
     * -1 unless a comment is being edited. startReply and startEdit each clear the other field, so
     * at most one of the two is set.
     */
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getPrefs(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_posts_comments);
        progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        // Not cancelable, so the user cannot act again while a save or vote is pending.
        progressDialog.setCancelable(false);

        Bundle extras = getIntent().getExtras();
        ownerId = extras.getString("other_users_user_id", "");
        postTime = extras.getString("post_time", "");
        channelName = extras.getString("other_users_channel_name", "");
        caption = extras.getString("post_caption", "");
        // Like state starts from what the caller passed and is changed here only by a successful
        // vote.
        likeCount = extras.getInt("post_like_count", 0);
        likedByMe = extras.getBoolean("post_liked_by_me", false);
        Uri profileUrl = extras.getParcelable("other_user_profile_url");
        ArrayList media = extras.getParcelableArrayList("post_media_url");

        binding.channelName.setText(channelName);
        binding.userName.setText(getString(R.string.text_by_small_case) + " " + extras.getString("other_users_user_name", ""));
        binding.postCaption.setText(caption);
        binding.postTags.setText(extras.getString("post_tags", ""));
        if (profileUrl != null) {
            Glide.with(this).load(profileUrl).into(binding.profileImage);
        }
        binding.mediaPager.setAdapter(new PostImageSliderAdapter(this, media, null, null, false));
        showLikes();
        binding.likeButton.setOnClickListener(v -> onPostLikeClick());
        binding.sendButton.setOnClickListener(v -> onSendClick());
        binding.commentsList.setLayoutManager(new LinearLayoutManager(this));
        loadComments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar(getString(R.string.text_comments), true, null, binding.toolbar);
    }

    private void showLikes() {
        binding.likeButton.setImageDrawable(AppCompatResources.getDrawable(this, likedByMe ? R.drawable.ic_like_fill : R.drawable.ic_like_unfill));
        String likes = formatCount(likeCount);
        // A formatted count of "0" leaves the label blank instead of showing zero.
        binding.likeCount.setText(likes.equals("0") ? "" : likes);
    }

    private void loadComments() {
        FirestoreDataHelper.fetchComments(ownerId, postTime, new CommentsCallback() {
            @Override
            public void onCommentsLoaded(ArrayList loaded) {
                // Views are only touched on the main thread, whichever thread the callback arrives
                // on.
                runOnUiThread(() -> showComments(loaded));
            }

            @Override
            public void onError(Exception e) {
                // A failed load still builds an adapter over an empty list, so new comments can be
                // shown.
                runOnUiThread(() -> showComments(new ArrayList()));
            }
        });
    }

    private void showComments(ArrayList<CommentInfo> loaded) {
        comments = loaded;
        // The two lambdas route the adapter's reply and edit clicks, with the clicked position, to
        // startReply and startEdit.
        adapter = new CommentAdapter(this, comments, ownerId, postTime, prefs,
                (v, position) -> startReply(position), (v, position) -> startEdit(position));
        binding.commentsList.setAdapter(adapter);
    }

    private void onPostLikeClick() {
        if (AppUtils.checkNetwork(this, true)) {
            // Guests get a toast and no vote.
            if (FirestoreDataHelper.isAnonymousSignedIn()) {
                AppUtils.showToast(this, getString(R.string.cannot_like_post_guest_user), 0);
                return;
            }
            progressDialog.show();
            // The current likedByMe goes in before it is flipped; the callback's count is the
            // post's new like total.
            FirestoreDataHelper.togglePostVote(this, postTime, ownerId, channelName, caption, likedByMe, new CountCallback() {
                @Override
                public void onSuccess(int count) {
                    likeCount = count;
                    // The local state flips only after the server answers, so a failed vote leaves
                    // the button as it was.
                    likedByMe = !likedByMe;
                    showLikes();
                    // The post is keyed by its post time, which serves as its id.
                    prefs.edit().putBoolean("post_liked_changed", true)
                            .putString("post_liked_changed_post_id", postTime)
                            .putInt("updated_post_liked_count", count)
                            .putBoolean("is_post_liked_by_me", likedByMe).apply();
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Exception e) {
                    progressDialog.dismiss();
                    AppUtils.showToastRes(ActivityPostComments.this, R.string.download_unsuccessful_msg);
                }
            });
        }
    }

    private void startReply(int position) {
        replyPosition = position;
        // Clearing the edit position keeps onSendClick from taking the edit branch for a reply.
        editPosition = -1;
        binding.commentInput.setText("");
        // The reply hint stays until SendCallback restores the default one after a successful
        // send.
        binding.commentInput.setHint(R.string.text_reply);
        binding.commentInput.requestFocus();
    }

    private void startEdit(int position) {
        editPosition = position;
        replyPosition = -1;
        // The input is prefilled with the current text so the user edits rather than retypes it.
        binding.commentInput.setText(comments.get(position).getCommentText());
        binding.commentInput.requestFocus();
    }

    /**
     * An empty text sends nothing. Otherwise the text edits, answers or adds a comment, in that
     * order of what was picked last.
     */
    private void onSendClick() {
        // Trimmed first, so a text of only spaces counts as empty and shows the error.
        String text = binding.commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            binding.commentInput.setError(getString(R.string.hint_write_comment));
            return;
        }
        if (!AppUtils.checkNetwork(this, true)) {
            return;
        }
        progressDialog.show();
        if (editPosition >= 0) {
            CommentInfo comment = comments.get(editPosition);
            // The edit is saved under the comment's own time, and the shown text changes only
            // after the save succeeds.
            FirestoreDataHelper.saveComment(this, ownerId, postTime, comment.getCommentTime(), text,
                    new SendCallback(() -> comment.setComment(text)));
        } else if (replyPosition >= 0) {
            CommentInfo comment = comments.get(replyPosition);
            String replyTime = String.valueOf(System.currentTimeMillis());
            // The reply is stored as the whole comment record: the original author, text, time and
            // like count, plus the four reply fields.
            HashMap<String, Object> data = commentData(comment.getOwnerId(), comment.getUserName(), comment.getMediaPath(),
                    comment.getCommentText(), comment.getCommentTime(), comment.getLikeCount());
            data.put("comment_reply", text);
            data.put("comment_reply_timeStamp", replyTime);
            data.put("reply_user_name", myName());
            data.put("reply_user_image", myImage());
            FirestoreDataHelper.saveComment(this, ownerId, postTime, comment.getCommentTime(), data, 0, new SendCallback(() -> {
                comment.setCommentReply(text);
                comment.setCommentReplyTimeStamp(replyTime);
                comment.setReplyUserName(myName());
                comment.setReplyUserImage(myImage());
            }));
        } else {
            // The current time in milliseconds both names the new comment and is stored as its
            // timestamp.
            String commentTime = String.valueOf(System.currentTimeMillis());
            HashMap<String, Object> data = commentData(FirestoreDataHelper.getUserId(), myName(),
                    myImage(), text, commentTime, 0);
            FirestoreDataHelper.saveComment(this, ownerId, postTime, commentTime, data, 1, new SendCallback(() -> {
                CommentInfo comment = new CommentInfo();
                comment.setUserId(FirestoreDataHelper.getUserId());
                comment.setUserName(myName());
                comment.setUserImage(myImage());
                comment.setComment(text);
                comment.setCommentTimeStamp(commentTime);
                comment.setCommentReply("");
                comments.add(comment);
                // The count stored is the list size after the add; with three comments loaded, the
                // first new one stores 4.
                prefs.edit().putBoolean("user_comment_count_changed", true)
                        .putInt("user_comment_count_updated", comments.size()).apply();
            }));
        }
    }

    private static HashMap<String, Object> commentData(String userId, String userName, String userImage, String text, String time, int likes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_id", userId);
        data.put("user_name", userName);
        data.put("user_image", userImage);
        data.put("comment", text);
        data.put("comment_timeStamp", time);
        data.put("comments_liked", likes);
        return data;
    }

    /**
     * The user's channel name when the channel is verified, else the account's name.
     */
    private String myName() {
        String name = prefs.getBoolean("channel_status", false) ? prefs.getString("my_channel_name", "") : "";
        if (name == null || name.isEmpty()) {
            name = FirestoreDataHelper.getUserDisplayName(this);
        }
        // Both sources empty or null give the localized fallback text instead of a blank name.
        return name == null || name.isEmpty() ? getString(R.string.text_someone) : name;
    }

    /**
     * The channel's picture where myName() gives the channel's name, else none.
     */
    private String myImage() {
        return prefs.getBoolean("channel_status", false) ? prefs.getString("channel_profile_picture_path", "") : "";
    }

    /**
     * Applies a sent comment to the shown list and clears the input.
     */
    private class SendCallback implements ResultCallback {
        private final Runnable apply;

        SendCallback(Runnable apply) {
            this.apply = apply;
        }

        @Override
        public void onSuccess() {
            // apply holds the comment picked when the user pressed send, so resetting the
            // positions below does not change which comment it updates.
            apply.run();
            replyPosition = -1;
            editPosition = -1;
            binding.commentInput.setText("");
            binding.commentInput.setHint(R.string.hint_write_comment);
            if (adapter != null) {
                // adapter is null until comments load, so a send before that updates only the
                // list.
                adapter.notifyDataSetChanged();
            }
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(Exception e) {
            // On failure the positions and input text stay as they were, so pressing send again
            // retries the same action.
            progressDialog.dismiss();
            AppUtils.showToastRes(ActivityPostComments.this, R.string.download_unsuccessful_msg);
        }
    }

    /**
     * A reported comment leaves the list.
     */
    public void onCommentReported(int position) {
        // position must be a valid index into the shown list.
        comments.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * A reported user's comments leave the list.
     */
    public void onUserReported(String reportedId, String userId) {
        // A comment goes if its owner id matches either id, ignoring case.
        comments.removeIf(comment -> comment.getOwnerId().equalsIgnoreCase(reportedId) || comment.getOwnerId().equalsIgnoreCase(userId));
        adapter.notifyDataSetChanged();
    }
}
