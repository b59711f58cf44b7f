/*
 * Holds the arguments of one task on b. b() makes a .logcache folder in the external files
 * directory of h.b_4 and stores the File returned by a_2 in a. c() then adds a new inner c built
 * from e, f, a and g to h.a, but only if that file exists.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
    File a;
    final b h;
    final int b_4;
    final Date c_3;
    final Date d;
    final String e;
    final String f;
    final boolean g;

    c(b owner, int value, Date date, Date secondDate, String text, String otherText, boolean flag) {
        owner.super();
        h = owner;
        b_4 = value;
        c_3 = date;
        d = secondDate;
        e = text;
        f = otherText;
        g = flag;
    }

    @Override
    public void b() {
        if (com.xiaomi.channel.commonutils.file.c.d()) {
            try {
                File file = new File(h.b_4.getExternalFilesDir(null) + "/.logcache");
                file.mkdirs();
                if (file.isDirectory()) {
                    a_2 packer = new a_2();
                    packer.a(b_4);
                    a = packer.a(h.b_4, c_3, d, file);
                }
            } catch (NullPointerException e) {}
        }
    }

    @Override
    public void c() {
        if (a != null && a.exists()) {
            h.a.add(h.new c(e, f, a, g));
        }
        // Runs whether or not anything was added to h.a.
        b.access$1500(h, 0L);
    }
}
