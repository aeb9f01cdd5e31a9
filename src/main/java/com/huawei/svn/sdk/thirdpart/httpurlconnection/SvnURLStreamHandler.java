/*
 * Turns a URL into an HTTP or HTTPS connection by building a new OkHttpClient on each call and
 * wrapping it in HttpsURLConnectionImpl or HttpURLConnectionImpl. The one-argument openConnection
 * asks the optional SvnURLStreamInceptor whether the URL should go through the L4 VPN and, if so,
 * uses SvnSocketFactory and SSLSocketFactoryImpl. The proxy variant always turns the VPN flag off
 * and uses the platform default socket factories. Both methods share the static protocol and
 * connection-spec lists, the default connection pool, the default certificate pinner and the
 * process-wide cookie handler.
 */
package com.huawei.svn.sdk.thirdpart.httpurlconnection;

import com.huawei.svn.sdk.thirdpart.okhttp.CertificatePinner;
import com.huawei.svn.sdk.thirdpart.okhttp.ConnectionPool;
import com.huawei.svn.sdk.thirdpart.okhttp.ConnectionSpec;
import com.huawei.svn.sdk.thirdpart.okhttp.OkHttpClient;
import com.huawei.svn.sdk.thirdpart.okhttp.Protocol;
import com.huawei.svn.sdk.thirdpart.okhttp.internal.Util;
import com.huawei.svn.sdk.thirdpart.okhttp.internal.http.AuthenticatorAdapter;
import com.huawei.svn.sdk.thirdpart.ssl.SSLSocketFactoryImpl;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class is a stream handler.
 * 
 */
public class SvnURLStreamHandler extends URLStreamHandler {
    private static final String TAG = "SvnURLStreamHandler";
    
    /**
     * Protocols offered by every client this handler builds, in this order; the same list object
     * is reused by both openConnection methods.
     */
    private static final List<Protocol> DEFAULT_PROTOCOLS = Util.immutableList(
            Protocol.HTTP_1_1, Protocol.HTTP_2, Protocol.SPDY_3);
    /**
     * The TLS specs cover HTTPS URLs, and CLEARTEXT lets plain http URLs use the same client
     * configuration.
     */
    private static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS = Util.immutableList(
            ConnectionSpec.MODERN_TLS_SSL, ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS,
            ConnectionSpec.CLEARTEXT);
    /**
     * May be null, in which case openConnection treats every URL as VPN-bound.
     */
    private SvnURLStreamInceptor useVPNInceptor = null;

    /**
     * Construction function.
     * 
     * @param useVPNInceptor
     *            SvnURLStreamInceptor This handler is to inceptor the use VPN
     *            or not.
     */
    public SvnURLStreamHandler(SvnURLStreamInceptor useVPNInceptor) {
        this.useVPNInceptor = useVPNInceptor;
    }

    /**
     * Open the Connection.
     * 
     * @param url
     *            URL
     * @return URLConnection URLConnection object.
     * @throws IOException
     *             IOException
     */
    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // Starts as true, so without an inceptor the VPN socket factories and the VPN
        // authenticator setting are used.
        boolean useL4VPN = true;
        if (useVPNInceptor != null) {
             useL4VPN = useVPNInceptor.isUseL4VPN(url);
        }
        // Only the exact value "https" selects the HTTPS branch below; any other scheme, such as
        // http, gets an HttpURLConnectionImpl.
        String protocol = url.getProtocol();
        // A fresh client per call keeps this connection's VPN choice and factories from affecting
        // other connections.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setProxySelector(SvnNoProxySelector.getInstance());
        okHttpClient.setProtocols(DEFAULT_PROTOCOLS);
        AuthenticatorAdapter authenticatorAdapter = new AuthenticatorAdapter();
        // The same VPN decision goes to both the authenticator and the client, so authentication
        // and socket creation follow the same route.
        authenticatorAdapter.setUseL4VPN(useL4VPN);
        okHttpClient.setAuthenticator(authenticatorAdapter);
        okHttpClient.setConnectionSpecs(DEFAULT_CONNECTION_SPECS);
        okHttpClient.setConnectionPool(ConnectionPool.getDefault());
        okHttpClient.setCertificatePinner(CertificatePinner.DEFAULT);
        okHttpClient.setCookieHandler(CookieHandler.getDefault());
        okHttpClient.setUseL4VPN(useL4VPN);
        //设置SOCKET FACTORY
        if(useL4VPN){
            okHttpClient.setSocketFactory(new SvnSocketFactory());
        }else{
            okHttpClient.setSocketFactory(SocketFactory.getDefault());
        }

        if ("https".equals(protocol)) {
            if(useL4VPN){
                okHttpClient.setSslSocketFactory(new SSLSocketFactoryImpl());
            }else{
                okHttpClient.setSslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            }
               
            // The platform default hostname verifier is used whether or not the VPN SSL factory
            // was chosen.
            okHttpClient.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            return new HttpsURLConnectionImpl(url, okHttpClient);
        }
        return new HttpURLConnectionImpl(url, okHttpClient);
    }

    /**
     * Open the Connection.
     * 
     * @param url
     *            URL
     * @param proxy
     *            Proxy
     * @return URLConnection URLConnection object.
     * @throws IOException
     *             IOException
     */
    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        String protocol = url.getProtocol();
        OkHttpClient okHttpClient = new OkHttpClient();
        // The caller's proxy is stored on the client, and the VPN is switched off in both places
        // below, so this path never uses the VPN factories.
        okHttpClient.setProxy(proxy);
        okHttpClient.setProxySelector(SvnNoProxySelector.getInstance());
        okHttpClient.setProtocols(DEFAULT_PROTOCOLS);
        AuthenticatorAdapter authenticatorAdapter = new AuthenticatorAdapter();
        authenticatorAdapter.setUseL4VPN(false);
        okHttpClient.setAuthenticator(authenticatorAdapter);
        okHttpClient.setConnectionSpecs(DEFAULT_CONNECTION_SPECS);
        okHttpClient.setConnectionPool(ConnectionPool.getDefault());
        okHttpClient.setCertificatePinner(CertificatePinner.DEFAULT);
        okHttpClient.setCookieHandler(CookieHandler.getDefault());
        okHttpClient.setUseL4VPN(false);
        okHttpClient.setSocketFactory(SocketFactory.getDefault());

        // HTTPS here always uses the platform default SSLSocketFactory, unlike the VPN branch of
        // the one-argument method.
        if ("https".equals(protocol)) {
            okHttpClient.setSslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            okHttpClient.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            return new HttpsURLConnectionImpl(url, okHttpClient);
        }
        return new HttpURLConnectionImpl(url, okHttpClient);
    }
}
