/*
 * Status, code, description and pagesize fields wrapping one UserData.
 */
package com.alletro.idea.homecourt.models;

public class UserInfoResponse {
    public String code;
    public UserData data;
    public String description;
    public int pagesize;
    public boolean status;
}
