/*
 * Collects registration details, checks them locally, and posts them as a JSON body through a
 * POSTRequestTask that is given this fragment as its OnTaskCompleted listener. Tapping the
 * location field opens a location picker whose choice is written into the field. onClick drives
 * both the validation-and-submit path and the picker, and onTaskCompleted handles the server
 * reply. On success it stores the returned login fields in default shared preferences, finishes
 * every activity tracked by AppManager, and opens onboarding. The views are looked up in
 * onCreateView, so onClick and both callbacks rely on it having run first.
 */
package com.alletro.idea.homecourt.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.LoginInfo;
import com.alletro.idea.homecourt.models.SignInResponse;
import com.alletro.idea.homecourt.ui.CommonDialog;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.manage.AppManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment implements View.OnClickListener, OnTaskCompleted {
    public static final String TAG = "SignUpFragment";
    public static final String POST_URL = "https://api.backend.example/api/user/register";
    private EditText username;
    private EditText email;
    private EditText password;
    private EditText confirmPassword;
    private EditText location;
    private Button signUpButton;
    private NormalTitleBar mNormalTitleBar;
    private View mRootView;

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        username = (EditText) mRootView.findViewById(R.id.username);
        email = (EditText) mRootView.findViewById(R.id.email);
        password = (EditText) mRootView.findViewById(R.id.password);
        confirmPassword = (EditText) mRootView.findViewById(R.id.confirmPassword);
        location = (EditText) mRootView.findViewById(R.id.location);
        // Registering this click lets onClick open the location picker when the field is tapped.
        location.setOnClickListener(this);
        signUpButton = (Button) mRootView.findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(this);
        // Runs after mRootView is assigned, because initTitleBar looks the title bar up inside it.
        initTitleBar();
        return mRootView;
    }

    public void initTitleBar() {
        mNormalTitleBar = (NormalTitleBar) mRootView.findViewById(R.id.nt_sign_up);

        Button titleLeftButton = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        titleLeftButton.setText("Sign Up With Email");
        titleLeftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back means finishing the host activity, which removes this
                        // fragment with it.
                        getActivity().finish();
                    }
                }
        );

        mNormalTitleBar.setLeftView(titleLeftButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up_button:
                // All five fields must be non-empty, and this check runs before the password
                // comparison, so an empty confirm field reports field_empty rather than a
                // mismatch. Whitespace counts as content, because TextUtils.isEmpty only tests for
                // null or length zero.
                if (TextUtils.isEmpty(username.getText().toString()) || TextUtils.isEmpty(email.getText().toString()) ||
                        TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(confirmPassword.getText().toString()) ||
                        TextUtils.isEmpty(location.getText().toString())) {
                    toast(R.string.field_empty);
                    return;
                } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    toast(R.string.confirm_password_incorrect);
                    return;
                }

                // The body is built only after validation passes, with the keys email, username,
                // password and location.
                JSONObject object = new JSONObject();
                try {
                    object.put("email", email.getText());
                    object.put("username", username.getText());
                    object.put("password", password.getText());
                    object.put("location", location.getText());

                    POSTRequestTask task = new POSTRequestTask(this);
                    // The URL and the serialized body go to the task as a two-element array.
                    task.execute(new String[]{POST_URL, object.toString()});
                } catch (JSONException e) {
                    // A JSON failure is only printed, so no request is sent and the user sees no
                    // message.
                    e.printStackTrace();
                }
                break;
            case R.id.location:
                // The shared CommonDialog from BaseFragment shows the picker. onOk writes the
                // chosen text into the field, and onCancel leaves the field unchanged.
                getCommonDialog().showLocationSelectDialog(true, new CommonDialog.OkCancelWithStringDialogListener() {
                    @Override
                    public void onOk(CharSequence okString) {
                        location.setText(okString);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * Builds a single-choice dialog from R.array.location_array with the first entry preselected.
     * OK reads the checked position from the dialog's ListView and copies that entry into the
     * location field.
     */
    public void showLocationSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Location");
        // A null item listener means taps only move the check, and the choice is read when OK is
        // pressed.
        builder.setSingleChoiceItems(R.array.location_array, 0, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                ListView lw = alertDialog.getListView();
                // The checked position indexes the same string array the dialog was built from, so
                // position 2 yields the array's third entry.
                int checkedItem = lw.getCheckedItemPosition();
                String[] strs = getResources().getStringArray(R.array.location_array);
                location.setText(strs[checkedItem]);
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

    @Override
    public void onTaskCompleted(String response, int num) {
        Gson gson = new Gson();
        try {
            JSONObject responseJson = new JSONObject(response);
            MLog.debug(this, "onTaskCompleted num = " + num + " responseJson:" + responseJson.toString());
            // getBoolean throws if status is absent or can't be read as a boolean, which sends
            // control to the catch below.
            Boolean status = responseJson.getBoolean("status");

            if (status) {
                // The whole reply is mapped onto SignInResponse with Gson, and its data field
                // supplies the values stored below.
                SignInResponse object = gson.fromJson(responseJson.toString(), SignInResponse.class);
                LoginInfo info = object.data;

                // save data into preference
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("token", info.token);
                editor.putString("uid", info.uid);
                editor.putString("email", info.email);
                editor.putString("username", info.username);
                editor.putString("location", info.location);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

                // close all open activities before opening onboarding
                AppManager.getAppManager().finishAllActivity();

                ActivityJumpUtils.toOnboardActivity(getContext(), true);
            } else {
                // A false status shows the server's description text. That field must exist, or
                // getString throws into the catch.
                Toast.makeText(getActivity(), responseJson.getString("description"), Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            // Any failure, including malformed JSON, a missing field or a null data object, ends
            // here and shows login_failed.
            Toast.makeText(getActivity(), getResources().getText(R.string.login_failed), Toast.LENGTH_LONG).show();
            MLog.error(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
