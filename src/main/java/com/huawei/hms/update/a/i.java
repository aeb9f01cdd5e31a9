/*
 * Wraps writes to a work file, keeping a running byte count and reporting progress through c no
 * more than about once per second. It reports again when the count equals a, and stops reporting
 * after 200 MB.
 */
package com.huawei.hms.update.a;

import java.io.File;
import java.io.IOException;

class i extends b {

    final String b;

    final int a;

    final h c;

    private int e;

    private long d = 0;

    i(h task, File workFile, int bufferSize, int totalSize, String fileName)
            throws IOException {
        super(workFile, bufferSize);
        this.c = task;
        this.a = totalSize;
        this.e = task.e.b();
        this.b = fileName;
    }

    private void a(int bytesWritten) {
        this.c.e.a(this.c.b(), bytesWritten, this.b);
        this.c.a(2100, bytesWritten, a);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        super.write(buffer, offset, count);

        // Report download progress every 1 second, and report finally when
        // download is finished.
        // 写入数据大于200M后，不再回调进度。
        e += count;
        // 200*1024*1024 = 209715200; past this count the method returns before any report, so
        // later progress is never reported.
        if (e > (int)200*1024*1024)
            return;

        long systemTime = System.currentTimeMillis();
        if (Math.abs(systemTime - d) > 1000) { // report every
            // 1 second
            d = systemTime;
            a(e);
        }
        // Fires when the count reaches exactly a, which can give a second report in the same call.
        if (e == a) {
            a(e);
        }
    }

}
