/*
 * Shows a web page in a WebView, with the URL taken from the intent extra named by URL, while the
 * title bar's left button closes the screen.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.ui.NormalTitleBar;

public class WebActivity extends BaseActivity {

    public static final String URL = "url";
    private NormalTitleBar mNormalTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        initTitleBar();
        // Callers must put the address under the URL key. The title button reads Privacy whatever
        // page is loaded.
        String url = getIntent().getStringExtra(URL);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(url);
    }


    public void initTitleBar() {
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_privacy);
        Button button = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        button.setText("Privacy");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(button);
    }
}
