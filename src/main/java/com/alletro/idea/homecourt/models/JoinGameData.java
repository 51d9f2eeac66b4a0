/*
 * Seven strings tying uid and gid to the join_uid, join_name and join_avatar values.
 */
package com.alletro.idea.homecourt.models;

public class JoinGameData {
    public String uid;
    public String gid;
    public String join_uid;
    public String join_name;
    public String join_avatar;
    public String status;
    public String hostname;
}
