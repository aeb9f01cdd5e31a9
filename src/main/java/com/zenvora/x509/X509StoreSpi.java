/*
 * engineInit receives parameters, and engineGetMatches returns the objects a Selector matches.
 */
package com.zenvora.x509;

import com.zenvora.util.Selector;

import java.util.Collection;

public abstract class X509StoreSpi
{
    public abstract void engineInit(X509StoreParameters parameters);

    public abstract Collection engineGetMatches(Selector selector);
}
