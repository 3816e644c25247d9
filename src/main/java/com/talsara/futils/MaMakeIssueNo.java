package com.talsara.futils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MaMakeIssueNo
{
	private static int nSequence = 0;

	// 18 characters: the time to the second, then a sequence that tells apart the numbers made in it.
	public static synchronized String strMaMakeIssueNumberEx()
	{
		nSequence = (nSequence + 1) % 10000;
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + new DecimalFormat("0000").format(nSequence);
	}
}
