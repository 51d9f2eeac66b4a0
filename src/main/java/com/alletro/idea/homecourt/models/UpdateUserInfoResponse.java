/*
 * Status, description, code and pagesize fields around an UpdateUserInfo payload.
 */
package com.alletro.idea.homecourt.models;

public class UpdateUserInfoResponse {
    public boolean status;
    public String description;
    public String code;
    public UpdateUserInfo data;
    public int pagesize;
}
