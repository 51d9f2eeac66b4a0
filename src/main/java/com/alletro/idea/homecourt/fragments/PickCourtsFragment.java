/*
 * Shows a list of courts in one of two modes chosen by the IS_SINGLE_PICK argument. In multi-pick
 * mode it loads courts from the search endpoint, filtered by a stored location when one exists,
 * lets the user toggle any number of rows, and the title bar's Done text sends one follow request
 * per selected court before opening the main screen. In single-pick mode it loads the signed-in
 * user's own courts; tapping one pops this fragment and posts a ChooseCourtResult on EventBus.bus.
 * Every request goes through POSTRequestTask with a code (0 search, 1 follow, 2 user courts), and
 * onTaskCompleted switches on that code to handle the reply.
 */
package com.alletro.idea.homecourt.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.Court;
import com.alletro.idea.homecourt.models.CourtInfo;
import com.alletro.idea.homecourt.models.CourtSearchResponse;
import com.alletro.idea.homecourt.models.FollowCourtResponse;
import com.alletro.idea.homecourt.models.UserInfoResponse;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.ui.SportsView;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.ChooseCourtResult;
import com.alletro.idea.homecourt.utilities.EventBus;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PickCourtsFragment extends BaseFragment implements OnTaskCompleted{
    private NormalTitleBar mNormalTitleBar;
    public static final String TAG = "PickCourtsFragment";
    public static final String IS_SINGLE_PICK = "is_single_pick";
    /**
     * Read only by initTitleBar: when true, the left button shows a logo and gets no click handler
     * that finishes the activity.
     */
    public static final String IS_SINGLE_TOP = "is_single_top";
    private static final String POST_URL = "https://api.sample-app.example/api/court/follow";
    private static final String SEARCH_URL = "https://api.sample-app.example/api/court/search";
    private static final String GET_USERS_COURTS = "https://api.sample-app.example/api/user/getUserInfo/";

    private ListView listview;
    private CourtAdapter adapter;
    private View mRootView;
    private TextView mCourtsPrompt;
    private boolean isSinglePick;
    /**
     * Replaced as a whole by each search reply; the multi-pick adapter holds this same list
     * reference.
     */
    private ArrayList<Court> courts = new ArrayList<Court>();
    private ArrayList<CourtInfo> usersCourts = new ArrayList<CourtInfo>();
    /**
     * Filled and emptied only by the multi-pick row click handlers, and read by followCourt when
     * Done is tapped.
     */
    private ArrayList<Court> selectedCourts = new ArrayList<Court>();

    /**
     * Keeps the title bar's usual back behaviour by passing false for IS_SINGLE_TOP.
     */
    public static PickCourtsFragment newInstance(boolean isSinglePick) {
        return newInstance(isSinglePick,false);
    }

    public static PickCourtsFragment newInstance(boolean isSinglePick, boolean isSingleTop) {
        PickCourtsFragment fragment = new PickCourtsFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_SINGLE_PICK, isSinglePick);
        args.putBoolean(IS_SINGLE_TOP, isSingleTop);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the bus keeps a reference to this
        // fragment for its whole lifetime.
        EventBus.bus.register(this);
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            // With no arguments isSinglePick stays false, which means multi-pick mode.
            isSinglePick = bundle.getBoolean(IS_SINGLE_PICK);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pick_courts,container,false);

        // The request starts before listview is assigned below; onTaskCompleted dereferences
        // listview, so the reply must arrive after onCreateView has finished.
        if (isSinglePick){
            mCourtsPrompt = (TextView) mRootView.findViewById(R.id.courts_prompt);
            mCourtsPrompt.setText(R.string.pick_court_prompt);
            getUsersCourts();
        } else {
            getTopCourts();
        setHasOptionsMenu(true);
        }

        listview = (ListView) mRootView.findViewById(R.id.courtList);
        initTitleBar();
        // The loading view stays up until onTaskCompleted calls hideStatus.
        showLoading(mRootView);
        return mRootView;
    }


    public void initTitleBar(){
        mNormalTitleBar = (NormalTitleBar) mRootView.findViewById(R.id.nt_pick_court);
        Button button =(Button) View.inflate(getContext(),R.layout.button_with_text,null);
        button.setText("Select Courts");
        // Reads the arguments with no null check; both newInstance overloads always set them.
        if (this.getArguments().getBoolean(IS_SINGLE_TOP)){
            Drawable drawable= getResources().getDrawable(R.drawable.ic_title_logo);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(drawable, null, null, null);
            mNormalTitleBar.setLeftView(button);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            mNormalTitleBar.setLeftView(button);
        }
        // Only multi-pick mode gets a Done action; in single-pick mode a tap on a row finishes the
        // choice.
        if (!isSinglePick) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, 0, Utils.dip2px(getContext(), 10), 0);
            textView.setText("Done");
            textView.setTextColor(Color.WHITE);
            textView.getPaint().setFakeBoldText(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followCourt();
                }
            });
            mNormalTitleBar.setRightView(textView);
        }
    }

    // end title bar

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    // overriding error message listener click to load courts
    @Override
    public View.OnClickListener getLoadListener(){
        // The retry handler reissues whichever request the current mode started with and shows the
        // loading view again.
        View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isSinglePick) getUsersCourts(); else getTopCourts();
                showLoading();
            }
        };
        return onClickListener;
    }

    private void getUsersCourts() {
        POSTRequestTask task = new POSTRequestTask(this, 2);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            // target_uid equals uid, so the lookup is for the signed-in user's own record.
            params.put("target_uid", HPrefs.getUid());
            params.put("court_info", 1);
            // execute sits inside the try, so a failed put sends no request and the loading view
            // set in onCreateView stays on screen.
            task.execute(GET_USERS_COURTS, params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getTopCourts() {
        MLog.info(TAG, "Executing getTopCourts");
        POSTRequestTask task = new POSTRequestTask(this, 0);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            // The city key is sent only when a location is stored and non-empty; otherwise the
            // search has no city filter.
            if (!TextUtils.isEmpty(HPrefs.getString("location"))) {
                params.put("city", HPrefs.getString("location"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike getUsersCourts, the request is sent even if a put above failed.
        task.execute(SEARCH_URL, params.toString());
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        // hideStatus runs for every request code, including each follow reply.
        hideStatus();

        Gson gson = new Gson();
        switch (num) {
            case 0:
                // Only this case checks for a null response; the other two rely on their catch
                // blocks.
                if (response == null) {
                    showNetworkErr();
                } else {
                    try {
                        CourtSearchResponse object = gson.fromJson(response, CourtSearchResponse.class);
                        // A data field that is not an ArrayList throws ClassCastException here,
                        // which the Throwable catch turns into the network error view.
                        courts = (ArrayList<Court>) object.data;

                        // A new adapter is built for each reply rather than refilling the old one.
                        adapter = new CourtAdapter(getActivity(), courts);
                        listview.setAdapter(adapter);

                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MLog.info(TAG, "You clicked on " + position);
                            }
                        });

                        adapter.notifyDataSetChanged();
                    } catch (Throwable e) {
                        showNetworkErr();
                        MLog.info(TAG, "onTaskCompleted num=" + num + " e" + e.toString());
                    }
                }
                break;
            case 1:
                // Runs once for each follow request, so with three selected courts it shows three
                // toasts and tries to open the main screen three times.
                try {
                    // Gson returns null for a null string, so a null response makes object.status
                    // throw into the catch; no toast appears, but the navigation below still runs.
                    FollowCourtResponse object = gson.fromJson(response, FollowCourtResponse.class);
                    if (object.status) {
                        toast("Courts Added!");
                    } else {
                        toast("Could not add courts. Please try again later.");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the screen moves on whether the follow succeeded,
                // failed or could not be parsed.
                if(checkActivityValid()){
                    ActivityJumpUtils.toMainActivity(getContext());
                    getActivity().finish();
                }
                break;
            case 2:
                try {
                    UserInfoResponse object = gson.fromJson(response, UserInfoResponse.class);
                    // A null response or a missing data field makes this line throw, which ends in
                    // showNetworkErr.
                    usersCourts = (ArrayList<CourtInfo>) object.data.court_info;

                    // The three-argument constructor fills usersCourts, which sends getView down
                    // its single-pick branch.
                    adapter = new CourtAdapter(getActivity(), usersCourts, isSinglePick);
                    listview.setAdapter(adapter);

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }
                    });
                } catch (Throwable e) {
                    showNetworkErr();
                    e.printStackTrace();
                }
                break;
        }
    }

    public void followCourt(){

        // With nothing selected, Done opens the main screen and finishes; the loop below then has
        // no courts to send.
        if (selectedCourts == null || selectedCourts.size()<=0){
            ActivityJumpUtils.toMainActivity(getContext());
            getActivity().finish();
        }
        MLog.info(TAG, "followCourt selectedCourts=" + selectedCourts.toString());
        // uid and token come from the default preferences under the keys LoginFragment writes,
        // while the two fetch methods read them through HPrefs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String uid = prefs.getString("uid", "");
        final String token = prefs.getString("token", "");

        // Sends one request per court, all with code 1, so each reply goes to case 1 of
        // onTaskCompleted.
        for (Court court : selectedCourts) {
            MLog.info(TAG, "User selected: " + court.name);
            JSONObject params = new JSONObject();
            try {
                params.put("cid", court.id);
                params.put("uid", uid);
                params.put("token", token);
                POSTRequestTask task = new POSTRequestTask(this, 1);
                task.execute(POST_URL, params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves either the search results (Court) or the user's courts (CourtInfo), depending on
     * which constructor built it.
     */
    private class CourtAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Court> courts;
        private ArrayList<CourtInfo> usersCourts;
        /**
         * Chooses which list getView reads; the two-argument constructor leaves it false.
         */
        private boolean isSinglePick = false;
        public CourtAdapter(Context c, ArrayList<Court> courts) {
            context = c;
            this.courts = courts;
        }

        public CourtAdapter(Context c, ArrayList<CourtInfo> courts, boolean isSinglePick) {
            context = c;
            this.usersCourts = courts;
            this.isSinglePick = isSinglePick;
        }

        @Override
        public int getCount() {
            // A non-null usersCourts marks single-pick data. Each constructor sets exactly one of
            // the two lists.
            return usersCourts != null ? usersCourts.size() : courts.size();
        }

        @Override
        public Object getItem(int position) {
            return usersCourts != null ? usersCourts.get(position) : courts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new SportsView is built on every call and convertView is never reused, so a row's
            // selection has to be restored from court.isSelected.
            final SportsView view = new SportsView(context);
            String courtName, coverURL;
            if(!isSinglePick){
                final Court court = courts.get(position);
                courtName = court.name;
                coverURL = court.cover_url;
                // Re-marks rows scrolled back into view that the user had already selected.
                if (court.isSelected) {
                    view.setSelection(true);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model flag is set to the opposite of the view's state before the
                        // view is toggled, so the two stay in step: an unselected row sets
                        // isSelected true, then toggles to selected and is added to
                        // selectedCourts.
                        if (!view.isSelected()) {
                            court.isSelected = true;
                        } else {
                            court.isSelected = false;
                        }
                        view.toggleSelection();
                        if (view.isSelected()) {
                            selectedCourts.add(court);
                        } else {
                            selectedCourts.remove(court);
                        }
                    }
                });
            } else {
                final CourtInfo court = usersCourts.get(position);
                courtName = court.name;
                coverURL = court.cover;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MLog.info(TAG, "Posting to EventBus");
                        // The back stack is popped synchronously before the result is posted, so
                        // the chosen name and cid go out after the pick screen has been removed.
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                        EventBus.bus.post(new ChooseCourtResult(court.name,court.cid));
                    }
                });
            }

            // The styling below applies to rows in both modes.
            view.setRectangle(true);
            view.setLayoutParams(new AbsListView.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            // The cover field differs by model: Court uses cover_url and CourtInfo uses cover.
            view.setImage(context, coverURL);
            view.setText(courtName);

            return view;
        }
    }
}
