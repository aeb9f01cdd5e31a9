package com.zenvora.x509;

import org.bouncycastle.x509.X509AttributeCertificate;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.util.Collection;
import java.util.Set;

/**
 * Checker for PKIX X.509 attribute certificate chain validation.
 */
public abstract class PKIXAttrCertChecker
    implements Cloneable
{
    /**
     * The return type is void, so an implementation can reject only by throwing
     * CertPathValidatorException. Returning normally means the attribute certificate passed this
     * checker.
     */
    public abstract void check(X509AttributeCertificate attrCert, CertPath certPath,
            CertPath holderPath, Collection unresolvedCritExts)
        throws CertPathValidatorException;

    /**
     * Returns the Set of X.509 attribute certificate extensions that
     * this <code>PKIXAttrCertChecker</code> supports.
     * <p>
     * Each element of the set is a <code>String</code> representing the
     * Object Identifier (OID) of the X.509 extension that is supported.
     * 
     * @return a <code>Set</code> of X.509 extension OIDs (in
     *         <code>String</code> format) supported by this
     *         <code>PKIXAttrCertChecker</code>
     */
    public abstract Set getSupportedExtensions();

    /**
     * Returns a clone of this object.
     * 
     * @return a copy of this <code>PKIXAttrCertChecker</code>
     */
    public abstract Object clone();
}
