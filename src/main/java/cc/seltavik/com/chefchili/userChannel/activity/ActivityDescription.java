/*
 * Fills three text views of a data-bound layout from the intent's extras and sets up the toolbar
 * each time the screen resumes.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityChannelDescriptionBinding;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * The whole description of the user's own channel, opened from that channel with
 * "channel_name", "other_users_user_name" and "channel_description".
 */
public class ActivityDescription extends BaseDrawerActivity {

    ActivityChannelDescriptionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_channel_description);
        Bundle extras = getIntent().getExtras();
        // The extras bundle must be present; a missing key shows as empty text.
        binding.channelName.setText(extras.getString("channel_name", ""));
        // The owner line is the localized "by" text, a space, then the user name.
        binding.channelOwner.setText(getString(R.string.text_by_small_case) + " " + extras.getString("other_users_user_name", ""));
        binding.channelDescription.setText(extras.getString("channel_description", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar title is reapplied whenever the screen returns to
        // the front.
        setupActionBar(getString(R.string.text_about_channel), true, null, binding.toolbar);
    }
}
