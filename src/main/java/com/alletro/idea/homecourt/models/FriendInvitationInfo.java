/*
 * Eight strings: uid, username and avatar for each of two sides, plus message and status.
 */
package com.alletro.idea.homecourt.models;

public class FriendInvitationInfo {
    public String uid;
    public String username;
    public String invited_uid;
    public String invited_username;
    public String avatar;
    public String invited_avatar;
    public String message;
    public String status;
}
