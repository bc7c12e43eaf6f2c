/*
 * Supplies the fragments for a tabbed pager: position 0 gives an AdManager, 1 a SecondTabFragment
 * and 2 a ThirdTabFragment, with a new instance on each call.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragments.AdManager;
import fragments.SecondTabFragment;
import fragments.ThirdTabFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;

    public TabsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AdManager();

        } else if (position == 1) {
            return new SecondTabFragment();

        } else if (position == 2) {
            return new ThirdTabFragment();

        } else {
            // Any other position gets no fragment; the page count comes from the caller.
            return null;
        }
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }
}
