/*
 * Loads the active channels for the current user, then shows them in a three-column grid.
 * Subclasses override onChannelsLoaded to narrow the list and then call showChannels. showChannels
 * sorts the list in place by the saved preference and sets a new adapter each time. A failed load
 * goes down the same path with an empty list.
 */
package fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ChannelsAdapter;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import java.util.ArrayList;
import java.util.Collections;

import callback.ChannelListCallback;
import models.ChannelInfo;

/**
 * The channels tab of the channel screen: every verified channel but the user's own, sorted by
 * followers when "is_popularity_selected_for_channel" is set, else by their latest post.
 */
public class AdManager extends Fragment {

    RecyclerView channelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the whole view, built in code with no layout resource.
        channelList = new RecyclerView(inflater.getContext());
        channelList.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        return channelList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after onCreateView, so channelList is set by the time the callback
        // calls showChannels.
        FirestoreDataHelper.loadActiveChannels(FirestoreDataHelper.getUserId(), new ChannelListCallback() {
            @Override
            public void onSuccess(ArrayList channels) {
                onChannelsLoaded(channels);
            }

            @Override
            public void onError(Exception e) {
                // An empty list still passes through onChannelsLoaded, so each subclass runs its
                // own path and the grid shows nothing.
                onChannelsLoaded(new ArrayList());
            }
        });
    }

    /**
     * Shows the loaded channels; the other tabs narrow them first.
     */
    void onChannelsLoaded(ArrayList<ChannelInfo> channels) {
        showChannels(channels);
    }

    final void showChannels(ArrayList<ChannelInfo> channels) {
        // The callback can land after the fragment has left its activity; then nothing is sorted
        // or shown.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences prefs = GlobalApplication.getPreferences(getActivity());
        // The preference defaults to true, so follower order applies until it is set to false.
        if (prefs.getBoolean("is_popularity_selected_for_channel", true)) {
            // Descending by follower count: a channel with 50 followers comes before one with 7.
            Collections.sort(channels, (first, second) -> Integer.compare(second.getFollowersCount(), first.getFollowersCount()));
        } else {
            // Descending by parsed post time, so the newest post comes first.
            Collections.sort(channels, (first, second) -> Long.compare(postTime(second), postTime(first)));
        }
        channelList.setAdapter(new ChannelsAdapter(getActivity(), channels));
    }

    /**
     * A channel without posts has no post time and comes last.
     */
    private static long postTime(ChannelInfo channel) {
        try {
            return Long.parseLong(channel.getRecentPostTime());
        } catch (NumberFormatException e) {
            // Null or non-numeric text parses to 0, which sorts after any positive time.
            return 0;
        }
    }
}
