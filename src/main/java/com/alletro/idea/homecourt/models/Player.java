/*
 * Serializable record of five strings: uid, username, avatar, relation and status.
 */
package com.alletro.idea.homecourt.models;

import java.io.Serializable;

public class Player implements Serializable{
    public String uid;
    public String username;
    public String avatar;
    public String relation;
    public String status;
    }
