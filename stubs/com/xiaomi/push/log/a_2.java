// Stand-in for the push SDK's log packer that com.xiaomi.push.log.c uses: a(maxBytes) sets how
// much log text a pack holds (the newest lines are kept; 0 or less: no limit); a(context, from,
// to, dir) writes the lines that Logger wrote between from and to (inclusive; lines without a
// time stamp go with the line before) as log.txt in a zip in dir, and returns that file, or null
// when no line falls in the range or the zip cannot be written.
package com.xiaomi.push.log;

import android.content.Context;

import com.xiaomi.mipush.sdk.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class a_2 {
    private int maxBytes;

    a_2 a(int maxBytes) {
        this.maxBytes = maxBytes;
        return this;
    }

    File a(Context context, Date from, Date to, File dir) {
        SimpleDateFormat format = new SimpleDateFormat(Logger.TIME_FORMAT, Locale.US);
        LinkedList<String> lines = new LinkedList<>();
        long size = 0;
        try {
            for (File file : Logger.logFiles(context)) {
                if (!file.isFile()) {
                    continue;
                }
                boolean inRange = false;
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Date time = format.parse(line, new ParsePosition(0));
                        if (time != null) {
                            inRange = !time.before(from) && !time.after(to);
                        }
                        if (inRange) {
                            lines.add(line);
                            size += line.getBytes(StandardCharsets.UTF_8).length + 1;
                        }
                    }
                }
            }
            while (maxBytes > 0 && size > maxBytes && !lines.isEmpty()) {
                size -= lines.removeFirst().getBytes(StandardCharsets.UTF_8).length + 1;
            }
            if (lines.isEmpty()) {
                return null;
            }
            SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            File out = new File(dir, stamp.format(from) + "-" + stamp.format(to) + ".zip");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
                zip.putNextEntry(new ZipEntry("log.txt"));
                for (String line : lines) {
                    zip.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            }
            return out;
        } catch (IOException e) {
            Logger.log(context, "push log not packed: " + e);
            return null;
        }
    }
}
