package com.alletro.idea.homecourt.utilities.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to homecourt.log in the folder given by setLogPath; until then it writes
 * nothing.
 */
public class LogToES {
    private static File sLogFile;

    public static void setLogPath(String path) {
        sLogFile = new File(path, "homecourt.log");
    }

    public static synchronized void write(String line) {
        if (sLogFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(sLogFile, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            // A log line that cannot be written is dropped.
        }
    }
}
