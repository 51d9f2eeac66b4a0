package com.alletro.idea.homecourt.business.account;

import android.os.Bundle;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.activities.BaseActivity;
import com.alletro.idea.homecourt.fragments.LoginFragment;

public class LoginActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        getSupportFragmentManager().beginTransaction().replace(R.id.regist_fragment_container, LoginFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
