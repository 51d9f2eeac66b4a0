/*
 * Loads the user's friends and pending invitations with two independent POST requests, and every
 * response is routed through onTaskCompleted by task ID. onResume and the retry listener both
 * start the same pair of requests and show the loading state, which the first response to arrive
 * clears through hideStatus. The friend list is one ArrayList shared with the adapter, so results
 * are copied into it in place. Confirming or rejecting the first invitation hides the banner and
 * refetches both lists, which brings up the next pending invitation, if any.
 */
package com.alletro.idea.homecourt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.FriendInfo;
import com.alletro.idea.homecourt.models.FriendInvitationInfo;
import com.alletro.idea.homecourt.models.FriendInvitationListResponse;
import com.alletro.idea.homecourt.models.FriendsListResponse;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's friends and shows the first pending friend invitation,
 * which can be confirmed or rejected.
 */
public class FriendsListFragment extends BaseFragment implements OnTaskCompleted, View.OnClickListener {
    private static final String TAG = "FriendsFragment";
    /**
     * Task IDs are passed to POSTRequestTask and handed back to onTaskCompleted; each must stay
     * distinct so a response reaches the right branch.
     */
    private static final int TAG_GET_FRIEND_LIST = 1;
    private static final int TAG_GET_FRIEND_INVITATION_LIST = 2;
    private static final int TAG_REJECT_FRIENDS_INVITATION = 3;
    private static final int TAG_CONFIRM_FRIENDS_INVITATION = 4;
    private static final String GET_FRIENDS_URL = "https://api.pickupgames.example/api/friend/list";
    private static final String GET_FRIENDS_INVITATION_URL = "https://api.pickupgames.example/api/friend/invitation/list";
    private static final String REJECT_FRIENDS_INVITATION_URL = "https://api.pickupgames.example/api/friend/invitation/reject/";
    private static final String CONFIRM_FRIENDS_INVITATION_URL = "https://api.pickupgames.example/api/friend/invitation/confirm/";

    private FriendAdapter mFriendAdapter;
    private ArrayList<FriendInfo> friends;
    private View mRootView;
    private ListView mFriendsList;
    /**
     * Keeps the whole pending list from the last response, though only index 0 is shown and acted
     * on.
     */
    private ArrayList<FriendInvitationInfo> mFriendInvitationInfo;
    private View mRlInvitation;
    private TextView mFriendName;
    private ImageView mIvProfilePic;
    private Button mBtOK;
    private Button mBtCancel;

    public FriendsListFragment() {
        // Required empty public constructor
    }

    public static FriendsListFragment newInstance(String param1, String param2) {
        FriendsListFragment fragment = new FriendsListFragment();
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
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_friends_list, container, false);
        mFriendsList = (ListView) mRootView.findViewById(R.id.friends_list);
        mRlInvitation = mRootView.findViewById(R.id.rl_invitation);
        mIvProfilePic = (ImageView) mRootView.findViewById(R.id.profile_pic);
        mFriendName = (TextView) mRootView.findViewById(R.id.friend_name);

        mBtCancel = (Button) mRootView.findViewById(R.id.bt_cancel);
        mBtOK = (Button) mRootView.findViewById(R.id.bt_ok);

