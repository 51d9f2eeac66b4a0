/*
 * Compound view that inflates the sport_view layout into this FrameLayout, holding an image, a
 * text label and a selection frame. A selected flag picks between two looks: unselected shows the
 * label over a dimmed image, and selected hides the label, shows the checkmark frame above the
 * image and clears the dim filter. toggleSelection switches between these looks, and setSelection
 * reaches a requested look by going through it.
 */
package com.alletro.idea.homecourt.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.squareup.picasso.Picasso;

/**
 * this is a image view with a label on top of it
 */
public class SportsView extends FrameLayout {

    public ImageView imageView;

    private ImageView selectionFrame;

    private TextView textView;

    /**
     * Starts false, which matches the dimmed, labelled look that init sets up.
     */
    private boolean isSelected = false;
    private boolean isRectangle = false;

    public SportsView(Context context) {
        super(context);
        init(null, 0);
    }

    public SportsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SportsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Inflate views from XML.
        View rootView = inflate(getContext(), R.layout.sport_view, null);

        imageView = (ImageView) rootView.findViewById(R.id.myImageView);
        // Multiply by rgb 123 scales each channel by 123/255, about 48 percent, so a white pixel
        // becomes mid grey.
        imageView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);

        textView = (TextView) rootView.findViewById(R.id.myImageViewText);
        textView.setTypeface(null, Typeface.BOLD);

        selectionFrame = (ImageView) rootView.findViewById(R.id.selectionFrame);

        // Inflated with a null root, so the layout's own layout_ attributes are not applied;
        // addView attaches it with this FrameLayout's default params.
        addView(rootView);
    }

    public void setImage(Context context, String url) {
        // A null or empty url leaves the current image as it is.
        if (url != null && !url.equals("")) {
            // fit() resizes to the view's measured size, and centerCrop fills that size, cropping
            // any overflow.
            Picasso.with(context).load(url).fit().centerCrop().into(imageView);
        }
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public void toggleSelection() {

        if (isSelected){

            textView.setVisibility(View.VISIBLE);

            selectionFrame.setVisibility(View.INVISIBLE);

            // back to grey
            imageView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);

            isSelected = false;
        } else {

            // The checkmark background is applied on every switch to the selected look.
            selectionFrame.setBackgroundResource(R.drawable.checkmark_rectangle);

            textView.setVisibility(View.INVISIBLE);

            selectionFrame.setVisibility(View.VISIBLE);
            // Moves the frame above its sibling views so it draws over the image.
            selectionFrame.bringToFront();

            // back to colored
            imageView.setColorFilter(null);

            isSelected = true;
        }
    }

    /**
     * Inverts the flag first so that toggleSelection lands on val: setSelection(true) sets false,
     * the toggle takes the else branch, and it ends at true with the selected look.
     */
    public void setSelection(boolean val) {
        isSelected = !val;
        toggleSelection();
    }

    /**
     * Returns this class's own flag; toggleSelection never calls setSelected, so View's own
     * selected state is not involved.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setRectangle(boolean value) {
        isRectangle = value;
    }
}
