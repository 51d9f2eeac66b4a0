/*
 * Renders each Game as a row from games_list_element. A row shows a sport icon from the sport
 * name, the creator's username, a 12-hour start time, joined over total players, the court name
 * and a Picasso-loaded picture. The list is given to ArrayAdapter, which supplies the count, and
 * is kept here for lookup by position. A tap opens the game info screen with that Game, unchanged.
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

public class GameAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<Game> games;

    public GameAdapter(Context context, ArrayList<Game> games) {
        super(context, R.layout.games_list_element, games);
        this.context = context;
        this.games = games;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // 1. Get entry for this position
        final Game game = games.get(position);


        View rowView = inflater.inflate(R.layout.games_list_element, parent, false);

        TextView gameName = (TextView) rowView.findViewById(R.id.game_name);
        TextView time = (TextView) rowView.findViewById(R.id.time);
        TextView capacity = (TextView) rowView.findViewById(R.id.capacity);
        TextView location = (TextView) rowView.findViewById(R.id.location);
        ImageView sportIcon = (ImageView) rowView.findViewById(R.id.sport_icon);
        ImageView profilePic = (ImageView) rowView.findViewById(R.id.profile_pic);

        // Case-insensitive match against five known sports; any other name leaves the icon
        // background unset, and a null sport_name throws here.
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
        // Only the text after the first space in start is parsed, so start must contain a space;
        // if that text is 09:05:00, it is what reaches the parser.
        String timeStr = game.start.split(" ")[1];

        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)

        try {
            Date startTime = timeFormat.parse(timeStr);
            DateFormat displayFormat = new SimpleDateFormat("h:mma");
            // Turns HH:mm:ss into lowercase h:mma: 09:05:00 becomes 9:05am, and 21:05:00 becomes
            // 9:05pm. On a parse failure the stack trace is printed and the time text stays empty.
            resultTime = displayFormat.format(startTime).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int numPlayers = game.joined_num;


        gameName.setText(game.username + "'s Game");
        time.setText(resultTime);
        capacity.setText(numPlayers + "/" + game.num);
        location.setText(game.court_name);

        // url takes precedence over avatar; when both are empty, nothing is loaded and the
        // ImageView keeps what the inflated layout gave it.
        if (!TextUtils.isEmpty(game.url)) {
            Picasso.with(context).load(game.url).into(profilePic);
        } else if (!TextUtils.isEmpty(game.avatar)) {
            Picasso.with(context).load(game.avatar).into(profilePic);
        }


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityJumpUtils.toGameInfoActivity(context, game, false);
            }
        });

        return rowView;
    }

}
