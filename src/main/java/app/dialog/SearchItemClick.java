/*
 * Bridges a result row's click animation to the fragment: the row is disabled while it animates,
 * then re-enabled just before onResultClicked handles the tap.
 */
package app.dialog;

import android.view.View;

import callback.AnimationCallback;

class SearchItemClick
    implements AnimationCallback
{

    final int position;
    final SearchFragment fragment;
    final View view;

    SearchItemClick(SearchFragment searchfragment, View view1, int i)
    {
        fragment = searchfragment;
        view = view1;
        position = i;
    }

    @Override
    public void onAnimationStart()
    {
        view.setEnabled(false);
    }

    @Override
    public void onAnimationEnd()
    {
        view.setEnabled(true);
        SearchFragment searchfragment = fragment;
        // results is read when the animation ends, not at the moment of the tap.
        searchfragment.onResultClicked(searchfragment.results, position);
    }
}
