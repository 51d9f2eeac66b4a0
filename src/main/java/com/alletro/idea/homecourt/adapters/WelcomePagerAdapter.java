/*
 * Shows a fixed list of ready-made views as pager pages. Each page's item object is its own view,
 * which the pager adds when the page is needed and removes when it drops the page.
 */
package com.alletro.idea.homecourt.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views: the welcome pages and a court's cover images.
 */
public class WelcomePagerAdapter extends PagerAdapter {
    private List<View> mLists;

    public WelcomePagerAdapter(List<View> lists) {
        this.mLists = lists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(mLists.get(position));
        return mLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mLists.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }
}
