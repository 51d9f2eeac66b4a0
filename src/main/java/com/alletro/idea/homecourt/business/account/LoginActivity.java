/*
 * Opens the log-in form by placing LoginFragment into the sign-up layout's fragment container when
 * the activity starts fresh.
 */
package com.alletro.idea.homecourt.business.account;

import android.os.Bundle;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.activities.BaseActivity;
import com.alletro.idea.homecourt.fragments.LoginFragment;

public class LoginActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // A restored activity already holds its fragment, with what was entered in it.
        if (savedInstanceState != null) return;
        // replace swaps out any fragment already in that container, so the form does not stack on
        // top of another.
        getSupportFragmentManager().beginTransaction().replace(R.id.regist_fragment_container, LoginFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
