/*
 * Starts the app's screens with one shared right-to-left slide transition. Each to... method
 * builds an explicit Intent for one activity, adds any extras under fixed string keys, and passes
 * it to one of two launchers. slideStartActivity starts a screen without waiting for an answer.
 * slideStartActivityForResult is used for login and registration, whose outcome returns to the
 * caller's onActivityResult under the given request code. Both launchers cast the Context to
 * Activity and catch any Throwable, logging it, so a failed launch leaves the caller on its
 * current screen.
 */
package com.alletro.idea.homecourt.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.activities.AboutActivity;
import com.alletro.idea.homecourt.activities.CourtDetailActivity;
import com.alletro.idea.homecourt.activities.CreateGameActivity;
import com.alletro.idea.homecourt.activities.FeedbackActivity;
import com.alletro.idea.homecourt.activities.ForgetPasswordActivity;
import com.alletro.idea.homecourt.activities.GameInfoActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.OnboardActivity;
import com.alletro.idea.homecourt.activities.PublicProfileActivity;
import com.alletro.idea.homecourt.activities.SettingActivity;
import com.alletro.idea.homecourt.activities.UserActivity;
import com.alletro.idea.homecourt.activities.WebActivity;
import com.alletro.idea.homecourt.activities.WelcomeActivity;
import com.alletro.idea.homecourt.business.account.LoginActivity;
import com.alletro.idea.homecourt.business.account.RegisterActivity;
import com.alletro.idea.homecourt.models.Game;

public class ActivityJumpUtils {

    /**
     * The context must be an Activity. The cast sits inside the try, so a non-Activity context
     * ends in a logged error and no new screen.
     */
    public static void slideStartActivity(Context context, Intent intent) {
        // slide_in_from_right animates the entering screen and slide_out_from_left the leaving
        // one, and toBundle carries both into the start call.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            ActivityCompat.startActivity((Activity)context, intent, options.toBundle());
        }
        catch (Throwable e) {
            // Every Throwable lands here, including a failed cast, although the log text names
            // only the oversized-data case.
            MLog.error(context, "[start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Uses the same animation and error handling as slideStartActivity, but the result comes back
     * to the calling activity tagged with requestCode.
     */
    public static void slideStartActivityForResult(Context context, Intent intent, int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, options.toBundle());
        }
        catch (Throwable e) {
            MLog.error(context, "[start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Login and registration are the only targets here that are started for a result.
     */
    public static void toLoginActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        slideStartActivityForResult(context, intent, requestCode);
    }

    public static void toRegisterActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        slideStartActivityForResult(context, intent, requestCode);
    }

    public static void toMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toUserActivity(Context context) {
        Intent intent = new Intent(context, UserActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toOnboardActivity(Context context, boolean isSingleTop) {
        Intent intent = new Intent(context, OnboardActivity.class);
        // The receiver reads this under the key is_single_top. It travels only as an extra, and no
        // Intent launch flags are set.
        intent.putExtra("is_single_top", isSingleTop);
        slideStartActivity(context, intent);
    }

    public static void toPublicProfileActivity(Context context, String uid) {
        Intent intent = new Intent(context, PublicProfileActivity.class);
        // uid is passed through without any check for null or empty.
        intent.putExtra("uid", uid);
        slideStartActivity(context, intent);
    }

    public static void toCreateGameActivity(Context context) {
        Intent intent = new Intent(context, CreateGameActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toGameInfoActivity(Context context, Game game, boolean hasInGame) {
        Intent intent = new Intent(context, GameInfoActivity.class);
        // Game must be Parcelable or Serializable for this putExtra to compile, and its size
        // counts toward the Intent payload. The key hasAlreadyJoined differs from the parameter
        // name hasInGame.
        intent.putExtra("game", game);
        intent.putExtra("hasAlreadyJoined", hasInGame);
        slideStartActivity(context, intent);
    }

    public static void toCourtDetailActivity(Context context, int courtId) {
        Intent intent = new Intent(context, CourtDetailActivity.class);
        // court_id is stored as an int extra, so the receiver reads it with getIntExtra.
        intent.putExtra("court_id", courtId);
        slideStartActivity(context, intent);
    }

    public static void toAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toForgetPasswordActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        slideStartActivity(context, intent);
    }

    public static void toWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // url is forwarded unchanged under the key url.
        intent.putExtra("url", url);
        slideStartActivity(context, intent);
    }
}
