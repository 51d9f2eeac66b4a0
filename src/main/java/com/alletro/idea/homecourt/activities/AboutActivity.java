/*
 * Shows the about screen: a title bar whose left button, labelled with the screen's name, finishes
 * the activity, and a text line that joins a version label string with the version Utils reports
 * for the application context.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.ui.NormalTitleBar;
import com.alletro.idea.homecourt.utilities.Homecourt;
import com.alletro.idea.homecourt.utilities.Utils;

public class AboutActivity extends BaseActivity {
    private NormalTitleBar mNormalTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_about);

        // The button is inflated with a null parent, so it joins the screen only through
        // setLeftView below.
        Button back = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        back.setText("About");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(back);

        TextView versionInfo = (TextView) findViewById(R.id.tv_version_info);
        versionInfo.setText(getString(R.string.version_info) + Utils.getVersion(Homecourt.getAppContext()));
    }
}
