/*
 * Encodes and decodes Base64 by delegating to GlobalVar.BC, turning any exception it raises into a
 * SecException whose message includes that exception's text.
 */
package cn.symetor.secapiclient.globalFuc;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.GlobalVar;

public class Base64
{

	public static byte[] encode(byte[] data) throws SecException
	{
		try
		{
			return GlobalVar.BC.base64Encode(data);
		} catch (Exception ex)
		{
			throw new SecException("exception encoding base64 string: " + ex);
		}
	}

	public static byte[] decode(byte[] message) throws SecException
	{
		try
		{
			return GlobalVar.BC.base64Decode(message);
		} catch (Exception ex)
		{
			throw new SecException("exception decoding base64 string: " + ex);
		}
	}
}
