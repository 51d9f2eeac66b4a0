/*
 * Four strings, id, uid, location and desc, with no methods.
 */
package com.alletro.idea.homecourt.models;

public class Highlight{
    public String id;
    public String uid;
    public String location;
    public String desc;
}
