/*
 * Shows one court's details: a header holding CourtDetailInfoFragment above a list of the court's
 * games. onCreate reads the court id from the intent and wires the header and an adapter over
 * mGameList. It then posts uid, token and court id as JSON through POSTRequestTask.
 * onTaskCompleted receives the raw reply; when the status is true, it parses the data object,
 * hands it to the fragment, refills the shared list and notifies the adapter.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.CourtGameAdapter;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.CourtDetailInfoFragment;
import com.alletro.idea.homecourt.models.BasicResponse;
import com.alletro.idea.homecourt.models.CourtDetailInfo;
import com.alletro.idea.homecourt.models.Game;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourtDetailActivity extends BaseActivity implements OnTaskCompleted{
    public static final String GET_COURT_INFO  = "https://api.courts-service.example/api/court/get";
    /**
     * Intent extra key for the court id; a missing extra yields 0, which is still sent.
     */
    public static final String COURT_ID  = "court_id";
    private NormalTitleBar mNormalTitleBar;
    private ListView mListView;
    private int mCourtId;
    private CourtDetailInfo mCourtDetailInfo;
    /**
     * The adapter is given this same list, so it is refilled in place and never replaced.
     */
    private ArrayList<Game> mGameList;
    private CourtGameAdapter mCourtGameAdapter;
    private CourtDetailInfoFragment mCourtDetailInfoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court_detail);
        initTitleBar();
        mCourtId = getIntent().getIntExtra(COURT_ID, 0);
        mListView = (ListView)findViewById(R.id.lv_court_detail);
        // The fragment container lives in a list header, so the court info scrolls with the games;
        // the header is added before setAdapter, which older platform versions require.
        View view = View.inflate(getContext(),R.layout.layout_fragment_container,null);
        mListView.addHeaderView(view);
        mCourtDetailInfoFragment = new CourtDetailInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container,mCourtDetailInfoFragment).commitAllowingStateLoss();
        mGameList = new ArrayList<>();
        mCourtGameAdapter = new CourtGameAdapter(getContext(),mGameList);
        mListView.setAdapter(mCourtGameAdapter);
        getCourtInfo();
    }

    public void initTitleBar(){
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_court_detail);
        Button back = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        back.setText("Court Info");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(back);
    }

    public void getCourtInfo(){
        // This activity is passed as the OnTaskCompleted listener that receives the reply string.
        POSTRequestTask task = new POSTRequestTask(this);
        JSONObject param = new JSONObject();
        try {
            param.put("uid", HPrefs.getUid());
            param.put("token", HPrefs.getToken());
            param.put("cid", mCourtId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(GET_COURT_INFO,param.toString());
    }

    @Override
    public void onTaskCompleted(String object, int taskType) {
        // A null reply is ignored, and the screen keeps what it already shows.
        if(object != null) {
            Gson gson = new Gson();
            // The reply is parsed twice: first into BasicResponse for the status flag, then as a
            // JSONObject to pull out the data object.
            BasicResponse basicResponse = gson.fromJson(object, BasicResponse.class);
            if(basicResponse.status) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(object);
                    mCourtDetailInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(), CourtDetailInfo.class);
                    mCourtDetailInfoFragment.setCourtDetailInfo(mCourtDetailInfo);
                    mGameList.clear();
                    // For example, a reply whose data holds three games leaves mGameList with
                    // exactly those three, whatever it held before.
                    mGameList.addAll(mCourtDetailInfo.game);
                    mCourtGameAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
