/*
 * Builds the signed-in user's channel screen through a chain of asynchronous steps. The channel
 * record fills the header, and then the user's posts are fetched and marked with the user's own
 * likes. Their stored image and video names are turned into download URLs before the list adapter
 * is built. The posts list is the one shared model, and the adapter, like and edit actions all
 * index into it. The profile image URL arrives on its own and rebuilds the list when it lands
 * after the posts are shown. An OK result from any screen started for a result reruns the whole
 * chain.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ActivityOtherUsersChannelBinding;
import app.ui.UserPostsAdapter;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.StorageReference;
import com.seltavik.cc.anti_inflammatory.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import callback.CountCallback;
import callbacks.PostListCallback;
import callbacks.ResultCallback;
import models.ChannelInfo;
import models.ChannelPost;
import models.LikeInfo;

/**
 * The signed-in user's own channel, opened from the channel screen: its header, every post in any
 * status (pending, verified or to be reposted), and the menu to add a post or edit the channel.
 * It shows on the layout of another user's channel, without the follow buttons.
 */
public class UserChannel extends BaseDrawerActivity {

    ActivityOtherUsersChannelBinding binding;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    /**
     * Root of Firebase Storage; every media name is looked up under
     * user_contribution/channel_media/ from here.
     */
    private StorageReference storageRef;
    private String userId;
    /**
     * Replaced by the object the helper returns on each loadChannel call.
     */
    private ChannelInfo channel = new ChannelInfo();
    /**
     * Stays null until the profile image URL arrives; each adapter is built with whatever value it
     * holds at that moment.
     */
    private Uri profileUri;
    /**
     * Final and cleared in place, so every new adapter gets this same list and adapter positions
     * index straight into it.
     */
    private final ArrayList<ChannelPost> posts = new ArrayList<>();
    private UserPostsAdapter adapter;
    /**
     * True from the first media lookup until showPosts runs, so a late profile image does not
     * build the adapter while URLs are still arriving.
     */
    private boolean mediaLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getPrefs(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_other_users_channel);
        // Not cancelable, so it stays up until showPosts or a failure branch dismisses it.
        progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        progressDialog.setCancelable(false);
        userId = FirestoreDataHelper.getUserId();
        storageRef = GlobalApplication.getFirebaseStorage().getReference();

