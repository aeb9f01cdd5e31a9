/*
 * Empty abstract base for the context returned by sm3Init.
 */
package com.symetor.crypto;

public abstract class SM3Ctx
{
}
