/*
 * Empty abstract base for the context returned by digestInit.
 */
package com.symetor.crypto;

public abstract class HashCtx
{
}
