/*
 * Home screen with four tabs on a ViewPager, with a SlidingTabLayout for the tab strip. The title
 * bar's left button and right icon change with the selected tab. On the first tab, the left button
 * also opens a popup that switches HomeFragment between its games and courts lists. initTitleBar
 * must run before the page listener is added, because that listener and onPause use the popup,
 * button and title bar it creates. A second back press within two seconds closes every activity
 * and ends the process.
 */
package com.alletro.idea.homecourt.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.ViewPagerAdapter;
import com.alletro.idea.homecourt.fragments.HomeFragment;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.ui.SlidingTabLayout;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.Utils;
import com.alletro.idea.homecourt.utilities.manage.AppManager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    ViewPagerAdapter adapter;
    SlidingTabLayout tabs;
    ViewPager pager;
    int numTabs = 4;
    Button button;
    private PopupWindow mPopupWindow;
    private View mGamesAndCourtsSelectView;

    private Drawable mDrawable;
    private Drawable mDrawableRight;
    private NormalTitleBar mNormalTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialize the ViewPager and set an adapter
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), numTabs, getApplicationContext(), true);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // A limit of 3 keeps up to three pages on each side of the current one, so with four tabs
        // every page stays created.
        pager.setOffscreenPageLimit(3);

        // Assign the SlidingTabLayout to the ViewPager
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setCustomTabView(R.layout.custom_tab, 0);

        // Every tab uses the same orange indicator color.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.homecourt_orange);
            }
        });
        // Runs before tabs.setViewPager and before the page listener is added, so the button,
        // drawables and popup exist by the time any page event arrives.
        initTitleBar();
        tabs.setViewPager(pager);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any open games/courts popup is closed on a tab change, because it only applies
                // to the first tab.
                mPopupWindow.dismiss();
                MLog.info(this, "onPageSelected position=" + position);
                switch (position) {
                    case 0:
                        // Only the first tab shows the right-hand arrow, matching the click
                        // listener, which opens the popup only when page 0 is current. The label
                        // is restored from HomeFragment's current list type.
                        button.setCompoundDrawables(mDrawable, null, mDrawableRight, null);
                        if (pager.getCurrentItem() == 0) {
                            switch (((HomeFragment) adapter.getCurrentFragment(0)).getCurrentAdapterType()) {
                                case HomeFragment.ADAPTER_TYPE_GAME:
                                    button.setText("Games");
                                    break;
                                case HomeFragment.ADAPTER_TYPE_COURT:
                                    button.setText("Courts");
                                    break;
                                default:
                                    break;
                            }
                        }
                        mNormalTitleBar.setRightBtn(R.drawable.ic_filter, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ((HomeFragment) adapter.getCurrentFragment(0)).showFilterDialog();
                                } catch (Throwable e) {
                                    MLog.error(this, "showFilterDialog e=", e);
                                }
                            }
                        });
                        break;
                    case 1:
                        // Later tabs drop the arrow by passing null on the right and keep only the
                        // logo.
                        button.setCompoundDrawables(mDrawable, null, null, null);
                        button.setText("Schedule");
                        mNormalTitleBar.setRightBtn(R.drawable.ic_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityJumpUtils.toCreateGameActivity(getContext());
                            }
                        });
                        break;
                    case 2:
                        button.setCompoundDrawables(mDrawable, null, null, null);
                        button.setText("Friends");
                        mNormalTitleBar.setRightBtn(R.drawable.ic_settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityJumpUtils.toSettingActivity(getContext());
                            }
                        });
                        break;
                    case 3:
                        button.setCompoundDrawables(mDrawable, null, null, null);
                        button.setText("Profile");
                        mNormalTitleBar.setRightBtn(R.drawable.ic_settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityJumpUtils.toSettingActivity(getContext());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPopupWindow.dismiss();
    }

    /**
     * Builds the popup with the games and courts entries, whose clicks go to this activity's
     * onClick. It also builds the left button with logo and arrow, and the filter action used by
     * the first tab.
     */
    public void initTitleBar() {
        mGamesAndCourtsSelectView = View.inflate(getContext(), R.layout.court_and_game_select_window, null);
        mPopupWindow = new PopupWindow(mGamesAndCourtsSelectView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mGamesAndCourtsSelectView.findViewById(R.id.tv_games).setOnClickListener(this);
        mGamesAndCourtsSelectView.findViewById(R.id.tv_courts).setOnClickListener(this);
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_pick_court);
        button = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        button.setText("Games");
        mDrawable = getResources().getDrawable(R.drawable.ic_title_logo);
        // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable without
        // bounds.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        mDrawableRight = getResources().getDrawable(R.drawable.ic_arrow);
        mDrawableRight.setBounds(0, 0, mDrawableRight.getMinimumWidth(), mDrawableRight.getMinimumHeight());
        button.setCompoundDrawables(mDrawable, null, mDrawableRight, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() == 0) {
                    // The popup drops below the button, shifted 40 dp to the right.
                    mPopupWindow.showAsDropDown(MainActivity.this.button,
                            Utils.dip2px(getContext(), 40.0F), 0);
                }
            }
        });
        mNormalTitleBar.setLeftView(button);
        mNormalTitleBar.setRightBtn(R.drawable.ic_filter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((HomeFragment) adapter.getCurrentFragment(0)).showFilterDialog();
                } catch (Throwable e) {
                    MLog.error(this, "showFilterDialog e=", e);
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always shows the prompt.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // For example, a press at 10,000 ms followed by one at 11,500 ms gives a gap of 1,500,
            // which exits. A second press at 12,500 ms instead gives 2,500, which shows the prompt
            // again and resets the time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                toast(R.string.app_exit);
                exitTime = System.currentTimeMillis();
            } else {
                MLog.debug(this, "onKeyDown--onTerminate()--");
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
            // Consuming the back key stops the default handling from finishing this activity on
            // the first press.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        mPopupWindow.dismiss();
        switch (view.getId()) {
            case R.id.tv_games:
                button.setText("Games");
                if (pager.getCurrentItem() == 0) {
                    ((HomeFragment) adapter.getCurrentFragment(0)).setCurrentAdapter(HomeFragment.ADAPTER_TYPE_GAME);
                }
                break;
            case R.id.tv_courts:
                button.setText("Courts");
                if (pager.getCurrentItem() == 0) {
                    ((HomeFragment) adapter.getCurrentFragment(0)).setCurrentAdapter(HomeFragment.ADAPTER_TYPE_COURT);
                }
                break;
            default:
                break;
        }

    }

}
