/*
 * Status, description, code and pagesize fields with a single JoinGameData payload.
 */
package com.alletro.idea.homecourt.models;

public class JoinGameResponse {
    public boolean status;
    public String description;
    public String code;
    public int pagesize;
    public JoinGameData data;
}
