/*
 * Sends each message to logcat first and then appends a timestamped line, such as "… D msg", to a
 * file under the internal files directory. write is synchronized on the class, so lines from debug
 * and info calls on different threads never interleave.
 */
package util;

import android.util.Log;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app log: each line goes to logcat and is appended to files/appLog/app.log, the folder that
 * logger.upload and monitor.updateLog zip.
 */
public final class AppLog {
    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void debug(String msg) {
        write(Log.DEBUG, "D", msg);
    }

    public static void info(String msg) {
        write(Log.INFO, "I", msg);
    }

    private static synchronized void write(int priority, String level, String msg) {
        Log.println(priority, TAG, msg);
        File dir = new File(PathUtils.join(PathUtils.getInternalAppFilesPath(), "appLog"));
        dir.mkdirs();
        // A new formatter per call, with Locale.US so the digits stay ASCII whatever the device
        // locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened in append mode and closed after each line, so every line is on disk by the time
        // write returns.
        try (FileWriter writer = new FileWriter(new File(dir, "app.log"), true)) {
            writer.write(time + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is reported only to logcat; the caller is not told.
            Log.e(TAG, "write failed", e);
        }
    }
}
