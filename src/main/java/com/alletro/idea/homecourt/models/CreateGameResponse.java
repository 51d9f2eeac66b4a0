/*
 * Status flag, code and description, the same fields as BasicResponse, but without extending it.
 */
package com.alletro.idea.homecourt.models;

public class CreateGameResponse {
    public boolean status;
    public String code;
    public String description;
}
