/*
 * Status, code and description fields wrapping a single GameDetail.
 */
package com.alletro.idea.homecourt.models;

public class GameDetailResponse {
    public boolean status;
    public String code;
    public String description;
    public GameDetail data;
}
