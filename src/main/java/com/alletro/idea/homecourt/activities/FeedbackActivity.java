/*
 * Shows feedback text in which characters 14 to 34 form a coloured, tappable span that opens an
 * email app for a fixed mailto address. A title bar button finishes the activity.
 */
package com.alletro.idea.homecourt.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.ui.NormalTitleBar;

public class FeedbackActivity extends BaseActivity {
    private NormalTitleBar mNormalTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_feedback);
        Button back = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        back.setText("Feedback");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(back);

        TextView tvFeedBack = (TextView) findViewById(R.id.tv_feed_back);
        tvFeedBack.setText(getClickableSpan());
        // A transparent highlight hides the default highlight shown while the span is pressed.
        tvFeedBack.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span would not
        // respond.
        tvFeedBack.setMovementMethod(LinkMovementMethod.getInstance());


    }

    public SpannableString getClickableSpan() {
        String feedBack = getString(R.string.string_feedback);
        SpannableString spanStr = new SpannableString(feedBack);
        // The offsets 14 and 34 (end exclusive) are fixed, so the string resource must be at least
        // 34 characters long with the linked part at that position, or setSpan throws
        // IndexOutOfBoundsException.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI opens only email apps; without one, a toast says so.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:support@feedback.example"));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    toast(R.string.no_email_app);
                }
            }
        }, 14, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same range as the click span, so the coloured text matches the tappable text.
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_back_email)), 14, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
