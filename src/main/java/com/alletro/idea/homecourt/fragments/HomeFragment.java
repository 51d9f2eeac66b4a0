/*
 * Main list screen that switches one ListView between two modes: the game list and the user's
 * courts. setCurrentAdapter swaps the adapter, the footer's visibility and the left margin, then
 * starts the matching POST request (code 1 for games, 2 for courts). onTaskCompleted hides the
 * loading status and refills the games or courts list in place before notifying that list's
 * adapter. onResume refetches for whichever mode is current. A filter dialog, with sport and time
 * pickers, reissues the game request with an optional sport and shows that sport in a label.
 */
package com.alletro.idea.homecourt.fragments;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.CourtAdapter;
import com.alletro.idea.homecourt.adapters.GameAdapter;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.CourtInfo;
import com.alletro.idea.homecourt.models.Game;
import com.alletro.idea.homecourt.models.GameInfoResponse;
import com.alletro.idea.homecourt.models.UserInfoResponse;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnTaskCompleted {
    public static final String TAG = "HomeFragment";

    public static final String GET_URL = "https://api.playbook.example/api/game/list";
    private static final String GET_USERS_COURTS_URL = "https://api.playbook.example/api/user/getUserInfo/";
    private ListView listview;
    private View mRootView;
    /**
     * games and courts are created once per view in onCreateView and handed to their adapters;
     * replies clear and refill these same lists rather than assigning new ones.
     */
    private ArrayList<Game> games;
    private ArrayList<CourtInfo> courts;
    private TextView info;

    private GameAdapter mGameAdapter;
    private CourtAdapter mCourtAdapter;

    public static final int ADAPTER_TYPE_GAME = 1;
    public static final int ADAPTER_TYPE_COURT = 2;

    /**
     * 0 is neither type. onCreateView sets it back to 0 before setting the type, so that call
     * always takes effect; a first view starts with games.
     */
    private int mCurrentAdapterType;

    /**
     * Footer button that opens onboarding; it is added to the list once and is only visible in
     * court mode.
     */
    private View mAddMoreCourt;

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        listview = (ListView) mRootView.findViewById(R.id.gameList);

        // Inflated with no parent because addFooterView attaches it to the list.
        mAddMoreCourt = inflater.inflate(R.layout.layout_default_button, null, false);
        mAddMoreCourt.findViewById(R.id.explore_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpUtils.toOnboardActivity(getContext(), false);
            }
        });
        // The footer is added before any adapter is set, as older ListView versions require.
        listview.addFooterView(mAddMoreCourt);

        info = (TextView) mRootView.findViewById(R.id.filter_info);
        games = new ArrayList<Game>();
        courts = new ArrayList<CourtInfo>();

        mCourtAdapter = new CourtAdapter(getActivity(), courts);
        mGameAdapter = new GameAdapter(getActivity(), games);

        // A view built again for a kept fragment gets its adapter again, in the type it had.
        int adapterType = mCurrentAdapterType == ADAPTER_TYPE_COURT ? ADAPTER_TYPE_COURT : ADAPTER_TYPE_GAME;
        mCurrentAdapterType = 0;
        setCurrentAdapter(adapterType);
        return mRootView;
    }

    /**
     * Does nothing when the type is already current, so repeated calls don't refetch. Otherwise it
     * stores the new type first, then configures the list and starts the request. A value other
     * than 1 or 2 is stored but configures nothing.
     */
    public void setCurrentAdapter(int adapterType) {
        if (mCurrentAdapterType != adapterType) {
            mCurrentAdapterType = adapterType;
            switch (mCurrentAdapterType) {
                case ADAPTER_TYPE_GAME:
                    mAddMoreCourt.setVisibility(View.GONE);
                    ((FrameLayout.LayoutParams) listview.getLayoutParams()).leftMargin = Utils.dip2px(getContext(), 6.0F);
                    listview.setAdapter(mGameAdapter);
                    // The request starts before the loading view is shown; the reply's hideStatus
                    // call in onTaskCompleted clears it.
                    getGames();
                    showLoading(mRootView);
                    break;
                case ADAPTER_TYPE_COURT:
                    mAddMoreCourt.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) listview.getLayoutParams()).leftMargin = 0;
                    listview.setAdapter(mCourtAdapter);
                    getUsersCourts();
                    showLoading(mRootView);
                    break;
            }
        }
    }

    /**
     * Toggles the mode: court goes to game, and any other value, including 0, goes to court.
     */
    public void changeCurrentAdapter() {
        if (mCurrentAdapterType == ADAPTER_TYPE_COURT) {
            setCurrentAdapter(ADAPTER_TYPE_GAME);
        } else {
            setCurrentAdapter(ADAPTER_TYPE_COURT);
        }
    }

    public int getCurrentAdapterType() {
        return mCurrentAdapterType;
    }

    /* FILTER */

    private EditText mSport;
    private EditText mStartTime;
    private String sportName;
    private String time;

    private ListView filterList;

    public void showFilterDialog() {
        // sportName is reset each time the dialog opens, so pressing OK without picking a sport
        // sends the unfiltered request and hides the label.
        sportName = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_filter, null);
        mSport = (EditText) v.findViewById(R.id.sport);
        mSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSportsDialog();
            }
        });

        mStartTime = (EditText) v.findViewById(R.id.time);
        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });

        builder.setView(v).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Uses sportName as left by showSportsDialog, or empty if no sport was picked.
                getGames(sportName);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Must be opened from the filter dialog, because its OK handler writes into mSport, which
     * showFilterDialog sets.
     */
    public void showSportsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Sports")
                .setSingleChoiceItems(R.array.sports_array, 0, null);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ListView lw = ((AlertDialog) dialog).getListView();
                Object checkedItem = lw.getAdapter().getItem(lw.getCheckedItemPosition());
                sportName = (String) checkedItem;
                mSport.setText(sportName);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showTimeDialog() {
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                // Only the hour and minute of this Date matter to the HH:mm:ss pattern; picking
                // 14:05 gives "14:05:00", which is stored in time and shown in the field.
                Date d = new Date(1, 1, 1, selectedHour, selectedMinute, 0);
                time = timeFormat.format(d);
                mStartTime.setText(time);
            }
        }, hour, minute, true);// 24 hour time
        mTimePicker.show();
    }

    /**
     * Unfiltered game request. It sends only uid and token from the default shared preferences,
     * with code 1 so the reply lands in case 1; target_uid is only logged.
     */
    public void getGames() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        String uid = prefs.getString("uid", "");
        String token = prefs.getString("token", "");
        String target_uid = uid;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            MLog.debug(TAG, "uid: " + uid + " target_uid: " + target_uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        POSTRequestTask task = new POSTRequestTask(this, 1);
        task.execute(GET_URL, params.toString());
    }

    /**
     * Code 2 routes the reply to case 2. With court_info set to 1, that case reads the court_info
     * list from the user data in the reply.
     */
    public void getUsersCourts() {
        POSTRequestTask task = new POSTRequestTask(this, 2);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            params.put("target_uid", HPrefs.getUid());
            params.put("court_info", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(GET_USERS_COURTS_URL, params.toString());
    }

    /**
     * Filtered variant. It also sends target_uid, which is the user's own uid. When sport is
     * non-null and non-empty, it adds a sport field and shows the sport in the info label;
     * otherwise the label is hidden.
     */
    public void getGames(String sport) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        String uid = prefs.getString("uid", "");
        String token = prefs.getString("token", "");
        String target_uid = uid;

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("target_uid", target_uid);

            if (sport != null && !sport.isEmpty()) {
                params.put("sport", sport);

                info.setVisibility(View.VISIBLE);
                info.setText("  " + sport);
            } else {
                if (info != null) {
                    info.setVisibility(View.GONE);
                }
            }

            MLog.debug(TAG, "uid: " + uid + " target_uid: " + target_uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        POSTRequestTask task = new POSTRequestTask(this, 1);
        task.execute(GET_URL, params.toString());
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so a newly built view sends its request twice, once
        // from setCurrentAdapter and once here. Each reply replaces the list wholesale, so
        // whichever arrives last sets what is shown.
        super.onResume();
        // With type 0 nothing is fetched; after onCreateView the type is always 1 or 2.
        switch (mCurrentAdapterType) {
            case ADAPTER_TYPE_GAME:
                getGames();
                showLoading(mRootView);
                break;
            case ADAPTER_TYPE_COURT:
                getUsersCourts();
                showLoading(mRootView);
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        // The status is hidden for every reply, including failed or unparseable ones.
        hideStatus();
        Gson gson = new Gson();
        switch (num) {
            case 1:
                try {
                    GameInfoResponse object = gson.fromJson(response,
                            GameInfoResponse.class);
                    // On a false status the previous games stay shown and only a log line is
                    // written.
                    if (object.status) {
                        games.clear();
                        games.addAll(object.data);
                        mGameAdapter.notifyDataSetChanged();
                        MLog.info(TAG, "Games: " + games);
                    } else {
                        MLog.info(TAG, "Failed to get games");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    UserInfoResponse object = gson.fromJson(response, UserInfoResponse.class);
                    // Court replies are not checked for status. The list is cleared and refilled
                    // from data.court_info, and any parse or null-field error is caught and
                    // printed.
                    courts.clear();
                    courts.addAll(object.data.court_info);
                    mCourtAdapter.notifyDataSetChanged();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
