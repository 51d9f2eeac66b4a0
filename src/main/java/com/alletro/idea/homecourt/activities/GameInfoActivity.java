/*
 * Shows one game's details and its player list, and lets the user join or leave the game or send
 * friend invitations to other players. onCreate takes the Game from the intent and fills the
 * header from it with fillData. It also fetches full details with getGameInfo. Requests go through
 * POSTRequestTask, and each reply comes back to onTaskCompleted tagged with a request code: 1 for
 * join, 2 for details and 3 for leave. The `players` list is shared by reference with
 * PlayerAdapter, so each reply edits that list and then calls notifyDataSetChanged to redraw it.
 * hasAlreadyJoinedChanged switches the one button between its join and leave modes.
 */
package com.alletro.idea.homecourt.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.models.BasicResponse;
import com.alletro.idea.homecourt.models.Game;
import com.alletro.idea.homecourt.models.GameDetail;
import com.alletro.idea.homecourt.models.GameDetailResponse;
import com.alletro.idea.homecourt.models.GenericResponse;
import com.alletro.idea.homecourt.models.JoinGameResponse;
import com.alletro.idea.homecourt.models.Player;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoActivity extends BaseActivity implements OnTaskCompleted {

    public static final String GAME = "game";
    public static final String GET_GAME_INFO = "https://api.sportsmeet.example/api/game/get";
    public static final String JOIN_GAME_URL = "https://api.sportsmeet.example/api/game/join";
    public static final String LEAVE_GAME_URL = "https://api.sportsmeet.example/api/game/quit";
    public static final String ADD_FRIEND_URL = "https://api.sportsmeet.example/api/friend/invitation/new/";
    public static final String HAS_ALREADY_JOINED = "hasAlreadyJoined";
    /**
     * Holds this activity so the anonymous click listeners can pass it as the task callback.
     * Inside those listeners `this` is the listener, not the activity.
     */
    private OnTaskCompleted activity = this;
    private Game game;
    private ArrayList<Player> players;

    private TextView mName;
    private TextView mSport;
    private TextView mTime;
    private TextView mNumPlayers;
    private ListView playerList;
    private ImageView mProfilePic;
    private ImageView mSportIcon;
    private Button mJoinGame;
    private PlayerAdapter mPlayerAdapter;
    private boolean hasAlreadyJoined = false;

    private NormalTitleBar mNormalTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);
        initTitleBar();
        Intent intent = getIntent();

        // The game is read before getGameInfo runs because the request body uses game.id.
        game = (Game) intent.getSerializableExtra(GAME);
        // The details reply is handled in onTaskCompleted case 2, which uses `players` and
        // mPlayerAdapter. Both are assigned further down in this method, so this relies on the
        // reply arriving after onCreate has returned.
        getGameInfo();

        mProfilePic = (ImageView) findViewById(R.id.profile_pic);
        mSportIcon = (ImageView) findViewById(R.id.sport_icon);
        mName = (TextView) findViewById(R.id.name);
        mSport = (TextView) findViewById(R.id.sport_name);
        mTime = (TextView) findViewById(R.id.time);
        mNumPlayers = (TextView) findViewById(R.id.number_of_players);
        playerList = (ListView) findViewById(R.id.playerList);
        mJoinGame = (Button) findViewById(R.id.join_game);

        players = new ArrayList<Player>();

        // The adapter keeps this same list instance, so later add, remove and clear calls on
        // `players` show up after notifyDataSetChanged.
        mPlayerAdapter = new PlayerAdapter(this, players);
        playerList.setAdapter(mPlayerAdapter);
        // Defaults to join mode when the caller did not pass the flag.
        hasAlreadyJoinedChanged(intent.getBooleanExtra(HAS_ALREADY_JOINED, false));
        fillData();
    }

    /**
     * Rows for the player list. It is also the callback for the friend-invitation requests it
     * sends, so those replies arrive here and not in the activity's onTaskCompleted.
     */
    private class PlayerAdapter extends ArrayAdapter implements OnTaskCompleted {
        private Context context;
        private ArrayList<Player> players;
        public PlayerAdapter(Context context, ArrayList<Player> players) {
            super(context, R.layout.games_list_element, players);
            this.context = context;
            this.players = players;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each row
            // gets fresh listeners bound to its own player.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.player_list_element, parent, false);
            final Player player = players.get(position);

            TextView name = (TextView) rowView.findViewById(R.id.name);
            ImageView avatar = (ImageView) rowView.findViewById(R.id.avatar);
            Button addFriend = (Button) rowView.findViewById(R.id.add_friend);

            // Hides the add-friend button for existing friends and for the signed-in user's own
            // entry. relation must be non-null here, which is why locally built players get "".
            if (player.relation.equals("friend") || player.uid.equals(HPrefs.getUid())) {
                addFriend.setVisibility(View.GONE);
            }

            name.setText(player.username);
            // An empty avatar string falls back to the bundled profile drawable.
            if (!player.avatar.isEmpty()) {
                Picasso.with(context).load(player.avatar).into(avatar);
            } else {
                avatar.setBackgroundResource(R.drawable.profile);
            }
            addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addFriend(player);
                }
            });

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityJumpUtils.toPublicProfileActivity(context,player.uid);
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityJumpUtils.toPublicProfileActivity(context,player.uid);
                }
            });
            return rowView;
        }

        /**
         * Reads uid and token straight from default SharedPreferences under the keys "uid" and
         * "token". If they are missing, empty strings are sent.
         */
        public void addFriend(Player player) {
            POSTRequestTask task = new POSTRequestTask(this);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = pref.getString("uid", "");
            String token = pref.getString("token", "");
            JSONObject data = new JSONObject();
            try {
                data.put("uid", uid);
                data.put("token", token);
                data.put("target_uid", player.uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            task.execute(ADD_FRIEND_URL, data.toString());
        }

        @Override
        public void onTaskCompleted(String json, int numPressed) {
            Gson gson = new Gson();
            try {
                GenericResponse response = gson.fromJson(json, GenericResponse.class);
                if (response.status) {
                    Toast.makeText(getApplicationContext(), R.string.successful_add, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), response.description, Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the joined state and rewires the shared button. When joined, it sends a leave
     * request (code 3). When not joined, it sends a join request (code 1). Each call replaces the
     * previous click listener.
     */
    public void hasAlreadyJoinedChanged(boolean stat) {
        hasAlreadyJoined = stat;
        if (hasAlreadyJoined) {
            mJoinGame.setText("Leave Game");
            mJoinGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    POSTRequestTask task = new POSTRequestTask(activity, 3);
                    JSONObject data = new JSONObject();

                    String uid = HPrefs.getUid();
                    String token = HPrefs.getToken();

                    try {
                        data.put("uid", uid);
                        data.put("token", token);
                        data.put("gid", game.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    task.execute(LEAVE_GAME_URL, data.toString());
                }
            });
        } else {
            mJoinGame.setText("Join Game");
            mJoinGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Capacity check against the locally known count. For example, joined_num 9
                    // and num "10" sends the request, while 10 of "10" shows game_full. num is a
                    // string, so a non-numeric value makes parseInt throw.
                    if (game.joined_num < Integer.parseInt(game.num)) {


                        POSTRequestTask task = new POSTRequestTask(activity, 1);
                        JSONObject data = new JSONObject();

                        String uid = HPrefs.getUid();
                        String token = HPrefs.getToken();

                        try {
                            data.put("uid", uid);
                            data.put("token", token);
                            data.put("gid", game.id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MLog.debug(this, "join params gid=" + game.id);
                        task.execute(JOIN_GAME_URL, data.toString());

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.game_full, Toast.LENGTH_SHORT).show();

                    }


                }
            });
        }

    }

    /**
     * The left title-bar button is labelled "Game Info" and closes the activity.
     */
    public void initTitleBar() {
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_game_info);
        Button menuButton = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        menuButton.setText("Game Info");
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(menuButton);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the full game details with code 2. uid and token come from default
     * SharedPreferences, as in PlayerAdapter.addFriend.
     */
    public void getGameInfo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String uid = pref.getString("uid", "");
        String token = pref.getString("token", "");

        POSTRequestTask task = new POSTRequestTask(this, 2);
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("token", token);
            data.put("gid", game.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task.execute(GET_GAME_INFO, data.toString());
    }

    /**
     * Fills the header from the intent's Game only, so the shown count is the one passed in until
     * a join or leave reply changes it. For example, joined_num 3 and num "8" shows "Players
     * (3/8)". The game's avatar is preferred and its url is the fallback.
     */
    public void fillData() {
        if (game != null) {
            mName.setText(game.username);
            if (!TextUtils.isEmpty(game.avatar)) {
                Picasso.with(this).load(game.avatar).into(mProfilePic);
            } else if (!TextUtils.isEmpty(game.url)) {
                Picasso.with(this).load(game.url).into(mProfilePic);
            }

            mSport.setText(Utils.capitalize(game.sport_name));
            mTime.setText(game.start);
            mNumPlayers.setText("Players (" + game.joined_num + "/" + game.num + ")");

            // Only five sport names get an icon. Any other name leaves the icon view unchanged.
            String sportname = game.sport_name;
            if (sportname.equals("tennis")) {
                mSportIcon.setBackgroundResource(R.drawable.tennis_small);
            } else if (sportname.equals("basketball")) {
                mSportIcon.setBackgroundResource(R.drawable.basketball_small);
            } else if (sportname.equals("soccer")) {
                mSportIcon.setBackgroundResource(R.drawable.soccer);
            } else if (sportname.equals("golf")) {
                mSportIcon.setBackgroundResource(R.drawable.golf_small);
            } else if (sportname.equals("bowling")) {
                mSportIcon.setBackgroundResource(R.drawable.bowling_small);
            }
        }
    }

    @Override
    public void onTaskCompleted(String json, int numPressed) {

        GameDetailResponse gameDetail;
        // A null reply is ignored for every request code.
        if (json != null) {

            Gson gson = new Gson();
            switch (numPressed) {
                case 1:
                    try {
                        // The reply is first read as a BasicResponse so a failure can show the
                        // server's description. The `break` leaves the switch without changing any
                        // state.
                        BasicResponse basicResponse = gson.fromJson(json, BasicResponse.class);
                        if (!basicResponse.status) {
                            toast(basicResponse.description);
                            break;
                        }
                        JoinGameResponse data = gson.fromJson(json, JoinGameResponse.class);
                        if (data.status) {
                            // Builds the new list entry from the join reply. relation is set to ""
                            // so the adapter's relation check does not hit null.
                            Player p = new Player();
                            p.avatar = data.data.join_avatar;
                            p.uid = data.data.join_uid;
                            p.username = data.data.join_name;
                            p.relation = "";
                            players.add(p);
                            game.joined_num++;
                            mNumPlayers.setText("Players (" + game.joined_num + "/" + game.num + ")");
                            mPlayerAdapter.notifyDataSetChanged();

                            toast(R.string.joined_game);
                            hasAlreadyJoinedChanged(true);

                        } else {
                            toast(R.string.join_game_failed);
                        }
                    } catch (Throwable e) {
                        MLog.error(this, "JoinGameResponse failed", e);
                        e.printStackTrace();
                    }
                    break;
                case 2:

                    try {
                        // Replaces the whole player list with the server's list, discarding any
                        // entries added locally.
                        gameDetail = gson.fromJson(json, GameDetailResponse.class);
                        GameDetail gDetail = gameDetail.data;

                        players.clear();
                        players.addAll(gDetail.players);
                        mPlayerAdapter.notifyDataSetChanged();

                        // If the signed-in user is among the players, the button is set to leave
                        // mode directly. hasAlreadyJoinedChanged is not called, so the
                        // hasAlreadyJoined field keeps the value it got from the intent.
                        for(Player p : players) {
                            if(p.uid.equals(HPrefs.getUid())) {
                                mJoinGame.setText("Leave Game");
                                mJoinGame.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        POSTRequestTask task = new POSTRequestTask(activity, 3);
                                        JSONObject data = new JSONObject();
                                        try {
                                            data.put("uid", HPrefs.getUid());
                                            data.put("token",HPrefs.getToken());
                                            data.put("gid", game.id);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        task.execute(LEAVE_GAME_URL, data.toString());
                                    }
                                });
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JoinGameResponse joinGameResponse = gson.fromJson(json, JoinGameResponse.class);
                        if (joinGameResponse.status) {
                            // Removes the signed-in user's entry and decrements the count. The
                            // `break` right after the remove stops iterating the list it just
                            // changed. If no entry matches, the count stays the same but the quit
                            // message and switch to join mode still happen.
                            for(Player p : players) {
                                if(p.uid.equals(HPrefs.getUid())) {
                                    players.remove(p);
                                    game.joined_num--;
                                    mNumPlayers.setText("Players (" + game.joined_num + "/" + game.num + ")");
                                    mPlayerAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                        } else {
                            // This `break` leaves the switch, skipping the quit message and the
                            // button change.
                            toast(R.string.quit_game_failed);
                            break;
                        }
                        toast(R.string.quit_game);
                        hasAlreadyJoinedChanged(false);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    }
}
