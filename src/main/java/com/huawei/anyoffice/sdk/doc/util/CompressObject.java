package com.huawei.anyoffice.sdk.doc.util;

/**
 * One entry of an archive: its path inside the archive (directories end with "/") and whether it
 * is encrypted.
 */
public class CompressObject {
    private String fileName = "";
    private boolean encrypt = false;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