        // The shared layout also holds follow and liked-post sync controls; here they are hidden
        // and the owner's add and edit buttons shown.
        binding.followButton.setVisibility(View.GONE);
        binding.followButtonCollapsed.setVisibility(View.GONE);
        binding.syncLikedPosts.setVisibility(View.GONE);
        binding.addPostButton.setVisibility(View.VISIBLE);
        binding.editChannelButton.setVisibility(View.VISIBLE);
        binding.menuLayout.setVisibility(View.GONE);
        binding.loadMoreProgress.setVisibility(View.GONE);
        binding.postsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Toggles the menu; opening add-post or the profile editor hides it again.
        binding.menuButton.setOnClickListener(v -> binding.menuLayout.setVisibility(
                binding.menuLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
        binding.addPostButton.setOnClickListener(v -> openAddPost());
        binding.editChannelButton.setOnClickListener(v -> openEditProfile());
        binding.descriptionLayout.setOnClickListener(v -> openDescription());
        loadChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar("", true, null, binding.toolbar);
    }

    /**
     * Reads the channel document, fills the header and then loads the posts.
     */
    private void loadChannel() {
        progressDialog.show();
        // The callback reads the channel field, which by then holds the object returned here, so
        // the header shows what the helper has put into it.
        channel = FirestoreDataHelper.loadChannelInfo(userId, new ResultCallback() {
            @Override
            public void onSuccess() {
                binding.channelName.setText(channel.getChannelName());
                binding.channelOwner.setText(getString(R.string.text_by_small_case) + " " + channel.getUserName());
                binding.followerCount.setText(formatCount(channel.getFollowerCount()));
                binding.postCount.setText(formatCount(channel.getPostCount()));
                binding.channelDescription.setText(channel.getDescription());
                // Cover and profile lookups run alongside the post fetch, and their listeners act
                // only on success, so a missing file leaves the previous image.
                storageRef.child("user_contribution/channel_media/" + channel.getCoverImage()).getDownloadUrl()
                        .addOnSuccessListener(uri -> Picasso.get().load(uri).into(binding.coverImage));
                storageRef.child("user_contribution/channel_media/" + channel.getProfileImage()).getDownloadUrl()
                        .addOnSuccessListener(uri -> showProfileImage(uri));
                // Posts load only after the channel record, because the fetch needs its channel
                // name and user name.
                loadPosts();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the header and list keep their previous contents.
                progressDialog.dismiss();
            }
        });
    }

    private void showProfileImage(Uri uri) {
        profileUri = uri;
        Glide.with(this).load(uri).into(binding.profileImage);
        // Rebuilds the list so the posts pick up the profile URL; if the adapter is not built yet,
        // the coming showPosts call reads profileUri itself.
        if (adapter != null && !mediaLoading) {
            showPosts();
        }
    }

    private void loadPosts() {
        FirestoreDataHelper.fetchUserPosts(userId, new PostListCallback() {
            @Override
            public void onSuccess(ArrayList<ChannelPost> loaded) {
                // Clearing first keeps a reload from duplicating posts.
                posts.clear();
                posts.addAll(loaded);
                // Each liked post id from the local like store is compared case-insensitively with
                // every post id, so a like on "ab12" marks a post with id "AB12".
                for (LikeInfo like : GlobalApplication.getLikeStore().getLikedPosts(userId)) {
                    for (ChannelPost post : posts) {
                        if (post.getPostId().equalsIgnoreCase(like.getPostId())) {
                            post.setLikedByMe(true);
                        }
                    }
                }
                loadPostMedia();
            }

            @Override
            public void onFailure(Exception e) {
                // A failed fetch shows the empty-list state, which also dismisses the dialog.
                posts.clear();
                showPosts();
            }
        }, channel.getChannelName(), channel.getUserName());
    }

    /**
     * Asks storage for the download URL of every image and video, keeping their order, and shows
     * the posts once every lookup has finished. A name that could not be found is left out.
     */
    private void loadPostMedia() {
        // A one-element array lets the lambdas in resolveMedia decrement one counter shared by all
        // posts; two posts with 2 images and 1 video each start it at 6.
        int[] pending = {0};
        for (ChannelPost post : posts) {
            pending[0] += (post.getImages() == null ? 0 : post.getImages().size())
                    + (post.getVideos() == null ? 0 : post.getVideos().size());
        }
        // With no media, no listener would ever fire, so the list is shown at once.
        if (pending[0] == 0) {
            showPosts();
            return;
        }
        // Set before any lookup starts, so showProfileImage waits for the last completion.
        mediaLoading = true;
        for (ChannelPost post : posts) {
            // The lists are assigned before their lookups finish and are filled in place by the
            // listeners.
            post.setImageUris(resolveMedia(post.getImages(), pending));
            post.setVideoUris(resolveMedia(post.getVideos(), pending));
        }
    }

    private ArrayList resolveMedia(ArrayList names, int[] pending) {
        ArrayList uris = new ArrayList();
        if (names == null) {
            return uris;
        }
        for (int i = 0; i < names.size(); i++) {
            int index = i;
            // A null placeholder per name keeps each URL at its name's index, whatever order the
            // lookups finish in.
            uris.add(null);
            // The complete listener runs on success and failure alike, so the count reaches zero
            // even when a name is missing; a failed slot stays null.
            storageRef.child("user_contribution/channel_media/" + names.get(i)).getDownloadUrl()
                    .addOnSuccessListener(uri -> uris.set(index, uri))
                    .addOnCompleteListener(task -> {
                        // Only the lookup that takes the count from 1 to 0 shows the list.
                        if (--pending[0] == 0) {
                            showPosts();
                        }
                    });
        }
        return uris;
    }

    private void showPosts() {
        // Cleared first so a profile image arriving afterwards may rebuild the list.
        mediaLoading = false;
        for (ChannelPost post : posts) {
            if (post.getImageUris() != null) {
                // Drops the placeholders of failed lookups, so [uriA, null, uriC] becomes [uriA,
                // uriC].
                post.getImageUris().removeIf(Objects::isNull);
            }
            if (post.getVideoUris() != null) {
                post.getVideoUris().removeIf(Objects::isNull);
            }
        }
        // A new adapter is made on every call; the two listeners receive the clicked position for
        // a like and for an edit.
        adapter = new UserPostsAdapter(this, posts, profileUri, userId, true,
                (view, position) -> onPostLiked(position), (view, position) -> openEditPost(position), null);
        binding.postsRecyclerView.setAdapter(adapter);
        binding.noPostsText.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        binding.postsRecyclerView.setVisibility(posts.isEmpty() ? View.GONE : View.VISIBLE);
        // Guarded because showPosts also runs from showProfileImage after the dialog is gone.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onPostLiked(int position) {
        if (AppUtils.checkNetwork(this, true)) {
            ChannelPost post = posts.get(position);
            progressDialog.show();
            // The current liked state is sent so the helper knows which way to toggle; the count
            // it returns replaces the local one.
            FirestoreDataHelper.togglePostVote(this, post.getPostId(), userId, post.getChannelName(), post.getTitle(),
                    post.isLikedByMe(), new CountCallback() {
                        @Override
                        public void onSuccess(int count) {
                            post.setLikeCount(count);
                            // The flag flips only after the call succeeds, so an error leaves the
                            // post as it was.
                            post.setLikedByMe(!post.isLikedByMe());
                            adapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Exception e) {
                            progressDialog.dismiss();
                            AppUtils.showToastRes(UserChannel.this, R.string.download_unsuccessful_msg);
                        }
                    });
        }
    }

    private void openAddPost() {
        binding.menuLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, AddChannelPost.class);
        intent.putExtra("channel_name", channel.getChannelName());
        // Tells the add screen whether the channel has no posts yet.
        intent.putExtra("is_first_post", posts.isEmpty());
        intent.putExtra("channel_profile_picture_path", channel.getProfileImage());
        // Request codes 101, 102 and 103 are not told apart; onActivityResult reloads on any OK
        // result.
        startActivityForResult(intent, 101);
    }

