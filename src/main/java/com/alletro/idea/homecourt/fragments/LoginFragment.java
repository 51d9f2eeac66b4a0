/*
 * Signs a user in with a username or email plus a password, and on success stores the returned
 * session fields in default shared preferences, clears the open activities and opens the main
 * screen. onCreateView inflates the layout and routes the login button and the forgot-password
 * link to onClick, so the fields must exist before any click arrives. onClick builds the JSON body
 * and hands it to a POSTRequestTask with this fragment as callback. The reply comes back through
 * onTaskCompleted, which chooses between saving the session, showing the server's own message, or
 * a generic failure toast.
 */
package com.alletro.idea.homecourt.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.LoginInfo;
import com.alletro.idea.homecourt.models.SignInResponse;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.manage.AppManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, OnTaskCompleted {
    private NormalTitleBar mNormalTitleBar;

    public static final String TAG = "LoginFragment";
    /**
     * Endpoint for every sign-in request; onClick posts the JSON body built from the two fields to
     * it.
     */
    public static final String POST_URL = "https://api.sample-app.example/api/user/signin";
    private EditText password;
    private EditText username;
    private Button loginButton;

    private View mRootView;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here as well would add it twice.
        mRootView = inflater.inflate(R.layout.fragment_login,container,false);
        username = (EditText) mRootView.findViewById(R.id.editText);
        password = (EditText) mRootView.findViewById(R.id.editText2);
        loginButton = (Button) mRootView.findViewById(R.id.login_button);
        // initTitleBar looks up the title bar through mRootView, so it has to run after the
        // inflate above.
        initTitleBar();
        loginButton.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forget_password:
                ActivityJumpUtils.toForgetPasswordActivity(getContext());
                break;
            case R.id.login_button:
                // The raw text is used untrimmed, so a field holding only spaces passes the empty
                // check below and is sent as typed.
                String unm = username.getText().toString(), pwd = password.getText().toString();
                JSONObject object = new JSONObject();
                if (TextUtils.isEmpty(unm) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getActivity(), R.string.field_empty, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        if(unm.contains("@")) {
                            object.put("email", unm);
                        } else {
                            object.put("username", unm);
                        }
                        object.put("password", pwd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The task returns its result through onTaskCompleted, not to this method, so
                    // the button click ends here.
                    POSTRequestTask task = new POSTRequestTask(this);
                    task.execute(POST_URL, object.toString());
                }
                break;
        }
    }

    //title bar part start
    public void initTitleBar(){
        mNormalTitleBar = (NormalTitleBar) mRootView.findViewById(R.id.nt_login);
        // The button is inflated with no parent, so it gets its layout parameters only once
        // setLeftView places it in the title bar.
        Button button =(Button) View.inflate(getContext(),R.layout.button_with_text,null);
        button.setText("Log In");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as the back action by finishing the host activity.
                getActivity().finish();
            }
        });
        mNormalTitleBar.setLeftView(button);
    }


    @Override
    public void onTaskCompleted(String response, int num) {
        // A null response is treated as a failed request: it is logged and the user sees the
        // generic failure message.
        if (response == null) {
            MLog.info(TAG, "onTaskCompleted response == null");
            toast(R.string.login_failed);
        } else {
            Gson gson = new Gson();
            try {
                JSONObject responseJson = new JSONObject(response);
                MLog.debug(this, "onTaskCompleted num = " + num);
                // getBoolean throws when "status" is missing or not a boolean; that lands in the
                // catch below as a failed login.
                if (responseJson.getBoolean("status")) {
                    // The JSON is turned back into a string and parsed with Gson, so the typed
                    // LoginInfo comes from the "data" field of the same reply.
                    SignInResponse object = gson.fromJson(responseJson.toString(), SignInResponse.class);
                    LoginInfo info = object.data;
                    SharedPreferences preferences =
                            PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = preferences.edit();

                    // PickCourtsFragment.followCourt later reads "uid" and "token" back from these
                    // same default preferences.
                    editor.putString("token", info.token);
                    editor.putString("uid", info.uid);
                    editor.putString("email", info.email);
                    editor.putString("username", info.username);
                    // apply() writes in the background, so the new values are readable in memory
                    // at once, before they reach disk.
                    editor.apply();
                    // Every open activity is finished before the main screen starts, so the login
                    // screens are not left behind it.
                    AppManager.getAppManager().finishAllActivity();
                    ActivityJumpUtils.toMainActivity(getContext());
                } else {
                    // On a false status the server's "description" text is shown; if that key is
                    // missing, getString throws into the catch.
                    Toast.makeText(getActivity(), responseJson.getString("description"), Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                toast(R.string.login_failed);
                MLog.info(TAG, "login failed e:"+e.toString());
            }
        }
    }

}
