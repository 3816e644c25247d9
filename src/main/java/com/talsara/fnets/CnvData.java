package com.talsara.fnets;

public class CnvData
{
	// Four big-endian bytes as a number: the inverse of MaDNAClient.itob.
	public static int btoi(byte[] b)
	{
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
