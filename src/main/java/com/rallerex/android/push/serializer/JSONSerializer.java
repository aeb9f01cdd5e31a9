/*
 * Serializes an object to the bytes of its JSON text and parses bytes back into a JSONObject,
 * handing all the work to JSONUtil and StringUtils.
 */
package com.rallerex.android.push.serializer;

import com.rallerex.android.push.util.StringUtils;

public class JSONSerializer implements Serializer {

    @Override
    public byte[] serialize(Object object) {
        return StringUtils.toBytes(JSONUtil.toJSONString(object));
    }

    @Override
    public Object deserialize(byte[] data) {
        return JSONUtil.parse(StringUtils.toString(data));
    }

}
