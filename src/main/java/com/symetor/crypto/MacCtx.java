/*
 * Empty abstract base for the context returned by macInit.
 */
package com.symetor.crypto;

public abstract class MacCtx
{
}
