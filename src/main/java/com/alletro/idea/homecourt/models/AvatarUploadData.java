/*
 * Wraps a single Avatar in the uploaded_avatar field, with no methods.
 */
package com.alletro.idea.homecourt.models;

public class AvatarUploadData {
    public Avatar uploaded_avatar;
}
