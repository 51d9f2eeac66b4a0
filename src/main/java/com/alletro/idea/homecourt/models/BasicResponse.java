/*
 * Base shape with status, code and description fields. toString prints all three and quotes the
 * two strings, while subclasses add their own data fields.
 */
package com.alletro.idea.homecourt.models;

public class BasicResponse {
    public boolean status;
    public String code;
    public String description;

    @Override
    public String toString() {
        return "BasicResponse{" +
                "status=" + status +
                ", code='" + code + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
