/*
 * Posts a JSON string to a URL on a background thread through HRemote.post and delivers the body
 * to an OnTaskCompleted listener on the main thread, together with the num set at construction. On
 * the main thread it first checks the body: a BasicResponse code of "40111" calls HPrefs.logout on
 * the current activity, and a null body, which marks a failed request, shows a network-error
 * toast.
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

/**
 * Class providing a POST request used to submit requests to remote services using JSON formatted arguments.
 */
public class POSTRequestTask extends AsyncTask<String, Void, String> {

    public static final String TAG = "POSTRequestTask";
    private OnTaskCompleted listener;
    private int num = 0;

    public POSTRequestTask(OnTaskCompleted listener) {
        this.listener=listener;
    }

    public POSTRequestTask(OnTaskCompleted listener, int num) {
        this.listener=listener; this.num=num;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // params[0] is the URL and params[1] the request body; any Throwable is logged and
            // turns into a null result.
            Response response = HRemote.post(params[0], params[1]);
            return response == null ? "" : response.body().string();
        } catch (Throwable e) {
            MLog.error(TAG, "doInBackground e:", e.toString());
        }
        return null;

    }

    @Override
    protected void onPostExecute(String postResponse) {

        super.onPostExecute(postResponse);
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
        MLog.debug(TAG, "onPostExecute postResponse=" + postResponse);
        listener.onTaskCompleted(postResponse, num);
    }
}
