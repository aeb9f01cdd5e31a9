package com.symetor.ecpmobilecore.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.symetor.ecpmobilecore.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具；目标文件的目录不存在时创建
 */
public class FileHelper {

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    private static boolean copy(InputStream in, File target) {
        OutputStream out = null;
        try {
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(in);
            IOUtil.closeStream(out);
        }
    }

    public static boolean copyFile(String src, String target) {
        try {
            return copy(new FileInputStream(src), new File(target));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFiles(String src, String target) {
        return copyFiles(src, target, false);
    }

    /**
     * 复制文件或目录（目录下的文件复制到target下）
     *
     * @param deleteSrc 复制成功后是否删除源文件
     */
    public static boolean copyFiles(String src, String target, boolean deleteSrc) {
        File srcFile = new File(src);
        if (!srcFile.exists()) return false;
        boolean ok = true;
        if (srcFile.isDirectory()) {
            new File(target).mkdirs();
            File[] children = srcFile.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= copyFiles(child.getAbsolutePath(), new File(target, child.getName()).getAbsolutePath(), false);
                }
            }
        } else {
            ok = copyFile(src, target);
        }
        if (ok && deleteSrc) deleteFile(srcFile);
        return ok;
    }

    /**
     * 解压zip到目录
     */
    public static boolean unzipFiles(String zipFile, String targetDir) {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                // An entry whose name leaves targetDir (as with "../") fails the whole archive.
                if (!file.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside " + targetDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = zin.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    IOUtil.closeStream(out);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(zin);
        }
    }

    /**
     * 压缩文件或目录（目录下的内容，不含目录本身）为zip
     */
    public static boolean zipFiles(String src, String zipFile) {
        File srcFile = new File(src);
        if (!srcFile.exists()) return false;
        ZipOutputStream zout = null;
        try {
            File zip = new File(zipFile);
            if (zip.getParentFile() != null) zip.getParentFile().mkdirs();
            zout = new ZipOutputStream(new FileOutputStream(zip));
            if (srcFile.isDirectory()) {
                File[] children = srcFile.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (!child.getAbsolutePath().equals(zip.getAbsolutePath())) {
                            zip(zout, child, child.getName());
                        }
                    }
                }
            } else {
                zip(zout, srcFile, srcFile.getName());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(zout);
        }
    }

    private static void zip(ZipOutputStream zout, File file, String name) throws Exception {
        if (file.isDirectory()) {
            zout.putNextEntry(new ZipEntry(name + "/"));
            zout.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(zout, child, name + "/" + child.getName());
                }
            }
            return;
        }
        zout.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                zout.write(buf, 0, len);
            }
        } finally {
            IOUtil.closeStream(in);
        }
        zout.closeEntry();
    }

    /**
     * 把数据写入 dir/name
     */
    public static boolean bytes2File(String dir, String name, byte[] data) {
        OutputStream out = null;
        try {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(out);
        }
    }

    /**
     * @return 文件内容，读取失败时为null
     */
    public static byte[] readFile(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeStream(in);
        }
    }

    /**
     * @return content://或file://地址对应的文件路径，无法得到时为null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * 把assets中的文件复制到target
     */
    public static boolean copyApkFromAssets(Context context, String assetName, String target) {
        try {
            return copy(context.getAssets().open(assetName), new File(target));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清除WebView的缓存
     */
    public static void clearWebCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFile(new File(context.getCacheDir(), "webviewCache"));
        deleteFile(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    /**
     * 重命名：name为同一目录下的新文件名
     */
    public static boolean renameFile2(String src, String name) {
        File file = new File(src);
        return file.exists() && file.renameTo(new File(file.getParentFile(), name));
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * @return 各路径都在应用根目录或SD卡目录下（H5页面拿到的文件都在这两处）时为true
     */
    public static boolean isInAppDirs(String... paths) {
        try {
            String home = EnvironmentHelper.getAppHomeDir().getCanonicalPath() + File.separator;
            String sdcard = EnvironmentHelper.getSdcardDir().getCanonicalPath() + File.separator;
            for (String path : paths) {
                String p = new File(path).getCanonicalPath() + File.separator;
                if (!p.startsWith(home) && !p.startsWith(sdcard)) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * 递归收集目录下的所有文件
     */
    public static List<File> getFiles(String dir, List<File> files) {
        File[] children = new File(dir).listFiles();
        if (children == null) return files;
        for (File child : children) {
            if (child.isDirectory()) {
                getFiles(child.getAbsolutePath(), files);
            } else {
                files.add(child);
            }
        }
        return files;
    }

    /**
     * @return 文件或目录的字节数
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child.getAbsolutePath());
            }
        }
        return size;
    }
}
