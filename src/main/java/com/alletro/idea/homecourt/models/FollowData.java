/*
 * Success flag plus an info string, with no methods.
 */
package com.alletro.idea.homecourt.models;

public class FollowData {
    public boolean success;
    public String info;
}
