/*
 * String fields for one game, in which joined_num alone is an int. num and price stay strings, so
 * using joined_num together with num needs a parse first.
 */
package com.alletro.idea.homecourt.models;

public class GameInfo {
    public String id;
    public String cid;
    public String uid;
    public String num;
    public String price;
    public String created;
    public String start;
    public String end;
    public String court_address;
    public String username;
    public String avatar;
    public String sport_name;
    public int joined_num;
    public String status;
    public String start_hour;
    public String end_hour;
}
