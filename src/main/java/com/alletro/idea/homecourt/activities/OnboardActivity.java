/*
 * Hosts PickCourtsFragment as its only content, passing false and the intent's is_single_top flag,
 * which defaults to true.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.fragments.PickCourtsFragment;

public class OnboardActivity extends BaseActivity{
    FrameLayout container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboard);

        container = (FrameLayout) findViewById(R.id.fragment_container);

        PickCourtsFragment frag = PickCourtsFragment.newInstance(false,getIntent().getBooleanExtra("is_single_top",true));
        // commitAllowingStateLoss lets the replace go ahead even after instance state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, frag).commitAllowingStateLoss();
	}

    private long exitTime = 0;
}
