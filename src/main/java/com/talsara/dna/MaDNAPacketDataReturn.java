/*
 * Carries a reply to a job request as a serializable value: the signal number, the option, the
 * result file size, an issue number string, an int return code and an optional text result.
 * Neither constructor has a setter counterpart, so values are fixed at construction, and
 * PrintValue prints them, showing the text result only for one option value.
 */
package com.talsara.dna;

import java.io.Serializable;

public class MaDNAPacketDataReturn implements Serializable
{
	private int SigNo;
    private int iOption;
    private long lResultFileSize;
    /**
     * One string can hold several issue values, split on the column delimiter given in the
     * trailing comment.
     */
    private String strIssueNumber;		//Column delimiter = ;\
    private int iRet;					//Page:최대 page 제한 (0:업로드 가능, -1:초과)
    private String strRet;
	
    /**
     * The five-argument form leaves strRet null, so getStrRet returns null for replies built this
     * way. In both constructors, lResultFileSize comes before iOption, which is the reverse of the
     * field order.
     */
    public MaDNAPacketDataReturn(int SigNo, long lResultFileSize, int iOption, String strIssueNumber, int iRet)
    {
    	this.SigNo = SigNo;
    	this.lResultFileSize = lResultFileSize;
    	this.iOption = iOption;
    	this.strIssueNumber = strIssueNumber;
    	this.iRet = iRet;
    }
    
    public MaDNAPacketDataReturn(int SigNo, long lResultFileSize, int iOption, String strIssueNumber, int iRet, String strRet)
    {
    	this.SigNo = SigNo;
    	this.lResultFileSize = lResultFileSize;
    	this.iOption = iOption;
    	this.strIssueNumber = strIssueNumber;
    	this.iRet = iRet;
    	this.strRet = strRet;
    }

	public int getSigNo() {
		return SigNo;
	}
	public long getResultFileSize() {
		return lResultFileSize;
	}
	public int getOption() {
		return iOption;
	}
	public String getIssueNumber() {
		return strIssueNumber;
	}

	public int getRet() {
		return iRet;
	}

	public String getStrRet() {
		return strRet;
	}
	
	public void PrintValue()
    {
		System.out.println("<MaDNAPacketDataReturn>");
		System.out.println("SigNo = " + SigNo);
		System.out.println("lResultFileSize = " + lResultFileSize);
		System.out.println("iOption = " + iOption);
		System.out.println("strIssueNumber = " + strIssueNumber);
		System.out.println("iRet = " + iRet);
		// strRet is shown only when iOption is 5; for any other option it is left out, even if the
		// six-argument constructor set it.
		if(iOption == 5)
		{
			System.out.println("strRet = " + strRet);
		}
		System.out.println("</MaDNAPacketDataReturn>");
    }
}
