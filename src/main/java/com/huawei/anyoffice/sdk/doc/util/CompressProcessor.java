package com.huawei.anyoffice.sdk.doc.util;

import java.util.ArrayList;

/**
 * Reads an archive: its entries, one entry's bytes and size, at most zipExtractLimit bytes.
 */
public interface CompressProcessor {
    ArrayList<CompressObject> getFileList(String filePath, String password, int zipExtractLimit);

    byte[] extrace(String filePath, String element, String password, int zipExtractLimit);

    int getSize(String filePath, String element, String password, int zipExtractLimit);
}
