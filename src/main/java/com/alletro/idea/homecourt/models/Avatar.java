/*
 * Plain data holder with a success flag and a url string, and no behavior.
 */
package com.alletro.idea.homecourt.models;

public class Avatar {
    public boolean success;
    public String url;
}
