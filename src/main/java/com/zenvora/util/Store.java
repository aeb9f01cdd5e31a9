/*
 * Lookup contract returning the collection of objects a Selector matches.
 */
package com.zenvora.util;

import org.bouncycastle.util.StoreException;

import java.util.Collection;

public interface Store
{
    Collection getMatches(Selector selector)
        throws StoreException;
}
