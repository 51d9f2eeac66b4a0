/*
 * Runs a GET on a background thread through HRemote.get and hands the body text to an
 * OnTaskCompleted listener on the main thread, tagged with the num given at construction. First it
 * parses the body as a BasicResponse: a code of "40111" calls HPrefs.logout on the current
 * activity, and a null body, which marks a failed request, shows a network-error toast.
 */
package com.alletro.idea.homecourt.data;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.models.BasicResponse;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.Homecourt;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.manage.AppManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

public class GETRequestTask extends AsyncTask<String, Void, String> {

    public static final String TAG = "GETRequestTask";
    private OnTaskCompleted listener;
    /**
     * Echoed back to the listener so one listener can tell its requests apart; it stays 0 with the
     * one-argument constructor.
     */
    private int num;
    public GETRequestTask(OnTaskCompleted listener, int num) {
        this.listener = listener;
        this.num = num;
    }

    public  GETRequestTask(OnTaskCompleted listener) {
        this.listener=listener;
    }

    @Override
    protected String doInBackground(String... urls) {

        try {
            // Only urls[0] is used; a null Response yields an empty string, while any exception
            // yields null.
            Response response = HRemote.get(urls[0]);
            return response == null ? "" : response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String postResponse) {

        super.onPostExecute(postResponse);

        MLog.info(TAG, "onPostExecute postResponse=" + postResponse);
        try {
            if(postResponse != null) {
                BasicResponse basicResponse = new Gson().fromJson(postResponse, BasicResponse.class);
                if(basicResponse.code.equals("40111")) {
                    HPrefs.logout(AppManager.getAppManager().currentActivity());
                }
            } else {
                Toast.makeText(Homecourt.getAppContext(), Homecourt.getAppContext().getText(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        }catch (Throwable e){
            MLog.error(TAG, "Gson().fromJson e=" + e.toString());
        }
        // Reached in every case, after any logout or toast, so listeners must handle null and
        // non-JSON bodies.
        listener.onTaskCompleted(postResponse, num);
    }
}
