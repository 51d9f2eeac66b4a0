/*
 * Lists a user's games. onResume and the retry listener post a user-info request that asks for
 * game info, and onTaskCompleted copies the returned games into the list shared with the
 * GameAdapter. The uid comes from the fragment arguments when newInstance set one, otherwise from
 * HPrefs. Tapping a row opens that game's info screen.
 */
package com.alletro.idea.homecourt.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.GameAdapter;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.BasicResponse;
import com.alletro.idea.homecourt.models.Game;
import com.alletro.idea.homecourt.models.UserData;
import com.alletro.idea.homecourt.models.UserInfoResponse;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment implements OnTaskCompleted {

    private ListView gameList;
    /**
     * Same list instance the adapter holds, so it is only cleared and refilled, never replaced.
     */
    private ArrayList<Game> games;
    private GameAdapter adapter;

    public static final String TAG="ScheduleFragment";
    public static final String POST_URL="https://api.playground-service.example/api/user/getUserInfo/";

    public static ScheduleFragment newInstance(String uid) {

        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args=new Bundle();
        // Stored as a string; onResume and the retry listener parse it back to an int.
        args.putString("uid",uid);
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
        View v = inflater.inflate(R.layout.fragment_schedule, container,false);
        gameList=(ListView)v.findViewById(R.id.gameList);
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // games.get(i) relies on the row position matching the list index, which holds
                // because the adapter is built on games.
                MLog.debug(TAG,"URL: "+games.get(i).url);
                ActivityJumpUtils.toGameInfoActivity(getContext(),games.get(i),true);
            }
        });
        // Created before any request is sent, so onTaskCompleted has a list to fill.
        games=new ArrayList<Game>();
        adapter=new GameAdapter(getContext(),games);
        gameList.setAdapter(adapter);
        return v;
    }

    public void getSchedule(int uid){
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Token read from the default shared preferences, empty when absent.
        String token=prefs.getString("token","");
        // The same id is sent as both uid and target_uid.
        int target_uid=uid;
        JSONObject params=new JSONObject();
        try {
            params.put("uid",uid);
            params.put("token",token);
            params.put("target_uid",target_uid);
            params.put("game_info",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created without a tag; onTaskCompleted ignores num.
        POSTRequestTask task=new POSTRequestTask(this);
        task.execute(POST_URL,params.toString());
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        hideStatus();
        // A null response only clears the loading state.
        if(response!=null){
            Gson gson=new Gson();
            try{
                // Parsed first as BasicResponse so a failure can show the server's description,
                // then again as UserInfoResponse to read the data.
                BasicResponse basicResponse=gson.fromJson(response, BasicResponse.class);
                if(!basicResponse.status){
                    toast(basicResponse.description);
                }else {
                    UserInfoResponse object=gson.fromJson(response,UserInfoResponse.class);
                    if(object.status){
                        UserData data=object.data;
                        games.clear();
                        games.addAll(data.game_info);
                        adapter.notifyDataSetChanged();
                        // An empty game list switches the screen to the no-data view.
                        if(games.size()==0){
                            showNoData(R.drawable.loading_img,R.string.no_data);
                        }
                        MLog.info(TAG,"Games Here: "+games.toString());
                    }
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Retry path with the same uid choice as onResume. For example, an argument of
                // "42" loads user 42's games.
                if(getArguments()!=null&&getArguments().getString("uid")!=null){
                    getSchedule(Integer.parseInt(getArguments().getString("uid")));
                }else{
                    getSchedule(Integer.parseInt(HPrefs.getUid()));
                }
                showLoading();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so the list is reloaded each time the fragment returns to the
        // foreground.
        if(getArguments()!=null&&getArguments().getString("uid")!=null){
            getSchedule(Integer.parseInt(getArguments().getString("uid")));
        }else{
            getSchedule(Integer.parseInt(HPrefs.getUid()));
        }
        showLoading();
    }
}
