/*
 * Connects archive reading to native methods and builds zip archives from a folder. Each
 * CompressProcessor method creates a new ZipUtil and forwards its arguments, including
 * zipExtractLimit, unchanged to a native method. The overloads without a password pass null.
 * compressFolderToZip builds the target path and lets ZipCompressor write the archive.
 */
package com.huawei.anyoffice.sdk.doc.util;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.util.ArrayList;

public class ZipUtil  implements CompressProcessor {
    
	private static ZipUtil instance = null;
	/**
	 * Creates one shared instance lazily on first call; the methods below build their own ZipUtil
	 * instead of using it.
	 */
	public static ZipUtil getInstance(){
		if(instance == null){
			synchronized(ZipUtil.class){
				instance = new ZipUtil();
			}
		}		
		return instance;			
	}
    public byte[] extrace(String filePath, String element,int zipExtractLimit){
        return extrace(filePath, element, null,zipExtractLimit);
    }
    
    @Override
    public ArrayList<CompressObject> getFileList(String filePath, String password,int zipExtractLimit){
    	ZipUtil zipUtil = new ZipUtil();
       return zipUtil.nativeGetFileList(filePath,zipExtractLimit);
    }
    
    public int getSize(String filePath, String element,int zipExtractLimit){
        return getSize(filePath, element, null, zipExtractLimit);
    }

    @Override
    public byte[] extrace(String filePath, String element, String password, int zipExtractLimit) {
    	ZipUtil zipUtil = new ZipUtil();
        return zipUtil.nativeExtract(filePath, element, password,zipExtractLimit);
    }
    
    @Override
    public int getSize(String filePath, String element, String password, int zipExtractLimit) {
    	ZipUtil zipUtil = new ZipUtil();
        return zipUtil.nativeGetSize(filePath, element, password, zipExtractLimit);
    }
    public native byte[] nativeExtract(String filePath, String element, String password,int zipExtractLimit);
    public native int nativeGetSize(String filePath, String element, String password,int zipExtractLimit);
    public native ArrayList<CompressObject> nativeGetFileList(String filePath, int zipExtractLimit);

	
	/**
	 * Compress the directory
	 *
	 * @param  sourcePath the path of source file.
	 * @param  zipName the name of zip file.
	 * @param  zipDirPath the output directory of zip file.
	 * @return false if compress throws an IOException; true otherwise.
	 */
	public static boolean compressFolderToZip(String sourcePath, String zipName, String zipDirPath){
		// Adds a separator only when the directory lacks a trailing slash: "/sdcard/out" with
		// "a.zip" gives "/sdcard/out/a.zip", as does "/sdcard/out/"; an empty directory makes
		// lastIndex -1, equal to length - 1, so the path is just zipName.
		int lastIndex = zipDirPath.lastIndexOf("/");
		String zipPath = null;
		if((zipDirPath.length() - 1) == lastIndex){
			zipPath = zipDirPath + zipName;
		}else{
			zipPath = zipDirPath + "/" + zipName;
		}
		ZipCompressor zc = new ZipCompressor(zipPath);
		// A missing source arrives as FileNotFoundException and yields false; files inside the
		// folder that fail to copy are only logged by ZipCompressor, so the result can still be
		// true.
		try {
			zc.compress(sourcePath);
		} catch (IOException e) {
			Log.e("ZipUtil", "compressLogToZip compress zip error!");
			return false;
		}
		return true;
	}
}
