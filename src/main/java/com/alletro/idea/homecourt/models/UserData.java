/*
 * Groups a BasicUserInfo, a Profile and four lists. Here game_info holds Game records, while
 * Profile's game_info holds GameInfo.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class UserData {

    public BasicUserInfo basic;
    public Profile profile;
    public List<CourtInfo> court_info;
    public List<Game> game_info;
    public List<Highlight> highlight;
    public List<FriendInfo> friend_info;
}
