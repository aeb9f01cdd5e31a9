/*
 * Points the inherited JSONWriter at an in-memory StringWriter so written JSON builds up as text;
 * toString returns that text only when the inherited mode is 'd', and null in any other mode.
 */
package com.symetor.ecpmobilecore.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter
{
    public JSONStringer()
    {
        super(new StringWriter());
    }

    /**
     * 获取stringer的String描述信息
     */
    public String toString()
    {
        if(mode == 'd')
        {
            return writer.toString();
        }
        return null;
    }
}
