package com.talsara.fnets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the DNA server. Reads go straight to the socket's stream, unbuffered, so
 * a caller may go on reading through getInputStream() where iReadBinaryStream stopped.
 */
public class ClientProgram
{
	private Socket socket = null;
	private InputStream in = null;
	private OutputStream out = null;

	// A new socket at each call, so a failed address leaves nothing behind for the next one.
	public boolean connection(String strIP, int iPort, int iConnectTimeoutSecond) throws IOException
	{
		disconnection();
		socket = new Socket();
		socket.connect(new InetSocketAddress(strIP, iPort), iConnectTimeoutSecond * 1000);
		in = socket.getInputStream();
		out = socket.getOutputStream();
		return true;
	}

	public void setSoTimeOut(int iSecond)
	{
		try {
			socket.setSoTimeout(iSecond * 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean sendPacketBinary(byte[] byBuf, int iLen)
	{
		try {
			out.write(byBuf, 0, iLen);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// Exactly iLen bytes, or null when the stream ends or fails first.
	public byte[] iReadBinaryStream(int iLen)
	{
		byte[] byBuf = new byte[iLen];
		int nTotal = 0;
		try {
			while (nTotal < iLen) {
				int nRead = in.read(byBuf, nTotal, iLen - nTotal);
				if (nRead < 0) return null;
				nTotal += nRead;
			}
		} catch (IOException e) {
			return null;
		}
		return byBuf;
	}

	public InputStream getInputStream()
	{
		return in;
	}

	public boolean disconnection()
	{
		if (socket == null) return true;
		try {
			socket.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			socket = null;
			in = null;
			out = null;
		}
	}
}
