/*
 * Shows another user's channel. The screen has a header with the channel name, owner, follower and
 * post counts, a follow button, cover and profile images, and a list of posts paged five at a
 * time. onCreate reads prefs and extras, then a chain of asynchronous steps runs in order: channel
 * info, the user's followed channels, the post list, and the download URLs for each page's media.
 * The list appears only after all of the first page's URL requests have answered, and later pages
 * load when the scroll view reaches its bottom. allPosts, visiblePosts and loadedPosts share post
 * objects, and the package callback classes reach into these fields to apply follow, like and sync
 * results.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.ActivityOtherUsersChannelBinding;
import app.ui.UserPostsAdapter;

import models.ChannelInfo;
import models.ChannelPost;
import models.LikeInfo;

import callbacks.PostListCallback;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;

import database.AppDatabase;
import callbacks.ResultCallback;

public class OtherUsersChannel extends BaseDrawerActivity {

    private Bundle extras;

    /**
     * The id of the channel's owner, read from the other_users_user_id extra. It stays empty if
     * the activity starts without extras.
     */
    String userId = "";
    private String channelName;

    private String description;

    private String userName;

    private FirebaseStorage storage;
    private StorageReference storageRef;
    UserPostsAdapter adapter;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ProgressDialog progressDialog;

    /**
     * Filled by fetchChannelInfo. The follow, like and sync callbacks read and update it.
     */
    ChannelInfo channel;
    /**
     * The last follower count reported by setFollowState, written by FollowCallback.
     */
    int followerCount;

    private String languagePath;
    /**
     * A gate against overlapping follow requests: onFollowClicked closes it, and only the follow
     * callbacks reopen it.
     */
    boolean followEnabled = true;
    /**
     * Liked-post entries read from the local liked-posts database for userId. Post ids are matched
     * against them ignoring case.
     */
    List<LikeInfo> likedPosts;
    private UserPostsAdapter.ChannelActionListener postLikeListener;

    /**
     * Every active post of the channel, sorted by language. After loadPosts it no longer holds
     * posts that have neither images nor videos. Pages are cut from it using pageOffset.
     */
    ArrayList<ChannelPost> allPosts;
    /**
     * The page currently waiting for media URLs. It is replaced by a new empty list each time a
     * page is handed over to loadedPosts.
     */
    private ArrayList<ChannelPost> visiblePosts;
    /**
     * The index in allPosts where the next page starts. It grows by the size of each page handed
     * over, counted before posts without URLs are dropped.
     */
    private int pageOffset = 0;
    /**
     * The number of the first page's media URL requests that have not yet answered.
     */
    private int pendingMedia = 0;
    /**
     * True while a scroll-triggered page loads; loadNextPage resets it.
     */
    private boolean pageLoading = false;
    /**
     * The posts shown by the adapter, in page order.
     */
    ArrayList<ChannelPost> loadedPosts;
    /**
     * Holds the ids returned by getFollowingChannels. It is only used to decide whether this
     * channel is followed.
     */
    private ArrayList<String> blockedUserIds;
    /**
     * The cover URL, once loadCoverPicture answers. refreshAdapter passes it to the adapter, or
     * null if the cover request has not answered by then.
     */
    private Uri coverImageUri;
    ActivityOtherUsersChannelBinding binding;

    /**
     * Removes repeated elements in place, keeping the first occurrence of each in its original
     * order, and returns the same list. Equality follows equals, so [a, b, a] becomes [a, b].
     */
    public static ArrayList removeDuplicates(ArrayList list) {
        Set set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    private void addScrollListener() {
        // Every scroll change of the nested scroll view checks whether the bottom was reached.
        binding.nestedScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(() -> onScrollToBottom());
    }

    /**
     * First-page loader. For every visible post it asks storage for a download URL per video and
     * per image. Completions arrive in any order, so pendingMedia counts the requests still
     * unanswered and the adapter is rebuilt after a one-second delay once the last one answers.
     */
    private void loadPostImages() {
        // A new list is made for each first load; refreshAdapter appends the page to it.
        loadedPosts = new ArrayList<>();

        // Each post's media is requested independently; the images and videos lists below belong
        // to one post only.
        if (visiblePosts.size() > 0) {
            showPostsList(true);
            for (int i = 0; i < visiblePosts.size(); i++) {
                ArrayList images = new ArrayList<>();
                ArrayList videos = new ArrayList<>();

                // Load videos
                try {
                    if (visiblePosts.get(i).getVideos().size() > 0) {
                        StorageReference vidRef = null;
                        // One request is made per video path, with each path taken relative to
                        // user_contribution/channel_media/.
                        for (int v = 0; v < visiblePosts.get(i).getVideos().size(); v++) {
                            try {
                                vidRef = storageRef.child("user_contribution/channel_media/" + visiblePosts.get(i).getVideos().get(v).toString());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // A captured copy of i for the listener, which runs after the loop has
                            // moved on.
                            int index = i;
                            vidRef.getDownloadUrl()
                                    .addOnSuccessListener(uri -> {
                                        // videos is one list per post, shared by all of that
                                        // post's video answers, so it grows as they arrive in any
                                        // order.
                                        videos.add(uri);
                                        try {
                                            visiblePosts.get(index).setVideoUris(videos);
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                        // A refresh is scheduled only once every request of the
                                        // page has answered.
                                        if (--pendingMedia == 0) {
                                            new Handler().postDelayed(() -> OtherUsersChannel.this.refreshAdapter(), 1000);
                                        }
                                    })
                                    .addOnFailureListener(e -> {
                                        System.out.println("Channels : Image file doanload fail : " + e.toString());
                                        e.printStackTrace();
                                        if (--pendingMedia == 0) {
                                            new Handler().postDelayed(() -> OtherUsersChannel.this.refreshAdapter(), 1000);
                                        }
                                    });
                            // Example: for a page holding one post with one video and two images,
                            // the count rises to 3. The third answer, success or failure, brings
                            // it back to 0 and schedules refreshAdapter.
                            pendingMedia++;
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Load images
                for (int p = 0; visiblePosts.get(i).getImages() != null && p < visiblePosts.get(i).getImages().size(); p++) {
                    try {
                        int index = p;
                        int postIndex = i;
                        storageRef.child("user_contribution/channel_media/" + visiblePosts.get(i).getImages().get(p).toString())
                                .getDownloadUrl()
                                .addOnSuccessListener(uri -> {
                                    images.add(uri);
                                    try {
                                        // The post receives the shared images list when the answer
                                        // is for the image at the last position in its list.
                                        // Answers for the other positions only add to that same
                                        // list object.
                                        if (index == visiblePosts.get(postIndex).getImages().size() - 1) {
                                            visiblePosts.get(postIndex).setImageUris(images);
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                    if (--pendingMedia == 0) {
                                        new Handler().postDelayed(() -> OtherUsersChannel.this.refreshAdapter(), 1000);
                                    }
                                })
                                .addOnFailureListener(e -> {
                                    System.out.println("Channels : Image file doanload fail : " + e.toString());
                                    e.printStackTrace();
                                    if (--pendingMedia == 0) {
                                        new Handler().postDelayed(() -> OtherUsersChannel.this.refreshAdapter(), 1000);
                                    }
                                });
                        pendingMedia++;
                    } catch (NullPointerException e) {
                        // If the last post's image list cannot be read, the dialog is closed and
                        // the empty-posts text is shown.
                        if (i == visiblePosts.size() - 1) {
                            progressDialog.dismiss();
                            showPostsList(false);
                        }
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no posts on the first page, the empty text replaces the list at once.
            progressDialog.dismiss();
            showPostsList(false);
        }
    }

    /**
     * Loads media URLs for a page reached by scrolling. Unlike loadPostImages, it keeps no
     * counter: each answer for a post at or past the page's last index schedules loadNextPage one
     * second later. For a page of three posts, answers for index 2 schedule it, while answers for
     * indexes 0 and 1 only store URLs. Video successes go through addPostImage, and image lists
     * are deduplicated with removeDuplicates.
     */
    private void loadMorePostImages() {
        if (visiblePosts != null && visiblePosts.size() > 0) {
            for (int i = 0; i < visiblePosts.size(); i++) {
                ArrayList images = new ArrayList<>();
                ArrayList videos = new ArrayList<>();
                try {
                    if (visiblePosts.get(i).getVideos().size() > 0) {
                        StorageReference vidRef = null;
                        for (int v = 0; v < visiblePosts.get(i).getVideos().size(); v++) {
                            try {
                                vidRef = storageRef.child("user_contribution/channel_media/"
                                        + visiblePosts.get(i).getVideos().get(v).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int index = i;
                            vidRef.getDownloadUrl()
                                    .addOnSuccessListener(uri -> {
                                        addPostImage(videos, index, uri);
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            System.out.println("Channels : Image file download fail : " + e.toString());
                                            e.printStackTrace();
                                            // A failed video request on the page's last post still
                                            // hands the page over, so the spinner does not stay
                                            // up.
                                            if (index >= visiblePosts.size() - 1) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadNextPage();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    });
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int p = 0; visiblePosts.get(i).getImages() != null && p < visiblePosts.get(i).getImages().size(); p++) {
                    int index = i;
                    storageRef.child("user_contribution/channel_media/" + visiblePosts.get(i).getImages().get(p).toString())
                            .getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    images.add(uri);
                                    try {
                                        // Each success passes the deduplicated collector, so a URI
                                        // that arrives twice is listed once.
                                        visiblePosts.get(index).setImageUris(removeDuplicates(images));
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                    if (index >= visiblePosts.size() - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadNextPage();
                                            }
                                        }, 1000);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    System.out.println("Channels : Image file download fail : " + e.toString());
                                    e.printStackTrace();
                                    if (index >= visiblePosts.size() - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadNextPage();
                                            }
                                        }, 1000);
                                    }
                                }
                            });
                }
            }
        } else {
            showPostsList(false);
        }
    }

    /**
     * Hands a page reached by scrolling over to loadedPosts. It drops posts whose image and video
     * URI lists are both null or empty, but pageOffset already counts them. For example, a page of
     * 5 starting at offset 5 with 2 posts lacking URLs moves the offset to 10 and adds 3 posts. It
     * then hides the load-more spinner and clears pageLoading so the next bottom reach can start
     * another page.
     */
    final void loadNextPage() {
        ArrayList arrayList = new ArrayList<>();
        // currentPosts is the same list as visiblePosts, so a removal through one shrinks the loop
        // bound of the other.
        ArrayList<ChannelPost> currentPosts = visiblePosts;
        ArrayList cleared = new ArrayList<>();
        pageOffset = pageOffset + visiblePosts.size();

        // Every post of the page is checked; after a removal the index steps back so the element
        // that shifts into slot i is checked too.
        for (int i = 0; i < currentPosts.size(); i++) {
            if ((currentPosts.get(i).getImageUris() == null || currentPosts.get(i).getImageUris().size() == 0)
                    && (currentPosts.get(i).getVideoUris() == null || currentPosts.get(i).getVideoUris().size() == 0)) {
                cleared.add(currentPosts.get(i));
                visiblePosts.remove(i--);
            }
        }

        // Only posts with at least one resolved URI reach the list.
        loadedPosts.addAll(visiblePosts);
        visiblePosts.clear();
        visiblePosts = new ArrayList();
        // The adapter built by refreshAdapter is notified; no new adapter is made for later pages.
        adapter.notifyDataSetChanged();
        binding.loadMoreProgress.setVisibility(View.GONE);
        pageLoading = false;
    }

    /**
     * Asks before syncing liked posts; confirming runs the sync with SyncLikedPostsRetryCallback.
     */
    private void showSyncLikedPostsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_sync_liked_posts_data)
                .setPositiveButton(R.string.ok_title_case, (parent, which) -> {
                    onSyncConfirmed(parent, which);
                })
                .setNegativeButton(R.string.cancel_button_alert_text, (parent, which) -> {
                    onSyncCancelled(parent, which);
                })
                .show();
        // The pref is written as soon as the dialog opens, whatever the user answers.
        prefsEditor.putBoolean("channel_posts_liked_by_me_sync_alert_shown", true).apply();
    }

    private void setSyncLikedClickListener() {
        binding.syncLikedPosts.setOnClickListener(parent -> {
            onSyncLikedClicked(parent);
        });
    }

    /**
     * Finishes the first page. It appends the page to loadedPosts, advances pageOffset by the page
     * size, and builds a new adapter over loadedPosts with the like listener, cover URI and owner
     * id. It then closes the progress dialog. It runs one second after the last media answer of
     * loadPostImages.
     */
    private void refreshAdapter() {
        // The listener must exist before the adapter is built, because it is passed in.
        createLikeListener();
        pageOffset = pageOffset + visiblePosts.size();
        loadedPosts.addAll(visiblePosts);
        visiblePosts.clear();
        visiblePosts = new ArrayList();
        // The false and the two nulls are passed as they stand to UserPostsAdapter.
        adapter = new UserPostsAdapter(OtherUsersChannel.this, loadedPosts, coverImageUri, userId, false, postLikeListener, null, null);
        binding.postsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    /**
     * The interstitial is preloaded only when the pref that onBackPressed checks is set, so a back
     * press can show it.
     */
    private void showInterstitialIfNeeded() {
        if (prefs.getBoolean("sp_other_channel_interstitial_show", false)) {
            loadInterstitial();
        }
    }

    /**
     * Called after initView, so binding and progressDialog already exist when the listeners are
     * attached.
     */
    private void setupViews() {
        setupAppBarListener();
        setupFollowClicks();
        setupDescriptionClicks();
        // Cancelling the loading dialog with the back key leaves the screen through onBackPressed,
        // which may show an interstitial first.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                OtherUsersChannel.this.onBackPressed();
            }
        });
        addScrollListener();
        setupMenuClicks();
        setSyncLikedClickListener();
    }

    private void setupDescriptionClicks() {
        binding.descriptionLayout.setOnClickListener(parent -> {
            openDescription(parent);
        });
        // Taps on the description text are forwarded to the description layout, so both open the
        // same screen.
        binding.channelDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUsersChannel.this.binding.descriptionLayout.performClick();
            }
        });
    }

    /**
     * Fetches the channel, then the current user's followed channel ids, marks the channel as
     * followed if its owner is among them, fills the header, and only then loads posts. Posts
     * depend on the channel and on the language-selected name and description. A failure of either
     * fetch closes the loading dialog and shows the empty-posts text.
     */
    private void loadChannelInfo() {
        channel = FirestoreDataHelper.fetchChannelInfo(userId, new ResultCallback() {
            @Override
            public void onFailure(Exception e) {
                // Without channel info nothing else loads; the screen keeps the header taken from
                // the extras.
                progressDialog.dismiss();
                showPostsList(false);
            }

            @Override
            public void onSuccess() {
                blockedUserIds = FirestoreDataHelper.getFollowingChannels(new ResultCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        showPostsList(false);
                    }

                    @Override
                    public void onSuccess() {
                        // The channel counts as followed when its owner id matches any returned
                        // id, ignoring case.
                        if (OtherUsersChannel.this.blockedUserIds.size() != 0) {
                            for (int i = 0; i < OtherUsersChannel.this.blockedUserIds.size(); i++) {
                                if (OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase(OtherUsersChannel.this.blockedUserIds.get(i).toString())) {
                                    OtherUsersChannel.this.channel.setFollowed(true);
                                }
                            }
                        }
                        new ArrayList<ChannelInfo>();
                        // For these channels the translated name and description come from the local database
                        if (!OtherUsersChannel.this.languagePath.equalsIgnoreCase("english")) {
                            if (OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2") ||
                                    OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2") || OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2") || OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742") || OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1") ||
                                    OtherUsersChannel.this.channel.getUserId().equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")) {
                                // Only the first row is used. With no row, the
                                // IndexOutOfBoundsException is caught, channelName keeps the value
                                // from the extras, and description stays null.
                                ArrayList<ChannelInfo> dbChannels = AppDatabase.getInstance(OtherUsersChannel.this).getChannelInfo(OtherUsersChannel.this.languagePath, userId);
                                try {
                                    OtherUsersChannel.this.channelName = dbChannels.get(0).getChannelName();
                                    OtherUsersChannel.this.description = dbChannels.get(0).getDescription();
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For every other channel, and always in English, the fetched name
                                // and description are used.
                                OtherUsersChannel.this.channelName = OtherUsersChannel.this.channel.getChannelName();
                                OtherUsersChannel.this.description = OtherUsersChannel.this.channel.getDescription();
                            }
                        } else {
                            OtherUsersChannel.this.channelName = OtherUsersChannel.this.channel.getChannelName();
                            OtherUsersChannel.this.description = OtherUsersChannel.this.channel.getDescription();
                        }

                        OtherUsersChannel.this.userName = OtherUsersChannel.this.channel.getUserName();

                        // The header that initView set from the extras is overwritten with the
                        // fetched values.
                        binding.channelName.setText(channelName);
                        binding.channelOwner.setText(OtherUsersChannel.this.getResources().getString(R.string.text_by_small_case) + " " + OtherUsersChannel.this.userName);
                        String f = OtherUsersChannel.this.formatCount(OtherUsersChannel.this.channel.getFollowerCount());
                        binding.followerCount.setText(String.valueOf(f));
                        String g = OtherUsersChannel.this.formatCount(OtherUsersChannel.this.channel.getPostCount());
                        binding.postCount.setText(String.valueOf(g));
                        // The follow button's tint and text reflect the followed flag worked out
                        // above.
                        if (OtherUsersChannel.this.channel.isFollowed()) {
                            binding.followButton.getBackground().setTint(OtherUsersChannel.this.getResources().getColor(R.color.unfollow_button));
                            binding.followButtonCollapsed.getBackground().setTint(OtherUsersChannel.this.getResources().getColor(R.color.unfollow_button));
                            binding.followText.setText(OtherUsersChannel.this.getResources().getString(R.string.text_unfollow));
                            binding.followTextCollapsed.setText(OtherUsersChannel.this.getResources().getString(R.string.text_unfollow));
                        } else {
                            binding.followButton.getBackground().setTint(OtherUsersChannel.this.getResources().getColor(R.color.start_channel_button_bg_color));
                            binding.followButtonCollapsed.getBackground().setTint(OtherUsersChannel.this.getResources().getColor(R.color.start_channel_button_bg_color));
                            binding.followText.setText(OtherUsersChannel.this.getResources().getString(R.string.text_follow));
                            binding.followTextCollapsed.setText(OtherUsersChannel.this.getResources().getString(R.string.text_follow));
                        }
                        // The description is cut to two lines with an ellipsis; the full text goes
                        // to ActivitySeeDescription on tap.
                        binding.channelDescription.setMaxLines(2);
                        binding.channelDescription.setEllipsize(TextUtils.TruncateAt.END);
                        binding.channelDescription.setText(description);
                        loadCoverPicture();
                        loadProfilePicture();
                        // loadPosts needs channel, channelName and userName, all set above.
                        loadPosts();
                    }
                });
            }
        });
    }

    /**
     * Fetches the channel's active posts, then orders them, applies translations and liked flags,
     * drops posts without media, and cuts the first page. The order is: posts whose languages
     * include the selected language, then posts tagged "universal", then the rest. With the
     * language de, posts A [de], B [fr, universal], C [fr] and D with no list come out as A, B, C,
     * D, and a post tagged [de, universal] goes first.
     */
    private void loadPosts() {
        // The lists are reset before the request, so a failure leaves them empty.
        allPosts = new ArrayList<>();
        visiblePosts = new ArrayList<>();
        loadedPosts = new ArrayList<>();
        FirestoreDataHelper.loadActivePosts(userId, new PostListCallback() {
            @Override
            public void onFailure(Exception exc) {
                progressDialog.dismiss();
                showPostsList(false);
                System.out.println(exc);
            }

            @Override
            public void onSuccess(ArrayList<ChannelPost> postInfoArrayList) {
                allPosts = postInfoArrayList;
                ArrayList<ChannelPost> localeMatching = new ArrayList<>();
                ArrayList<ChannelPost> others = new ArrayList<>();


                String defaultLocale = Locale.getDefault().getLanguage();
                // The selected app-language pref wins, with the device language as the default.
                String lang = prefs.getString("sp_selected_app_language_locale", defaultLocale);
                for (int i = 0; i < allPosts.size(); i++) {
                    // A post with no language list goes straight to the last group.
                    if (allPosts.get(i).getLanguages() != null && allPosts.get(i).getLanguages().size() > 0) {
                        boolean flag = false;
                        for (int j = 0; j < allPosts.get(i).getLanguages().size(); j++) {
                            if (lang.equalsIgnoreCase(allPosts.get(i).getLanguages().get(j))) {
                                flag = true;
                            }
                        }
                        if (flag) {
                            localeMatching.add(allPosts.get(i));
                        } else {
                            others.add(allPosts.get(i));
                        }
                    } else {
                        others.add(allPosts.get(i));
                    }
                }

                ArrayList<ChannelPost> universals = new ArrayList<>();
                ArrayList<ChannelPost> nationals = new ArrayList<>();
                for (int i = 0; i < others.size(); i++) {
                    if (others.get(i).getLanguages() != null && others.get(i).getLanguages().size() > 0) {
                        boolean isAdded = false;
                        for (int j = 0; j < others.get(i).getLanguages().size(); j++) {
                            if (others.get(i).getLanguages().get(j).equalsIgnoreCase("universal")) {
                                isAdded = true;
                            }
                        }
                        if (isAdded) {
                            universals.add(others.get(i));
                        } else {
                            nationals.add(others.get(i));
                        }
                    } else {
                        nationals.add(others.get(i));
                    }
                }

                allPosts.clear();
                allPosts = new ArrayList<>();
                allPosts.addAll(localeMatching);
                allPosts.addAll(universals);
                allPosts.addAll(nationals);

                new ArrayList();
                if (!languagePath.equalsIgnoreCase("english") && (
                        channel.getUserId().equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2") ||
                                channel.getUserId().equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2")
                                || channel.getUserId().equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2")
                                || channel.getUserId().equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742")
                                || channel.getUserId().equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1")
                                || channel.getUserId().equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1"))) {
                    // For the same six channels as in loadChannelInfo, post descriptions are
                    // replaced by local rows with the same post id, ignoring case. Unmatched posts
                    // keep the fetched text.
                    ArrayList<ChannelPost> dbPostInfo = AppDatabase.getInstance(OtherUsersChannel.this).getChannelPosts(languagePath, userId);
                    for (int h = 0; h < allPosts.size(); h++) {
                        for (int k = 0; k < dbPostInfo.size(); k++) {
                            if (allPosts.get(h).getPostId().equalsIgnoreCase(dbPostInfo.get(k).getPostId())) {
                                allPosts.get(h).setDescription(dbPostInfo.get(k).getDescription());
                            }
                        }
                    }
                }
                for (int a = 0; a < allPosts.size(); a++) {
                    // likedPosts was read in initView, before the channel fetch started.
                    for (int b = 0; b < likedPosts.size(); b++) {
                        System.out.println("postsArrayList : PostId : " + allPosts.get(a).getPostId());
                        System.out.println("likedPosts : PostId : " + likedPosts.get(b).getPostId());
                        // Ids are compared ignoring case; a post listed twice is simply marked
                        // again.
                        if (allPosts.get(a).getPostId().equalsIgnoreCase(likedPosts.get(b).getPostId())) {
                            allPosts.get(a).setLikedByMe(true);
                        }
                    }
                }

                if (visiblePosts == null)
                    visiblePosts = new ArrayList();

                ArrayList<ChannelPost> posts = new ArrayList<ChannelPost>();
                if (allPosts != null && allPosts.size() > 0) {
                    posts = allPosts;
                }

                if (posts != null && posts.size() > 0) {
                    for (int a = 0; a < posts.size(); a++) {
                        if (((posts.get(a).getImages() == null || posts.get(a).getImages().size() == 0) &&
                                (posts.get(a).getVideos() == null || posts.get(a).getVideos().size() == 0))) {
                            // posts and allPosts are the same list here, so removing from allPosts
                            // shrinks posts. Stepping a back checks the post that shifts into slot
                            // a.
                            allPosts.remove(a--);
                        }
                    }

                    // The first page holds up to five posts from pageOffset, which is 0 on the
                    // first load. With 3 posts, only indexes 0 to 2 are taken.
                    for (int i = pageOffset; i < pageOffset + 5; i++) {
                        if (i < allPosts.size()) {
                            visiblePosts.add(allPosts.get(i));
                        }


                    }

                }
                // This is called even with an empty page, in which case loadPostImages shows the
                // empty text.
                loadPostImages();
            }
        }, channelName, userName);
    }

    /**
     * Clears the local liked-posts table on a new background thread. After 500 ms, on the main
     * thread, it calls FirestoreDataHelper.refreshLikes with the callback, which then rereads that
     * table.
     */
    private void runSyncThenCallback(String userId, ResultCallback callback) {
        Executors.newSingleThreadExecutor().execute(() -> initAppData());
        new Handler().postDelayed(() -> fetchUserData(userId, callback), 500);
    }

    private void setupFollowClicks() {
        binding.followText.setOnClickListener(parent -> {
            onFollowClicked(parent);
        });
        // The collapsed header's follow text forwards to the main one, so both go through
        // onFollowClicked.
        binding.followTextCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUsersChannel.this.binding.followText.performClick();
            }
        });
    }

    private void loadLikedPosts(String str) {
        fetchLikedPosts(str);
    }

    /**
     * Both the read and the callback run on a new single-thread executor, not on the main thread.
     */
    final void loadLikedPostsAsync(String userId, ResultCallback callback) {
        Executors.newSingleThreadExecutor().execute(() -> fetchLikedPostsWithCallback(userId, callback));
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_other_users_channel);
    }

    /**
     * Passes the description, owner id, channel name and user name with request code 726.
     * onActivityResult only hands the result on to the superclass.
     */
    private void openDescription(View base) {
        hideMenu();
        Intent intent = new Intent(OtherUsersChannel.this, ActivitySeeDescription.class);
        intent.putExtra("channel_description", description);
        intent.putExtra("other_users_user_id", userId);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("other_users_user_name", userName);
        startActivityForResult(intent, 726);
    }

    private static void initAppData() {
        GlobalApplication.getLikedPostsDatabase().clearLikedPosts();
    }

    private static void fetchUserData(String userId, ResultCallback callback) {
        FirestoreDataHelper.refreshLikes(userId, callback);
    }

    /**
     * The checks run in order: network, then a signed-in account (guests get a toast), then the
     * follow gate. The current followed flag is sent so that FollowCallback can flip it when the
     * count arrives.
     */
    private void onFollowClicked(View base) {
        hideMenu();
        if (AppUtils.checkNetwork(OtherUsersChannel.this, true)) {
            if (FirestoreDataHelper.isAnonymousSignedIn()) {
                AppUtils.showToast(OtherUsersChannel.this, OtherUsersChannel.this.getResources().getString(R.string.cannot_follow_channel_guest_user), 0);
            } else {
                if (followEnabled) {
                    progressDialog.show();
                    followEnabled = false;
                    FirestoreDataHelper.setFollowState(this, OtherUsersChannel.this.channel.getUserId(), OtherUsersChannel.this.channel.isFollowed(), new FollowCallback(this));
                }
            }
        }
    }

    private void fetchLikedPosts(String str) {
        // Runs on the calling thread; from initView, that is the main thread.
        likedPosts = GlobalApplication.getLikedPostsDatabase().getLikedPosts(str);
    }

    private void fetchLikedPostsWithCallback(String str, ResultCallback resultCallback) {
        likedPosts = GlobalApplication.getLikedPostsDatabase().getLikedPosts(str);
        resultCallback.onSuccess();

    }

    /**
     * Glide.with throws IllegalArgumentException for an already destroyed activity; catching it
     * drops a URL answer that arrives too late.
     */
    private void applyProfileImage(Uri uri) {
        try {
            Glide.with(this)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(binding.profileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logImageError(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
    }

    private void applyCoverImage(Uri uri) {
        // The URI is kept for the post adapter as well as drawn into the header.
        coverImageUri = uri;
        Picasso.get().load(uri).into(binding.coverImage);
    }

    private static void logCoverImageError(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
    }

    private void toggleMenu(View base) {
        if (binding.menuLayout.getVisibility() == View.GONE) {
            binding.menuLayout.setVisibility(View.VISIBLE);
        } else {
            binding.menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The interstitial's result is ignored, and the screen closes either way.
     */
    private void onBackConfirmed(boolean succeeded) {
        OtherUsersChannel.super.onBackPressed();
    }

    /**
     * index is a position in loadedPosts, as given by the adapter's listener. The liked state
     * before the tap is sent, and LikePostCallback flips it on success.
     */
    private void onPostLiked(View base, int index) {
        hideMenu();
        if (AppUtils.checkNetwork(OtherUsersChannel.this, true)) {
            if (FirestoreDataHelper.isAnonymousSignedIn()) {
                AppUtils.showToast(OtherUsersChannel.this, OtherUsersChannel.this.getResources().getString(R.string.cannot_like_post_guest_user), 0);
            } else {
                progressDialog.show();
                FirestoreDataHelper.togglePostVote(this,
                        loadedPosts.get(index).getPostId(), userId, loadedPosts.get(index).getChannelName(), loadedPosts.get(index).getTitle(),
                        loadedPosts.get(index).isLikedByMe(), new LikePostCallback(this, index));
            }
        }
    }

    /**
     * Above 400 px of offset the collapsed header shows, and below 350 it hides. Between the two
     * it keeps its state, so it does not flicker around a single threshold; an offset of -380
     * changes nothing.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (Math.abs(offset) > 400) {
            binding.collapsedHeader.setVisibility(View.VISIBLE);
            hideMenu();
        } else if (Math.abs(offset) < 350) {
            binding.collapsedHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Fires only when the last child's bottom exactly meets the visible bottom edge. It can fire
     * again on each scroll event while the view stays there; while a page is loading (until
     * loadNextPage) such events are ignored.
     */
    private void onScrollToBottom() {
        // With a child bottom of 2400, a height of 800 and a scrollY of 1600, the difference is 0
        // and a page starts. At scrollY 1599 it is 1 and nothing happens.
        if (!pageLoading && (binding.nestedScrollView.getChildAt(binding.nestedScrollView
                .getChildCount() - 1).getBottom() - (binding.nestedScrollView
                .getHeight() + binding.nestedScrollView.getScrollY())) == 0) {
            hideMenu();
            binding.loadMoreProgress.setVisibility(View.VISIBLE);

            if (visiblePosts != null) {
                visiblePosts.clear();
                visiblePosts = new ArrayList();
            } else {
                visiblePosts = new ArrayList();
            }

            if (allPosts != null) {
                // A pageOffset equal to the size still enters this branch and yields an empty
                // page.
                if (pageOffset <= allPosts.size()) {

                    for (int i = pageOffset; i < pageOffset + 5; i++) {
                        if (i < allPosts.size()) {
                            visiblePosts.add(allPosts.get(i));
                        }

                    }
                    if (visiblePosts.size() > 0) {
                        pageLoading = true;
                        loadMorePostImages();
                    } else {
                        // No toast is shown for channels with five or fewer posts, whose single
                        // page already held everything.
                        if (channel.getPostCount() > 5) {
                            AppUtils.showToast(OtherUsersChannel.this, getResources().getString(R.string.no_more_posts), 0);
                        }
                        binding.loadMoreProgress.setVisibility(View.GONE);
                    }
                } else {
                    binding.loadMoreProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores a video URI for a page reached by scrolling. The collector is the post's video list,
     * shared by all its answers. For the page's last post, each answer schedules loadNextPage one
     * second later through ReloadPostsRunnable.
     */
    private void addPostImage(ArrayList collector, int index, Uri uri) {
        try {
            collector.add(uri);
            visiblePosts.get(index).setVideoUris(collector);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (index >= visiblePosts.size() - 1) {
            new Handler().postDelayed(new ReloadPostsRunnable(this), 1000);
        }
    }

    private void onSyncConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        progressDialog.show();
        binding.menuLayout.setVisibility(View.GONE);
        // The dialog path uses the retry callback, which adds liked flags without clearing others.
        runSyncThenCallback(FirestoreDataHelper.getUserId(), new SyncLikedPostsRetryCallback(this));
    }

    private static void onSyncCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * When the prompt pref is set, the dialog asks first. Otherwise the sync starts at once, and
     * LikedPostsMarker later resets the flags before marking.
     */
    private void onSyncLikedClicked(View base) {
        if (AppUtils.checkNetwork(OtherUsersChannel.this, true)) {
            if (prefs.getBoolean("channel_posts_liked_by_me_sync_alert_shown", false)) {
                showSyncLikedPostsDialog();
            } else {
                progressDialog.show();
                binding.menuLayout.setVisibility(View.GONE);
                runSyncThenCallback(FirestoreDataHelper.getUserId(), new SyncLikedPostsCallback(this));
            }
        }
    }

    /**
     * The path stored on the channel is relative to user_contribution/channel_media/; failures are
     * only logged.
     */
    private void loadProfilePicture() {
        storageRef.child("user_contribution/channel_media/" + channel.getProfileImage()).getDownloadUrl()
                .addOnSuccessListener(uri -> {
                    applyProfileImage(uri);
                }).addOnFailureListener(e -> {
                    logImageError(e);
                });
    }

    private void loadCoverPicture() {
        storageRef.child("user_contribution/channel_media/" + channel.getCoverImage()).getDownloadUrl()
                .addOnSuccessListener(uri -> {
                    applyCoverImage(uri);
                }).addOnFailureListener(e -> {
                    logCoverImageError(e);
                });
    }

    private void setupMenuClicks() {
        binding.menuButton.setOnClickListener(parent -> {
            toggleMenu(parent);
        });
    }

    /**
     * A new listener is made each time refreshAdapter runs; it routes taps to onPostLiked with the
     * tapped position.
     */
    private void createLikeListener() {
        postLikeListener = (base, index) -> {
            onPostLiked(base, index);
        };
    }

    private void setupAppBarListener() {
        binding.appBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            onAppBarOffsetChanged(appBarLayout, offset);
        });
    }

    /**
     * On pause, the adapter's media pager is refreshed, but only once an adapter exists.
     */
    private void pauseVideo() {
        if (adapter != null) {
            System.out.println("OtherUsersChannel Video pause called");
            adapter.refreshMediaPager();

        }
    }

    private void initView() {
        setupAdView();
        showInterstitialIfNeeded();

        // The dialog stays up through channel and post loading. The back key cancels it, which
        // leaves the screen; touches outside it do not.
        progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Without extras, the NullPointerException is caught and the fields keep their defaults:
        // userId empty and the names null.
        try {
            channelName = extras.getString("other_users_channel_name", "");
            userName = extras.getString("other_users_user_name", "");
            userId = extras.getString("other_users_user_id", "");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        storage = GlobalApplication.getStorage();
        storageRef = storage.getReference();

        // Guests get no menu, and so no sync option.
        if (FirestoreDataHelper.isAnonymousSignedIn()) {
            binding.menuButton.setVisibility(View.GONE);
        }
        // Reads the liked posts before the channel and posts are fetched, so they are there when
        // loadPosts marks likes.
        loadLikedPosts(userId);
        binding.channelName.setText(channelName);
        binding.channelOwner.setText(getResources().getString(R.string.text_by_small_case) + " " + userName);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        binding.postsRecyclerView.setHasFixedSize(true);
        binding.postsRecyclerView.setLayoutManager(gridLayoutManager);
        // Starts the loading chain; every later step runs from its callbacks.
        loadChannelInfo();
    }

    /**
     * false shows the empty text in place of the list, and true shows the list.
     */
    private void showPostsList(boolean load) {
        if (!load) {
            binding.postsRecyclerView.setVisibility(View.GONE);
            binding.noPostsText.setVisibility(View.VISIBLE);
        } else {
            binding.noPostsText.setVisibility(View.GONE);
            binding.postsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initView and loadChannelInfo rely on the extras, prefs and languagePath set here;
     * languagePath defaults to english.
     */
    private void readIntentData() {
        extras = getIntent().getExtras();
        prefs = getPrefs(this);
        prefsEditor = prefs.edit();
        AppUtils.applySavedLocale(getBaseContext());
        languagePath = prefs.getString("sp_selected_app_language_path_part", "english");
    }

    public void hideMenu() {
        if (binding.menuLayout.getVisibility() == View.VISIBLE) {
            binding.menuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);
    }

    /**
     * Ad-free users leave at once. For everyone else, the first back press without the pref only
     * sets the pref and leaves. While the pref is set, an interstitial is shown and the screen
     * closes after it.
     */
    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(prefs)) {
            if (prefs.getBoolean("sp_other_channel_interstitial_show", false)) {
                showInterstitial(succeeded -> {
                    onBackConfirmed(succeeded);
                });
            } else {
                prefsEditor.putBoolean("sp_other_channel_interstitial_show", true).apply();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentData();
        bindLayout();
        initView();
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar("", true, null, binding.toolbar);

        // Applies changes made on other screens, read from prefs. Only one branch runs per resume,
        // so if both flags are set, the like change waits for a later resume.
        if (prefs.getBoolean("user_comment_count_changed", false)) {
            // The stored value is used as a position in loadedPosts, with the current comment
            // count as the fallback.
            int q = prefs.getInt("user_comment_count_changed_post_id", 0);
            try {
                int commentCount = prefs.getInt("user_comment_count_updated", loadedPosts.get(q).getCommentCount());
                loadedPosts.get(q).setCommentCount(commentCount);
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Clearing the flag makes the change apply once.
            prefsEditor.putBoolean("user_comment_count_changed", false).apply();
        } else if (prefs.getBoolean("post_liked_changed", false)) {
            String postId = prefs.getString("post_liked_changed_post_id", "");
            try {
                // Every post with the stored id, ignoring case, gets the stored like count
                // (falling back to its current count) and the stored liked state.
                for (int i = 0; i < loadedPosts.size(); i++) {
                    if (loadedPosts.get(i).getPostId().equalsIgnoreCase(postId)) {
                        int likeCount = prefs.getInt("updated_post_liked_count", loadedPosts.get(i).getLikeCount());
                        loadedPosts.get(i).setLikeCount(likeCount);
                        if (prefs.getBoolean("is_post_liked_by_me", false)) {
                            loadedPosts.get(i).setLikedByMe(true);
                        } else {
                            loadedPosts.get(i).setLikedByMe(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            prefsEditor.putBoolean("post_liked_changed", false).apply();
        }
    }
}
