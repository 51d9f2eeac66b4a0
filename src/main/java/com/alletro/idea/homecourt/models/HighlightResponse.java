/*
 * Status, description and code fields with a list of Highlight records.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class HighlightResponse {
    public boolean status;
    public String description;
    public String code;
    public List<Highlight> data;
}
