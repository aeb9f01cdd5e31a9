/*
 * Empty marker interface; X509StoreSpi.engineInit accepts any implementation of it.
 */
package com.zenvora.x509;

public interface X509StoreParameters
{
}
