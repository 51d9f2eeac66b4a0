/*
 * Shows a list of CourtInfo entries as tiles. For each position, getView builds a new SportsView
 * with the court's cover image and name. Tapping a tile opens the court detail screen for that
 * court's id.
 */
package com.alletro.idea.homecourt.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alletro.idea.homecourt.models.CourtInfo;
import com.alletro.idea.homecourt.ui.SportsView;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;

import java.util.ArrayList;

public class CourtAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CourtInfo> courts;

    public CourtAdapter(Context c, ArrayList<CourtInfo> courts) {
        context = c;
        this.courts = courts;
    }

    public int getCount() {
        return courts.size();
    }

    public Object getItem(int position) {
        return courts.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SportsView view = new SportsView(context);

        // Declared final so the anonymous click listener below can capture this row's court.
        final CourtInfo court = courts.get(position);
        String courtName = court.name;

        String coverURL = court.cover;

        view.setRectangle(true);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        view.setImage(context, coverURL);
        view.setText(courtName);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cid is stored as text, so it must hold a decimal integer, or parseInt throws
                // NumberFormatException when the tile is tapped.
                ActivityJumpUtils.toCourtDetailActivity(context, Integer.parseInt(court.cid));
            }
        });

        return view;
    }
}
