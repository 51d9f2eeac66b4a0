package com.alletro.idea.homecourt.utilities;

import android.util.Log;

import com.alletro.idea.homecourt.utilities.log.LogToES;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * Logging front: the tag is a String, or the class name of any other object. "%s" style args are
 * formatted into the message, other args are appended, and a Throwable among them is logged with
 * its stack. Each line also goes to LogToES's file once it has a path.
 */
public class MLog {

    public static void info(Object tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void debug(Object tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void error(Object tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    private static void log(int priority, Object tag, String msg, Object... args) {
        String name = tag instanceof String ? (String) tag : tag == null ? "Homecourt" : tag.getClass().getSimpleName();
        Throwable error = null;
        List<Object> values = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
            } else {
                values.add(arg);
            }
        }
        String line = String.valueOf(msg);
        if (line.contains("%")) {
            try {
                line = String.format(line, values.toArray());
                values.clear();
            } catch (IllegalFormatException e) {
                // The message is kept as written and the values are appended below.
            }
        }
        for (Object value : values) {
            line += " " + value;
        }
        if (error != null) {
            line += "\n" + Log.getStackTraceString(error);
        }
        Log.println(priority, name, line);
        LogToES.write(name + ": " + line);
    }
}
