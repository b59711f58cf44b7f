// Stand-in for MiPush's Logger. The push stand-in's log lines go to the app's LoggerInterface (if
// set) and are appended, time-stamped ("yyyy-MM-dd HH:mm:ss.SSS text"), to files/MiPushLog/log.txt;
// past 1 MB that file becomes log.bak. com.xiaomi.push.log packs these files.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final long MAX_FILE_SIZE = 1024 * 1024;
    private static LoggerInterface logger;

    public static synchronized void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }

    /** The log files, oldest first. */
    public static File[] logFiles(Context context) {
        File dir = new File(context.getFilesDir(), "MiPushLog");
        return new File[]{new File(dir, "log.bak"), new File(dir, "log.txt")};
    }

    public static synchronized void log(Context context, String content) {
        if (logger != null) {
            logger.log(content);
        }
        File[] files = logFiles(context);
        File file = files[1];
        file.getParentFile().mkdirs();
        if (file.length() > MAX_FILE_SIZE) {
            files[0].delete();
            file.renameTo(files[0]);
        }
        String line = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()) + " " + content + "\n";
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (logger != null) {
                logger.log("MiPush log not written", e);
            }
        }
    }
}
