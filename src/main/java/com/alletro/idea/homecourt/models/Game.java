package com.alletro.idea.homecourt.models;

import java.io.Serializable;

/**
 * Serializable. num is a String while joined_num is an int, so num must be parsed before comparing
 * the two. url does not appear in the list below.
 */
public class Game implements Serializable{

    /**
     * id (string, optional): 游戏id ,
     * uid (string, optional): 用户id ,
     * username (string, optional): 用户昵称 ,
     * court_name (string, optional): 球馆名称 ,
     * sport_name (string, optional): 运动名称 ,
     * host_name (string, optional): 组局名称 ,
     * host_avatar (string, optional): 组局头像 ,
     * num (string, optional): 参加人数 ,
     * created (string, optional): 注册时间 ,
     * start (string, optional): 开始时间 ,
     * end (string, optional): 结束时间 ,
     * status (string, optional): 游戏状态 ,
     * joined_num (integer, optional): 已参加人数 ,
     * avatar (string, optional): 头像 ,
     * cid (string, optional): 球馆id
     */

    public String id;
    public String uid;
    public String username;
    public String court_name;
    public String sport_name;
    public String host_name;
    public String host_avatar;
    public String num;
    public String created;
    public String start;
    public String end;
    public String status;
    public int joined_num;
    public String avatar;
    public String cid;
    public String url;
}
