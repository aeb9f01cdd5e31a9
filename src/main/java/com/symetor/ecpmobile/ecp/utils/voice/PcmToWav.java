package com.symetor.ecpmobile.ecp.utils.voice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 把 VoiceRecord 录下的 PCM 分段（16K 采样、单声道、16 位）按顺序合并成一个 WAV 文件，
 * 合并成功后删除分段文件
 */
public class PcmToWav {
    private final static int SAMPLE_RATE = 16000;
    private final static int CHANNELS = 1;
    private final static int BITS_PER_SAMPLE = 16;

    public static boolean mergePCMFilesToWAVFile(List<String> filePaths, String destinationPath) {
        if (filePaths == null || filePaths.isEmpty()) {
            return false;
        }
        long dataLength = 0;
        for (String path : filePaths) {
            dataLength += new File(path).length();
        }
        File dest = new File(destinationPath);
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            out.write(header(dataLength));
            byte[] buffer = new byte[4096];
            for (String path : filePaths) {
                InputStream in = new FileInputStream(path);
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (String path : filePaths) {
            new File(path).delete();
        }
        return true;
    }

    // 44 字节的 RIFF/WAVE 文件头，数值为小端序
    private static byte[] header(long dataLength) {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLength + 36));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, CHANNELS);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        putShort(h, 34, BITS_PER_SAMPLE);
        putText(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putText(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
