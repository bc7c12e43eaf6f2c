/*
 * Shows a channel's name, owner and full description, all read from the starting intent's extras.
 * onCreate fills the views once, and onResume sets up the toolbar each time the screen comes back,
 * using the binding that onCreate made.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivitySeeDescriptionBinding;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * The whole description of another user's channel, opened from that channel with
 * "channel_name", "other_users_user_name" and "channel_description".
 */
public class ActivitySeeDescription extends BaseDrawerActivity {

    ActivitySeeDescriptionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_see_description);
        Bundle extras = getIntent().getExtras();
        // A missing extra shows as empty text rather than null.
        binding.channelName.setText(extras.getString("channel_name", ""));
        // The owner line is the lower-case "by" string resource, one space, then the user name.
        binding.channelOwner.setText(getString(R.string.text_by_small_case) + " " + extras.getString("other_users_user_name", ""));
        binding.channelDescription.setText(extras.getString("channel_description", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so binding and its toolbar already exist here.
        setupActionBar(getString(R.string.text_about_channel), true, null, binding.toolbar);
    }
}
