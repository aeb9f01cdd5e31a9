/*
 * Helpers for download files: naming a file from its URL, taking a file name's extension and
 * checking that a path exists.
 */
package com.symetor.ecpmobilebase.download.util;

import java.io.File;
import java.util.UUID;

public class FileUtil {

    public static String getFileNameByUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        int splitIndex = url.lastIndexOf('?');
        int slashIndex = url.lastIndexOf("/");
        // A slash at or after the last '?' would give a broken name, so a random UUID is used;
        // e.g. "a/b?x=c/d" gives a UUID, while "a/b.zip?x=1" gives "b.zip".
        if (splitIndex > 0) {
            if (slashIndex >= splitIndex) {
                return UUID.randomUUID().toString();
            }
        }
        return url.substring(slashIndex + 1, splitIndex < 0 ? url.length() : splitIndex);
    }

    public static String getFileExtendName(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return null;
        }
        int pointIndex = fileName.lastIndexOf('.');
        // A name without a dot gives the literal "unknown"; "a.tar.gz" gives "gz".
        if (pointIndex < 0) {
            return "unknown";
        }
        return fileName.substring(pointIndex + 1);
    }

    public static boolean isFileExists(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

}
