/*
 * Holds the friend list reference given to the constructor, and the getter returns that same list.
 */
package com.alletro.idea.homecourt.utilities;

import com.alletro.idea.homecourt.models.FriendInfo;

import java.util.ArrayList;

public class ChooseFriendsResult {
    private ArrayList<FriendInfo> friends;

    public ChooseFriendsResult(ArrayList<FriendInfo> friends) {
        this.friends = friends;
    }

    public ArrayList<FriendInfo> getFriends() { return friends; }
}
