/*
 * Empty abstract base for the context returned by symmetricInit.
 */
package com.symetor.crypto;

public abstract class SymCtx
{
}
