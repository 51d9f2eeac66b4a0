/*
 * Robolectric tests for how the app starts and for how screens behave when they are recreated. The
 * launcher finishes itself at once and routes to the welcome pages on a first open, to the sign-up
 * screen on later opens, and to the main tabs when a session is stored. The welcome pager's dots
 * follow the current page, and its skip button leads to sign-up. After a recreate, the register
 * and login forms keep their typed text, and the create-game and courts screens hold exactly one
 * fragment.
 */
package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alletro.idea.homecourt.activities.CourtsActivity;
import com.alletro.idea.homecourt.activities.CreateGameActivity;
import com.alletro.idea.homecourt.activities.LauncherActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.UserActivity;
import com.alletro.idea.homecourt.activities.WelcomeActivity;
import com.alletro.idea.homecourt.business.account.LoginActivity;
import com.alletro.idea.homecourt.business.account.RegisterActivity;
import com.alletro.idea.homecourt.fragments.CreateGameFragment;
import com.alletro.idea.homecourt.models.Court;
import com.alletro.idea.homecourt.utilities.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    @Test
    public void firstOpenShowsTheWelcomePagesThenTheSignUpScreen() {
        assertTrue(start(LauncherActivity.class).isFinishing());
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The dot's background resource shows which page is current, and page 0 selects the first
        // dot.
        assertEquals(R.drawable.ic_welcome_bottom_point_selected, dot(welcome, R.id.view1));

        // The second launch skips the welcome pages, so the first launch must have recorded that
        // they were already shown.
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
        // Moving to page 1 swaps the drawables, so the first dot is normal and the second is
        // selected.
        assertEquals(R.drawable.ic_welcome_bottom_point_normal, dot(welcome, R.id.view1));
        assertEquals(R.drawable.ic_welcome_bottom_point_selected, dot(welcome, R.id.view2));

        pager.setCurrentItem(2);
        settle();
        assertEquals(R.drawable.ic_welcome_bottom_point_selected, dot(welcome, R.id.view3));
        // The skip button is looked up under the pager because it sits in a page view, here on the
        // last page.
        click(pager.findViewById(R.id.tv_skip));
        assertEquals(UserActivity.class.getName(), nextScreen());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aRotatedScreenKeepsOneFormWithWhatWasTypedInIt() throws Exception {
        logIn(register("sam", "Oakland"));
        // The same rotation check runs on both form screens, which use different ids for the name
        // field.
        for (Class<? extends FragmentActivity> type : List.of(RegisterActivity.class, LoginActivity.class)) {
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type).setup();
            int field = type == RegisterActivity.class ? R.id.username : R.id.editText;
            type(screen.get().getWindow().getDecorView(), field, "sam");
            // recreate() destroys the activity and builds a new one, as a rotation does, and
            // screen.get() then returns that new instance.
            screen.recreate();
            settle();
            assertEquals("sam", text(screen.get().getWindow().getDecorView(), field));
        }

        ActivityController<CreateGameActivity> form = Robolectric.buildActivity(CreateGameActivity.class).setup();
        CreateGameFragment before = fragment(form.get(), CreateGameFragment.class);
        form.recreate();
        settle();
        // One fragment after recreate means the restored form was not joined by a second, freshly
        // added one.
        assertEquals(1, form.get().getSupportFragmentManager().getFragments().size());
        // The form that was let go no longer hears the pickers.
        assertThrows(IllegalArgumentException.class, () -> EventBus.bus.unregister(before));

        // The courts screen is started with a "courts" list extra, and an empty list is enough for
        // it to build.
        ActivityController<CourtsActivity> courts = Robolectric.buildActivity(CourtsActivity.class,
                new Intent(app, CourtsActivity.class).putExtra("courts", new ArrayList<Court>())).setup();
        courts.recreate();
        settle();
        assertEquals(1, courts.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Returns the drawable resource id that the view's background was created from, read through
     * Robolectric's shadow, so tests can compare it with R.drawable ids.
     */
    private static int dot(WelcomeActivity welcome, int id) {
        View dot = welcome.findViewById(id);
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }
}
