package com.symetor.cryptojni;

/**
 * Stand-in for the JNI crypto library (BaseCrypto mode 2, a native library we don't have): the
 * same CipherInterface, computed by the pure-Java soft engine. No caller in the tree uses mode 2.
 */
public class NisCrypto extends com.symetor.cryptosoftdean.NisCrypto {
}
