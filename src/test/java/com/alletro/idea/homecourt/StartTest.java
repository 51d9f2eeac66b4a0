package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alletro.idea.homecourt.activities.LauncherActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.UserActivity;
import com.alletro.idea.homecourt.activities.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstOpenShowsTheWelcomePagesThenTheSignUpScreen() {
        assertTrue(start(LauncherActivity.class).isFinishing());
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_welcome_bottom_point_selected, dot(welcome, R.id.view1));

        start(LauncherActivity.class);
        assertEquals(UserActivity.class.getName(), nextScreen());
    }

    @Test
    public void aStoredSessionOpensTheMainTabs() throws Exception {
        logIn(register("sam", "Oakland"));
        start(LauncherActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void pagingMovesTheDotAndSkipOpensTheSignUpScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        pager.setCurrentItem(1);
        assertEquals(R.drawable.ic_welcome_bottom_point_normal, dot(welcome, R.id.view1));
        assertEquals(R.drawable.ic_welcome_bottom_point_selected, dot(welcome, R.id.view2));

        pager.setCurrentItem(2);
        settle();
        assertEquals(R.drawable.ic_welcome_bottom_point_selected, dot(welcome, R.id.view3));
        click(pager.findViewById(R.id.tv_skip));
        assertEquals(UserActivity.class.getName(), nextScreen());
        assertTrue(welcome.isFinishing());
    }

    private static int dot(WelcomeActivity welcome, int id) {
        View dot = welcome.findViewById(id);
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }
}
