/*
 * Shows the food channel screen: a one-tab pager of channel lists, buttons to create or open the
 * user's own channel, two buttons that switch the list ordering, and a hidden panel for syncing
 * liked posts. State lives in SharedPreferences. initSession, onResume and ChannelLoadCallback
 * copy the channel, repost and verification flags into fields, and updateChannelButtons reads
 * them. initSession must run first, because it may finish the activity and it is where prefs is
 * assigned before initViews reads it. Unless the user is ad free, a counter in preferences decides
 * whether a back press shows an interstitial before leaving.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityChannelBinding;
import app.ui.TabsPagerAdapter;

import cc.seltavik.com.chefchili.utils.AdManager;
import ui.CreateChannelBottomSheet;

import callback.AdCallback;
import callback.PictureCallback;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

import callbacks.ResultCallback;

public class Channel extends BaseDrawerActivity {

    /**
     * Assigned in bindLayout, so it stays null when initSession finishes the activity early.
     */
    ActivityChannelBinding binding;

    /**
     * Page Adapter
     */
    TabsPagerAdapter pagerAdapter;

    /**
     * channelCreated and channelStatus are both read from the "channel_status" preference;
     * channelCreated only feeds the profile-picture check.
     */
    boolean channelCreated = false, channelStatus = false, verificationInProgress = false;
    boolean repostStatus = false;

    /**
     * Assigned in initSession; every later method that reads or writes preferences depends on that
     * call having run.
     */
    SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Shown during liked-post sync and by ChannelLoadCallback, and dismissed by the sync callbacks
     * or at the end of ChannelLoadCallback.onSuccess.
     */
    ProgressDialog progressDialog;

    /**
     * Set only when the user has a channel or a repost; loadProfilePicture needs storageRef to be
     * set before it is called.
     */
    FirebaseStorage appStorage;
    StorageReference storageRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result means the activity is already finishing, so binding the layout and wiring
        // the views are skipped.
        if (initSession()) return;
        bindLayout();
        initViews();
        setupViews();
    }

    private void initViews() {
        progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        channelCreated = prefs.getBoolean("channel_status", false);

        setupDrawer(null);

        // Uses the flags loaded in initSession to choose between the create and open buttons.
        updateChannelButtons((channelStatus || repostStatus));

        // Used it for Channels->Tabs
        prefsEditor.putBoolean("is_popularity_selected_for_channel", true).apply();

        // Matches the true value just stored; the true state highlights popularButton.
        highlightTab(true);

        // Anonymous users lose the toggle, so the liked-post sync panel cannot be opened.
        if (FirestoreDataHelper.isAnonymousSignedIn()) binding.moreOptionsButton.setVisibility(View.GONE);

        // Used it for Channels->Tabs
        setupTabs();

        // The profile picture is only fetched when a channel or repost exists; storage is prepared
        // first because loadProfilePicture uses storageRef.
        if (channelCreated || (channelStatus || repostStatus)) {
            appStorage = GlobalApplication.getFirebaseStorage();
            storageRef = appStorage.getReference();
            loadProfilePicture();
        }

        // The startup sync is skipped once the synced flag is true, and anonymous users never
        // sync.
        if (!prefs.getBoolean("is_posts_liked_already_synced", false)) {
            if (!FirestoreDataHelper.isAnonymousSignedIn())
                syncLikedPosts(FirestoreDataHelper.getUserId());
        }
    }

    private boolean initSession() {
        AppSession.refresh();
        // A state of 0 restarts the session and closes this screen; returning true tells onCreate
        // to stop.
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        prefs = getPrefs(this);
        prefsEditor = prefs.edit();

        channelStatus = prefs.getBoolean("channel_status", false);
        verificationInProgress = prefs.getBoolean("channel_verification_in_progress", false);
        repostStatus = prefs.getBoolean("channel_repost_status", false);
        // Preloads the ad when the counter is already at 1 or more, because the next back press
        // will then try to show it.
        showInterstitialIfNeeded();
        AnalyticsTracker.getInstance(this).logScreen("Channel page");
        return false;
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_channel);
    }

    private void setupViews() {

        setupViewPager();
        setupTabListener();
        setupCreateButton();
        setupOpenChannelButton();
        setupTabButtons();
        setupToggleButton();
        setupLikedSyncButton();
    }

    private void setupLikedSyncButton() {
        binding.syncLikedPostsButton.setOnClickListener(view -> onSyncLikedPostsClick(view));
    }

    private void setupOpenChannelButton() {
        binding.openChannelButton.setOnClickListener(this::onOpenChannelClick);
    }

    private void setupViewPager() {
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
    }

    private void setupCreateButton() {
        binding.createChannelButton.setOnClickListener(view -> onCreateChannelClick(view));
    }

    private void setupToggleButton() {

        binding.moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the options panel between GONE and VISIBLE.
                if (binding.moreOptionsLayout.getVisibility() == View.GONE) {
                    binding.moreOptionsLayout.setVisibility(View.VISIBLE);
                } else binding.moreOptionsLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setupTabButtons() {

        // latestButton runs selectPopularityTab and popularButton runs selectNewestTab; each
        // handler sets its own highlight and preference value, so edit these pairs together.
        binding.openFilterButton.setOnClickListener(view -> showNewChannelPanel(view));
        binding.closeFilterButton.setOnClickListener(view -> hideNewChannelPanel(view));
        binding.latestButton.setOnClickListener(view -> selectPopularityTab(view));
        binding.popularButton.setOnClickListener(view -> selectNewestTab(view));
    }


    private void setupTabListener() {
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab g) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab g) {
                // Moves the pager when a tab is chosen; the listener added in setupViewPager moves
                // the tab when the page is swiped.
                binding.viewPager.setCurrentItem(g.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab g) {

            }
        });
    }

    private void setupTabs() {
        // Only one tab is added, so the adapter below is built with a tab count of 1.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getResources().getString(R.string.channels_text)));

        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), binding.tabLayout.getTabCount());
        binding.viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Closes the filter panel and restores the open button; nothing changes when the panel is
     * already hidden.
     */
    public void resetChannelPanel() {

        if (binding.filterLayout.getVisibility() == View.VISIBLE) {
            binding.closeFilterButton.setVisibility(View.GONE);
            binding.openFilterButton.setVisibility(View.VISIBLE);
            binding.filterLayout.setVisibility(View.GONE);
        }
    }

    public void hideSyncAlertButton() {

        if (binding.moreOptionsLayout.getVisibility() == View.VISIBLE) binding.moreOptionsLayout.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // Example: with a count of 0 the count becomes 1 and the screen exits with no ad; on the
        // next back press the count is 1, so the interstitial is requested.
        if (!GlobalApplication.isAdFree(prefs)) {
            int interstitialCount = prefs.getInt("sp_channel_list_interstitial_count", 0);
            if (interstitialCount >= 1) {
                showInterstitial(show -> onInterstitialResult(show));
            } else {
                prefsEditor.putInt("sp_channel_list_interstitial_count", interstitialCount + 1).apply();
                exitActivity();
            }
        } else exitActivity();
    }

    private void onInterstitialResult(boolean show) {
        if (show) {
            // The counter resets only when the ad was shown; otherwise it stays at 1 and the next
            // back press asks again.
            prefsEditor.putInt("sp_channel_list_interstitial_count", 0).apply();
        }
        exitActivity();
    }

    private void showInterstitialIfNeeded() {
        if (prefs.getInt("sp_channel_list_interstitial_count", 0) >= 1) {
            loadInterstitial();
        }
    }

    private void hideNewChannelPanel(View v) {

        binding.closeFilterButton.setVisibility(View.GONE);
        binding.openFilterButton.setVisibility(View.VISIBLE);
        binding.filterLayout.setVisibility(View.GONE);
    }

    /**
     * Stores true and then sets a fresh adapter, so the pages are rebuilt after the ordering flag
     * changes.
     */
    private void selectNewestTab(View v) {

        highlightTab(true);
        binding.closeFilterButton.setVisibility(View.GONE);
        binding.openFilterButton.setVisibility(View.VISIBLE);
        binding.filterLayout.setVisibility(View.GONE);
        prefsEditor.putBoolean("is_popularity_selected_for_channel", true).apply();
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), binding.tabLayout.getTabCount());
        binding.viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Same steps as selectNewestTab with false, which highlights latestButton.
     */
    private void selectPopularityTab(View v) {

        highlightTab(false);
        binding.closeFilterButton.setVisibility(View.GONE);
        binding.openFilterButton.setVisibility(View.VISIBLE);
        binding.filterLayout.setVisibility(View.GONE);
        prefsEditor.putBoolean("is_popularity_selected_for_channel", false).apply();
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), binding.tabLayout.getTabCount());
        binding.viewPager.setAdapter(pagerAdapter);
    }

    private void showNewChannelPanel(View v) {
        binding.openFilterButton.setVisibility(View.GONE);
        binding.closeFilterButton.setVisibility(View.VISIBLE);
        binding.filterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * resetTabColors clears both buttons first, so only one stays grey: popularButton for true,
     * latestButton for false.
     */
    private void highlightTab(boolean isNewButton) {

        resetTabColors();

        if (isNewButton) {
            binding.popularButton.setBackgroundColor(getResources().getColor(R.color.grey));
            binding.popularButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            binding.latestButton.setBackgroundColor(getResources().getColor(R.color.grey));
            binding.latestButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void resetTabColors() {
        binding.latestButton.setBackgroundColor(getResources().getColor(R.color.white_grey));
        binding.popularButton.setBackgroundColor(getResources().getColor(R.color.white_grey));
        binding.latestButton.setTextColor(getResources().getColor(R.color.text_color_black_white));
        binding.popularButton.setTextColor(getResources().getColor(R.color.text_color_black_white));

    }

    private void onCreateChannelClick(View v) {
        resetChannelPanel();
        hideSyncAlertButton();
        // Offline taps do nothing here beyond whatever checkNetwork shows.
        if (AppUtils.checkNetwork(this, true)) {
            if (!FirestoreDataHelper.isAnonymousSignedIn()) {
                // Clears the stored channel flag before the creation sheet opens; anonymous users
                // go through login instead, and ChannelLoadCallback refreshes the screen
                // afterwards.
                prefsEditor.putBoolean("channel_status", false).apply();
                CreateChannelBottomSheet newRecipiesBottomSheet = new CreateChannelBottomSheet();
                newRecipiesBottomSheet.show(getSupportFragmentManager(), "CreateChannelBottomSheet");
            } else
                requireChannelLogin(new ChannelLoadCallback(this));
        }
    }

    /**
     * Acts only while the create button is visible; once it has been hidden, later calls leave
     * both buttons unchanged. Example: status false and verification true still hide create and
     * show open.
     */
    final void updateChannelButtons(boolean channelOpen) {

        if (binding.createChannelButton.getVisibility() == View.VISIBLE) {
            if (channelOpen) {
                binding.createChannelButton.setVisibility(View.GONE);
                binding.openChannelButton.setVisibility(View.VISIBLE);
            } else if (verificationInProgress) {
                binding.createChannelButton.setVisibility(View.GONE);
                binding.openChannelButton.setVisibility(View.VISIBLE);
            } else {
                binding.createChannelButton.setVisibility(View.VISIBLE);
                binding.openChannelButton.setVisibility(View.GONE);
            }
        }
    }

    private void onOpenChannelClick(View v) {
        resetChannelPanel();
        hideSyncAlertButton();
        if (AppUtils.checkNetwork(this, true)) {

            // An empty channel_name is passed for the user's own channel; without a channel or
            // repost, a tap only shows a toast while verification is in progress.
            if ((channelStatus || repostStatus)) {
                Intent userChannelIntent = new Intent(this, UserChannel.class);
                userChannelIntent.putExtra("channel_name", "");
                startActivity(userChannelIntent);
            } else {
                if (prefs.getBoolean("channel_verification_in_progress", false))
                    AppUtils.showToastRes(this, R.string.channel_verification_in_progress);
            }
        }
    }

    private void onSyncLikedPostsClick(View v) {

        if (AppUtils.checkNetwork(this, true)) {
            // When the alert flag is already true the user must confirm in showSyncAlert;
            // otherwise the sync starts at once.
            if (prefs.getBoolean("channel_posts_liked_by_me_sync_alert_shown", false))
                showSyncAlert();
            else {
                progressDialog.show();
                binding.moreOptionsLayout.setVisibility(View.GONE);
                syncLikedPosts(FirestoreDataHelper.getUserId(), new SyncConfirmDismissCallback(this));
            }
        }
    }

    /**
     * The local liked-post table is cleared on a new single-thread executor while refreshLikes is
     * called at once on this thread; the listener closes the progress dialog.
     */
    private void syncLikedPosts(String userId, ResultCallback listener) {

        Executors.newSingleThreadExecutor().execute(() -> runBackgroundWork());
        FirestoreDataHelper.refreshLikes(userId, listener);
    }

    private static void runBackgroundWork() {
        GlobalApplication.getLocalDatabase().clearLikedPosts();
    }

    /**
     * Dismisses the alert first, then repeats the direct sync path with its own dismiss callback.
     */
    private void onSyncConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        progressDialog.show();
        binding.moreOptionsLayout.setVisibility(View.GONE);
        syncLikedPosts(FirestoreDataHelper.getUserId(), new SyncDismissCallback(this));
    }

    private static void onSyncCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void loadProfilePicture() {

        FirestoreDataHelper.fetchChannelProfileUrl(FirestoreDataHelper.getUserId(), new PictureCallback() {
            @Override
            public void onSuccess(String channelProfilePicPath) {

                // The returned path is saved, then turned into a download URL under the
                // channel_media folder.
                prefsEditor.putString("channel_profile_picture_path", channelProfilePicPath).apply();


                // A failure is only printed, so the image view keeps whatever it already shows.
                storageRef.child("user_contribution/channel_media/" + channelProfilePicPath).getDownloadUrl().addOnSuccessListener(uri -> loadImage(uri)).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("Channels : Image file doanload fail : " + e.toString());
                        e.printStackTrace();
                    }
                });

            }

            private void loadImage(Uri uri) {
                // The placeholder is shown until Picasso finishes loading.
                Picasso.get().load(uri).placeholder(R.drawable.channel_profile_icon).into(binding.channelProfileImage);
            }
        });
    }

    private void showSyncAlert() {

        new AlertDialog.Builder(this).setMessage(R.string.msg_sync_liked_posts_data).setPositiveButton(R.string.ok_title_case, (dialog, which) -> onSyncConfirmed(dialog, which)).setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> onSyncCancelled(dialog, which)).show();

        // The flag is set as soon as the dialog opens, whichever button the user then presses.
        prefsEditor.putBoolean("channel_posts_liked_by_me_sync_alert_shown", true).apply();
    }

    private void exitActivity() {
        // Finishes the back navigation first, then tells any registered AdManager exit callback.
        super.onBackPressed();

        AdCallback callback = AdManager.exitCallback;
        if (callback != null)
            callback.onExit();
    }

    @Override
    protected void onResume() {

        super.onResume();

        setupActionBar(getString(R.string.food_channel), true, null, binding.toolbar);

        // Reloads the flags from preferences so changes made while another screen was on top show
        // up in the buttons.
        verificationInProgress = prefs.getBoolean("channel_verification_in_progress", false);
        channelStatus = prefs.getBoolean("channel_status", false);
        repostStatus = prefs.getBoolean("channel_repost_status", false);

        updateChannelButtons((channelStatus || repostStatus));
    }


}
