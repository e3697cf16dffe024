/*
 * Appends one timestamped line per call to a fixed path while enabled; every call opens, writes
 * and closes the file, so nothing stays open between calls.
 */
package com.welnera.library.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends time-stamped lines to one file while enabled.
 */
public class LogFile {
    private final boolean enabled;
    private final String path;

    public LogFile(boolean enabled, String path) {
        this.enabled = enabled;
        this.path = path;
    }

    /**
     * synchronized only orders calls on this instance; two instances writing to the same path are
     * not coordinated.
     */
    public synchronized void writeLog(String s) {
        if (!enabled) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
            try {
                writer.write(time + " " + s + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Write failures are printed and swallowed, so an IOException never reaches the
            // caller.
            e.printStackTrace();
        }
    }
}
