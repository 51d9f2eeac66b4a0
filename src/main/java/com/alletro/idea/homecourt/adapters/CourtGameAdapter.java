/*
 * Renders each Game in a court's game list as a row inflated from court_detail_games_list. A row
 * shows a sport icon picked from the sport name, the host's name, a 12-hour start time, joined
 * over total players, and a profile picture loaded with Picasso. The same list is given to
 * ArrayAdapter, which supplies the count, and is kept here for lookup by position. Tapping a row
 * copies the host's fields into the game and opens the game info screen.
 */
package com.alletro.idea.homecourt.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.models.Game;
import com.alletro.idea.homecourt.utilities.ActivityJumpUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CourtGameAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<Game> games;

    public CourtGameAdapter(Context context, ArrayList<Game> games) {
        super(context, R.layout.games_list_element, games);
        this.context = context;
        this.games = games;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Game game = games.get(position);

        View rowView = inflater.inflate(R.layout.court_detail_games_list, parent, false);

        TextView gameName = (TextView) rowView.findViewById(R.id.game_name);
        TextView time = (TextView) rowView.findViewById(R.id.time);
        TextView capacity = (TextView) rowView.findViewById(R.id.capacity);
        ImageView sportIcon = (ImageView) rowView.findViewById(R.id.sport_icon);
        ImageView profilePic = (ImageView) rowView.findViewById(R.id.profile_pic);

        // Matching is case-insensitive, and sport_name must be non-null; a sport other than these
        // five leaves the icon background unset.
        String sportName = game.sport_name.toLowerCase();

        if (sportName.equals("tennis")) {
            sportIcon.setBackgroundResource(R.drawable.tennis_small);
        } else if (sportName.equals("basketball")) {
            sportIcon.setBackgroundResource(R.drawable.basketball_small);
        } else if (sportName.equals("soccer")) {
            sportIcon.setBackgroundResource(R.drawable.soccer);
        } else if (sportName.equals("golf")) {
            sportIcon.setBackgroundResource(R.drawable.golf_small);
        } else if (sportName.equals("bowling")) {
            sportIcon.setBackgroundResource(R.drawable.bowling_small);
        }

        String resultTime = "";
        // start must contain a space with the clock time after it; without a space, index 1 is out
        // of bounds and getView throws.
        String timeStr = game.start.split(" ")[1];

        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)

        try {
            Date startTime = timeFormat.parse(timeStr);
            DateFormat displayFormat = new SimpleDateFormat("h:mma");
            // Converts from 24-hour to hour-without-leading-zero plus the locale's AM/PM marker,
            // lowercased: 18:30:00 becomes 6:30pm. If parsing fails, resultTime stays empty and
            // the row shows no time.
            resultTime = displayFormat.format(startTime).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int numPlayers = game.joined_num;


        gameName.setText(game.host_name + "'s Game");
        time.setText(resultTime);
        capacity.setText(numPlayers + "/" + game.num);

        if (!TextUtils.isEmpty(game.url)) {
            Picasso.with(context).load(game.url).into(profilePic);
        } else if (!TextUtils.isEmpty(game.avatar)) {
            Picasso.with(context).load(game.avatar).into(profilePic);
        }

        // This runs after the url/avatar choice, so a non-empty host_avatar is loaded into the
        // same ImageView last and replaces the earlier picture.
        if (game.host_avatar != null && !game.host_avatar.equals("")) {
            Picasso.with(context).load(game.host_avatar).into(profilePic);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This writes into the shared Game object held in the list. After one tap, a later
                // getView for this row with an empty url loads host_avatar through the avatar
                // branch.
                game.avatar = game.host_avatar;
                game.username = game.host_name;
                ActivityJumpUtils.toGameInfoActivity(context, game, false);
            }
        });

        return rowView;
    }

}
