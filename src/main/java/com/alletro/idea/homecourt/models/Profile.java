package com.alletro.idea.homecourt.models;

import java.util.List;

/**
 * The fields after active_hour do not appear in the list below. Here game_info holds GameInfo
 * entries, while UserData.game_info holds Game entries.
 */
public class Profile {
    /**
     * cover (string, optional): 背景图id ,
     * cover_url (string, optional): 背景图url ,
     * avatar (string, optional): 头像url ,
     * name (string, optional): 用户昵称 ,
     * firstname (string, optional): 姓 ,
     * lastname (string, optional): 名 ,
     * age (string, optional): 年龄 ,
     * gender (string, optional): 性别 ,
     * star (string, optional): 星级 ,
     * phone (string, optional): 电话 ,
     * desc (string, optional): 个人简介 ,
     * locale (string, optional): 地址 ,
     * language (string, optional): 语言 ,
     * timezone (string, optional): 时区 ,
     * is_banned (string, optional): 用户是否被禁止 ,
     * active_hour (string, optional): 用户活跃时间
     */

    public String cover;
    public String cover_url;
    public String avatar;
    public String name;
    public String firstname;
    public String lastname;
    public String age;
    public String gender;
    public String star;
    public String phone;
    public String desc;
    public String locale;
    public String language;
    public String timezone;
    public String is_banned;
    public String active_hour;
    /**
     * register and last_activity are ints here, but Strings in BasicUserInfo. Both are 0 unless
     * set.
     */
    public int register;
    public int last_activity;
    public List<Sport> sport;
    public List<Highlight> highlight;
    public List<CourtInfo> court_info;
    public List<GameInfo> game_info;
    public List<FriendInfo> friend_info;

    /**
     * Lists print through their elements' toString. Sport, Highlight, CourtInfo, GameInfo and
     * FriendInfo do not override it, so their entries print as class name and hash. Null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "cover='" + cover + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", star='" + star + '\'' +
                ", phone='" + phone + '\'' +
                ", desc='" + desc + '\'' +
                ", locale='" + locale + '\'' +
                ", language='" + language + '\'' +
                ", timezone='" + timezone + '\'' +
                ", is_banned='" + is_banned + '\'' +
                ", active_hour='" + active_hour + '\'' +
                ", register=" + register +
                ", last_activity=" + last_activity +
                ", sport=" + sport +
                ", highlight=" + highlight +
                ", court_info=" + court_info +
                ", game_info=" + game_info +
                ", friend_info=" + friend_info +
                '}';
    }
}
