/*
 * Immutable pair of court name and court ID strings, set in the constructor, with no setters.
 */
package com.alletro.idea.homecourt.utilities;

public class ChooseCourtResult {
    private String courtName;
    private String courtID;

    public ChooseCourtResult(String courtName, String courtID) {
        this.courtName = courtName;
        this.courtID = courtID;
    }

    public String getCourtName() { return courtName; }
    public String getCourtID() { return courtID; }
}
