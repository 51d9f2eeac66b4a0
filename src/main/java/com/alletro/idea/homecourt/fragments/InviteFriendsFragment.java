/*
 * Lets the user pick friends and hands the picks back through the event bus. onCreateView resets
 * the selection, wires the invite button and requests the friend list. onTaskCompleted parses the
 * reply and sets a FriendAdapter; each row's checkbox adds its friend to selectedFriends or
 * removes it. Pressing invite pops this fragment and, if any friend is selected, posts a
 * ChooseFriendsResult carrying that list. The title bar's button only pops.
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
import com.alletro.idea.homecourt.models.FriendsListResponse;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.ChooseFriendsResult;
import com.alletro.idea.homecourt.utilities.EventBus;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsFragment extends BaseFragment implements OnTaskCompleted, View.OnClickListener {
    public static final String TAG = "InviteFriendsFragment";

    public static final String GET_FRIENDS_URL = "https://api.playbook.example/api/friend/list";

    private ListView mFriendsList;

    /**
     * Shared by the row checkbox listeners and onClick; it holds objects taken from friends, which
     * is what contains and remove match against.
     */
    private ArrayList<FriendInfo> selectedFriends;
    private ArrayList<FriendInfo> friends;

    private View mRootView;

    private Button mInviteButton;
    private NormalTitleBar mNormalTitleBar;

    public static InviteFriendsFragment newInstance() {
        InviteFriendsFragment fragment = new InviteFriendsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        initTitleBar();
        // A rebuilt view starts with an empty selection.
        selectedFriends = new ArrayList<FriendInfo>();

        // Get ListView object from xml
        mInviteButton = (Button) mRootView.findViewById(R.id.invite_friends);
        mFriendsList = (ListView) mRootView.findViewById(R.id.friendList);

        mInviteButton.setOnClickListener(this);

        getFriends();
        showLoading(mRootView);

        return mRootView;
    }

    public void initTitleBar() {
        mNormalTitleBar = (NormalTitleBar) mRootView.findViewById(R.id.nt_invite_friend);
        // The button reads "Invite Friend" but only pops the back stack, posting nothing, so any
        // selection is dropped.
        Button button = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        button.setText("Invite Friend");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        mNormalTitleBar.setLeftView(button);
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        hideStatus();
        Gson gson = new Gson();
        try {

            FriendsListResponse object = gson.fromJson(response,
                    FriendsListResponse.class);
            if (object.status) {
                friends = object.data;
                mFriendsList.setAdapter(new FriendAdapter(getActivity(), friends));
                // An empty list still gets its adapter, then the no-friend placeholder is shown
                // over it.
                if (friends.size() == 0) {
                    showNoData(R.drawable.loading_img, R.string.no_friend);
                }
            } else {
                MLog.info(TAG, "Failed to get friends");
            }
        } catch (Throwable e) {
            showNoData(R.drawable.loading_img, R.string.network_error);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friends:
                // The fragment is popped first, then the result is posted; the posted result
                // carries the selectedFriends list object itself.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                // Nothing is posted for an empty selection, so listeners receive no result at all.
                if (selectedFriends.size() > 0) {
                    EventBus.bus.post(new ChooseFriendsResult(selectedFriends));
                }
                break;
        }
    }

    public void getFriends() {
        // Created without a request code, which is fine because onTaskCompleted ignores num.
        POSTRequestTask task = new POSTRequestTask(this);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(GET_FRIENDS_URL, params.toString());
    }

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
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FriendInfo friend = friends.get(position);
            View rowView = inflater.inflate(R.layout.friend_list_element, parent, false);


            ImageView profilePic = (ImageView) rowView.findViewById(R.id.profile_pic);
            TextView friendName = (TextView) rowView.findViewById(R.id.friend_name);
            final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
            // Each row is built anew, so its checkbox is set from selectedFriends to keep picks
            // shown when rows scroll back into view.
            checkBox.setChecked(selectedFriends.contains(friend));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click has already toggled the box, so isChecked gives the new state:
                    // checking adds the friend and unchecking removes one occurrence.
                    if (checkBox.isChecked()) {
                        checkBox.setSelected(true);
                        selectedFriends.add(friend);
                        MLog.info(TAG, "Added " + friend.username);
                        MLog.info(TAG, "Selectedfriends: " + selectedFriends.size());
                    } else {
                        checkBox.setSelected(false);
                        selectedFriends.remove(friend);
                        MLog.info(TAG, "Removed: " + friend.username);
                        MLog.info(TAG, "Selectedfriends: " + selectedFriends.size());
                    }
                }
            });

            String avatarURL = friend.target_avatar;
            // A null or empty avatar leaves the layout's default image in place.
            if (avatarURL != null && !avatarURL.equals("")) {
                Picasso.with(context).load(avatarURL).into(profilePic);
            }

            String name = friend.target_name;
            // A null or empty name leaves the layout's default text.
            if (name != null && !name.equals("")) {
                friendName.setText(name);
            }

            return rowView;
        }
    }
}