        mBtOK.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);


        // The adapter keeps this same list instance, which is why onTaskCompleted refills it with
        // clear and addAll rather than assigning a new list.
        friends = new ArrayList<FriendInfo>();
        mFriendAdapter = new FriendAdapter(getActivity(), friends);
        mFriendsList.setAdapter(mFriendAdapter);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a profile screen refreshes both the invitations
        // and the friends.
        getFriendsInvitation();
        getFriends();
        showLoading(mRootView);

    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Supplies a listener that repeats the same two requests and the same loading state as
        // onResume.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFriendsInvitation();
                getFriends();
                showLoading(mRootView);
            }
        };
    }

    /**
     * Builds one row per friend from friend_list_element with its checkbox hidden; tapping a row
     * opens that friend's public profile.
     */
    private class FriendAdapter extends ArrayAdapter {
        private Context context;
        private ArrayList<FriendInfo> friends;

        public FriendAdapter(Context context, ArrayList<FriendInfo> friends) {
            super(context, R.layout.friend_list_element, friends);
            this.context = context;
            this.friends = friends;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, and convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FriendInfo friend = friends.get(position);
            View rowView = inflater.inflate(R.layout.friend_list_element, parent, false);
            ImageView profilePic = (ImageView) rowView.findViewById(R.id.profile_pic);
            TextView friendName = (TextView) rowView.findViewById(R.id.friend_name);
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.GONE);

            // set profile pic
            if (friend.target_avatar != null && !friend.target_avatar.equals("")) {
                Picasso.with(context).load(friend.target_avatar).into(profilePic);
            }

            if (friend.target_name != null && !friend.target_name.equals("")) {
                friendName.setText(friend.target_name);
            }


            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile screen opens only when the row has a non-empty uid.
                    if (friend.target_uid != null && !friend.target_uid.equals("")) {
                        ActivityJumpUtils.toPublicProfileActivity(getContext(),friend.target_uid);
                    }
                }
            });
            return rowView;
        }
    }

    @Override
    public void onTaskCompleted(String result, int taskID) {
        // hideStatus runs for every response, so the first of the two requests to return clears
        // the loading state even while the other is still pending.
        hideStatus();
        Gson gson = new Gson();
        switch (taskID) {
            case TAG_GET_FRIEND_LIST:
                try {
                    FriendsListResponse object = gson.fromJson(result, FriendsListResponse.class);
                    if (object.status) {
                        // The contents are replaced in place, and notifyDataSetChanged then
                        // redraws the list from the shared instance.
                        friends.clear();
                        friends.addAll(object.data);
                        mFriendAdapter.notifyDataSetChanged();
                        // An empty successful list and a failed status both show the no-data
                        // state.
                        if(friends.size()<=0)
                            showNoData();
                    } else {
                        showNoData();
                        MLog.error(TAG, "Failed to get friends");

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case TAG_GET_FRIEND_INVITATION_LIST:
                try {
                    FriendInvitationListResponse friendInvitationListResponse = gson.fromJson(result, FriendInvitationListResponse.class);
                    // The banner is updated only when the server reports success and at least one
                    // invitation; otherwise it keeps whatever visibility it already had.
                    if (friendInvitationListResponse.status && friendInvitationListResponse.data != null && friendInvitationListResponse.data.size() > 0) {
                        mFriendInvitationInfo = friendInvitationListResponse.data;
                        // Only the first invitation is shown, matching the index that onClick
                        // confirms or rejects.
                        showFriendInvitationInfo(friendInvitationListResponse.data.get(0));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case TAG_CONFIRM_FRIENDS_INVITATION:
            // Confirm and reject are handled the same way: the banner is hidden and both lists are
            // reloaded, so a newly added friend appears and the next invitation, if any, takes the
            // banner.
            case TAG_REJECT_FRIENDS_INVITATION:
                try {
                    mRlInvitation.setVisibility(View.GONE);
                    getFriendsInvitation();
                    getFriends();
                    showLoading(mRootView);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void getFriends() {
        POSTRequestTask task = new POSTRequestTask(this, TAG_GET_FRIEND_LIST);
        JSONObject params = new JSONObject();
        try {
            // The body carries only uid and token from HPrefs; getFriendsInvitation builds the
            // same body for its own endpoint.
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(new String[]{GET_FRIENDS_URL, params.toString()});
    }
    public void getFriendsInvitation() {
        POSTRequestTask task = new POSTRequestTask(this, TAG_GET_FRIEND_INVITATION_LIST);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(new String[]{GET_FRIENDS_INVITATION_URL, params.toString()});
    }
    /**
     * confirmInvitation and rejectInvitation differ only in task ID and endpoint. Each shows the
     * loading state before sending, and the response is handled in onTaskCompleted.
     */
    public void confirmInvitation(String targetUid) {
        POSTRequestTask task = new POSTRequestTask(this, TAG_CONFIRM_FRIENDS_INVITATION);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            params.put("target_uid",targetUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading(mRootView);
        task.execute(new String[]{CONFIRM_FRIENDS_INVITATION_URL, params.toString()});
    }public void rejectInvitation(String targetUid) {
        POSTRequestTask task = new POSTRequestTask(this, TAG_REJECT_FRIENDS_INVITATION);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            params.put("target_uid",targetUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading(mRootView);
        task.execute(new String[]{REJECT_FRIENDS_INVITATION_URL, params.toString()});
    }


    public void showFriendInvitationInfo(FriendInvitationInfo friendInvitationInfo) {
        mRlInvitation.setVisibility(View.VISIBLE);
        // The avatar is loaded only when it is non-empty. The name line is the username followed
        // by the localized invitation phrase and is left unset when the username is empty.
        if (friendInvitationInfo.avatar != null && !friendInvitationInfo.avatar.equals("")) {
            Picasso.with(getContext()).load(friendInvitationInfo.avatar).into(mIvProfilePic);
        }

        if (friendInvitationInfo.username != null && !friendInvitationInfo.username.equals("")) {
            mFriendName.setText(friendInvitationInfo.username + " "+getString(R.string.string_friend_invitation));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // Both buttons act on the first stored invitation and do nothing until an
                // invitation list with at least one entry has arrived.
                if (mFriendInvitationInfo != null && mFriendInvitationInfo.size() > 0)
                    rejectInvitation(mFriendInvitationInfo.get(0).uid);
                break;
            case R.id.bt_ok:
                if (mFriendInvitationInfo != null && mFriendInvitationInfo.size() > 0)
                    confirmInvitation(mFriendInvitationInfo.get(0).uid);
                break;
        }
    }
}
