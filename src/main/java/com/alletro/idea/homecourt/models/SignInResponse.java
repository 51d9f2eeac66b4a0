/*
 * Extends BasicResponse with a LoginInfo payload, which the inherited toString does not print.
 */
package com.alletro.idea.homecourt.models;

public class SignInResponse extends BasicResponse {
    public LoginInfo data;
}
