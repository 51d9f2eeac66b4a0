/*
 * Wraps the default SharedPreferences, reached through Homecourt's static context, so every call
 * needs Homecourt.onCreate to have run first. Generic string and int accessors sit beside typed
 * ones for the token, the uid and a first-launch flag. logout wipes the session, closes the
 * tracked activities and opens UserActivity.
 */
package com.alletro.idea.homecourt.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alletro.idea.homecourt.utilities.manage.AppManager;

public class HPrefs {

    /**
     * These key names are shared with callers of putString and getString. logout does not clear
     * CID or LOCATION.
     */
    public static final String UID = "uid";
    public static final String CID = "cid";
    public static final String TOKEN = "token";
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String LOCATION = "location";



    public static void putString(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this returns.
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext());
        // A missing key reads as 0, so an absent key and a stored 0 look the same.
        return prefs.getInt(name, 0);
    }

    public static String getString(String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext());
        return prefs.getString(name, "");
    }



    public static String getUid() {
        return PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext()).getString(UID, "");
    }

    public static String getToken() {
        return PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext()).getString(TOKEN, "");
    }

    public static boolean getIsFirstOpenApp() {
        // Defaults to true, so a fresh install counts as a first open until false is stored.
        return PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext()).getBoolean("is_first_open_app", true);
    }

    public static void setIsFirstOpenApp(boolean isFirstOpenApp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_first_open_app", isFirstOpenApp);
        editor.commit();
    }

    public static void logout(Context context) {
        logout(context, true);
    }

    public static void logout(Context context, boolean isKickOff) {
        // An empty token means there is no session, so a repeated call shows no toast and
        // navigates nowhere.
        if (!getToken().equals("")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Homecourt.getAppContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(TOKEN, "");
            editor.putString(UID, "");
            editor.putString(EMAIL, "");
            editor.putString(USERNAME, "");
            // apply writes in the background, unlike the commit calls above. Later reads already
            // see the empty token.
            editor.apply();

            if (isKickOff) {
                Toast.makeText(Homecourt.getAppContext(), "Your account has been logged in at the other end", Toast.LENGTH_LONG).show();
            }

            // 清除所有Activity
            AppManager.getAppManager().finishAllActivity();

            // The slide launcher casts this context to Activity.
            ActivityJumpUtils.toUserActivity(context);
        }
    }
}
