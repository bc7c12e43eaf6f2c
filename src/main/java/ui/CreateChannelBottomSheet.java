/*
 * Validates the two inputs when the create button is tapped, then builds a ChannelInfo for the
 * signed-in user, saves it, reads the channel status back and closes the sheet. Control runs from
 * onCreateClick to saveChannel, then to the save callback, then to the status-check callback, and
 * finally to onChannelSaved. The button stays disabled for the whole save and is re-enabled only
 * if the save itself fails. A failed status check still finishes the flow like a success.
 */
package ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityCreateChannelBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.regex.Pattern;

import callbacks.ResultCallback;
import models.ChannelInfo;

/**
 * Sheet on the channel screen where a signed-in user starts a channel. The channel is saved with
 * status 0 (verification in progress); the channel flags are then read back, and the channel
 * screen is recreated so its buttons follow them.
 */
public class CreateChannelBottomSheet extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView and used by every later step, so the click handler and the callbacks
     * assume the view has already been created.
     */
    private ActivityCreateChannelBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_create_channel, container, false);
        binding.createChannelButton.setOnClickListener(v -> onCreateClick());
        return binding.getRoot();
    }

    /**
     * The same rules as the channel profile editor: a name of 6 to 45 characters without
     * punctuation, and a description of more than 14 characters.
     */
    private void onCreateClick() {
        String name = binding.channelNameInput.getText().toString();
        String description = binding.channelDescriptionInput.getText().toString();
        // The checks run in order and stop at the first failure, so only one error shows at a
        // time. For example, "Ab" has a trimmed length of 2 and fails here before the punctuation
        // check runs.
        if (name.trim().length() < 6) {
            binding.channelNameInput.setError(getString(R.string.enter_channel_name_length_error_msg));
        } else if (name.trim().length() > 45) {
            binding.channelNameInput.setError(getString(R.string.enter_channel_name_length_exceed_error_msg));
        } else if (Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]").matcher(name).find()) {
            binding.channelNameInput.setError(getString(R.string.special_character_error_msg));
        } else if (description.trim().length() <= 14) {
            binding.channelDescriptionInput.setError(getString(R.string.channel_valid_description));
        } else if (AppUtils.checkNetwork(requireContext(), true)) {
            // Disabled before the save so that a second tap cannot start a second write while the
            // first is still running.
            binding.createChannelButton.setEnabled(false);
            saveChannel(name.trim(), description.trim());
        }
    }

    private void saveChannel(String name, String description) {
        String userId = FirestoreDataHelper.getUserId();
        ChannelInfo channel = new ChannelInfo();
        channel.setChannelId(userId);
        channel.setChannelName(name);
        channel.setUserName(FirestoreDataHelper.getUserDisplayName(requireContext()));
        channel.setDescription(description);
        channel.setStatus(0);
        // No picture yet: the names carry the index (third "_" part) that the profile editor swaps.
        channel.setProfileUrl(userId + "_Profile_0");
        channel.setCoverUrl(userId + "_Cover_0");
        // Milliseconds since the epoch, as a string. getData writes this value under the timeStamp
        // key.
        channel.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        SharedPreferences prefs = GlobalApplication.getPreferences(requireContext());
        FirestoreDataHelper.saveDeviceDetails(requireActivity(), channel, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Runs only after the save has succeeded, so the read-back sees the new channel.
                // prefs was fetched earlier, while the fragment was still attached.
                FirestoreDataHelper.checkChannelStatus(userId, prefs, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        onChannelSaved();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed read-back still finishes the flow, because the channel itself
                        // is already saved.
                        onChannelSaved();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // This is the only place the button is re-enabled, which lets the user retry after
                // a failed save.
                binding.createChannelButton.setEnabled(true);
                AppUtils.showToastRes(requireContext(), R.string.download_unsuccessful_msg);
            }
        });
    }

    private void onChannelSaved() {
        // The callbacks can arrive after the sheet has detached, and requireContext would throw an
        // IllegalStateException without this guard.
        if (getActivity() == null) {
            return;
        }
        AppUtils.showToastRes(requireContext(), R.string.channel_verification_in_progress);
        dismiss();
        requireActivity().recreate();
    }
}
