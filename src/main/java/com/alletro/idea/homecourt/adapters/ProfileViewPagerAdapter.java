package com.alletro.idea.homecourt.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alletro.idea.homecourt.fragments.CourtsFragment;
import com.alletro.idea.homecourt.fragments.ScheduleFragment;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;

/**
 * Profile tabs: position 0 is the Schedule for uid and position 1 is Courts.
 */
public class ProfileViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence titles[]; // This will Store the titles of the Tabs which are Going to be passed when this adapter is created
    int numTabs; // Store the number of tabs, this will also be passed when this adapter is created
    String uid;
    public ProfileViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumTabs, String uid) {
        super(fm);
        this.titles = mTitles;
        this.numTabs = mNumTabs;
        this.uid = uid;

    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least numTabs entries, or this throws for the later tabs.
        return titles[position];
    }

    // This method return the Fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it has to create a page. Each call
        // returns a new fragment.
        BaseFragment fragment;
        switch (position) {
            case 0: //Schedule
                fragment = ScheduleFragment.newInstance(uid);
                break;
            case 1: //Courts
                fragment = new CourtsFragment();
                break;

            // Any position past 1 also gets a CourtsFragment, so numTabs above 2 repeats the
            // Courts tab.
            default:
                fragment = new CourtsFragment();
                break;

        }
        return fragment;
    }

    // This method return the num of Tabs for the tabs Strip
    @Override
    public int getCount() {
        return numTabs;
    }
}
