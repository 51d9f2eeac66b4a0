/*
 * Hosts CreateGameFragment in fragment_container. The fragment is added only on a fresh start, so
 * a recreated activity keeps its restored fragment instead of stacking a second copy.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.fragments.CreateGameFragment;

public class CreateGameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_game);

        // A restored activity already holds its fragment, with what was entered in it.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CreateGameFragment fragment = new CreateGameFragment();
        fragmentTransaction.add(R.id.fragment_container,fragment);
        // Allows the commit even if the state was already saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
