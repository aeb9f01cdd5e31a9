package com.huawei.anyoffice.sdk.doc.util;

import android.text.TextUtils;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
    static final int BUFFER = 8192;
    private File zipFile;
    private static final String TAG = "ZipCompressor";
    
    public ZipCompressor(String pathName) {
        zipFile = new File(pathName);
    }
    
    /**
     * Errors in opening or writing the archive are logged and passed on to the caller.
     */
    public void compress(String pathName) throws IOException {
        FileOutputStream fos = null;
        CheckedOutputStream cos = null;
        ZipOutputStream out = null;
        File file = new File(pathName);
        // A missing source is logged and passed on to the caller; no archive is created.
        if (!file.exists()){
            try {
				throw new FileNotFoundException(pathName + "is not exists!!!");
			} catch (IOException e) {
				Log.e(TAG,"compress" + " FileNotFoundException");
				throw e;
			}
        }
        try {
            // zipFile is opened for writing, so an existing archive at that path is overwritten.
            fos = new FileOutputStream(zipFile);
            cos = new CheckedOutputStream(fos, new Adler32());
            out = new ZipOutputStream(cos);
            compress(file, out, "");
            out.close();
        } catch (IOException e) {
            // the failure is logged and passed on to the caller
        	try {
        		throw new IOException(e);
        	} catch (IOException e1) {
        		Log.e(TAG,"compress" + " IOException");
        		throw e1;
        	}
        } finally {
            // out wraps cos which wraps fos, so closing fos first can leave ZIP data unflushed;
            // out was already closed on success.
            if(fos != null){
            	try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG,"compress" + " IOException");
				}
            }
            if(cos != null){
            	try {
					cos.close();
				} catch (IOException e) {
					Log.e(TAG,"compress" + " IOException");
				}
            }
            if(out != null){
            	try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG,"compress" + " IOException");
				}
            }
        }
    }
    
    /**
     * basedir is the entry prefix; the top call passes "", so the source folder's own name becomes
     * the root of every entry path.
     */
    private void compress(File file, ZipOutputStream out, String basedir) {
        if (file.isDirectory()) {
            Log.i(TAG,"compress：" + basedir + file.getName());
            this.compressDirectory(file, out, basedir);
        } else {
        	Log.i(TAG,"compress：" + basedir + file.getName());
            this.compressFile(file, out, basedir);
        }
    }

    private void compressDirectory(File dir, ZipOutputStream out, String basedir) {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // Entries are named relative to the top folder, e.g. "logs/2/a.txt" for source "logs";
            // empty directories add no entry.
            compress(files[i], out, basedir + dir.getName() + "/");
        }
    }
    
    private void compressFile(File file, ZipOutputStream out, String basedir) {
        if (!file.exists()) {
            return;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // A ZipException from a duplicate entry name is an IOException, so that file is
            // skipped and logged.
            ZipEntry entry = new ZipEntry(basedir + file.getName());
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[BUFFER];
            // The entry is not closed explicitly; the next putNextEntry or the final close
            // finishes it.
            while ((count = bis.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG,"compressFile" + ": FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG,"compressFile" + ": IOException");
        } catch (IllegalArgumentException e) {

			Log.e(TAG,"compressFile" + ": IllegalArgumentException");
		} finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                	Log.e(TAG,"compress" + " IOException");
                }
            }
        }
    }

	/**
	 * Zips the given files into one archive
	 * 
	 * @param srcFileStringArray
	 *            All files added to the compression collection
	 * @param zipFileString
	 *            Name of compressed packet
	 * @return false if the zip path is empty, the zip file could not be
	 *         created or writing the entries failed; true otherwise.
	 */
	public static boolean zipFiles(ArrayList<File> srcFileStringArray, String zipFileString) {
		// create Zip file
		if (TextUtils.isEmpty(zipFileString)) {
			Log.i(TAG, "zipFiles:zipFilePath is null or empty");
			return false;
		}
		File zipFile = new File(zipFileString);
		boolean isZipFileCreateSuccess = true;
		// An existing file is reused and truncated by the FileOutputStream below.
		if (!zipFile.exists()) {
			try {
				isZipFileCreateSuccess = zipFile.createNewFile();
			} catch (IOException e) {
				Log.i(TAG, "zipFiles:zipFile.createNewFile exception");
				isZipFileCreateSuccess = false;
			}
		}
		if (!isZipFileCreateSuccess) {
			Log.i(TAG, "zipFiles:isZipFileCreateSuccess=" + isZipFileCreateSuccess);
			return false;
		}

		ZipOutputStream zipFileOutputStream = null; // The stream object used to describe the compressed file

		FileInputStream inputStream = null; // Object used to read input files
		byte[] buffer = new byte[1024];
		try {

			zipFileOutputStream = new ZipOutputStream(new FileOutputStream(zipFileString));
			// Entries use only the base file name, so two sources with the same name give a
			// duplicate-entry failure that stops the loop.
			for (int i = 0, size = srcFileStringArray.size(); i < size; i++) {
				inputStream = new FileInputStream(srcFileStringArray.get(i));
				// put an Entry into zip stream
				zipFileOutputStream.putNextEntry(new ZipEntry(srcFileStringArray.get(i).getName()));
				int length;
				// write to the stream
				while ((length = inputStream.read(buffer)) > 0) {
					zipFileOutputStream.write(buffer, 0, length);
				}
				zipFileOutputStream.closeEntry();
				// On failure this stream stays open until the finally block; only the last stream
				// opened is tracked there.
				inputStream.close();
			}
			Log.i(TAG, "ZipCompressor:zipFiles success");
		} catch (IOException e) {
			Log.i(TAG, "ZipCompressor:zipFiles exception");
			return false;
		} finally {
			try {// close
				if (zipFileOutputStream != null) {
					zipFileOutputStream.close();
				}
			} catch (IOException e) {
				Log.d("zipcompressor", "close failed");
			}

			try {// close
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				Log.d("zipcompressor", "close failed");
			}

		}
		// Reached only when every file was added.
		return true;
	}

}
