package com.dalverio.crypto.engines;

import org.bouncycastle.crypto.engines.SM4Engine;

/**
 * Stand-in for the SMS4 engine of the renamed Bouncy Castle copy: SMS4 is SM4, which Bouncy
 * Castle serves under that name.
 */
public class SMS4Engine extends SM4Engine {
}
