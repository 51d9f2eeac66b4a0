/*
 * Settings screen with a title bar whose left button closes it, and four rows. Feedback, about and
 * privacy each open another screen, while log out sends a sign-out request and clears the local
 * session. The activity is the click listener for all four rows and also the callback target for
 * the sign-out task.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.HPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener ,OnTaskCompleted{

    private NormalTitleBar mNormalTitleBar;
    public static final String SIGN_OUT = "https://api.app-service.example/api/user/signout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitleBar();
        findViewById(R.id.tv_log_out).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_feed_back).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    public void initTitleBar() {
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_setting);
        // The back button is inflated from a layout and then placed as the title bar's left view.
        // Tapping it finishes this activity.
        Button button = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        button.setText("Setting");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feed_back:
                ActivityJumpUtils.toFeedbackActivity(getContext());
                break;
            case R.id.tv_privacy:
                // The privacy row opens a fixed policy address in the in-app web screen.
                ActivityJumpUtils.toWebActivity(getContext(), "http://company-site.example/policy.html");
                break;
            case R.id.tv_about:
                ActivityJumpUtils.toAboutActivity(getContext());
                break;
            case R.id.tv_log_out:
                // The stored uid and token are read into the request before HPrefs.logout is
                // called below. The local logout runs straight after execute and does not wait for
                // the server's reply, so it happens whatever the server answers.
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("uid", HPrefs.getUid());
                    jobj.put("token", HPrefs.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                POSTRequestTask task = new POSTRequestTask(this);
                task.execute(SIGN_OUT, jobj.toString());
                HPrefs.logout(getContext(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(String object, int what) {

    }
}
