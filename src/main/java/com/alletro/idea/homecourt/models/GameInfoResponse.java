/*
 * Status, code and description with a list of Game records and a pagesize int.
 */
package com.alletro.idea.homecourt.models;

import java.util.List;

public class GameInfoResponse {
    public String code;
    public boolean status;
    public List<Game> data;
    public String description;
    public int pagesize;
}
