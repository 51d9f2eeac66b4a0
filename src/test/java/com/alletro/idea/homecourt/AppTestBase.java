/*
 * Base of the Robolectric tests. Before each test it starts a StubServer on a free port and sets
 * HRemote.SERVER to its URL, so the app's requests reach the stub; after each test it finishes the
 * open activities, clears the property and stops the stub. Screen helpers such as click, start and
 * press end in settle, so a test's next line sees the app after its requests were answered. The
 * api, register, logIn and as helpers talk to the stub directly over HttpURLConnection, or seed
 * the preferences, outside the app.
 */
package com.alletro.idea.homecourt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.idea.homecourt.data.HRemote;
import com.alletro.idea.homecourt.utilities.manage.AppManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import homecourt.stub.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh stub server on a free loopback port, the app's setting pointed at it, and
 * helpers to drive screens and wait until the app's requests have been answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer stub;
    protected Application app;

    @Before
    public void startStub() throws IOException {
        // Port 0 lets the system pick a free port; url() then gives the address to use.
        stub = new StubServer(0).start();
        // From here on, every HRemote call goes to the stub with its path unchanged.
        System.setProperty(HRemote.SERVER, stub.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStub() {
        // AppManager keeps its list in a static singleton, so activities left open would carry
        // over into the next test.
        AppManager.getAppManager().finishAllActivity();
        System.clearProperty(HRemote.SERVER);
        stub.stop();
    }

    /**
     * Runs the main looper until the app's background tasks are done, no request is on its way
     * and nothing is left to do.
     */
    protected void settle() {
        // AsyncTask's shared pool; its task counts tell whether any background work is still
        // pending.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20_000;
        // Three quiet rounds in a row are needed. Any busy round resets the count to 0, so a reply
        // that triggers a new request keeps the loop going.
        for (int quiet = 0; quiet < 3; ) {
            // Advances the main looper's clock by 16 ms and runs whatever falls due, such as
            // posted results and delayed callbacks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            // Equal counts mean every task submitted so far has finished.
            boolean done = tasks.getTaskCount() == tasks.getCompletedTaskCount();
            quiet = done && stub.quietFor(50) && shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) {
                fail("the app's requests did not settle");
            }
            try {
                // Gives the background threads and the stub real time to make progress between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void click(View view) {
        // A missing view fails with this message rather than a NullPointerException.
        assertNotNull("no view to click", view);
        view.performClick();
        settle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible; settle then lets the
        // screen's first requests finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Asserts that the app has just asked for the given screen, and opens it. */
    protected <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The app's own intent is reused, so any extras it carries reach the opened screen.
        return start(type, intent);
    }

    protected String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Also consumes the intent; the result is null when nothing was started since the last
        // check.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static String toast() {
        // The newest toast in the test, which is an earlier one if the last step showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows a list shows, headers and footers included. */
    protected static List<View> rows(AbsListView list) {
        // A fixed 480 by 4000 px measure and layout makes the list create its rows; only rows that
        // fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the view with this id in each row that holds one. */
    protected static List<String> column(AbsListView list, int id) {
        List<String> found = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(id) != null) {
                found.add(text(row, id));
            }
        }
        return found;
    }

    /** Waits until Picasso has put a 64 x 40 picture into the view. */
    protected void assertShowsPicture(ImageView view) {
        // Up to 100 settle rounds; any other drawable, or none at all, keeps it waiting.
        for (int i = 0; i < 100; i++) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64) {
                assertEquals(40, ((BitmapDrawable) drawable).getBitmap().getHeight());
                return;
            }
            settle();
        }
        throw new AssertionError("the picture was not shown");
    }

    /** The text of every TextView under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The view set first in a title bar: its left-hand button. */
    protected static View left(View titleBar) {
        // Relies on NormalTitleBar appending each view, so the first child is the one set first.
        return ((ViewGroup) titleBar).getChildAt(0);
    }

    /** The view set last in a title bar: its right-hand button. */
    protected static View right(View titleBar) {
        ViewGroup bar = (ViewGroup) titleBar;
        return bar.getChildAt(bar.getChildCount() - 1);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the manager's order; null entries fail isInstance and are
        // skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    protected static AlertDialog lastAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Checks one item of a choice dialog and presses OK. */
    protected void choose(AlertDialog dialog, int item) {
        // Clicks the row at position item, with a null view and item as its id.
        dialog.getListView().performItemClick(null, item, item);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected void press(android.app.Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        settle();
    }

    // The stub's API, called as another phone would.

    protected JsonObject api(String path, Object... pairs) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        // pairs alternates key and value, e.g. ("username", "alex") gives {"username":"alex"}; an
        // odd count runs past the array's end.
        for (int i = 0; i < pairs.length; i += 2) {
            // LinkedHashMap keeps the JSON in the given order; a repeated key keeps its last
            // value.
            body.put((String) pairs[i], pairs[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(stub.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw an IOException instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers a user on the stub and returns its uid and token. */
    protected JsonObject register(String username, String city) throws IOException {
        // Every registered user has the password secret and an email made from the name.
        JsonObject reply = api("/api/user/register", "username", username, "email", username + "@mail.example",
                "password", "secret", "location", city);
        // The reply's text becomes the failure message when status is not true.
        assertEquals(reply.toString(), true, reply.get("status").getAsBoolean());
        return reply.getAsJsonObject("data");
    }

    /** Stores a session as the log-in screen does, past the first open. */
    protected JsonObject logIn(JsonObject login) {
        // commit writes synchronously, so the values are in place before the next screen starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("is_first_open_app", false)
                .putString("uid", login.get("uid").getAsString())
                .putString("token", login.get("token").getAsString())
                .putString("username", login.get("username").getAsString())
                .putString("location", login.get("location").getAsString())
                .commit();
        return login;
    }

    protected JsonObject as(JsonObject login, String path, Object... pairs) throws IOException {
        // Four slots in front hold uid and token, e.g. as(login, path, "k", 1) sends uid, token
        // and k in that order.
        Object[] all = new Object[pairs.length + 4];
        all[0] = "uid";
        all[1] = login.get("uid").getAsString();
        all[2] = "token";
        all[3] = login.get("token").getAsString();
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        return api(path, all);
    }
}
