/*
 * The same three fields as BasicResponse, but standalone and with no toString override.
 */
package com.alletro.idea.homecourt.models;

public class GenericResponse {
    public boolean status;
    public String code;
    public String description;
}
