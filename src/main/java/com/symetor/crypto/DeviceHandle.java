/*
 * Empty abstract type that each device implementation subclasses as its session handle.
 */
package com.symetor.crypto;

public abstract class DeviceHandle
{
}
