/*
 * Collects the fields of a new game through pickers and dialogs, then posts them as one JSON
 * request. Each picker writes both a visible EditText and a private string field. The court and
 * invitee choices come back from separate fragments as events on the shared EventBus, so the
 * fragment stays registered from onCreate to onDestroy. createGame refuses to send until every
 * required string is set and then shows a loading dialog. onTaskCompleted later dismisses that
 * dialog, reports the server's answer and finishes the activity on success; request ID 0 is the
 * only case it handles.
 */
package com.alletro.idea.homecourt.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.CreateGameResponse;
import com.alletro.idea.homecourt.models.FriendInfo;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.ChooseCourtResult;
import com.alletro.idea.homecourt.utilities.ChooseFriendsResult;
import com.alletro.idea.homecourt.utilities.EventBus;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.Homecourt;
import com.alletro.idea.homecourt.utilities.MLog;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGameFragment extends BaseFragment implements View.OnClickListener, OnTaskCompleted{
    public final static String TAG = "CreateGameFragment";
    private View mRootView;
    private NormalTitleBar mNormalTitleBar;
    private Button mCreateButton;
    private EditText sport;
    private EditText numPlayers;
    private EditText date;
    private EditText startTime;
    private EditText endTime;
    private EditText court;
    private EditText inviteFriends;
    private EditText description;
    public static final String GET_USER_COURTS = "https://api.pickupgames.example/api/user/getUserInfo/";
    /**
     * Filled by onCourtChosen; it must hold a decimal integer because createGame parses it with
     * Integer.parseInt for the cid parameter.
     */
    private String courtID;
    private String courtName;
    /**
     * Holds "yyyy-MM-dd" text set by the date dialog; it stays null until a date is picked, which
     * createGame treats as a missing field.
     */
    private String gameDate;
    /**
     * gameStart and gameEnd hold "HH:mm:ss" strings set by showTimeDialog; each stays null until
     * its own picker is confirmed.
     */
    private String gameStart;
    private String gameEnd;
    private String sportName;
    private String playerNum;
    private String desc;
    public static final String ADD_GAME_URL = "https://api.pickupgames.example/api/game/new";
    /**
     * Comma-separated invitee uids built by onFriendsChosen. It starts as an empty string, unlike
     * the other fields, which start null, so a game can be sent with no invitees.
     */
    private String friends;

    public CreateGameFragment() {
        // Required empty public constructor
        this.friends = "";
    }

    public static CreateGameFragment newInstance(String param1, String param2) {
        CreateGameFragment fragment = new CreateGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy rather than following the view. The court and friend
        // pickers replace this fragment, which then only loses its view while on the back stack,
        // and their results still need to reach it.
        EventBus.bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_create_game, container, false);
        initTitleBar();
        sport = (EditText) mRootView.findViewById(R.id.sport);
        numPlayers= (EditText) mRootView.findViewById(R.id.number_of_players);
        date= (EditText) mRootView.findViewById(R.id.date);
        startTime= (EditText) mRootView.findViewById(R.id.start_time);
        endTime= (EditText) mRootView.findViewById(R.id.end_time);
        court= (EditText) mRootView.findViewById(R.id.court);
        inviteFriends= (EditText) mRootView.findViewById(R.id.invite_my_friends);
        mCreateButton= (Button) mRootView.findViewById(R.id.create_game_button);
        description = (EditText) mRootView.findViewById(R.id.game_description);
        // Each field opens a picker instead of taking typed input, and onClick routes them by view
        // ID. The description field has no listener and is read directly in createGame.
        sport.setOnClickListener(this);
        numPlayers.setOnClickListener(this);
        date.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        court.setOnClickListener(this);
        inviteFriends.setOnClickListener(this);
        mCreateButton.setOnClickListener(this);

        return mRootView;
    }
    public void initTitleBar() {
        mNormalTitleBar = (NormalTitleBar) mRootView.findViewById(R.id.nt_create_game);

        Button mLeftButton = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        mLeftButton.setText("Create Game");

        // Leaves the screen entirely by finishing the host activity, which discards any partly
        // filled game.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        });

        mNormalTitleBar.setLeftView(mLeftButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.number_of_players:
                showNumberOfPlayersDialog();
                break;
            case R.id.sport:
                showSportsDialog();
                break;
            case R.id.date:
                showDateDialog();
                break;
            case R.id.start_time:
                showTimeDialog(startTime, true);
                break;
            case R.id.end_time:
                showTimeDialog(endTime, false);
                break;
            case R.id.court:
                getUsersCourts();
                break;
            case R.id.invite_my_friends:
                inviteFriends();
                break;
            case R.id.create_game_button:
                createGame();
                break;
            default:
                break;
        }
    }
    /**
     * uid and token are read from HPrefs at send time rather than stored on the fragment.
     */
    public void createGame(){
        //uid token  court id   game date gamestart game end sport desc player num invitee
        desc = description.getText().toString();
        // desc can never be null here because toString never returns null, so an empty description
        // passes. The other fields stay null until their picker or event sets them.
        if((courtID == null) || (courtName == null)|| (gameDate == null) || (gameStart == null)||
                (gameEnd == null) || (sportName == null)|| (desc == null)|| (playerNum == null)) {
            Toast.makeText(Homecourt.getAppContext(),R.string.need_all_fields,Toast.LENGTH_SHORT).show();
            return;
        }
        // Task ID 0 is what onTaskCompleted switches on to parse a CreateGameResponse.
        POSTRequestTask task = new POSTRequestTask(this, 0);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            params.put("cid", Integer.parseInt(courtID));
            params.put("game_date", gameDate);
            params.put("game_start", gameStart);
            params.put("game_end", gameEnd);
            params.put("sport", sportName);
            params.put("desc", desc);
            params.put("player_num", playerNum);
            params.put("invitee", friends);
            task.execute(new String[]{ADD_GAME_URL, params.toString()});
            // The loading dialog is dismissed at the top of onTaskCompleted, whatever the result.
            getCommonDialog().showLoading(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void showSportsDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null item listener the ListView tracks the checked row itself, and the first
        // entry is preselected. The OK handler therefore always finds a valid checked position,
        // even if the user never taps a row.
        builder.setTitle("Sports")
                .setSingleChoiceItems(R.array.sports_array, 0, null);
        // Add action buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog alert = (AlertDialog) dialog;
                        ListView lw = alert.getListView();
                        // The adapter returns the string from the sports array at the checked
                        // position; that string is both stored and shown.
                        Object checkedItem = lw.getAdapter().getItem(lw.getCheckedItemPosition());
                        sportName=(String)checkedItem;
                        sport.setText(sportName);
                        dialog.dismiss();

                    }
                }
        );
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void showNumberOfPlayersDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Number Of Players");
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.dialog_age, null);
        // The picker allows 2 to 12 players and stops at either end instead of wrapping from 12
        // back to 2.
        final NumberPicker np = (NumberPicker)dialogView.findViewById(R.id.numberPicker1);
        np.setMaxValue(12); // max value 12
        np.setMinValue(2);   // min value 2
        np.setWrapSelectorWheel(false);
        builder.setView(dialogView);
        // Add action buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // playerNum holds only the number, e.g. "5", while the field displays "5
                        // players".
                        playerNum=String.valueOf(np.getValue());
                        numPlayers.setText(playerNum + " players");
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void showDateDialog(){
        final Calendar mcurrentTime = Calendar.getInstance();

        int month =mcurrentTime.get(Calendar.MONTH);
        int day =mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int year =mcurrentTime.get(Calendar.YEAR);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // This Date constructor counts years from 1900 and months from zero.
                        // Subtracting 1900 and passing the picker's zero-based month through
                        // unchanged gives the picked day, so a picked month of 0 formats as "01".
                        Date d = new Date(selectedyear-1900, selectedmonth, selectedday);
                        gameDate = dateFormat.format(d);
                        date.setText(gameDate);
                    }
                }, year, month, day);
        mDatePicker.show();
    }
    /**
     * The which flag picks the target: true writes gameStart and false writes gameEnd. Both
     * pickers open on the current hour and minute.
     */
    public void showTimeDialog(final EditText timeField, final boolean which){//true: start, false: end
        final Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                // Only hour and minute reach the output because the format prints the time of day
                // alone; picking 7 and 5 gives "07:05:00".
                Date d = new Date(1,1, 1,selectedHour, selectedMinute, 0);
                if(which){
                    gameStart = timeFormat.format(d);
                    timeField.setText(gameStart+" start");
                }else{
                    gameEnd = timeFormat.format(d);
                    timeField.setText(gameEnd+" end");

                }
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.show();
    }

    public void inviteFriends(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        InviteFriendsFragment frag = new InviteFriendsFragment();
        // The back stack entry lets Back return here. The chosen friends come back through
        // onFriendsChosen, not through this transaction.
        fragmentTransaction.replace(R.id.fragment_container, frag);
        //TODO:: Save current back stack state
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    public void getUsersCourts(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PickCourtsFragment frag = PickCourtsFragment.newInstance(true);
        // As with friends, the picked court arrives through the bus in onCourtChosen rather than
        // as a fragment result.
        fragmentTransaction.replace(R.id.fragment_container, frag);
        //TODO:: Save current back stack state
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    /**
     * Runs when a ChooseCourtResult is posted on the bus. The name is kept for display and the ID
     * for the request.
     */
    @Subscribe
    public void onCourtChosen(ChooseCourtResult event){

        MLog.info(TAG, "Event fired "+event.getCourtName()+" end");
        courtName = event.getCourtName();
        courtID = event.getCourtID();
        court.setText(courtName);

    }

    @Subscribe
    public void onFriendsChosen(ChooseFriendsResult event){
        ArrayList<FriendInfo> chosenFriends = event.getFriends();
        int numFriends = 0;
        // Reset on each event, so a second trip to the friend picker replaces the earlier invitees
        // instead of appending to them.
        friends = "";
        for(FriendInfo f : chosenFriends){
            MLog.info(TAG, "friend: "+f.target_name);
            // Each uid is followed by a comma: uids 5 and 9 build "5,9,", which the trim below
            // turns into "5,9". An empty selection leaves an empty string.
            friends += f.target_uid+",";
            ++numFriends;
        }

        // drop the trailing comma
        if(friends.length() > 0){
            friends = friends.substring(0, friends.length()-1);
        }
        // The singular label is used only for exactly one friend; zero and many use the plural,
        // e.g. "Invite 0 friends".
        if(numFriends == 1 ){
            inviteFriends.setText("Invite "+numFriends+" friend");
        }else{
            inviteFriends.setText("Invite "+numFriends+" friends");
        }
        MLog.info(TAG, "chosen friends: " + friends);

    }

    /**
     * The loading dialog is dismissed before parsing, so it closes even when parsing fails.
     */
    @Override
    public void onTaskCompleted(String result, int taskID) {
        getCommonDialog().dismissDialog();
        Gson gson = new Gson();
        switch (taskID) {
            case 0:
                try {
                    CreateGameResponse object = gson.fromJson(result, CreateGameResponse.class);
                    // On success the activity is finished after the toast. On failure the server's
                    // description is shown and the form stays filled, so the user can send again.
                    if (object.status) {
                        toast(R.string.game_created);
                        getActivity().finish();
                    } else {
                        toast(object.description);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }



}
