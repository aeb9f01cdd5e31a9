/*
 * Stores and reads text in one file. Its name comes from setFileName, and its directory from
 * setFilePath or, when that is unset, the app's files directory. overwriteFile runs deleteFile,
 * createFile and writeFile in turn and stops at the first false. Text is written with the platform
 * default charset and read back line by line.
 */
package com.galrebex.commontool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Wraps one named file. openFile must run before createFile, writeFile, readFile or deleteFile,
 * because it builds the File they use.
 */
public class TackleFile {

	private Context context;
	private File file;
	private String fileName;
	private String filePath;

	public TackleFile(Context context) {
		this.context = context;
	}

	// 看一个文件是否存在
	public boolean openFile() {
		boolean onOrOff = false;
		
		// Without a set filePath the file lies in the app files directory.
		if (filePath == null) {
			filePath = context.getFilesDir().getAbsolutePath();
		}
		
		try {
			// filePath stays set after the first call, so later calls reuse the same directory.
			file = new File(filePath + File.separator + fileName);
			onOrOff = file.exists();
		} catch (Exception e) {
			return true;
		}
		
		if (onOrOff == true) {
			return true;
		}
		
		return false;
	}

	public boolean createFile() {
		boolean onOrOff = true;
		try {
			// createNewFile returns false when the file already exists; a missing parent directory
			// throws and also gives false.
			onOrOff = file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			onOrOff = false;
		}

		return onOrOff;
	}

	// 像一个文件写入东西
	public boolean writeFile(String content) {
		FileOutputStream outStream = null;
		byte[] byteArry = null;
		
		if (content == null) {
			return false;
		}
		
		try {
			// The stream replaces any existing content. The method returns false only when
			// content is null.
			outStream = new FileOutputStream(file);
			byteArry = content.getBytes();
			
			outStream.write(byteArry);
			
			if (outStream != null) {
				outStream.close();
			}
		} catch (Exception e) {
		}
		
		return true;
	}

	public String readFile() {
		FileInputStream outStream = null;
		BufferedReader buffer = null;
		String readStr = null;
		StringBuffer sb = new StringBuffer();
		String str;
		
		try {
			outStream = new FileInputStream(file);
			
			// An empty file returns null; a missing or unreadable file also ends in null through
			// the catch below.
			if (outStream.available() == 0) {
				return null;
			}
			
			buffer = new BufferedReader(new InputStreamReader(outStream));
			
			if (outStream != null) {
				// readLine drops line terminators and nothing is added back, so "a\nb" reads back
				// as "ab".
				while ((str = buffer.readLine()) != null) {
					sb.append(str);
				}
				
				if (sb.length() > 0) {
					readStr = sb.toString();
				}
			}
			
			if (buffer != null) {
				buffer.close();
			}
			
			if (outStream != null) {
				outStream.close();
			}
		} catch (Exception e) {
		}
		
		return readStr;
	}

	public boolean overwriteFile(String content) {
		boolean onOrOff = true;

		// delete returns false when no file exists, so overwriting a missing file returns false
		// and writes nothing.
		onOrOff = deleteFile();

		if (onOrOff == true) {
			onOrOff = createFile();
		}

		if (onOrOff == true) {
			onOrOff = writeFile(content);
		}

		if (onOrOff == true) {
			return true;
		} else {
			return false;
		}
	}

	// 删除一个文件
	public boolean deleteFile() {
		boolean onOrOff = file.delete();
		return onOrOff;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
