/*
 * Shows a court's details. onCreateView inflates layout_court_info and keeps the root view and the
 * cover ViewPager, and setCourtDetailInfo later fills them from a CourtDetailInfo. Each cover
 * image becomes one ImageView page loaded by Picasso. The name, address, phone and extra rows are
 * made visible only when their value is non-empty.
 */
package com.alletro.idea.homecourt.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.WelcomePagerAdapter;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.CourtDetailInfo;
import com.alletro.idea.homecourt.utilities.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CourtDetailInfoFragment extends BaseFragment {

    private ViewPager mCourtsCover;
    public String TAG = "CourtDetailInfoFragment";
    private View mRootView;
    /**
     * Holds the pages handed to the pager adapter; setCourtDetailInfo appends to this list and
     * never clears it, so each call adds to the views from earlier calls.
     */
    private List<View> coverViews = new ArrayList<>();

    public CourtDetailInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.layout_court_info, container, false);

        mCourtsCover = (ViewPager) mRootView.findViewById(R.id.vp_courts_cover);

        return mRootView;
    }

    /**
     * Must be called after onCreateView, because it uses mCourtsCover and mRootView.
     */
    public void setCourtDetailInfo(CourtDetailInfo courtDetailInfo) {
        // cover_url goes first, then cover_more in order. For example, cover_url "a" with
        // cover_more ["", "b"] gives ["a", "", "b"]; the empty entry is skipped below, leaving two
        // pages.
        List<String> covers = new ArrayList<>();
        if(courtDetailInfo.cover_url!=null && !courtDetailInfo.cover_url.equals("")){
            covers.add(courtDetailInfo.cover_url);
        }
        if(courtDetailInfo.cover_more!=null && courtDetailInfo.cover_more.size()>0){
            covers.addAll(courtDetailInfo.cover_more);
        }
        for(String cover: covers){
            if(!TextUtils.isEmpty(cover)){
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // CENTER_CROP fills the page, and the minimum height from Utils.dip2px of 200 sets
                // a floor on the page height even before Picasso delivers the image.
                imageView.setMinimumHeight(Utils.dip2px(getContext(), 200.0F));
                Picasso.with(getContext()).load(cover).into(imageView);
                coverViews.add(imageView);
            }
        }
        // The adapter is set only once all pages are built; with no usable covers it gets an empty
        // list.
        mCourtsCover.setAdapter(new WelcomePagerAdapter(coverViews));

        // Each non-empty text shows its row together with its paired view1, view2 or view3; empty
        // or null values leave the layout's own visibility untouched.
        if(courtDetailInfo.name!=null && !courtDetailInfo.name.equals("")) {
            mRootView.findViewById(R.id.tv_court_info).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_court_info)).setText(courtDetailInfo.name);
        }
        if(courtDetailInfo.address!=null && !courtDetailInfo.address.equals("")) {
            mRootView.findViewById(R.id.tv_court_location).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.view2).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_court_location)).setText(courtDetailInfo.address);
        }
        if(courtDetailInfo.phone!=null && !courtDetailInfo.phone.equals("")) {
            mRootView.findViewById(R.id.tv_court_tel).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.view3).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_court_tel)).setText(courtDetailInfo.phone);
        }
        // The description row has no paired view to reveal.
        if(courtDetailInfo.extra!=null && !courtDetailInfo.extra.equals("")) {
            mRootView.findViewById(R.id.tv_court_description).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_court_description)).setText(courtDetailInfo.extra);
        }
    }

}
