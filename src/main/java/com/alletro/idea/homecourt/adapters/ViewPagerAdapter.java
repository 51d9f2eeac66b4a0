/*
 * Supplies the pages of a tabbed pager: positions 0 to 3 map to home, schedule, friends list and
 * profile fragments, each with an icon resource from getDrawableId. getItem records the fragment
 * it returns in a field, and getCurrentFragment returns those recorded instances. A position whose
 * page getItem has not yet built therefore yields null. The page count comes from the constructor,
 * not from the four-entry tables.
 */
package com.alletro.idea.homecourt.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.fragments.FriendsListFragment;
import com.alletro.idea.homecourt.fragments.HomeFragment;
import com.alletro.idea.homecourt.fragments.ProfileFragment;
import com.alletro.idea.homecourt.fragments.ScheduleFragment;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    private HomeFragment mHomeFragment;
    private ScheduleFragment mScheduleFragment;
    private FriendsListFragment mFriendsListFragment;
    private ProfileFragment mProfileFragment;

    /**
     * Overwritten by the constructor argument; counts above four reach getItem's default case and
     * run past imageResId in getDrawableId.
     */
    private int numberOfTabs = 4;
    private int[] imageResId = {R.drawable.home_selector, R.drawable.schedule_selector, R.drawable.friends_selector, R.drawable.profile_selector};

    private Context context;

    public ViewPagerAdapter(FragmentManager fm, int numberOfTabs, Context context, boolean firstIsGames) {
        super(fm);
        this.numberOfTabs = numberOfTabs;
        this.context = context;

    }


    @Override
    public CharSequence getPageTitle(int position) {
        // No page has a text title; per-position icons are available from getDrawableId.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                // A new instance is made each time the pager asks for this page, and the field
                // keeps only the latest one; the same holds for cases 1 and 3.
                mHomeFragment = new HomeFragment();
                fragment = mHomeFragment;
                break;
            case 1:
                mScheduleFragment = new ScheduleFragment();
                fragment = mScheduleFragment;
                break;
            case 2:
                // the friends list is created once and reused
                if (mFriendsListFragment == null)
                    mFriendsListFragment = new FriendsListFragment();
                fragment = mFriendsListFragment;
                break;
            case 3:
                mProfileFragment = new ProfileFragment();
                fragment = mProfileFragment;
                break;
            default:
                // Not stored in any field, so getCurrentFragment cannot return it; for such
                // positions it falls back to the home fragment.
                fragment = new ProfileFragment();


        }
        return fragment;
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }

    public int getDrawableId(int position) {
        return imageResId[position];
    }

    public Fragment getCurrentFragment(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = mHomeFragment;
                break;
            case 1:
                fragment = mScheduleFragment;
                break;
            case 2:
                fragment = mFriendsListFragment;
                break;
            case 3:
                fragment = mProfileFragment;
                break;
            default:
                fragment = mHomeFragment;

        }
        return fragment;
    }
}
