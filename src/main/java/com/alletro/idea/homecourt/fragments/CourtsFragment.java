/*
 * Lists the signed-in user's courts and links to a court picker. Each time the view is created,
 * getUsersCourts posts the stored uid and token through a POSTRequestTask tagged 0.
 * onTaskCompleted then receives the body, reads data.court_info from a UserInfoResponse and binds
 * it to the ListView through CourtAdapter, which draws each court as a SportsView. The explore
 * button swaps in PickCourtsFragment.
 */
package com.alletro.idea.homecourt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.CourtInfo;
import com.alletro.idea.homecourt.models.UserInfoResponse;
import com.alletro.idea.homecourt.ui.SportsView;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourtsFragment extends BaseFragment implements OnTaskCompleted, View.OnClickListener {

    private final static String GET_USERS_COURTS_URL = "https://api.sportsdata.example/api/user/getUserInfo/";
    private ListView mCourtsList;
    /**
     * Replaced as a whole by the parsed list on each successful response; the adapter holds this
     * same list.
     */
    private ArrayList<CourtInfo> courts = new ArrayList<>();
    private CourtAdapter adapter;

    public CourtsFragment() { }

    /**
     * Use this factory method to create a new instance of this fragment. */
    public static CourtsFragment newInstance() {
        CourtsFragment fragment = new CourtsFragment();
        Bundle args = new Bundle();
        // The arguments stay empty; nothing in this class reads from them.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_courts, container, false);
        mCourtsList = (ListView) v.findViewById(R.id.courts_list);
        v.findViewById(R.id.explore_more_button).setOnClickListener(this);
        // Called here rather than in onCreate, so the request is sent again whenever the view is
        // rebuilt, such as when Back returns to this fragment.
        this.getUsersCourts();
        return v;
    }

    public void getUsersCourts() {
        POSTRequestTask task = new POSTRequestTask(this, 0);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            // target_uid repeats the user's own uid, so the request asks about the current user.
            params.put("target_uid", HPrefs.getUid());
            params.put("court_info", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task's num of 0 is what routes the reply to case 0 in onTaskCompleted.
        task.execute(GET_USERS_COURTS_URL,params.toString());
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.explore_more_button:
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                PickCourtsFragment frag = PickCourtsFragment.newInstance(false);
                fragmentTransaction.replace(R.id.fragment_container, frag);
                // Adding to the back stack lets Back return to this list; fragment_container must
                // exist in the host activity's layout.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        Gson gson = new Gson();
        switch (num){
            case 0:
                // Any failure here, such as a null body after a network error, unparsable JSON or
                // a missing data object, is caught and printed, and the list stays as it was.
                try {
                    UserInfoResponse object = gson.fromJson(response, UserInfoResponse.class);
                    // Gson builds List fields as ArrayList by default, which is what lets this
                    // cast hold.
                    courts = (ArrayList<CourtInfo>) object.data.court_info;
                    adapter = new CourtAdapter(getActivity(), courts);
                    mCourtsList.setAdapter(adapter);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Adapter over the court list it was given; every item id is 0.
     */
    private class CourtAdapter extends BaseAdapter {
        private ArrayList<CourtInfo> courts;
        private Context context;
        public CourtAdapter (Context c, ArrayList<CourtInfo> courts) {
            super();
            this.context = c;
            this.courts = courts;
        }
        @Override
        public int getCount() { return courts.size(); }
        @Override
        public Object getItem(int i) { return courts.get(i);  }
        @Override
        public long getItemId(int i) { return 0; }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh SportsView is built for every row and the recycled view passed in is not
            // used; the cover URL and name come straight from the CourtInfo.
            SportsView sportView = new SportsView(context);
            CourtInfo court = courts.get(i);
            String courtName = court.name;
            String coverURL = court.cover;
            sportView.setRectangle(true);
            sportView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            sportView.setImage(context, coverURL);
            sportView.setText(courtName);
            return sportView;
        }
    }
}
