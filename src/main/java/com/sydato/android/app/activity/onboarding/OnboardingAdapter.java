/*
 * Supplies onboarding pages to a ViewPager, one PageImpl per layout id. The PageImpl itself serves
 * as the pager's key for a page. instantiateItem builds its view into the container,
 * isViewFromObject matches pages by that view, and destroyItem removes the view and lets the page
 * release it.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.ui.view.PageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages, one per layout, in the order they were added.
 */
public class OnboardingAdapter extends PagerAdapter {

    private final List<PageImpl> pages = new ArrayList<>();

    public OnboardingAdapter(Context context) {
    }

    public void addLayouts(int[] layoutIds) {
        for (int layoutId : layoutIds) {
            // Pages pile up across calls; nothing replaces or clears earlier ones.
            pages.add(new PageImpl(layoutId));
        }
        // Tells the pager the count changed, so it lays out the new pages.
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PageImpl page = pages.get(position);
        container.addView(page.build(container));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final PageImpl page = (PageImpl) object;
        container.removeView(page.getView());
        page.destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compared by identity with the page's current view.
        return ((PageImpl) object).getView() == view;
    }
}
