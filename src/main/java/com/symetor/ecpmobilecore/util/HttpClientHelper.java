package com.symetor.ecpmobilecore.util;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClient
 */
public class HttpClientHelper {

    public static DefaultHttpClient createHttpClient() {
        return new DefaultHttpClient();
    }
}
