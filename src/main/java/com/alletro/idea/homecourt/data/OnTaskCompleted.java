/*
 * Callback that receives a request task's response body, or null, together with the caller's num.
 */
package com.alletro.idea.homecourt.data;

public interface OnTaskCompleted {
    void onTaskCompleted(String postResponse, int num);
}
