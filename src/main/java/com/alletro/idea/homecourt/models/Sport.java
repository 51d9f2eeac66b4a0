/*
 * Serializable trio of strings, which lets Court serialize its sport list.
 */
package com.alletro.idea.homecourt.models;

import java.io.Serializable;

public class Sport implements Serializable{
    public String sport_name;
    public String capacity;
    public String cid;
    }
