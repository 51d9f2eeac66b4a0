/*
 * Payload of SignInResponse. has_accounts and is_register are booleans, while is_activated and
 * is_banned are strings, so those two must be tested by their string value.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class LoginInfo {
    public String uid;
    public String pro;
    public String username;
    public String email;
    public String location;
    public String token;
    public boolean has_accounts;
    public boolean is_register;
    public String is_activated;
    public String is_banned;
    public String login_type;
    public List<String> settings;
    public int pagesize;
}
