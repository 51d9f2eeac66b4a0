/*
 * Lays out the bar's side views in a FrameLayout. Each setter goes through replace, which drops
 * that side's previous view and pins the new one to its edge, centred vertically. setRightBtn
 * builds an image button and hands it to setRightView.
 */
package com.alletro.idea.homecourt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.utilities.Utils;

/**
 * The screens' title bar: one view on the left and one on the right. Setting either side again
 * replaces the view that was there.
 */
public class NormalTitleBar extends FrameLayout {
    private View mLeftView;
    private View mRightView;

    public NormalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.homecourt_orange));
    }

    public void setLeftView(View view) {
        mLeftView = replace(mLeftView, view, Gravity.LEFT);
    }

    public void setRightView(View view) {
        mRightView = replace(mRightView, view, Gravity.RIGHT);
    }

    public void setRightBtn(int drawableResId, View.OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        // 12 dp of side padding, e.g. 24 px at a density of 2.
        int padding = Utils.dip2px(getContext(), 12);
        button.setPadding(padding, 0, padding, 0);
        button.setImageResource(drawableResId);
        button.setOnClickListener(listener);
        setRightView(button);
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        // addView appends, so the view set most recently is the last child, whichever side it is
        // on.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
        return view;
    }
}
