/*
 * Checks the game screens: the home list and its sport filter, joining and leaving a game,
 * refusing a join to a full game, the actions on a player row, the create-game form and the
 * schedule tab. Tests set up games on the server through host(), which always uses 1 May 2030 and
 * an end time of 23:00:00. They confirm that UI actions reached the server by reading its state
 * back through games() and joined(). Dialogs are driven through lastAlert() and
 * ShadowDialog.getLatestDialog(), so each picker must be opened by a click before its dialog is
 * handled.
 */
package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alletro.idea.homecourt.activities.CreateGameActivity;
import com.alletro.idea.homecourt.activities.GameInfoActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.PublicProfileActivity;
import com.alletro.idea.homecourt.fragments.HomeFragment;
import com.alletro.idea.homecourt.fragments.ScheduleFragment;
import com.alletro.idea.homecourt.models.Game;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GamesTest extends AppTestBase {

    /**
     * Posts a new game for the user at court cid, with the given sport, start time and player cap,
     * and returns the response's data object. open() can turn that object into a Game.
     */
    private JsonObject host(JsonObject user, int cid, String sport, String time, String players) throws Exception {
        return as(user, "/api/game/new", "cid", cid, "game_date", "2030-05-01", "game_start", time,
                "game_end", "23:00:00", "sport", sport, "desc", "", "player_num", players, "invitee", "")
                .getAsJsonObject("data");
    }

    private JsonArray games(JsonObject user) throws Exception {
        // Returns the data array of the user's game list. The tests read index 0 wherever only one
        // game concerns them.
        return as(user, "/api/game/list").getAsJsonArray("data");
    }

    /** How many players the server counts in the first listed game. */
    private int joined(JsonObject user) throws Exception {
        // The count includes the host, so a game the host has just posted gives 1 and gives 2
        // after one join.
        return games(user).get(0).getAsJsonObject().get("joined_num").getAsInt();
    }

    /**
     * Gson builds the Game from the JSON object, so the screen starts from whatever that object
     * held. An object fetched before later joins therefore describes an out-of-date game.
     */
    private GameInfoActivity open(JsonObject game) {
        Intent intent = new Intent(app, GameInfoActivity.class)
                .putExtra(GameInfoActivity.GAME, new Gson().fromJson(game, Game.class));
        return start(GameInfoActivity.class, intent);
    }

    /** Fills the form through its pickers, on 1 May 2030 at the user's first court. */
    private void fill(CreateGameActivity screen, int sport, int players, int startHour, int startMinute,
                      int endHour, int endMinute) {
        // Each picker dialog opens only after its field is clicked. The sport is chosen by its
        // position in the alert's list, and the player count is set on the number picker before
        // the positive button is pressed.
        click(screen.findViewById(R.id.sport));
        choose(lastAlert(), sport);
        click(screen.findViewById(R.id.number_of_players));
        ((NumberPicker) lastAlert().findViewById(R.id.numberPicker1)).setValue(players);
        press(lastAlert(), DialogInterface.BUTTON_POSITIVE);
        click(screen.findViewById(R.id.date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, 1);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Each entry is {view id, hour, minute}, so the same three steps (open, set, confirm) fill
        // first the start time and then the end time.
        for (int[] time : new int[][] {{R.id.start_time, startHour, startMinute}, {R.id.end_time, endHour, endMinute}}) {
            click(screen.findViewById(time[0]));
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(time[1], time[2]);
            press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        // The court picker lists the user's followed courts, so row 0 is the first followed court;
        // the tests follow exactly one court before they fill the form.
        click(screen.findViewById(R.id.court));
        click(rows((ListView) screen.findViewById(R.id.courtList)).get(0));
    }

    /**
     * Rows without a game_name view are skipped. Each remaining game row becomes "name @
     * location", for example "hana's Game @ Lakeview Park".
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.game_name) != null) {
                titles.add(text(row, R.id.game_name) + " @ " + text(row, R.id.location));
            }
        }
        return titles;
    }

    private static List<String> players(GameInfoActivity screen) {
        // Returns the name column of the player list in row order; the host's row comes first.
        return column((ListView) screen.findViewById(R.id.playerList), R.id.name);
    }

    @Test
    public void homeListsTheGamesAndTheSportFilterNarrowsThem() throws Exception {
        JsonObject hana = register("hana", "San Francisco");
        // Tennis is posted first and basketball second, and the list shows them in that same
        // order.
        host(hana, 2, "tennis", "09:00:00", "2");
        host(hana, 1, "basketball", "18:00:00", "6");
        logIn(register("lee", "San Francisco"));
        MainActivity main = start(MainActivity.class);
        View home = fragment(main, HomeFragment.class).getView();
        ListView list = (ListView) home.findViewById(R.id.gameList);
        assertEquals(List.of("hana's Game @ Parkside Tennis Center", "hana's Game @ Mission Street Courts"), titles(list));

        // The right-hand title control opens the filter alert. Its sport field opens a second
        // alert, where index 1 is basketball, and the choice shows in the filter before the
        // positive button applies it.
        click(right(main.findViewById(R.id.nt_pick_court)));
        AlertDialog filter = lastAlert();
        click(filter.findViewById(R.id.sport));
        choose(lastAlert(), 1);
        assertEquals("basketball", text(filter.getWindow().getDecorView(), R.id.sport));
        press(filter, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.filter_info).getVisibility());
        // The filter label is the sport name after two leading spaces.
        assertEquals("  basketball", text(home, R.id.filter_info));
        assertEquals(List.of("hana's Game @ Mission Street Courts"), titles(list));

        click(rows(list).get(0));
        Game opened = (Game) follow(GameInfoActivity.class).getIntent().getSerializableExtra(GameInfoActivity.GAME);
        assertEquals("basketball", opened.sport_name);
    }

    @Test
    public void joiningAndLeavingAGameUpdateItsPlayers() throws Exception {
        JsonObject hana = register("hana", "Oakland");
        // A cap of 2 means that one join by lee fills the game.
        JsonObject game = host(hana, 3, "soccer", "10:00:00", "2");
        logIn(register("lee", "Oakland"));
        GameInfoActivity screen = open(game);
        View root = screen.getWindow().getDecorView();
        assertEquals("Soccer", text(root, R.id.sport_name));
        assertEquals(List.of("hana"), players(screen));
        assertEquals("Players (1/2)", text(root, R.id.number_of_players));

        // A join shows a toast, adds lee to the player list, updates the header to 2/2 and turns
        // the button into Leave Game. joined() confirms that the server's count is 2.
        click(screen.findViewById(R.id.join_game));
        assertEquals(screen.getString(R.string.joined_game), toast());
        assertEquals(List.of("hana", "lee"), players(screen));
        assertEquals("Players (2/2)", text(root, R.id.number_of_players));
        assertEquals("Leave Game", text(root, R.id.join_game));
        assertEquals(2, joined(hana));

        // This second screen is opened from the JSON fetched before lee joined, yet it already
        // offers Leave Game, so the button's state does not come from the passed game alone.
        GameInfoActivity again = open(game);
        assertEquals("Leave Game", text(again.getWindow().getDecorView(), R.id.join_game));
        // The click goes to the first screen, which now leaves the game: lee drops out of the list
        // and the server's count returns to 1.
        click(screen.findViewById(R.id.join_game));
        assertEquals(screen.getString(R.string.quit_game), toast());
        assertEquals(List.of("hana"), players(screen));
        assertEquals("Join Game", text(root, R.id.join_game));
        assertEquals(1, joined(hana));
    }

    @Test
    public void aFullGameRefusesAJoin() throws Exception {
        JsonObject hana = register("hana", "Oakland");
        JsonObject stale = host(hana, 3, "soccer", "10:00:00", "2");
        // kim joins on the server and fills the 2-player game, but stale still describes it with
        // only the host.
        as(register("kim", "Oakland"), "/api/game/join", "gid", stale.get("id").getAsString());
        logIn(register("lee", "Oakland"));

        GameInfoActivity screen = open(stale);
        // Joining from the out-of-date game reaches the server, whose refusal text is shown as the
        // toast. The player list then shows kim, so the screen reloads its players after the
        // refusal.
        click(screen.findViewById(R.id.join_game));
        assertEquals("This game is full", toast());
        assertEquals(List.of("hana", "kim"), players(screen));

        // The same game, now fetched fresh from the server, is already full. The screen refuses
        // with the app's own game_full string instead of the server's text, and the server's count
        // stays at 2.
        screen = open(games(hana).get(0).getAsJsonObject());
        click(screen.findViewById(R.id.join_game));
        assertEquals(screen.getString(R.string.game_full), toast());
        assertEquals(2, joined(hana));
    }

    @Test
    public void aPlayerRowInvitesAFriendOnceAndOpensTheProfile() throws Exception {
        JsonObject hana = register("hana", "Oakland");
        JsonObject game = host(hana, 3, "soccer", "10:00:00", "4");
        logIn(register("lee", "Oakland"));
        GameInfoActivity screen = open(game);
        // Row 0 is the host, hana.
        View row = rows((ListView) screen.findViewById(R.id.playerList)).get(0);

        // Adding a friend sends an invitation from lee to hana, which shows up in hana's
        // invitation list. A second click is refused, and the toast carries the server's message
        // that an invitation is already pending.
        click(row.findViewById(R.id.add_friend));
        assertEquals(screen.getString(R.string.successful_add), toast());
        JsonArray invitations = as(hana, "/api/friend/invitation/list").getAsJsonArray("data");
        assertEquals("lee", invitations.get(0).getAsJsonObject().get("username").getAsString());
        click(row.findViewById(R.id.add_friend));
        assertEquals("An invitation between you and hana is already pending", toast());

        // Clicking the player's name opens PublicProfileActivity with hana's uid as its uid extra.
        click(row.findViewById(R.id.name));
        Intent profile = follow(PublicProfileActivity.class).getIntent();
        assertEquals(hana.get("uid").getAsString(), profile.getStringExtra("uid"));
    }

    @Test
    public void creatingAGameFillsEveryFieldFromItsPickerAndPostsIt() throws Exception {
        JsonObject lee = logIn(register("lee", "San Francisco"));
        JsonObject kim = register("kim", "San Francisco");
        // Following court 1 makes Mission Street Courts the first court in the picker. kim's
        // invitation and lee's confirmation make them friends, so the invite list has exactly one
        // row.
        as(lee, "/api/court/follow", "cid", "1");
        as(kim, "/api/friend/invitation/new/", "target_uid", lee.get("uid").getAsString());
        as(lee, "/api/friend/invitation/confirm/", "target_uid", kim.get("uid").getAsString());

        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        click(right(main.findViewById(R.id.nt_pick_court)));
        CreateGameActivity screen = follow(CreateGameActivity.class);

        // Submitting the empty form is rejected with need_all_fields.
        click(screen.findViewById(R.id.create_game_button));
        assertEquals(screen.getString(R.string.need_all_fields), toast());

        // Sport index 1 is basketball; the form gets 4 players, a start at 18:05 and an end at
        // 19:30.
        fill(screen, 1, 4, 18, 5, 19, 30);
        click(screen.findViewById(R.id.invite_my_friends));
        ListView friendList = (ListView) screen.findViewById(R.id.friendList);
        // The row is ticked and then rebuilt from the adapter with no view to reuse, so the tick
        // must be kept in the adapter's own state and not only in the row view that was clicked.
        click(rows(friendList).get(0).findViewById(R.id.checkbox));
        View scrolledBack = friendList.getAdapter().getView(0, null, friendList);
        assertTrue(((CheckBox) scrolledBack.findViewById(R.id.checkbox)).isChecked());
        // Confirming the friend picker closes it, and the form's invite button then counts the
        // ticked friends: "Invite 1 friend".
        click(screen.findViewById(R.id.invite_friends));

        View form = screen.getWindow().getDecorView();
        assertEquals("basketball", text(form, R.id.sport));
        assertEquals("4 players", text(form, R.id.number_of_players));
        assertEquals("2030-05-01", text(form, R.id.date));
        // Times are shown as HH:mm:ss followed by "start" or "end".
        assertEquals("18:05:00 start", text(form, R.id.start_time));
        assertEquals("19:30:00 end", text(form, R.id.end_time));
        assertEquals("Mission Street Courts", text(form, R.id.court));
        assertEquals("Invite 1 friend", text(form, R.id.invite_my_friends));

        click(screen.findViewById(R.id.create_game_button));
        assertEquals(screen.getString(R.string.game_created), toast());
        assertTrue(screen.isFinishing());
        // The server joins the date and the start time with a space, and it returns num and cid as
        // strings.
        JsonObject created = games(lee).get(0).getAsJsonObject();
        assertEquals("2030-05-01 18:05:00", created.get("start").getAsString());
        assertEquals("4", created.get("num").getAsString());
        assertEquals("1", created.get("cid").getAsString());
    }

    @Test
    public void theServersReasonShowsWhenAGameEndsBeforeItStarts() throws Exception {
        JsonObject lee = logIn(register("lee", "Oakland"));
        as(lee, "/api/court/follow", "cid", "3");
        CreateGameActivity screen = start(CreateGameActivity.class);
        // The start (20:00) comes after the end (19:00). The toast text is the refusal reason, and
        // no game is stored.
        fill(screen, 0, 2, 20, 0, 19, 0);

        click(screen.findViewById(R.id.create_game_button));
        assertEquals("The game must end after it starts", toast());
        assertEquals(0, games(lee).size());
    }

    @Test
    public void theScheduleListsTheUsersGamesOrSaysThereAreNone() throws Exception {
        JsonObject hana = register("hana", "Oakland");
        // hana posts two games at Lakeview Park, at 10:00 and 12:00. lee joins only the first, so
        // the 12:00 game never appears in lee's schedule.
        JsonObject joined = host(hana, 3, "soccer", "10:00:00", "4");
        host(hana, 3, "soccer", "12:00:00", "4");
        JsonObject lee = logIn(register("lee", "Oakland"));
        MainActivity main = start(MainActivity.class);
        View schedule = fragment(main, ScheduleFragment.class).getView();
        // Before joining anything, lee's schedule hides its loading spinner and shows no_data.
        assertEquals(View.GONE, schedule.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(main.getString(R.string.no_data), text(schedule, R.id.tv_status));

        as(lee, "/api/game/join", "gid", joined.get("id").getAsString());
        host(lee, 4, "bowling", "15:00:00", "2");
        // Calling onResume makes the fragment load again, and settle() lets that load finish
        // before the list is read.
        fragment(main, ScheduleFragment.class).onResume();
        settle();
        ListView list = (ListView) schedule.findViewById(R.id.gameList);
        assertEquals(List.of("hana's Game @ Lakeview Park", "lee's Game @ Cosmic Bowl"), titles(list));
        // Row 1 is lee's bowling game at Cosmic Bowl.
        click(rows(list).get(1));
        Game opened = (Game) follow(GameInfoActivity.class).getIntent().getSerializableExtra(GameInfoActivity.GAME);
        assertEquals("bowling", opened.sport_name);
    }
}
