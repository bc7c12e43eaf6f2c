/*
 * Supplies the pages of a ViewPager walkthrough, one per ImageCard, each with a title, a
 * description, a zoomable image and previous and next buttons. instantiateItem inflates a page,
 * adds it to the container and returns the page itself as the key, which isViewFromObject matches
 * by identity and destroyItem removes. The buttons move a KnowHowAppActivity to the neighbouring
 * page, and next on the last page finishes it; with any other context they do nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.model.ImageCard;

import cc.seltavik.com.chefchili.activity.KnowHowAppActivity;
import cc.seltavik.com.chefchili.utils.widget.TouchImageView;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class KnowHowPagerAdapter extends PagerAdapter {

    private final Context context;
    
    private final ArrayList pages;

    public KnowHowPagerAdapter(ArrayList arrayList, Context context) {
        this.pages = arrayList;
        this.context = context;
    }

    /**
     * Does nothing on the first page or when the context is not a KnowHowAppActivity.
     */
    private void showPreviousPage(int i, View view) {
        Context context = this.context;
        if ((context instanceof KnowHowAppActivity) && i > 0) {
            ((KnowHowAppActivity) context).setCurrentPage(i - 1);
        }
    }

    // Moves to the next page, or closes the activity on the last one
    private void showNextPage(int i, View view) {
        Context context = this.context;
        if (context instanceof KnowHowAppActivity) {
            // With 4 pages, i from 0 to 2 moves to i + 1 and i = 3 finishes the activity.
            if (i < this.pages.size() - 1) {
                ((KnowHowAppActivity) this.context).setCurrentPage(i + 1);
            } else if (i == this.pages.size() - 1) {
                ((KnowHowAppActivity) context).finish();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public View instantiateItem(ViewGroup viewGroup, int i) {
        // A new view is inflated on each call and never reused, so the hide steps below need no
        // matching show steps.
        View page = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.know_how_page_layout, null);
        TextView titleView = page.findViewById(R.id.title);
        TextView descriptionView = page.findViewById(R.id.description);
        TouchImageView touchImageView = page.findViewById(R.id.image);
        ImageView prevButton = page.findViewById(R.id.prev);
        ImageView nextButton = page.findViewById(R.id.next);
        // INVISIBLE, so the previous button keeps its space on the first page.
        if (i == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        }
        prevButton.setOnClickListener(view -> showPreviousPage(i, view));
        nextButton.setOnClickListener(view -> showNextPage(i, view));
        titleView.setText(((ImageCard) this.pages.get(i)).getTitle());
        // An empty title is hidden but keeps its space, so the views below it do not move up.
        if (((ImageCard) this.pages.get(i)).getTitle().equalsIgnoreCase("")) {
            titleView.setVisibility(View.INVISIBLE);
        }
        descriptionView.setText(((ImageCard) this.pages.get(i)).getSubtitle());
        touchImageView.setImageBitmap(((ImageCard) this.pages.get(i)).getImage());
        viewGroup.addView(page, 0);
        return page;
    }
}
