/*
 * Wraps one UploadedHighlight in the uploaded_highlight field.
 */
package com.alletro.idea.homecourt.models;

public class UploadedHighlightObject {
    public UploadedHighlight uploaded_highlight;
}
