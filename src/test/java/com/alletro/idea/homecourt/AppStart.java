package com.alletro.idea.homecourt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (README): starts the stub server, opens the launcher activity that the
 * manifest names, follows the screens it hands on to, and prints what the first screen that stays
 * shows. Not a test; surefire runs it only when asked with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        Activity screen = start(screenClass(launcher.activityInfo.name), intent);
        while (screen.isFinishing()) {
            Intent next = shadowOf(app).getNextStartedActivity();
            screen = start(screenClass(next.getComponent().getClassName()), next);
        }
        System.out.println("Homecourt is showing " + screen.getClass().getSimpleName() + " (server " + stub.url() + "):");
        print(screen.getWindow().getDecorView());
    }

    /** Prints the text of each TextView on screen, leaving out pages kept off screen. */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> screenClass(String name) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(name);
    }
}
