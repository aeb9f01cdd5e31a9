/*
 * Contract for types that render their own data as a JSON-formatted string.
 */
package com.symetor.ecpmobilecore.json;

public interface JSONString
{

    /**
     * 将当前类的数据转换为json格式的字符串
     * @return String
     */
    String toJSONString();
}