    private void openEditPost(int position) {
        ChannelPost post = posts.get(position);
        // URLs are listed images first, then videos, and the names follow the same order.
        ArrayList media = new ArrayList();
        media.addAll(post.getImageUris());
        media.addAll(post.getVideoUris());
        ArrayList<String> names = new ArrayList<>();
        if (post.getImages() != null) {
            names.addAll(post.getImages());
        }
        if (post.getVideos() != null) {
            names.addAll(post.getVideos());
        }
        Intent intent = new Intent(this, ActivityEditChannelPost.class);
        intent.putExtra("channel_name", post.getChannelName());
        intent.putExtra("post_caption", post.getCaption());
        intent.putParcelableArrayListExtra("post_media_url", media);
        intent.putStringArrayListExtra("post_media_names", names);
        intent.putExtra("other_users_user_name", post.getUserName());
        intent.putExtra("post_time", post.getPostTime());
        // May still be null if the profile URL has not arrived.
        intent.putExtra("other_user_profile_url", profileUri);
        startActivityForResult(intent, 102);
    }

    private void openEditProfile() {
        binding.menuLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, ActivityEditChannelProfile.class);
        intent.putExtra("channel_description", channel.getDescription());
        intent.putExtra("other_users_user_id", userId);
        intent.putExtra("channel_name", channel.getChannelName());
        intent.putExtra("other_users_user_name", channel.getUserName());
        intent.putExtra("channel_profile_picture_path", channel.getProfileImage());
        intent.putExtra("channel_cover_picture_path", channel.getCoverImage());
        intent.putStringArrayListExtra("channel_repost_message_list", channel.getRepostMessageList());
        startActivityForResult(intent, 103);
    }

    private void openDescription() {
        Intent intent = new Intent(this, ActivityDescription.class);
        intent.putExtra("channel_description", channel.getDescription());
        intent.putExtra("other_users_user_id", userId);
        intent.putExtra("channel_name", channel.getChannelName());
        intent.putExtra("other_users_user_name", channel.getUserName());
        // Started without a result, so returning from it does not reload.
        startActivity(intent);
    }

    /**
     * A new, edited or resubmitted post, or a changed channel, is shown by reading the channel
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            loadChannel();
        }
    }
}
