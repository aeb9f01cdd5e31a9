/*
 * Stand-in for the back-end file service that the H5 pages' network calls reach through the JS
 * bridge (sendhttp, shellRequest, fileDownload, updateZipResource): getLocalFile.action answers the
 * file stored under relativePath/fileName (an error status when there is none). Files live in memory; tests and
 * other service sets put them there. (Uploads, postUpload and uploadLogFile, go to LoginServices'
 * simpleTransaction/saveBug.)
 */
package com.symetor.stub.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Services implements BackendServer.ServiceSet {

    /** Files by "relativePath/fileName". */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.register("/ecpweb/getLocalFile.action", req -> {
            byte[] file = files.get(req.param("relativePath") + "/" + req.param("fileName"));
            if (file == null) {
                throw new java.io.FileNotFoundException(req.param("relativePath") + "/" + req.param("fileName"));
            }
            return file;
        });
    }
}
