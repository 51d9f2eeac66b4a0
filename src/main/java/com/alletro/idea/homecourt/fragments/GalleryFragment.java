/*
 * Fetches the signed-in user's highlights and shows one image per highlight in a grid.
 * onCreateView finds the GridView and calls getHighlights, which posts the stored token and uid to
 * the highlight list endpoint with request code 0. The reply arrives in onTaskCompleted, which
 * parses it with Gson and attaches a new GalleryImageAdapter over the returned list. Each cell
 * builds its image URL from the highlight's uid and id and loads it with Picasso.
 */
package com.alletro.idea.homecourt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.data.HRemote;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.models.Highlight;
import com.alletro.idea.homecourt.models.HighlightResponse;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.MLog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the user's highlight images in a grid
 */
public class GalleryFragment extends Fragment implements OnTaskCompleted {
    private final static String TAG = "GalleryFragment";

    private final static String GET_HIGHLIGHTS = "https://api.playbook.example/api/user/highlight/list";

    private ArrayList<Highlight> images;

    private GridView gridView;

    public static GalleryFragment newInstance(String param1, String param2) {
        GalleryFragment fragment = new GalleryFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.gallery_grid_element, container, false);
        // gridView is assigned before the request starts because onTaskCompleted sets its adapter
        // and would otherwise find it null.
        gridView = (GridView) v.findViewById(R.id.gridView);
        getHighlights();

        return v;
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        Gson gson = new Gson();
        switch (num) {
            case 0: // get highlights result
                try {
                    HighlightResponse object = gson.fromJson(response, HighlightResponse.class);
                    // The cast needs data to be an ArrayList; any parse or cast failure is caught
                    // below, and the grid is then left without an adapter.
                    images = (ArrayList<Highlight>) object.data;
                    gridView.setAdapter(new GalleryImageAdapter(
                            getActivity(),
                            R.layout.gallery_grid_element,
                            images));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void getHighlights() {
        // The 0 is the request code handed back as num, matching case 0 in onTaskCompleted.
        POSTRequestTask task = new POSTRequestTask(this, 0);
        JSONObject params = new JSONObject();
        try {
            // A JSONException here is only printed, and the request still goes out with whichever
            // fields were put.
            params.put("token", HPrefs.getToken());
            params.put("uid", HPrefs.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(GET_HIGHLIGHTS, params.toString());
    }

    private class GalleryImageAdapter extends ArrayAdapter {
        private Context context;
        private ArrayList<Highlight> images;

        public GalleryImageAdapter(Context context, int resource, ArrayList<Highlight> images) {
            // A null list is swapped for an empty one, so the superclass reports zero items and
            // getView is never asked for a position; the field keeps the original reference.
            super(context, resource, images != null ? images : new ArrayList<Highlight>());
            this.images = images;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Highlight highlight = images.get(position);
            // For example, uid 7 and id 42 give a file name ending in Highlight_7_42.jpg.
            String imageURL = "https://s3.amazonaws.com/example-highlights/Highlight_" + highlight.uid + "_" + highlight.id + ".jpg";

            MLog.info(TAG, "imageURL: " + imageURL);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.gallery_grid_element, parent, false);
            ImageView image = (ImageView) rowView.findViewById(R.id.gallery_image);

            if (!TextUtils.isEmpty(imageURL)) {
                // Picasso fetches the image in the background and fills the ImageView when it
                // arrives; the URL is passed through HRemote.url first.
                Picasso.with(context).load(HRemote.url(imageURL)).into(image);
            }

            return rowView;
        }
    }
}
