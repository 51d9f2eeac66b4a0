/*
 * Success flag with username, url and avatar strings.
 */
package com.alletro.idea.homecourt.models;

public class UploadedHighlight {
    public boolean success;
    public String username;
    public String url;
    public String avatar;
}
