/*
 * Status, description and code fields with a FollowData payload.
 */
package com.alletro.idea.homecourt.models;

public class FollowCourtResponse {
    public boolean status;
    public String description;
    public String code;
    public FollowData data;
}
