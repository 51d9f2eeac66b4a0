/*
 * Entry screen for users who are not signed in. A button opens registration, and a clickable part
 * of the "already have account" text opens login; both are started for a result with
 * REQUEST_CODE_LOGIN_STATUS. When either screen returns the success result code, onActivityResult
 * finishes this activity.
 */
package com.alletro.idea.homecourt.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;

public class UserActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "LoginActivity";
    /**
     * Used as the request code when starting register or login. The two constants below are
     * compared against resultCode, not against the request code.
     */
    public static final int REQUEST_CODE_LOGIN_STATUS = 1000;
    public static final int REQUEST_CODE_LOGIN_STATUS_SUCCESS = 2000;
    public static final int REQUEST_CODE_LOGIN_STATUS_FAILED = 3000;

    RelativeLayout loginContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        loginContainer = (RelativeLayout) findViewById(R.id.login_container);

        ((TextView) findViewById(R.id.already_have_account)).setText(getClickableSpan());
        ((TextView) findViewById(R.id.already_have_account)).setHighlightColor(Color.TRANSPARENT);
        ((TextView) findViewById(R.id.already_have_account)).setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.email_button).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Only resultCode is checked, so a success code closes this screen whichever request it
       // answers. Any other result leaves the screen open.
       if (resultCode == REQUEST_CODE_LOGIN_STATUS_SUCCESS) {
           finish();
       }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_button: {
                ActivityJumpUtils.toRegisterActivityForResult(this, REQUEST_CODE_LOGIN_STATUS);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Makes characters 25 to 31 of the string resource both clickable and coloured. The offsets
     * are fixed, so every translation of that string must be at least 31 characters long, or
     * setSpan throws IndexOutOfBoundsException. The link text must also sit at that position.
     */
    public SpannableString getClickableSpan() {
        SpannableString spanStr = new SpannableString(getString(R.string.already_have_account));

        //设置下划线文字
        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                ActivityJumpUtils.toLoginActivityForResult(UserActivity.this.getContext(), REQUEST_CODE_LOGIN_STATUS);

            }
        }, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_text_color)), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private long exitTime = 0;


}
