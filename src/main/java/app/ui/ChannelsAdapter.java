/*
 * Shows a list of channels as cards and opens a channel's page when a card is tapped. Binding sets
 * the name, fetches the profile photo's download URL from Firebase Storage, loads it with Glide,
 * and forwards a tap on the photo to the container. A tap checks the network and the shared
 * clickEnabled flag, builds the intent and plays a press animation. It leaves the launch to
 * CardClickListener, which may first call syncThenRun. The flag blocks new taps until that chain
 * ends.
 */
package app.ui;

import models.ChannelInfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import callbacks.ResultCallback;

public class ChannelsAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    /**
     * Cleared when a tap is accepted and set back once the activity launch is attempted, so a
     * second tap during the animation or sync is ignored.
     */
    boolean clickEnabled = true;
    Context context;
    private ArrayList channels;
    private TableRow.LayoutParams itemLayoutParams;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardContainer;
        private TextView channelName;
        private ImageView profileImage;
        private RelativeLayout profileContainer;

        public ChannelViewHolder(View view) {
            super(view);
            this.channelName = view.findViewById(R.id.tv_channel_name);
            this.profileImage = view.findViewById(R.id.iv_profile_photo);
            this.profileContainer = view.findViewById(R.id.cv_profile_photo);
            this.cardContainer = view.findViewById(R.id.rr_main_card_item);

        }
    }

    /**
     * The context must be a BaseDrawerActivity, since it is cast to one to get the prefs;
     * createItemLayoutParams also casts it to Activity.
     */
    public ChannelsAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.channels = arrayList;
        SharedPreferences sharedPreferences = ((BaseDrawerActivity) context).getPrefs(context);
        this.prefs = sharedPreferences;
        this.prefsEditor = sharedPreferences.edit();
    }

    /**
     * Builds one LayoutParams lazily and reuses it for every card. Width is the medium column
     * width for 4 columns divided by 1.2, so 300 becomes 250; height -2 is WRAP_CONTENT. The
     * margin dimension is read in pixels and divided by density, so 20 px at density 2.0 gives 10
     * on each side.
     */
    private TableRow.LayoutParams createItemLayoutParams() {
        if (this.itemLayoutParams == null) {
            int mediumColumnWidth = (int) (AppUtils.getMediumColumnWidth((Activity) this.context, 4) / 1.2d);
            this.itemLayoutParams = new TableRow.LayoutParams(mediumColumnWidth, -2);
            int dimension = (int) (this.context.getResources().getDimension(R.dimen.margin_10_and_5) / this.context.getResources().getDisplayMetrics().density);
            this.itemLayoutParams.setMargins(dimension, dimension, dimension, dimension);
        }
        return this.itemLayoutParams;
    }

    // Starts the background sync, then refreshes the likes after a short delay.
    final void syncThenRun(String userId, ResultCallback callback) {
        // The clear runs on a new single-thread executor, while the refresh is posted to the
        // calling thread's Looper after 200 ms; the delay is the only thing ordering the two
        // steps.
        Executors.newSingleThreadExecutor().execute(() -> runSyncTask());

        new Handler().postDelayed(() -> loadUserData(userId, callback), 200L);
    }

    private static void runSyncTask() {
        GlobalApplication.getDataSyncer().clearLikedPosts();
    }

    private static void loadUserData(String userId, ResultCallback callback) {
        FirestoreDataHelper.refreshLikes(userId, callback);
    }

    /**
     * Glide.with throws IllegalArgumentException for a destroyed activity, which can happen when
     * the download URL arrives after the screen is gone; it is caught and printed.
     */
    private void loadImage(ChannelViewHolder holder, Uri uri) {
        try {
            Glide.with(context)
                    .load(uri)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(holder.profileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logImageError(Exception err) {
        System.out.println("Channels : Image file doanload fail : " + err.toString());
        err.printStackTrace();
    }

    /**
     * Tapping the photo is forwarded to the container, so both run the same click path.
     */
    private static void triggerCardClick(ChannelViewHolder holder, View view) {
        holder.profileContainer.performClick();
    }

    /**
     * Runs only when the network check passes and no other tap is in progress. Each channel field
     * is copied into the extras under fixed keys, and an analytics event records
     * userId_channelName. The card then scales to 0.9 and back over 400 ms on both axes, and
     * CardClickListener does the launch when the animation ends.
     */
    private void onChannelClicked(int position, View view) {
        if (AppUtils.checkNetwork(context, true) && clickEnabled) {
            try {
                clickEnabled = false;
                Intent otherUserChannelIntent = null;
                try {
                    Bundle userChannelNameBundle = new Bundle();
                    otherUserChannelIntent = new Intent(context, OtherUsersChannel.class);

                    userChannelNameBundle.putString("other_users_user_id", ((ChannelInfo) channels.get(position)).getUserId());

                    userChannelNameBundle.putString("other_users_channel_name", ((ChannelInfo)channels.get(position)).getChannelName());

                    userChannelNameBundle.putString("other_users_user_name", ((ChannelInfo)channels.get(position)).getUserName());

                    userChannelNameBundle.putString("other_user_profile_url", ((ChannelInfo)channels.get(position)).getProfileUrl());

                    userChannelNameBundle.putString("other_user_cover_url", ((ChannelInfo)channels.get(position)).getCoverUrl());

                    otherUserChannelIntent.putExtras(userChannelNameBundle);

                    AnalyticsTracker.getInstance(context).logEvent("user_action", "channel_item_click",

                            ((ChannelInfo)channels.get(position)).getUserId() + "_" +
                            ((ChannelInfo)channels.get(position)).getChannelName());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ObjectAnimator animationX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{1.0f, 0.9f, 1.0f});
                ObjectAnimator animationY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{1.0f, 0.9f, 1.0f});
                AnimatorSet animSetXY = new AnimatorSet();
                animSetXY.playTogether(new Animator[]{animationX, animationY});
                animSetXY.addListener(new CardClickListener(this, otherUserChannelIntent));
                animSetXY.setDuration(400);
                animSetXY.setInterpolator(new AccelerateInterpolator(1.0f));
                animSetXY.start();
            } catch (IndexOutOfBoundsException err) {
                err.printStackTrace();
                // Re-enabled here because no listener was attached to restore it.
                clickEnabled = true;
            }
        }
    }

    /**
     * The storage path appends the channel's profile URL value to user_contribution/channel_media/
     * and resolves a download URL asynchronously. On success the image loads into this holder; on
     * failure the error is only logged. The click listener captures index i from this bind.
     */
    public void bindChannel(ChannelViewHolder holder, int i) {
        holder.channelName.setText(((ChannelInfo)channels.get(i)).getChannelName());
        GlobalApplication.getInstance().getStorage().getReference("user_contribution/channel_media/" + ((ChannelInfo)this.channels.get(i)).getProfileUrl()).getDownloadUrl()
            .addOnSuccessListener(uri -> loadImage(holder, uri))
                .addOnFailureListener(e -> logImageError(e));

        holder.profileImage.setOnClickListener(v -> triggerCardClick(holder, v));
        holder.profileContainer.setOnClickListener(view -> onChannelClicked(i, view));
        holder.cardContainer.setLayoutParams(createItemLayoutParams());
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChannelViewHolder(this.inflater.inflate(R.layout.all_channels_home_card_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindChannel((ChannelViewHolder) holder, i);
    }
}
