/*
 * Builds one shared AsyncHttpClient whose https scheme trusts a BKS trust store bundled in the
 * app's assets, and falls back to the library's default SSL socket factory when that store cannot
 * be loaded. getHttpsSupportClient creates the client on its first call and keeps it in a static
 * field, so the Context passed on any later call is not used.
 */
package com.symetor.httpslibrary;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class HttpsClientUtil {

    /**
     * Stays null until the first getHttpsSupportClient call; after that the same instance is
     * returned on every call.
     */
    private static AsyncHttpClient asyncHttpClient;


    //首次调用时创建共享的AsyncHttpClient，之后复用
    public static AsyncHttpClient getHttpsSupportClient(Context context) {
        if(asyncHttpClient==null){
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = newSSLSocketFactory(context);
            // A null factory means loading the asset trust store failed, so the default factory is
            // used instead; https URLs with no explicit port go to 10443.
            schemeRegistry.register(new Scheme("https", sslSocketFactory != null ? sslSocketFactory : SSLSocketFactory.getSocketFactory(), 10443));
            asyncHttpClient = new AsyncHttpClient(schemeRegistry);
        }
        return asyncHttpClient;
    }

    /**
     * 使用assets中的BKS信任库创建SSLSocketFactory，出错时返回null
     */
    private static SSLSocketFactory newSSLSocketFactory(Context context) {
        SSLSocketFactory sslSocketFactory = null;

        InputStream keyStoreInputStream = null;

        try {
            keyStoreInputStream = context.getAssets().open(
                    "mykeystore.119.bks");

            KeyStore keyStore = KeyStore.getInstance("BKS");


            // Loading must finish before the factory is built; a bad password or a damaged file
            // throws here, and the method then returns null.
            keyStore.load(keyStoreInputStream, "mysecret".toCharArray());

            sslSocketFactory = new SSLSocketFactory(keyStore);

            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != keyStoreInputStream) {
                    keyStoreInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sslSocketFactory;
    }
}
