/*
 * Drives the app's court screens in Robolectric against the stub server and checks that each list
 * matches the server's courts for the user's city or the user's followed courts. Most tests
 * register a user, log in, set any needed server state through as(), start an activity or fragment
 * and click through it. They then assert on the shown text, on the next screen started and on what
 * the server reports back. Requests go to whatever HRemote.SERVER names, so a test that points it
 * elsewhere must point it back to stub.url() before it expects data again.
 */
package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alletro.idea.homecourt.activities.CourtDetailActivity;
import com.alletro.idea.homecourt.activities.CourtsActivity;
import com.alletro.idea.homecourt.activities.CreateGameActivity;
import com.alletro.idea.homecourt.activities.GameInfoActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.OnboardActivity;
import com.alletro.idea.homecourt.data.HRemote;
import com.alletro.idea.homecourt.fragments.GalleryFragment;
import com.alletro.idea.homecourt.fragments.HomeFragment;
import com.alletro.idea.homecourt.fragments.PickCourtsFragment;
import com.alletro.idea.homecourt.models.Court;
import com.alletro.idea.homecourt.models.Game;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourtsTest extends AppTestBase {

    /**
     * Starts onboarding with the given is_single_top extra. The tests here pass true, and with
     * true the Done action opens MainActivity and finishes the screen. The home screen's explore
     * button sends false.
     */
    private OnboardActivity onboard(boolean singleTop) {
        return start(OnboardActivity.class, new Intent(app, OnboardActivity.class).putExtra("is_single_top", singleTop));
    }

    /**
     * Reads the followed courts back from the server by asking getUserInfo about the user's own
     * uid with court_info set to 1, so the size of the returned array is the number of followed
     * courts.
     */
    private JsonArray followed(JsonObject user) throws Exception {
        return as(user, "/api/user/getUserInfo/", "target_uid", user.get("uid").getAsString(), "court_info", 1)
                .getAsJsonObject("data").getAsJsonArray("court_info");
    }

    /**
     * Returns each row's myImageViewText label in list order, so the assertions check both the
     * names and their order.
     */
    private static List<String> names(ListView list) {
        return column(list, R.id.myImageViewText);
    }

    @Test
    public void onboardingListsTheCitysCourtsAndFollowsThePickedOnes() throws Exception {
        // A San Francisco user sees both of that city's courts, while the Oakland tests below see
        // only Lakeview Park.
        JsonObject user = logIn(register("lee", "San Francisco"));
        OnboardActivity screen = onboard(true);
        ListView list = (ListView) screen.findViewById(R.id.courtList);
        assertEquals(List.of("Mission Street Courts", "Parkside Tennis Center"), names(list));

        // Each click picks one court, so after this loop every listed court is picked and Done
        // follows all of them, which gives the 2 checked below.
        for (View row : rows(list)) {
            row.performClick();
        }
        // Done is the right-hand control of the nt_pick_court bar.
        click(right(screen.findViewById(R.id.nt_pick_court)));
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
        assertEquals(2, followed(user).size());
    }

    @Test
    public void doneWithNoCourtPickedOpensTheMainTabs() throws Exception {
        JsonObject user = logIn(register("lee", "Oakland"));
        OnboardActivity screen = onboard(true);
        assertEquals(List.of("Lakeview Park"), names((ListView) screen.findViewById(R.id.courtList)));
        // Clicking the only row twice picks the court and then unpicks it, so Done runs with
        // nothing picked: it still opens the main tabs, and the server shows 0 follows.
        View row = rows((ListView) screen.findViewById(R.id.courtList)).get(0);
        row.performClick();
        row.performClick();
        click(right(screen.findViewById(R.id.nt_pick_court)));
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(0, followed(user).size());
    }

    @Test
    public void anUnreachableServerShowsARetryThatLoadsTheCourts() throws Exception {
        JsonObject user = logIn(register("lee", "Oakland"));
        // This follow only matters for the second half of the test: the game form's picker lists
        // the user's followed courts, while onboarding lists the city's courts.
        as(user, "/api/court/follow", "cid", "1");
        String unreachable;
        // Binding to port 0 gets a free port, and the try block closes the socket straight away,
        // so nothing listens there and any request to that address fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // The property must be set before the screen starts, because its first load happens during
        // start.
        System.setProperty(HRemote.SERVER, unreachable);
        OnboardActivity screen = onboard(true);
        // The failure is reported twice: once as a toast and once in the tv_status view that sits
        // where the list would be.
        assertEquals(screen.getString(R.string.network_error), toast());
        View status = screen.findViewById(R.id.tv_status);
        assertEquals(screen.getString(R.string.network_error), text(status, R.id.tv_status));

        // The stub must be restored before the retry click, or the retry would fail again; the
        // retry action is on the status view's parent, not on the status view itself.
        System.setProperty(HRemote.SERVER, stub.url());
        click((View) status.getParent());
        assertEquals(List.of("Lakeview Park"), names((ListView) screen.findViewById(R.id.courtList)));

        // The game form's picker of the user's own courts
        System.setProperty(HRemote.SERVER, unreachable);
        // The form is started while the server is unreachable again, so opening its court picker
        // fails the same way and shows the same status and retry.
        CreateGameActivity form = start(CreateGameActivity.class);
        click(form.findViewById(R.id.court));
        status = form.findViewById(R.id.tv_status);
        assertEquals(form.getString(R.string.network_error), text(status, R.id.tv_status));
        System.setProperty(HRemote.SERVER, stub.url());
        click((View) status.getParent());
        assertEquals(List.of("Mission Street Courts"), names((ListView) form.findViewById(R.id.courtList)));
    }

    @Test
    public void theHomeTitleSwitchesToTheUsersCourtsWhichOpenTheirDetail() throws Exception {
        JsonObject user = logIn(register("lee", "Oakland"));
        // Court 3 is Lakeview Park, the name the switched home list is expected to show.
        as(user, "/api/court/follow", "cid", "3");
        MainActivity main = start(MainActivity.class);
        // The left control of the title bar opens a popup window, and its tv_courts item switches
        // the home list to the user's own courts.
        click(left(main.findViewById(R.id.nt_pick_court)));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_courts));
        HomeFragment home = fragment(main, HomeFragment.class);
        // With commitNow, the detach and the attach tear down and recreate the fragment's view at
        // once. settle() then waits out pending work, so the list is read only after the switch
        // has taken effect.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        settle();
        ListView list = (ListView) home.getView().findViewById(R.id.gameList);
        assertEquals(List.of("Lakeview Park"), names(list));

        // The explore button is found inside the list view itself. It starts OnboardActivity with
        // is_single_top set to false, unlike the onboarding tests, which pass true.
        click(list.findViewById(R.id.explore_more_button));
        Intent explore = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals(false, explore.getBooleanExtra("is_single_top", true));

        // Clicking the court row opens its detail screen, where the court's name is shown in a
        // title view that has been made visible.
        click(rows(list).get(0));
        CourtDetailActivity detail = follow(CourtDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_court_info).getVisibility());
        assertEquals("Lakeview Park", text(detail.getWindow().getDecorView(), R.id.tv_court_info));
    }

    @Test
    public void courtDetailShowsTheCourtAndItsGames() throws Exception {
        JsonObject host = register("hana", "San Francisco");
        // The cap is 6 and only the host has joined, so the game's row shows 1/6.
        as(host, "/api/game/new", "cid", 1, "game_date", "2030-05-01", "game_start", "18:30:00",
                "game_end", "20:00:00", "sport", "basketball", "desc", "", "player_num", "6", "invitee", "");
        logIn(register("lee", "San Francisco"));
        CourtDetailActivity detail = start(CourtDetailActivity.class,
                new Intent(app, CourtDetailActivity.class).putExtra(CourtDetailActivity.COURT_ID, 1));
        View root = detail.getWindow().getDecorView();
        assertEquals("Mission Street Courts", text(root, R.id.tv_court_info));
        assertEquals("2450 Harrison St", text(root, R.id.tv_court_location));
        assertEquals("415-555-0101", text(root, R.id.tv_court_tel));
        assertEquals("Two indoor basketball courts", text(root, R.id.tv_court_description));

        // The game's row is at index 1, after a first row that is not a game.
        List<View> rows = rows((ListView) detail.findViewById(R.id.lv_court_detail));
        View game = rows.get(1);
        assertEquals("hana's Game", text(game, R.id.game_name));
        // A start of 18:30:00 is shown in 12-hour form as 6:30pm.
        assertEquals("6:30pm", text(game, R.id.time));
        assertEquals("1/6", text(game, R.id.capacity));
        click(game);
        // GameInfoActivity receives the clicked game as a serializable Game extra under GAME, so
        // the host's name can be read straight from it.
        Game opened = (Game) follow(GameInfoActivity.class).getIntent().getSerializableExtra(GameInfoActivity.GAME);
        assertEquals("hana", opened.username);
    }

    @Test
    public void theCourtsScreenListsTheUsersCourtsAndExploresMore() throws Exception {
        JsonObject user = logIn(register("lee", "San Francisco"));
        as(user, "/api/court/follow", "cid", "2");
        // The courts extra is an empty list, yet the screen shows the followed court, so that name
        // can only have come from the server.
        CourtsActivity screen = start(CourtsActivity.class,
                new Intent(app, CourtsActivity.class).putExtra("courts", new ArrayList<Court>()));
        assertEquals(List.of("Parkside Tennis Center"), names((ListView) screen.findViewById(R.id.courts_list)));

        // Explore more swaps PickCourtsFragment into the same activity, and that fragment lists
        // every court in the user's city, not just the followed one.
        click(screen.findViewById(R.id.explore_more_button));
        PickCourtsFragment picker = fragment(screen, PickCourtsFragment.class);
        assertEquals(List.of("Mission Street Courts", "Parkside Tennis Center"),
                names((ListView) picker.getView().findViewById(R.id.courtList)));
    }

    @Test
    public void theGalleryShowsTheUsersHighlights() throws Exception {
        // Signs in to the existing jordan account rather than registering a new user, so the two
        // highlights checked below are that account's data on the stub.
        logIn(api("/api/user/signin", "username", "jordan", "password", "hoops23").getAsJsonObject("data"));
        // GalleryFragment is hosted in a plain FragmentActivity and added to the content view with
        // commitNow; settle() then lets its load finish before the grid is read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFragment gallery = new GalleryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        settle();
        List<View> cells = rows((GridView) gallery.getView().findViewById(R.id.gridView));
        assertEquals(2, cells.size());
        // Only the first cell's image is checked for a loaded picture.
        assertShowsPicture((ImageView) cells.get(0).findViewById(R.id.gallery_image));
    }
}
