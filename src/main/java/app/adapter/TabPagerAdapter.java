/*
 * Feeds a ViewPager2 with exactly two tabs, returning the fragment instances passed to the
 * constructor instead of creating new ones.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.dialog.SearchFragment;
import fragments.SecondTabFragment;

public class TabPagerAdapter extends FragmentStateAdapter {

    private final SearchFragment searchFragment;
    
    private final SecondTabFragment secondTabFragment;

    public TabPagerAdapter(FragmentActivity activity, SearchFragment searchFragment, SecondTabFragment secondTabFragment) {
        super(activity);
        this.searchFragment = searchFragment;
        this.secondTabFragment = secondTabFragment;
    }

    @Override
    public Fragment createFragment(int i) {
        // Position 0 gets the search fragment; every other position, which with a count of 2 is
        // only position 1, gets the second-tab fragment.
        if (i == 0) {
            return this.searchFragment;
        }
        return this.secondTabFragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
