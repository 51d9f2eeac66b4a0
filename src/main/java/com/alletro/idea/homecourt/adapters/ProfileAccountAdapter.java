/*
 * Shows a profile as a fixed five-row list. Row 0 is a header reading Bio, and rows 1 to 4 pair a
 * label from categories with the profile's age, gender, sports and locale. The row count equals
 * the categories length and getItem returns that row's label, so labels and switch cases must stay
 * in the same order. Any empty value is shown as the not_specified string resource.
 */
package com.alletro.idea.homecourt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.models.CourtInfo;
import com.alletro.idea.homecourt.models.FriendInfo;
import com.alletro.idea.homecourt.models.Highlight;
import com.alletro.idea.homecourt.models.Profile;
import com.alletro.idea.homecourt.models.Sport;
import com.alletro.idea.homecourt.utilities.MLog;

import java.util.ArrayList;

public class ProfileAccountAdapter extends BaseAdapter {
    public static final String TAG = "ProfileAccountAdapter";

    private Context context;
    /**
     * Index 0 is empty because row 0 is the header and never reads its label.
     */
    private String[] categories = {"", "Age", "Gender", "Sports", "Location"};

    /**
     * Shared across calls and reassigned for each non-header row, so they refer only to the most
     * recently built row.
     */
    private TextView field, data;
    private ArrayList<CourtInfo> court_info;
    private ArrayList<Highlight> highlights;
    private ArrayList<FriendInfo> friend_info;
    private Profile profile;

    public ProfileAccountAdapter(Context c, Profile profile, ArrayList<CourtInfo> court_info, ArrayList<FriendInfo> friend_info) {
        context = c;
        this.profile = profile;
        this.court_info = court_info;
        // profile.highlight must be an ArrayList at runtime, or null, or this cast throws
        // ClassCastException.
        this.highlights = (ArrayList<Highlight>) profile.highlight;
        this.friend_info = friend_info;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int i) {
        return categories[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

        if (position == 0) {
            rowView = inflater.inflate(R.layout.profile_list_header, parent, false);

            TextView header = (TextView) rowView.findViewById(R.id.header_text);
            header.setText("Bio");

        } else {
            rowView = inflater.inflate(R.layout.profile_list_element, parent, false);

            field = (TextView) rowView.findViewById(R.id.field);
            data = (TextView) rowView.findViewById(R.id.data);

            switch (position) {
                case 1:
                    String age = profile.age;
                    // age must be non-null; only the empty string falls back to not_specified,
                    // unlike locale below, which also accepts null.
                    if (!age.isEmpty()) {
                        data.setText(age);
                    } else {
                        data.setText(R.string.not_specified);
                    }
                    break;

                case 2:
                    String gender = profile.gender;
                    if (!gender.isEmpty()) {
                        data.setText(gender);
                    } else {
                        MLog.info(TAG, "setting gender to not specified");
                        data.setText(R.string.not_specified);
                    }
                    break;

                case 3:
                    // profile.sport must be an ArrayList at runtime for this cast, and non-null
                    // for the loop below.
                    ArrayList<Sport> sportsList = (ArrayList<Sport>) profile.sport;

                    String sports = "";
                    for (Sport s : sportsList) {
                        sports += s.sport_name + ", ";
                    }

                    if (sportsList.size() > 0) {
                        // Drops the trailing ", " after the last name: Tennis and Golf give
                        // "Tennis, Golf, " and then "Tennis, Golf". An empty list skips this,
                        // leaving an empty string, so not_specified shows.
                        sports = sports.substring(0, sports.length() - 2);
                    }

                    if(!sports.isEmpty()){
                        data.setText(sports);
                    } else{
                        data.setText(R.string.not_specified);
                    }

                    break;

                case 4:
                    String location = profile.locale;

                    if(location!= null && !location.isEmpty()){
                        data.setText(location);
                    } else{
                        data.setText(R.string.not_specified);
                    }

                    break;

                default:
                    break;
            }

            field.setText(categories[position]);
        }


        return rowView;
    }
}
