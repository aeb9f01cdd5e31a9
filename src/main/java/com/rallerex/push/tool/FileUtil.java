/*
 * Appends log messages to text.txt at the root of external storage. writeStringToFile adds a
 * timestamp and writeToSDCard does the file I/O; nothing is written when storage is not mounted.
 */
package com.rallerex.push.tool;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    public static void writeStringToFile(String msg){
        //当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm：ss");
        String startTime = format.format(new Date());
        // The message becomes "<time>:<msg>", with the time formatted by the pattern above in the
        // default locale.
        msg = startTime + ":" + msg;
        writeToSDCard(msg);
    }


    /**
     * Each call writes a newline before the message, so every entry gets its own line and the file
     * starts with an empty line. Any exception is printed and swallowed, so callers never see a
     * failure.
     */
    public static void writeToSDCard(String msg) {
        BufferedWriter out = null;
        try {
            //Environment.getExternalStorageState获取当前设备的外部储存设备（一般指内置sd或者usb OTG）的状态
            //Environment.MEDIA_MOUNTED表示有读写权限，因此此处必须为true否则会创建文件失败
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //外部设备根目录下的text.txt的绝对路径
                //Environment.getExternalStorageDirectory()获取外部设备根目录
                File file = new File(Environment.getExternalStorageDirectory().
                        getAbsolutePath() + File.separator + "text.txt");
                //如果这个文件不存在，就创建一个
                if (!file.exists()) {
                    file.createNewFile();
                }

                //以追加的形式写入文件
                out = new BufferedWriter(new FileWriter(file, true));

                //换行
                out.newLine();
                //输入需要写入到该文件的数据
                out.write(msg);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when write or flush throws. A failure to
            // close is ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }
    }
}
