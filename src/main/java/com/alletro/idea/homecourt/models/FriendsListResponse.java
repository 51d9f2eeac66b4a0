/*
 * Code, status and description with an ArrayList of FriendInfo, and it does not extend
 * BasicResponse.
 */
package com.alletro.idea.homecourt.models;

import java.util.ArrayList;

public class FriendsListResponse {
    public String code;
    public boolean status;
    public ArrayList<FriendInfo> data;
    public String description;
}
