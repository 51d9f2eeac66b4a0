/*
 * Nine strings: uid, username and avatar for one side, target_uid, target_name and target_avatar
 * for the other, a display_name, and created_at and updated_at.
 */
package com.alletro.idea.homecourt.models;

public class FriendInfo {
    public String uid;
    public String username;
    public String display_name;
    public String target_name;
    public String avatar;
    public String target_avatar;
    public String target_uid;
    public String created_at;
    public String updated_at;
}
