/*
 * Adds an ArrayList of FriendInvitationInfo to the BasicResponse fields, but the inherited
 * toString leaves the list out.
 */
package com.alletro.idea.homecourt.models;

import java.util.ArrayList;

public class FriendInvitationListResponse extends BasicResponse{
    public ArrayList<FriendInvitationInfo> data;
}
