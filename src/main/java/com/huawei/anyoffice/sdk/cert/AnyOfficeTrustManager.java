package com.huawei.anyoffice.sdk.cert;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The CAs the SDK trusts for its gateway connections: the app's own (SDKContextOption) and those
 * shipped in the AnyOfficeSrvCA assets.
 */
public class AnyOfficeTrustManager {
    private static final List<X509Certificate> trustCAs = new ArrayList<X509Certificate>();

    public static synchronized void addTrustCAs(List<X509Certificate> certs) {
        if (certs != null) {
            trustCAs.addAll(certs);
        }
    }

    public static synchronized void addTrustAnyOfficeSrvCAs(List<X509Certificate> certs) {
        addTrustCAs(certs);
    }

}
