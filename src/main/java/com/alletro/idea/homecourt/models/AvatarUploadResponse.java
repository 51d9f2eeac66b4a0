/*
 * Status, description and code fields, plus an AvatarUploadData payload and a pagesize int.
 */
package com.alletro.idea.homecourt.models;

public class AvatarUploadResponse {
    public boolean status;
    public String description;
    public String code;
    public AvatarUploadData data;
    public int pagesize;
}
