/*
 * Response shape whose code is an int, unlike the String codes elsewhere, and which holds a Court
 * list.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class CourtSearchResponse {
    public boolean status;
    public String description;
    public int code;
    public List<Court> data;
}
