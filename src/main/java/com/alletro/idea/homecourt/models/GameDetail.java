/*
 * String fields for one game, plus a players list of Player records, a pagesize int and a status
 * string. num and price are strings, so any arithmetic on them needs parsing first.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class GameDetail {
    public String id;
    public String uid;
    public String hostname;
    public String cid;
    public String host_url;
    public String sport_name;
    public String num;
    public String price;
    public String address;
    public String start;
    public String end;
    public String created;
    public List<Player> players;
    public int pagesize;
    public String status;
}
