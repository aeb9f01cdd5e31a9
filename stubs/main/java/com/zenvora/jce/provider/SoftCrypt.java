package com.zenvora.jce.provider;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the SoftCrypt JCA provider of the renamed Bouncy Castle copy: a provider named
 * "SoftCrypt" that serves the algorithms of the Bouncy Castle provider.
 */
public class SoftCrypt extends Provider {

    private static final long serialVersionUID = 1L;

    public SoftCrypt() {
        super("SoftCrypt", "1.0", "SoftCrypt: the algorithms of the Bouncy Castle provider");
        putAll(new BouncyCastleProvider());
    }
}
