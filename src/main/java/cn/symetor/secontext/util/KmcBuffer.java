/*
 * Contract for objects that serialize themselves to a KmcBufferOutputStream and parse themselves
 * back from a KmcBufferInputStream.
 */
package cn.symetor.secontext.util;

import java.io.IOException;

/**
 * Buffer基接口
 */
public interface KmcBuffer {
    public void write(KmcBufferOutputStream bufStm) throws IOException;
    public void read(KmcBufferInputStream bufStm) throws IOException;
}
