package com.alletro.idea.homecourt.models;

/**
 * Every field is a String, so is_activated and is_banned must be parsed before comparing them. vip
 * does not appear in the list below.
 */
public class BasicUserInfo {

    /**
     * uid (string, optional): 用户id ,
     * email (string, optional): 邮箱 ,
     * username (string, optional): 昵称 ,
     * token (string, optional): 令牌 ,
     * is_activated (string, optional): 用户是否激活 ,
     * is_banned (string, optional): 用户是否被禁止 ,
     * last_activity (string, optional): 用户最近活跃时间 ,
     * register (string, optional): 用户注册时间
     */

    public String uid;
    public String email;
    public String username;
    public String token;
    public String vip;
    public String is_activated;
    public String is_banned;
    public String last_activity;
    public String register;

}
