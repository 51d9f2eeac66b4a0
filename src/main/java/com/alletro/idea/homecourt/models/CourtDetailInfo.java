/*
 * Holds string fields for one court, a cover_more list of strings, and a list of Game records.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class CourtDetailInfo {

    public String id;
    public String name;
    public String address;
    public String city;
    public String phone;
    public String cover_url;
    public String opentime;
    public String extra;

    public List<String> cover_more;
    public List<Game> game;

}
