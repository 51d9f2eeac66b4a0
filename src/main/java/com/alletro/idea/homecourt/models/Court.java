/*
 * Serializable record of court fields, almost all strings, plus a Sport list and an isSelected
 * flag that starts false. Sport is also Serializable, so a Court can be serialized together with
 * its sport list.
 */
package com.alletro.idea.homecourt.models;

import java.io.Serializable;
import java.util.List;

public class Court implements Serializable{
    public boolean isSelected=false;

    public List<Sport> sport;

    public String id;

    public String name;

    public String address;

    public String cover_url;

    public String city;

    public String zipcode;

    public String verified;

    public String cover;

    public String state;

    public String longitude;

    public String latitude;

    public String opentime;

    public String cost;

    public String extra;

    public String phone;

    public String created;

    public String updated;

    public String score;
}
