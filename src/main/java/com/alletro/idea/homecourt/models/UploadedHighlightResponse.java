/*
 * Status, description and code with an ArrayList holding UploadedHighlight records directly, not
 * UploadedHighlightObject wrappers.
 */
package com.alletro.idea.homecourt.models;

import java.util.ArrayList;

public class UploadedHighlightResponse {
    public boolean status;
    public String description;
    public String code;
    public ArrayList<UploadedHighlight> data;
}
