package cc.seltavik.com.chefchili.userChannel.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.databinding.DialogChannelDescriptionBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Edits a channel description for the channel profile editor, which starts it for result 726
 * with "channel_name" and "channel_description" and reads the new "channel_description" back.
 */
public class DialogChannelDescription extends AppCompatActivity {

    private DialogChannelDescriptionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_channel_description);
        // The screen reads both values from the starting intent and shows an empty field for any
        // that is missing.
        Bundle extras = getIntent().getExtras();
        binding.channelName.setText(extras.getString("channel_name", ""));
        binding.descriptionInput.setText(extras.getString("channel_description", ""));
        binding.saveButton.setOnClickListener(v -> onSaveClick());
    }

    /**
     * Like the profile editor, a description needs more than 14 characters.
     */
    private void onSaveClick() {
        // The text is trimmed first, so leading and trailing spaces do not count toward the
        // length.
        String description = binding.descriptionInput.getText().toString().trim();
        // A valid description has at least 15 characters after trimming. A shorter one keeps the
        // screen open and shows the error on the field.
        if (description.length() > 14) {
            Intent result = new Intent();
            result.putExtra("channel_description", description);
            // Only a valid save returns RESULT_OK. Closing the screen any other way leaves the
            // default cancelled result and no extra.
            setResult(RESULT_OK, result);
            finish();
        } else {
            binding.descriptionInput.setError(getString(R.string.channel_valid_description));
        }
    }
}
