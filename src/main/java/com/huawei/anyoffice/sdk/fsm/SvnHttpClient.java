package com.huawei.anyoffice.sdk.fsm;

import com.huawei.anyoffice.sdk.socket.SvnSocket;

import java.net.Socket;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpParams;

/**
 * HTTP client whose plain HTTP connections go through the gateway tunnel (SvnSocket).
 */
public class SvnHttpClient extends DefaultHttpClient {
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = SchemeRegistryFactory.createDefault();
        registry.register(new Scheme("http", 80, new PlainSocketFactory() {
            @Override
            public Socket createSocket(HttpParams params) {
                return new SvnSocket();
            }
        }));
        return new PoolingClientConnectionManager(registry);
    }
}
