/*
 * Shows another user's public profile. onCreate reads the target uid from the launching intent and
 * then calls getUserInfo. That method posts the caller's uid and token, plus the target uid, to
 * the user-info endpoint through POSTRequestTask. The reply arrives in onTaskCompleted, which
 * parses it with Gson into UserInfoResponse and fills the name, description and avatar views. The
 * views are bound before getUserInfo runs because the callback writes into them.
 */
package com.alletro.idea.homecourt.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.models.Profile;
import com.alletro.idea.homecourt.models.UserData;
import com.alletro.idea.homecourt.models.UserInfoResponse;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicProfileActivity extends BaseActivity implements OnTaskCompleted {
    private static final String GET_USER_INFO_URL = "https://api.app-service.example/api/user/getUserInfo/";
    private Profile profile;
    private Activity activity=this;

    private String uid;

    private ImageView mProfilePic;
    private TextView mPlayerName;
    private TextView mPlayerDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);

        mProfilePic = (ImageView) findViewById(R.id.prof_pic);
        mPlayerName = (TextView) findViewById(R.id.username);
        mPlayerDescription = (TextView) findViewById(R.id.user_description);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The "uid" extra names the user whose profile is shown. If the caller sent none, uid is
        // null, and JSONObject.put with a null value leaves target_uid out of the request.
        uid = getIntent().getStringExtra("uid");
        getUserInfo();
    }

    public void getUserInfo() {
        // The code 0 given here is the value matched by case 0 in onTaskCompleted, so the two must
        // change together.
        POSTRequestTask getUserInfoTask = new POSTRequestTask(this, 0);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", HPrefs.getUid());
            jsonObject.put("token", HPrefs.getToken());
            jsonObject.put("target_uid", uid);
            jsonObject.put("profile", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // execute hands over the URL and the JSON body as a string. The reply is handled in
        // onTaskCompleted, not here.
        getUserInfoTask.execute(GET_USER_INFO_URL, jsonObject.toString());
    }

    @Override
    public void onTaskCompleted(String response, int what) {
        Gson gson = new Gson();
        switch (what) {
            case 0:
                // Any failure while parsing or reading the nested data and profile objects is
                // caught and only printed, leaving the views unchanged.
                try {
                    UserInfoResponse userInfoResponse = gson.fromJson(response, UserInfoResponse.class);
                    if (userInfoResponse.status) {
                        UserData userData = userInfoResponse.data;
                        profile = userData.profile;

                        mPlayerName.setText(profile.name);
                        mPlayerDescription.setText(profile.desc);
                        // The avatar is loaded only for a non-empty URL, so a profile without one
                        // keeps the image view's current picture.
                        if (!TextUtils.isEmpty(profile.avatar)) {
                            Picasso.with(activity)
                                    .load(profile.avatar)
                                    .into(mProfilePic);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.user_info_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
