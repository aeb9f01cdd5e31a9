package com.symetor.ecpmobilecore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class UtilTest {

    @Test
    public void fileHelperZipUnzipRoundTrip() {
        File src = new File(EnvironmentHelper.getAppTmpDir(), "log");
        assertTrue(FileHelper.bytes2File(src.getAbsolutePath(), "a.txt", "first".getBytes()));
        assertTrue(FileHelper.bytes2File(new File(src, "sub").getAbsolutePath(), "b.txt", "second".getBytes()));
        String zip = EnvironmentHelper.getAppHomeSubFile("log.zip").getAbsolutePath();
        assertTrue(FileHelper.zipFiles(src.getAbsolutePath() + File.separator, zip));

        File out = new File(EnvironmentHelper.getAppTmpDir(), "out");
        assertTrue(FileHelper.unzipFiles(zip, out.getAbsolutePath()));
        assertArrayEquals("first".getBytes(), FileHelper.readFile(new File(out, "a.txt").getAbsolutePath()));
        assertArrayEquals("second".getBytes(), FileHelper.readFile(new File(out, "sub/b.txt").getAbsolutePath()));
        assertTrue(FileHelper.deleteFile(EnvironmentHelper.getAppTmpDir()));
        assertFalse(FileHelper.unzipFiles(zip + ".missing", out.getAbsolutePath()));
    }

    @Test
    public void tripleDesPairInvertsAndRejectsForeignText() {
        Context context = RuntimeEnvironment.getApplication();
        String login = "{\"userName\":\"u1\",\"pwd\":\"secret\"}";
        String stored = EncryptUtil.encode3DES(context, login);
        assertNotEquals(login, stored);
        assertEquals(login, EncryptUtil.decode3DES(context, stored));
        assertEquals("", EncryptUtil.decode3DES(context, ""));
        assertEquals("", EncryptUtil.decode3DES(context, "bm90IG91cnM="));
    }

    @Test
    public void timeStampFormatsParseBack() throws Exception {
        Date date = new Date(1700000000000L);
        String stamp = TimeHelper.getStamp(1, date);
        assertEquals(date, TimeHelper.parseStamp(stamp, 1));
        assertEquals(TimeHelper.m_Date1.format(date), stamp);
        assertEquals(14, TimeHelper.getCurrentStamp(7).length());
        assertEquals(8, TimeHelper.getCurrentDate(4).length());
    }
}
