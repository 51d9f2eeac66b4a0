package com.alletro.idea.homecourt.activities;

import android.os.Bundle;

import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.alletro.idea.homecourt.utilities.HPrefs;

/**
 * The app's entry: the welcome pages on the first open, then the sign-up screen while no one is
 * logged in, else the main tabs.
 */
public class LauncherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HPrefs.getIsFirstOpenApp()) {
            HPrefs.setIsFirstOpenApp(false);
            ActivityJumpUtils.toWelcomeActivity(this);
        } else if (HPrefs.getToken().isEmpty()) {
            ActivityJumpUtils.toUserActivity(this);
        } else {
            ActivityJumpUtils.toMainActivity(this);
        }
        finish();
    }
}
