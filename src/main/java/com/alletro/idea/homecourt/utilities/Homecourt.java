/*
 * Application subclass that sets up process-wide state at startup: the Otto bus, the static
 * context used by HPrefs, and the log directory.
 */
package com.alletro.idea.homecourt.utilities;

import android.app.Application;
import android.content.Context;

import com.alletro.idea.homecourt.utilities.log.LogToES;

public class Homecourt extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        EventBus.init();

        mContext = getApplicationContext();

        // set log path
        try {
            // A failure while setting the log path is logged and ignored, so startup still
            // continues.
            LogToES.setLogPath(Utils.getCacheDir(mContext, "homecourt").getAbsolutePath());
        } catch (Throwable e) {
            MLog.error(this, "setLogPath e:" + e);
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

}
