/*
 * Builds its tabs in setViewPager from the adapter's count at that moment, so setCustomTabView and
 * setDistributeEvenly must be called before it. A page change listener registered on the pager
 * calls select, which marks one tab selected and asks for a redraw. onDraw then paints the
 * underline under the pager's current tab. Tapping a tab moves the pager, and that in turn fires
 * the listener.
 */
package com.alletro.idea.homecourt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletro.idea.homecourt.adapters.ViewPagerAdapter;
import com.alletro.idea.homecourt.utilities.Utils;

/**
 * A row of tabs, one per page of a ViewPager. Each tab is inflated from the custom tab layout and
 * shows the page title and, for a ViewPagerAdapter, the page's icon. The current page's tab is
 * selected and underlined in the colorizer's colour; a tap on a tab shows its page.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final Paint mIndicatorPaint = new Paint();
    private boolean mDistributeEvenly;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private TabColorizer mTabColorizer;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroups skip onDraw by default; without this the underline would never be painted.
        setWillNotDraw(false);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * textViewId 0 takes the layout's root as the tab's TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        // Redraws so the underline takes the new colour at once.
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Calling this again drops the old tabs and builds a fresh row.
        removeAllViews();
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = inflate(getContext(), mTabViewLayoutId, null);
            // With textViewId 0 the inflated root itself must be a TextView, or the cast fails.
            TextView title = (TextView) (mTabViewTextViewId == 0 ? tab : tab.findViewById(mTabViewTextViewId));
            title.setText(adapter.getPageTitle(i));
            if (adapter instanceof ViewPagerAdapter) {
                title.setCompoundDrawablesWithIntrinsicBounds(0, ((ViewPagerAdapter) adapter).getDrawableId(i), 0, 0);
            }
            // A final copy of i, so each tab's listener keeps its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Evenly spread tabs get zero width and weight 1, so three tabs each take a third of
            // the row.
            LayoutParams params = mDistributeEvenly
                    ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tab, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the starting page, since the listener only fires on later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the underline until both a pager and a colorizer are set, and when the current
        // page has no tab, e.g. pages added after the tabs were built.
        if (mViewPager == null || mTabColorizer == null || mViewPager.getCurrentItem() >= getChildCount()) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        View tab = getChildAt(position);
        mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(position));
        // A bar 3 dp tall along the bottom edge, as wide as the tab: at density 2 it covers the
        // last 6 px.
        canvas.drawRect(tab.getLeft(), getHeight() - Utils.dip2px(getContext(), 3), tab.getRight(), getHeight(), mIndicatorPaint);
    }
}
