package com.symetor.ecpmobilecore.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.ecpmobilecore.io.ImageIO;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 这里提供一种文件缓存方式，将文件缓存合并，便于生成大量缓存文件时进行归类和删除
 * 比如将当前交易下子页面的所有返回缓存，并于交易ID关联，方便删除时的管理
 * 
 */
public class FileCacheHelper {
    /** 实现单例以及管理对象 */
    private static FileCacheHelper mIntance = new FileCacheHelper();
    /** 用来管理缓存文件 */
    protected Map<String, String> mFileMaps = new HashMap<String, String>();

    /**
     * 获取对象实例
     * @return 一个FileCacheHelper实例
     */
    public static FileCacheHelper getInstance() {
        // Created eagerly at class load, so the cache directory is scanned once when the class is
        // first used.
        return mIntance;
    }

    /** 缓存根目录 */
    protected String mBasePath;

    /** 私有化构造方法，对象初始化时遍历当前缓存目录下所有文件添加到管理Map中*/
    private FileCacheHelper() {
        // All cache files live flat in this one directory; keys become file names in most put
        // overloads.
        mBasePath = EnvironmentHelper.getAppFileDir().toString();

        File path = new File(mBasePath);
        /** 如果基础目录不存在，进行创建 */
        if (!path.exists()) {
            // A freshly created directory is empty, so there is nothing to index.
            path.mkdirs();
        } else {
            /** 基础目录存在，遍历所有文件添加到管理类中 */
            for (File f : path.listFiles()) {
                mFileMaps.put(f.getName(), f.getAbsolutePath());
            }
        }
    }

    /**
     * 检测文件缓存是否存在
     * @param key 文件缓存key
     * @return 存在返回true，不存在返回false
     */
    public boolean contains(String key) {
        return mFileMaps.containsKey(key);
    }
    
    /**
     * 缓存数据
     * @param key 缓存文件的key
     * @param fileSrc 文件源
     * @throws IOException
     */
    public void put(String key, File fileSrc) throws IOException{
        // The copy is named after the key, so each key has its own file.
        FileHelper.copyFile(fileSrc.getAbsolutePath(), mBasePath + File.separator + key);
        // Registered under the key, which a later restart re-indexes as the file name.
        mFileMaps.put(key, mBasePath + File.separator + key);
    }

    /**
     * 提供接口缓存文件，文件名为fileSrc的文件名
     * @param fileSrc 源文件
     * @throws IOException
     */
    public void put(File fileSrc) throws IOException {
        FileHelper.copyFile(fileSrc.getAbsolutePath(), mBasePath + File.separator + fileSrc.getName());
        // Key and file name are the same here.
        mFileMaps.put(fileSrc.getName(), mBasePath + File.separator + fileSrc.getName());
    }

    /**
     * 缓存字符串数据
     * @param key 缓存文件的key
     * @param data 数据
     * @throws IOException
     */
    public void put(String key, String data) throws IOException {
        // The key is used directly as a file name, so it must be a valid file name.
        String saveFileName = mBasePath + File.separator + key;
        FileOutputStream fos = new FileOutputStream(saveFileName);
        fos.write(data.getBytes("UTF-8"));
        fos.flush();
        fos.close();

        // The entry is added only after a successful write; an exception leaves the map unchanged.
        mFileMaps.put(key, saveFileName);
    }

    /**
     * 缓存字节数据
     * @param key 缓存文件的key
     * @param data 数据
     * @throws IOException
     */
    public void put(String key, byte[] data) throws IOException {
        String saveFileName = this.mBasePath + File.separator + key;
        FileOutputStream fos = new FileOutputStream(saveFileName);
        fos.write(data);
        fos.flush();
        fos.close();

        // The entry is added only after the bytes are written.
        mFileMaps.put(key, saveFileName);
    }

    /**
     * 缓存图片数据
     * @param key 缓存文件的key
     * @param bitmap 图片数据
     * @throws IOException
     */
    public void put(String key, Bitmap bitmap) throws IOException {
        String saveFileName = mBasePath + File.separator + key;
        // Registered before saving, so a failed save still leaves a key pointing at a possibly
        // missing file.
        mFileMaps.put(key, saveFileName);
        
        ImageIO.saveBitmap(saveFileName, bitmap);
    }

    /**
     * 根据key获取缓存的文件对象
     * @param key 缓存文件的key
     * @return 文件对象
     */
    public File getFile(String key) {
        // An unknown key gives a null path, and the File constructor throws NullPointerException.
        return new File(mFileMaps.get(key));
    }
    
    /**
     * 根据key获取字符串数据
     * @param key 缓存文件的key
     * @return 内容数据
     * @throws IOException
     */
    public String getString(String key) throws IOException {
        // An unknown key passes null here; a missing file throws FileNotFoundException.
        FileInputStream fin = new FileInputStream(mFileMaps.get(key));

        byte[] readbyte = new byte[1024];
        int byteRead = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Read the file
        while ((byteRead = fin.read(readbyte)) > 0) {
            bos.write(readbyte, 0, byteRead);
        }
        // Not closed if a read throws.
        fin.close();

        // Decoded as UTF-8, matching put(String, String).
        return new String(bos.toByteArray(), "UTF-8");
    }

    /**
     * 根据key获取byte数据
     * @param key 缓存文件的key
     * @return 内容数据
     * @throws IOException
     */
    public byte[] getByte(String key) throws IOException {
        FileInputStream fin = new FileInputStream(mFileMaps.get(key));

        byte[] readbyte = new byte[1024];
        int byteRead = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Read the file
        while ((byteRead = fin.read(readbyte)) > 0) {
            bos.write(readbyte, 0, byteRead);
        }
        fin.close();

        return bos.toByteArray();
    }

    /**
     * 根据key获取图片
     * @param key 缓存文件的key
     * @return 图片对象
     * @throws IOException
     */
    public Bitmap getImage(String key) throws IOException {
        // Returns null if the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(mFileMaps.get(key));
    }
    
    /**
     * 清楚所有文件缓存
     */
    public void clearFiles() {
        // Files are deleted while iterating, but the map is only cleared afterwards, so it is not
        // modified mid-loop.
        for (String key : this.mFileMaps.keySet()) {
            File file = new File(this.mFileMaps.get(key));
            if (file.exists()) {
                file.delete();
            }
        }

        // Entries are dropped even when a delete fails.
        this.mFileMaps.clear();
    }

    /**
     * Deletes the file for one key; unknown keys are ignored.
     */
    public void clear(String key) {
        if (!this.mFileMaps.containsKey(key))
            return;

        File file = new File(mFileMaps.get(key));
        if (file.exists()) {
            file.delete();
        }
        // The entry is removed even if the delete fails.
        this.mFileMaps.remove(key);
    }
}
