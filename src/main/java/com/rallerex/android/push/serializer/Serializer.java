/*
 * Contract for turning an object into bytes and bytes back into an object.
 */
package com.rallerex.android.push.serializer;

public interface Serializer {
    /**
     * 序列化
     */
    public byte[] serialize(Object object);

    /**
     * 反序列化
     */
    public Object deserialize(byte[] data);
}
