package com.alletro.idea.homecourt.utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper, whichever thread creates it.
 */
public class SafeHandler extends Handler {
    public SafeHandler() {
        super(Looper.getMainLooper());
    }
}
