/*
 * Draws filter rows from filter_list_element, labelling each row with one of three fixed category
 * names chosen by position.
 */
package com.alletro.idea.homecourt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;

public class FilterAdapter extends ArrayAdapter {
    private Context context;
    /**
     * No item list is passed to super, so the count starts at zero and grows only through
     * ArrayAdapter's add methods. Positions of three or more would index past this array.
     */
    private String[] categories = {"Sports", "Time", "Court"};
    TextView category ;
    TextView filter;

    public FilterAdapter(Context context) {
        super(context, R.layout.filter_list_element);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View rowView;


        rowView = inflater.inflate(R.layout.filter_list_element, parent, false);


        category = (TextView) rowView.findViewById(R.id.category);
        filter = (TextView) rowView.findViewById(R.id.filter);

        category.setText(categories[position]);

        return rowView;
    }
}
