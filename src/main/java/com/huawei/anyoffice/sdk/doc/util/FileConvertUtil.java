/*
 * Static helpers that answer existence and length queries through a new FileSecurity object, turn
 * an object into Java-serialized bytes, and classify file names by extension text. The extension
 * checks all follow one pattern. Each tests whether the lowercase or uppercase form of a dotted
 * extension occurs anywhere in the name, so "a.jpg.txt" counts as a JPEG name and a null name
 * throws NullPointerException.
 */
package com.huawei.anyoffice.sdk.doc.util;

import com.huawei.anyoffice.sdk.sandbox.FileSecurity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class FileConvertUtil {
	public static boolean isExist(final String fileName) {
        FileSecurity fsApi = new FileSecurity();
        return fsApi.isExist(fileName);
    }
	
	public static int fsGetFileLength(final String fileName) {
        FileSecurity fsApi = new FileSecurity();
        return  fsApi.fsGetFileLength(fileName);
    }
	
	/**
	 * Closing the ObjectOutputStream before toByteArray flushes its buffered data into bout, so
	 * the returned array holds the whole stream; an object that is not Serializable makes
	 * writeObject throw NotSerializableException.
	 */
	public static byte[] objTobytes(Object obj) throws java.io.IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bout);
		oos.writeObject(obj);
		oos.close();
		byte[] bytes = bout.toByteArray();
		bout.close();
		return bytes;
	}
	
	/**
	 * Accepts JPEG, PNG and BMP names only; a GIF or TIFF name returns false here.
	 */
	public static boolean isImageType(final String fileName){
		return(isJpgType(fileName) || isPngType(fileName) || isBmpType(fileName));
	}

	/**
	 * Mixed-case extensions do not match: "photo.Jpg" returns false because neither ".jpg" nor
	 * ".JPG" occurs in it.
	 */
	public static boolean isJpgType(final String fileName) {
		return   (-1 != fileName.lastIndexOf(".jpeg"))
				|| (-1 != fileName.lastIndexOf(".JPEG"))
				|| (-1 != fileName.lastIndexOf(".jpg"))
				|| (-1 != fileName.lastIndexOf(".JPG"))
				|| (-1 != fileName.lastIndexOf(".jpz"))
                || (-1 != fileName.lastIndexOf(".JPZ"))
                || (-1 != fileName.lastIndexOf(".jpe"))
                || (-1 != fileName.lastIndexOf(".JPE"));
	}

    public static boolean isPngType(final String fileName) {
        return (-1 != fileName.lastIndexOf(".png"))
        		|| (-1 != fileName.lastIndexOf(".PNG"))
        		|| (-1 != fileName.lastIndexOf(".pnz"))
                || (-1 != fileName.lastIndexOf(".PNZ"));
    }

    public static boolean isGifType(final String fileName) {
        return (-1 != fileName.lastIndexOf(".gif")) 
        		|| (-1 != fileName.lastIndexOf(".GIF"));
    }

    public static boolean isBmpType(final String fileName) {
        return (-1 != fileName.lastIndexOf(".bmp"))
        		|| (-1 != fileName.lastIndexOf(".BMP"));
    }

    /**
     * Only lowercase forms are tested, so "scan.TIF" returns false, and any name containing
     * ".tiff" already contains ".tif".
     */
    public static boolean isTifType(final String fileName) {
        return (-1 != fileName.lastIndexOf(".tif")) 
        		|| (-1 != fileName.lastIndexOf(".tiff"));
    }
    public static boolean isHtmlType(final String fileName) {
        return (-1 != fileName.lastIndexOf(".html")) || 
        		(-1 != fileName.lastIndexOf(".HTML")) ||
                (-1 != fileName.lastIndexOf(".htm")) || 
                (-1 != fileName.lastIndexOf(".HTM"));

    }
}
