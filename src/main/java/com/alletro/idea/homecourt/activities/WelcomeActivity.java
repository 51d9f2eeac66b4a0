/*
 * Onboarding pager of three inflated welcome pages, with three dot views beneath it. The page list
 * is built in order and handed to WelcomePagerAdapter, and a page-change listener marks the dot
 * that matches the selected page. The skip control exists only on the third page. It opens
 * UserActivity and finishes this screen, so Back does not return to the welcome pages.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.WelcomePagerAdapter;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面.
 */

public class WelcomeActivity extends BaseActivity {


    private ViewPager mViewPager;
    private List<View> mLists;
    private WelcomePagerAdapter mWelcomePagerAdapter;
    /**
     * One dot per page, in page order. onPageSelected keeps exactly one of them showing the
     * selected drawable.
     */
    private View viewBottomPoint1, viewBottomPoint2, viewBottomPoint3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mViewPager = (ViewPager) findViewById(R.id.vp_welcome);
        viewBottomPoint1 = findViewById(R.id.view1);
        viewBottomPoint2 = findViewById(R.id.view2);
        viewBottomPoint3 = findViewById(R.id.view3);

        // The order of the adds below sets page positions 0, 1 and 2, which the switch in
        // onPageSelected relies on.
        mLists = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with a null parent, so none of the pages is attached to a layout here.
        View view1 = layoutInflater.inflate(R.layout.bg_welcome1, null);
        View view2 = layoutInflater.inflate(R.layout.bg_welcome2, null);
        View view3 = layoutInflater.inflate(R.layout.bg_welcome3, null);
        view3.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityJumpUtils.toUserActivity(WelcomeActivity.this);
                WelcomeActivity.this.finish();
            }
        });

        mLists.add(view1);
        mLists.add(view2);
        mLists.add(view3);
        mWelcomePagerAdapter = new WelcomePagerAdapter(mLists);
        mViewPager.setAdapter(mWelcomePagerAdapter);
        // ViewPager does not call onPageSelected for the first page shown, so the starting dot
        // state comes from the layout.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets all three dots so the previous selection is cleared. For example,
                // swiping to position 2 makes dot three selected and dots one and two normal. A
                // fourth page would need its own dot view and case; otherwise it falls into
                // default and the dots keep their last state.
                switch (position) {

                    case 0:
                        viewBottomPoint1.setBackgroundResource(R.drawable.ic_welcome_bottom_point_selected);
                        viewBottomPoint2.setBackgroundResource(R.drawable.ic_welcome_bottom_point_normal);
                        viewBottomPoint3.setBackgroundResource(R.drawable.ic_welcome_bottom_point_normal);
                        break;
                    case 1:
                        viewBottomPoint1.setBackgroundResource(R.drawable.ic_welcome_bottom_point_normal);
                        viewBottomPoint2.setBackgroundResource(R.drawable.ic_welcome_bottom_point_selected);
                        viewBottomPoint3.setBackgroundResource(R.drawable.ic_welcome_bottom_point_normal);
                        break;
                    case 2:
                        viewBottomPoint1.setBackgroundResource(R.drawable.ic_welcome_bottom_point_normal);
                        viewBottomPoint2.setBackgroundResource(R.drawable.ic_welcome_bottom_point_normal);
                        viewBottomPoint3.setBackgroundResource(R.drawable.ic_welcome_bottom_point_selected);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
