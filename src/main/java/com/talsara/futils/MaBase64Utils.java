/*
 * Encodes a byte array as standard Base64 text with the JDK encoder.
 */
package com.talsara.futils;

import java.util.Base64;

public class MaBase64Utils
{
	public static String base64Encode(byte[] b)
	{
		return Base64.getEncoder().encodeToString(b);
	}
}
