/*
 * Robolectric tests for the settings screen and the main tab screen. They start a screen, click
 * its views and check the screen or intent that follows, the toast, the stored session and the
 * server's answers, using helpers from AppTestBase. Tests that need a signed-in user first
 * register and log in through those helpers. The feedback check clicks its link twice, and the
 * shadow application's activity check is switched on between the two clicks, so the order of those
 * steps matters.
 */
package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alletro.idea.homecourt.activities.AboutActivity;
import com.alletro.idea.homecourt.activities.FeedbackActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.SettingActivity;
import com.alletro.idea.homecourt.activities.UserActivity;
import com.alletro.idea.homecourt.activities.WebActivity;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpenAboutFeedbackAndPrivacy() {
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.tv_about));
        assertEquals("Version: 1.0", text(follow(AboutActivity.class).getWindow().getDecorView(), R.id.tv_version_info));

        click(settings.findViewById(R.id.tv_feed_back));
        TextView mail = (TextView) follow(FeedbackActivity.class).findViewById(R.id.tv_feed_back);
        Spanned text = (Spanned) mail.getText();
        // Takes the first clickable span, so the test fails with an index error if the feedback
        // text carries no link at all.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // Checks that the span covers only the link words and not the whole sentence around them.
        assertEquals("our feedback mailbox", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(mail);
        // Taking the started intent here removes it from the shadow's queue, so it cannot be
        // mistaken for a result of the second click.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:support@feedback.example", send.getDataString());
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity handles, so the next click shows the app's toast for a missing mail
        // app.
        shadowOf(app).checkActivities(true);
        link.onClick(mail);
        assertEquals(app.getString(R.string.no_email_app), toast());

        click(settings.findViewById(R.id.tv_privacy));
        WebView page = (WebView) follow(WebActivity.class).findViewById(R.id.web_view);
        assertEquals("http://company-site.example/policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loggingOutEndsTheSessionOnThePhoneAndTheServer() throws Exception {
        // The user's sign-in answer is kept so that a server request can be made later with the
        // uid and token this session had.
        JsonObject user = logIn(register("lee", "Oakland"));
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.tv_log_out));
        // After logout the stored token and uid are empty strings, not null.
        assertEquals("", HPrefs.getToken());
        assertEquals("", HPrefs.getUid());
        assertEquals(UserActivity.class.getName(), nextScreen());
        assertTrue(settings.isFinishing());
        // A request made with the old credentials now gets the server's logged-out code, which
        // shows the logout reached the server as well as the phone.
        assertEquals("40111", as(user, "/api/friend/list").get("code").getAsString());
    }

    @Test
    public void aTappedTabShowsItsPageAndItsTitleButtons() throws Exception {
        logIn(register("lee", "Oakland"));
        MainActivity main = start(MainActivity.class);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
        View title = main.findViewById(R.id.nt_pick_court);
        // The child at index 3 is the Profile tab, and clicking it must move the pager to page 3.
        click(tabs.getChildAt(3));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals("Profile", ((TextView) left(title)).getText().toString());
        // The same right-hand title button opens settings on the Profile tab, but on the Games tab
        // it shows a dialog, so its action depends on the selected tab.
        click(right(title));
        assertEquals(SettingActivity.class.getName(), nextScreen());

        click(tabs.getChildAt(0));
        assertEquals("Games", ((TextView) left(title)).getText().toString());
        click(right(title));
        assertTrue(lastAlert().isShowing());
    }

    @Test
    public void backOnTheMainTabsAsksForASecondPress() throws Exception {
        logIn(register("lee", "Oakland"));
        MainActivity main = start(MainActivity.class);
        // A true return means the back key was consumed: the first press shows only the exit toast
        // and leaves the activity open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.app_exit), toast());
        assertFalse(main.isFinishing());
    }
}
