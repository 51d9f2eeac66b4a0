/*
 * Background POST that sends params[0] and params[1] through HRemote.postWithFile. It passes the
 * result straight to the listener with its num: the body text, an empty string for a null
 * Response, or null after an IOException. Unlike the other tasks, it shows no toast and checks no
 * response code.
 */
package com.alletro.idea.homecourt.data;

import android.os.AsyncTask;

import com.alletro.idea.homecourt.utilities.MLog;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class POSTRequestFileTask extends AsyncTask<String, Void, String> {

    public static final String TAG = "POSTRequestTask";
    private OnTaskCompleted listener;
    private int num = 0;

    public POSTRequestFileTask(OnTaskCompleted listener) {
        this.listener=listener;
    }

    public POSTRequestFileTask(OnTaskCompleted listener, int num) {
        this.listener=listener; this.num=num;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            Response response = HRemote.postWithFile(params[0], params[1]);
            return response == null ? "" : response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(String postResponse) {
        super.onPostExecute(postResponse);
        MLog.info(TAG, "onPostExecute postResponse=" + postResponse);
        listener.onTaskCompleted(postResponse, num);
    }
}
