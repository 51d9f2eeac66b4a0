/*
 * Serializable record of string fields plus a sports list of strings. It has no methods, so all of
 * its state is in the public fields.
 */
package com.alletro.idea.homecourt.models;

import java.io.Serializable;
import java.util.List;

public class CourtInfo implements Serializable{
    public String id;
    public String name;
    public String claim;
    public String cid;
    public String uid;
    public String cover;
    public String follow;
    public List<String> sports;
    public String created;
    public String updated;
}
