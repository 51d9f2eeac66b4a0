/*
 * Lists courts handed over by the caller: onCreate reads the "courts" serializable extra, logs it,
 * and on a fresh start adds a CourtsFragment to fragment_container.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.fragments.CourtsFragment;
import com.alletro.idea.homecourt.models.Court;
import com.alletro.idea.homecourt.utilities.MLog;

import java.util.ArrayList;

public class CourtsActivity extends BaseActivity {
    private static final String TAG = "CourtsActivity";
    private ArrayList<Court> courts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courts);

        // The caller must put an ArrayList of Court under the key "courts"; the cast is unchecked.
        courts = (ArrayList<Court>) getIntent().getSerializableExtra("courts");
        MLog.info(TAG, "map courts " + courts.toString());
        // A restored activity already holds its fragment.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Create new fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CourtsFragment frag = new CourtsFragment();
        fragmentTransaction.add(R.id.fragment_container, frag);
        // A plain commit is enough here because onCreate runs before any state is saved.
        fragmentTransaction.commit();
    }
}
