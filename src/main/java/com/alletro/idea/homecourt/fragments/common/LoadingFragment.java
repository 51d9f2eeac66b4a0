/*
 * A fragment that fills its area with a loading or status view, chosen from the two resource ids
 * that newInstance stores in its arguments. onCreateView reads the ids back each time the view is
 * built, so the choice survives the fragment being recreated. The click listener is a plain field
 * and is only applied in onCreateView, so setListener must come before the view is created to have
 * any effect.
 */
package com.alletro.idea.homecourt.fragments.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;

/**
 * Status overlay: (0, 0) shows a progress spinner, anything else the icon above the text. A tap
 * on it calls the listener when one is set.
 */
public class LoadingFragment extends Fragment {
    private static final String ICON = "icon";
    private static final String TEXT = "text";
    private View.OnClickListener mListener;

    public static LoadingFragment newInstance(int iconResId, int textResId) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putInt(ICON, iconResId);
        args.putInt(TEXT, textResId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        int icon = getArguments().getInt(ICON);
        int text = getArguments().getInt(TEXT);
        TextView status = (TextView) view.findViewById(R.id.tv_status);
        // The spinner and the text never show together: newInstance(0, 0) keeps only the spinner,
        // and any other pair keeps only the text.
        if (icon == 0 && text == 0) {
            status.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            status.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            status.setText(text);
        }
        if (mListener != null) {
            view.setOnClickListener(mListener);
        }
        return view;
    }
}
