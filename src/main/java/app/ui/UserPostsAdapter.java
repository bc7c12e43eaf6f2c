/*
 * Binds a list of channel posts into RecyclerView rows. Each row shows the channel and author
 * names, caption, optional diet tags, like and comment counts, the post date, a verification
 * status and a swipeable media pager. bindPost fills a PostViewHolder from the post at a position
 * and wires its buttons: like, edit and resubmit taps go to three listener interfaces, while
 * comment and repost-list taps open an activity or a bottom sheet directly. The hosting Context
 * must be a BaseDrawerActivity, because preferences, count formatting and the fragment manager are
 * reached through casts to it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import models.ChannelPost;
import bottomsheet.RepostListBottomSheet;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;
import com.squareup.picasso.Picasso;

import resources.ResourceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Rows are backed directly by the posts list passed in, so getItemCount and every bind read that
 * same list object; changes to it show only after the caller notifies the adapter.
 */
public class UserPostsAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<ChannelPost> posts;
    private final ChannelActionListener channelListener;
    private final EditPostListener editListener;
    private ResubmitListener resubmitListener;
    /**
     * Replaced on every bind and read later by the comment button's click handler, so a click uses
     * the editor from the most recent bind.
     */
    private SharedPreferences.Editor prefsEditor;
    private final Uri otherUserProfileUrl;
    private final String userId;
    private final boolean canRepost;
    /**
     * One entry per holder, mapping it to the slider adapter last attached to its pager, so
     * refreshMediaPager can reach every pager that has been bound.
     */
    private final Map<PostViewHolder, PostImageSliderAdapter> boundMediaAdapters = new HashMap<>();
    /**
     * Built once from the context in the constructor and reused to format each row's post time.
     */
    private final SimpleDateFormat dateFormat;
    private final int selectedPosition = 0;

    /**
     * The list is stored by reference, not copied. The likeListener argument becomes
     * channelListener, and every listener is used without a null check when its button is tapped.
     */
    public UserPostsAdapter(Context context,
                            ArrayList<ChannelPost> postList,
                            Uri profileUrl,
                            String userId,
                            boolean canRepost,
                            ChannelActionListener likeListener,
                            EditPostListener editListener,
                            ResubmitListener resubmitListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.posts = postList;
        this.channelListener = likeListener;
        this.editListener = editListener;
        this.resubmitListener = resubmitListener;
        this.otherUserProfileUrl = profileUrl;
        this.userId = userId;
        this.canRepost = canRepost;
        this.dateFormat = AppUtils.getDateTimeFormatter(context);
    }

    /**
     * Called from onBindViewHolder. The click lambdas capture this position at bind time, except
     * the refresh button, which asks the holder for its position when tapped.
     */
    public void bindPost(final PostViewHolder holder, final int position) {
        // Both casts throw ClassCastException unless the context is a BaseDrawerActivity.
        SharedPreferences prefs = ((BaseDrawerActivity) context).getPrefs(context);
        prefsEditor = ((BaseDrawerActivity) context).getEditor(context);
        holder.likeButton.setOnClickListener(v -> onLikeClicked(position, v));
        // Long channel names get a smaller text size: a 31-character name is shown at 15, and a
        // 30-character name at 18.
        int channelNameSize = (posts.get(position).getChannelName().length()) > 30 ? 15 : 18;
        holder.channelName.setTextSize(channelNameSize);
        holder.channelName.setText(posts.get(position).getChannelName());
        String userName = context.getResources().getString(R.string.text_by_small_case) + " " +
                posts.get(position).getUserName();
        holder.userName.setText(userName);
        // A null or empty tag list leaves postTags as the empty string.
        ArrayList<String> tagsList = posts.get(position).getDietTags();
        String postTags = "";
        if ((tagsList == null) || (posts.get(position).getDietTags().size() == 0)) {

        } else {
            for (int i = 0; i < posts.get(position).getDietTags().size(); i++) {
                String tag = AppUtils.getDietTagLabel(context, posts.get(position).getDietTags().get(i));
                // Each tag is turned into a label and prefixed with '#'. Entries after the first
                // are preceded by ", ", so tags A and B give "#A, #B".
                if (i == 0)
                    postTags = postTags.concat("#".concat(tag));
                else
                    postTags = postTags.concat(", ").concat("#".concat(tag));
            }
        }

        // Builds the same comma-separated '#' form from language codes, using display names in the
        // device's default locale.
        ArrayList<String> languageList = posts.get(position).getLanguages();
        String postLanguage = "";
        String language = "";
        if ((languageList == null) || (posts.get(position).getLanguages().size() == 0)) {

        } else {
            for (int i = 0; i < posts.get(position).getLanguages().size(); i++) {
                if (i == 0) {
                    language = (posts.get(position).getLanguages().get(i)).toString();
                    String translatedLanguage = null;
                    // A code such as "en-US" is split into a language and a country before the
                    // display language is read. A code with no dash, such as "fr", is used as the
                    // language alone.
                    if (language.contains("-")) {
                        String[] separatedValues = language.split("-");
                        translatedLanguage = new Locale(separatedValues[0], separatedValues[1]).getDisplayLanguage();
                    } else {
                        translatedLanguage = new Locale(language).getDisplayLanguage();
                    }
                    postLanguage = postLanguage.concat("#".concat(translatedLanguage));
                } else {
                    language = (posts.get(position).getLanguages().get(i)).toString();
                    String translatedLanguage = null;
                    if (language.contains("-")) {
                        String[] separatedValues = language.split("-");
                        translatedLanguage = new Locale(separatedValues[0], separatedValues[1]).getDisplayLanguage();
                    } else {
                        translatedLanguage = new Locale(language).getDisplayLanguage();
                    }
                    postLanguage = postLanguage.concat(", ").concat("#".concat(translatedLanguage));
                }
            }
        }

        final String caption = posts.get(position).getCaption();
        // Tags are only shown for these accounts
        if (!userId.equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2")
                && !userId.equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2")
                && !userId.equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2")
                && !userId.equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742")
                && !userId.equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1")
                && !userId.equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")
                || postTags.equalsIgnoreCase("")) {
            // Because && binds tighter than ||, this runs when userId matches none of the listed
            // IDs, or when no tags were built. Only a listed account with at least one tag keeps
            // its tag line.
            postTags = "";
        }
        holder.postCaption.setText(caption);
        holder.postTags.setText(postTags);
        // Holds the final tag text so the anonymous comment-click class can read it.
        final String shownTags = postTags;

        String likes = ((BaseDrawerActivity) context).formatCount(posts.get(position).getLikeCount());
        // A formatted count of "0" is shown as a blank label, not a zero. The comment count below
        // uses the same rule.
        String showLikeCount = likes.equalsIgnoreCase("0") ? "" : likes;
        holder.likesCount.setText(showLikeCount);
        String comments = ((BaseDrawerActivity) context).formatCount(posts.get(position).getCommentCount());
        String showCommentCount = comments.equalsIgnoreCase("0") ? "" : comments;
        holder.commentsCount.setText(showCommentCount);
        existIv(holder, position);

        long postTimeLong = 0;

        try {
            // If the stored post time is not a number, postTimeLong stays 0, and the row shows the
            // date for epoch millisecond 0.
            postTimeLong = Long.parseLong(posts.get(position).getPostTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String postedDate = dateFormat.format(postTimeLong);
        holder.dateTime.setText(postedDate);

        // Status 0 means pending, 1 verified and 2 resubmit. Any other value matches no branch and
        // leaves the status views as they were.
        if (posts.get(position).getStatus() == 0) {
            String postStatus = context.getResources().getString(
                    R.string.text_verification_pending);
            holder.postStatus.setText(postStatus);
            holder.postStatus.setTextColor(context.getResources().getColor(
                    R.color.holo_blue_dark));

            // While pending, the refresh button appears only when the post allows refresh. Edit
            // and error are hidden.
            if (posts.get(position).isRefreshEnabled()) {
                holder.refreshButton.setVisibility(View.VISIBLE);

            } else {
                holder.refreshButton.setVisibility(View.GONE);
            }
            holder.editButton.setVisibility(View.GONE);
            holder.errorButton.setVisibility(View.GONE);
        } else if (posts.get(position).getStatus() == 1) {
            String postStatus = context.getResources().getString(
                    R.string.text_verified);
            holder.postStatus.setText(postStatus);
            holder.postStatus.setTextColor(context.getResources().getColor(
                    R.color.dark_grey_light_grey));
            holder.editButton.setVisibility(View.GONE);
            holder.refreshButton.setVisibility(View.GONE);
            holder.errorButton.setVisibility(View.GONE);
        } else if (posts.get(position).getStatus() == 2) {
            String postStatus = "";
            // The underlined resubmit label and the error button appear when the saved
            // "channel_repost_status" flag is false, or when this adapter was created with
            // canRepost. Otherwise the status text is empty.
            if (!prefs.getBoolean("channel_repost_status", false) || canRepost) {
                postStatus = context.getResources().getString(R.string.text_resubmit_camelcase_underlined);
                holder.errorButton.setVisibility(View.VISIBLE);
            }
            holder.postStatus.setText(postStatus);
            holder.postStatus.setTextColor(context.getResources().getColor(
                    R.color.error_msg_color));
            // Rejected posts always show the edit button, whichever way the repost check above
            // went.
            holder.editButton.setVisibility(View.VISIBLE);
            holder.refreshButton.setVisibility(View.GONE);
        }
        holder.editButton.setOnClickListener(v -> onEditClicked(position, v));

        // The retry handler takes the holder, not a position, and reads the holder's adapter
        // position when the button is tapped.
        holder.refreshButton.setOnClickListener(v -> onRetryClicked(holder, v));
        holder.errorButton.setOnClickListener(v -> onRepostListClicked(position, v));

        // Opens the comments screen only when the network check passes. In an OtherUsersChannel
        // host, its menu is hidden first.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof OtherUsersChannel) {
                    OtherUsersChannel parentActivity = (OtherUsersChannel) context;
                    parentActivity.hideMenu();
                }
                if (AppUtils.checkNetwork(context, true)) {
                    // Primary media URLs come first, then extra media URLs. Either list is skipped
                    // when it is null or empty.
                    final ArrayList mediaList = new ArrayList<>();
                    if (posts.get(position).getMediaUrls() != null && posts.get(position).getMediaUrls().size() > 0)
                        mediaList.addAll(posts.get(position).getMediaUrls());
                    if (posts.get(position).getExtraMediaUrls() != null && posts.get(position).getExtraMediaUrls().size() > 0)
                        mediaList.addAll(posts.get(position).getExtraMediaUrls());

                    Bundle args = new Bundle();
                    Intent commentsView = new Intent(context, ActivityPostComments.class);
                    args.putParcelable("other_user_profile_url", otherUserProfileUrl);
                    args.putString("other_users_channel_name", posts.get(position).getChannelName());
                    args.putString("other_users_user_name", posts.get(position).getUserName());
                    // The post time is sent as text exactly as stored, not in the formatted form
                    // shown on the row.
                    args.putString("post_time", String.valueOf(posts.get(position).getPostTime()));
                    args.putParcelableArrayList("post_media_url", mediaList);
                    args.putString("post_caption", caption);
                    args.putString("post_tags", shownTags);
                    args.putString("other_users_user_id", userId);
                    args.putInt("post_like_count", posts.get(position).getLikeCount());
                    args.putBoolean("post_liked_by_me", posts.get(position).isLikedByMe());
                    commentsView.putExtras(args);
                    // Saves the row position under this key before the comments screen starts.
                    prefsEditor.putInt("user_comment_count_changed_post_id", position).apply();
                    context.startActivity(commentsView);
                }
            }
        });
        // Every row loads the same avatar, the profile URL given to the constructor.
        Picasso.get().load(otherUserProfileUrl).into(holder.avatarImage);
        // Rebuilds the pager adapter on each bind, so a recycled holder never keeps the previous
        // post's media.
        setupMediaPager(position, holder, posts.get(position).getMediaUrls(), posts.get(position).getExtraMediaUrls());
    }

    /**
     * Shows the filled heart when the post is liked by the current user and the outline heart
     * otherwise.
     */
    private void existIv(PostViewHolder holder, int position) {
        holder.likeButton.setImageDrawable(ResourceHelper.getDrawable(context,
                posts.get(position).isLikedByMe() ? R.drawable.ic_like_fill : R.drawable.ic_like_unfill));
    }

    /**
     * Passes the tap to the channel listener, then logs a "Channel interaction" analytics event.
     */
    private void onLikeClicked(int position, View view) {
        channelListener.onAction(view, position);
        AnalyticsTracker.getInstance(context).logEvent("Channel interaction");
    }

    private void onEditClicked(int position, View view) {
        editListener.onEdit(view, position);
    }

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed. Any
     * exception from the listener is printed and swallowed.
     */
    private void onRetryClicked(PostViewHolder holder, View view) {
        if (context instanceof OtherUsersChannel) {
            OtherUsersChannel otherUsersChannel = (OtherUsersChannel) context;
            otherUsersChannel.hideMenu();
        }
        try {
            // When no view is given, the row's root view is passed so the listener still receives
            // a view.
            if (view != null) {
                resubmitListener.onResubmit(view, holder.getAdapterPosition());
            } else {
                View itemView = holder.itemView;
                View rootView = itemView.getRootView();
                resubmitListener.onResubmit(rootView, holder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the repost messages in a bottom sheet only after the network check passes, using the
     * host activity's fragment manager.
     */
    private void onRepostListClicked(int position, View view) {
        if (context instanceof OtherUsersChannel) {
            OtherUsersChannel otherUsersChannel = (OtherUsersChannel) context;
            otherUsersChannel.hideMenu();
        }
        if (AppUtils.checkNetwork(context, true)) {
            RepostListBottomSheet repostListBottomSheet = new RepostListBottomSheet();
            Bundle args = new Bundle();
            ArrayList<String> repostMessageList = null;
            // Each message is converted with toString. When the post has no message list, null is
            // stored under the key rather than an empty list.
            if (posts.get(position).getRepostMessages() != null) {
                repostMessageList = new ArrayList<>();
                for (int i = 0; i < posts.get(position).getRepostMessages().size(); i++) {
                    repostMessageList.add((posts.get(position).getRepostMessages().get(i)).toString());
                }
            }

            args.putStringArrayList("channel_repost_message_list", repostMessageList);
            // Sent as false so the sheet's behaviour for the channel case is not used.
            args.putBoolean("is_for_channel", false);
            repostListBottomSheet.setArguments(args);
            repostListBottomSheet.show(((BaseDrawerActivity) context).getSupportFragmentManager(), "RepostListBottomSheet");
        }
    }

    /**
     * Each row's current adapter is kept per holder, so refreshMediaPager pauses the video of
     * every bound pager.
     */
    private void setupMediaPager(int position, PostViewHolder holder, ArrayList mediaList, ArrayList netList) {
        // If the slider adapter cannot be built or set, the error is printed and the map is left
        // unchanged for this holder.
        try {
            PostImageSliderAdapter mediaAdapter = new PostImageSliderAdapter(
                    context, mediaList, netList, null, false);
            holder.mediaPager.setAdapter(mediaAdapter);
            // A recycled holder replaces its earlier entry, so the map never has more entries than
            // the holders created.
            boundMediaAdapters.put(holder, mediaAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row view once, from the adapter_users_posts_data layout inflated in
     * onCreateViewHolder, so bindPost can set them without further lookups.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView channelName;
        TextView userName;
        TextView postCaption;
        ViewPager mediaPager;
        TextView likesCount;
        TextView commentsCount;
        ImageView likeButton;
        ImageView commentButton;
        TextView dateTime;
        TextView postStatus;
        ImageView editButton;
        ImageView errorButton;
        ImageView refreshButton;
        TextView postTags;

        public PostViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_channel_profile_image);
            channelName = itemView.findViewById(R.id.tv_channel_name);
            userName = itemView.findViewById(R.id.tv_user_name);
            postCaption = itemView.findViewById(R.id.tv_post_caption);
            mediaPager = itemView.findViewById(R.id.viewPager);
            likesCount = itemView.findViewById(R.id.tv_likes_count);
            commentsCount = itemView.findViewById(R.id.tv_comments_count);
            likeButton = itemView.findViewById(R.id.iv_likes);
            commentButton = itemView.findViewById(R.id.iv_comments);
            dateTime = itemView.findViewById(R.id.tv_date_time);
            postStatus = itemView.findViewById(R.id.tv_post_status);
            editButton = itemView.findViewById(R.id.iv_edit_post);
            errorButton = itemView.findViewById(R.id.iv_error_post);
            refreshButton = itemView.findViewById(R.id.iv_refresh_post);
            postTags = itemView.findViewById(R.id.tv_post_tags);
        }
    }

    /**
     * Called when the like button is tapped, with the tapped view and the bind-time position.
     */
    public interface ChannelActionListener {
        void onAction(View view, int position);
    }

    /**
     * Called when the edit button of a rejected post is tapped.
     */
    public interface EditPostListener {
        void onEdit(View view, int position);
    }

    /**
     * Called from the refresh button with the holder's current adapter position.
     */
    public interface ResubmitListener {
        void onResubmit(View view, int position);
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false as the attach flag because RecyclerView adds the row view to the parent
        // itself.
        return new PostViewHolder(inflater.inflate(R.layout.adapter_users_posts_data, parent, false));
    }

    public void refreshMediaPager() {
        // Pauses video on every adapter that is still mapped, including those of rows that are now
        // off screen.
        for (PostImageSliderAdapter boundAdapter : boundMediaAdapters.values())
            boundAdapter.pauseVideo();
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder e0, int i) {
        // The cast holds because onCreateViewHolder creates only PostViewHolder instances.
        bindPost((PostViewHolder) e0, i);
    }
}
