/*
 * Holds one job request as a serializable value object: encoded source and result file names, the
 * job option, how the source file is obtained, the DNA server address, 2D placement settings, PDF
 * and encryption settings, and how the result is sent back. The single constructor sets the
 * values, the getters only read them, and there are no setters, so a built instance never changes.
 * PrintValue dumps the values to standard output for inspection. Because it implements
 * Serializable, the fields and their types define the serialized form that must match wherever
 * instances are written or read.
 */
package com.talsara.dna;

import java.io.Serializable;

/**
 * The "Enc" string fields are kept exactly as passed in; no Base64 encoding or decoding happens
 * anywhere in this class.
 */
public class MaDNAPacketData implements Serializable
{
    /**
     * Signal number for the request; the reply class in the same package also carries a SigNo
     * field.
     */
    private int SigNo;
    private String strEncOrgFileName;			//원본 파일이름(Base64)
    private String strEncResultFileName;		//결과 파일이름(Base64)
	private int iOption;						//작업 타입
	private int iGetFileFlag;					//1:pdf, 0:file path, 2:url, 3:ice(Object), 5:ice(ByteArray)
	private int iOrgFileSize;					//원본 파일 Size(Byte)
	private String strFPSServerIp;				//FPS(DNA Server) IP
	private int iFPSServerPort;					//FPS(DNA Server) Port
	private int i2DCellCount;					//2D 적용 좌우 갯수
	private int i2DCellRow;						//2D 적용 상하 갯수
	/**
	 * The X and Y start point is read together with the cell count and row count above, which give
	 * the grid size in the two directions.
	 */
	private int i2DPosX;						//2D 적용 시작점 x 좌표(%)
	private int i2DPosY;						//2D 적용 시작점 y 좌표(%)
	private String strEncUserPassword;			//PDF 사용자 비밀번호(Base64)
	private String strEncPdfCreator;			//PDF 제작기관(Base64)
	private int iFileEncFlag;					//문서 암호화 Flag, 0:암호화 미설정, 1:PDFCrypt, 3:Reverse, 4:ICE, 5:AES
	private int iAutoPrint;
	private int iUseMixDimension;
    private int iUseReleasePdf;					//1: MaDNA 사용, 0: 미사용
    private String strAddInfo;                  //디버깅, 로깅, 특수처리 추가 정보
    /**
     * Unlike the other fields, this flag is placed after strEncAddInfo in the constructor's
     * parameter list, not in declaration order.
     */
    private int nAddFlag;
	private boolean bUseSendResult;		    //결과를 송신측에 전송함
	private int iOptionSendMethod;				//0:file copy, 1:File Data(SunUtil.Base64), 2:URL with SSL+, 3:Param
	private String strEncRcvResultURL;				//전달 Param부분(Base64) Start, iOptionSendMethod=2
	private String strEncRcvResultParam;			//전달 Param부분(Base64) ReqDrmCode, ReqUserIp, PDFPassword, RequestKey, RequestKey, fullname...
	private String strEncAddInfo;
	private boolean bVisible2D;
	private String strEncWMData;
	private String strEncGuideData;
	
    /**
     * Takes all 27 values positionally, and their order does not follow the field declarations;
     * for example, bUseSendResult follows iUseReleasePdf, and nAddFlag follows strEncAddInfo. Many
     * neighbouring parameters share the type int or String, so swapping two of them still compiles
     * and quietly stores the wrong value. No argument is checked: null strings and out-of-range
     * codes are stored unchanged.
     */
    public MaDNAPacketData(int SigNo, String strEncOrgFileName, String strEncResultFileName, int iOption, int iGetFileFlag, int iOrgFileSize, String strFPSServerIp, int iFPSServerPort, int i2DCellCount, int i2DCellRow, int i2DPosX, int i2DPosY, String strEncUserPassword, String strEncPdfCreator,
    		int iFileEncFlag, int iAutoPrint, int iUseMixDimension, int iUseReleasePdf, boolean bUseSendResult, int iOptionSendMethod, String strEncRcvResultURL, String strEncRcvResultParam, String strEncAddInfo, int nAddFlag, boolean bVisible2D, String strEncWMData, String strEncGuideData) 
    {
        this.SigNo = SigNo;	//SignalNumber
        this.strEncOrgFileName = strEncOrgFileName;
        this.strEncResultFileName = strEncResultFileName;
        
        this.iOption = iOption;
        this.iGetFileFlag = iGetFileFlag;
        this.iOrgFileSize = iOrgFileSize;
        this.strFPSServerIp = strFPSServerIp;
        this.iFPSServerPort = iFPSServerPort;
        
        this.i2DCellCount = i2DCellCount;
        this.i2DCellRow = i2DCellRow;
        this.i2DPosX = i2DPosX;
        this.i2DPosY = i2DPosY;
        
        this.strEncUserPassword = strEncUserPassword;
        this.strEncPdfCreator = strEncPdfCreator;
        
        this.iFileEncFlag = iFileEncFlag;
        this.iAutoPrint = iAutoPrint;
        this.iUseMixDimension = iUseMixDimension;
        this.iUseReleasePdf = iUseReleasePdf;
        
        this.bUseSendResult = bUseSendResult;
        this.iOptionSendMethod = iOptionSendMethod;
        this.strEncRcvResultURL = strEncRcvResultURL;
        this.strEncRcvResultParam = strEncRcvResultParam;
        
        this.strEncAddInfo = strEncAddInfo;
        this.nAddFlag = nAddFlag;
        this.bVisible2D = bVisible2D;
        this.strEncWMData = strEncWMData;
        this.strEncGuideData = strEncGuideData;
        
    }
    
    
	/**
	 * Each getter returns the stored field directly, so a string given to the constructor as null
	 * comes back as null.
	 */
	public int getSigNo() {
		return SigNo;
	}

	public String getEncOrgFileName() {
		return strEncOrgFileName;
	}
	public String getEncResultFileName() {
		return strEncResultFileName;
	}
	public String getFPSServerIp() {
		return strFPSServerIp;
	}
	public String getEncUserPassword() {
		return strEncUserPassword;
	}
	public String getEncPdfCreator() {
		return strEncPdfCreator;
	}
	public int getOption() {
		return iOption;
	}
	public int getGetFileFlag() {
		return iGetFileFlag;
	}
	public int getOrgFileSize() {
		return iOrgFileSize;
	}
	public int getFPSServerPort() {
		return iFPSServerPort;
	}
	public int get2DCellCount() {
		return i2DCellCount;
	}
	public int get2DCellRow() {
		return i2DCellRow;
	}
	public int get2DPosX() {
		return i2DPosX;
	}
	public int get2DPosY() {
		return i2DPosY;
	}
	public int getFileEncFlag() {
		return iFileEncFlag;
	}
	public int getAutoPrint() {
		return iAutoPrint;
	}
	public int getUseMixDimension() {
		return iUseMixDimension;
	}
	public int getUseReleasePdf() {
		return iUseReleasePdf;
	}
	/**
	 * Boolean getters here use the "get" prefix, not "is", so callers and any reflection-based
	 * tools must look for getUseSendResult and getVisible2D.
	 */
	public boolean getUseSendResult() {
		return bUseSendResult;
	}
	public int getOptionSendMethod() {
		return iOptionSendMethod;
	}
	public String getEncRcvResultURL() {
		return strEncRcvResultURL;
	}

	public String getEncRcvResultParam() {
		return strEncRcvResultParam;
	}
	
	public String getEncAddInfo() {
		return strEncAddInfo;
	}
	public int getAddFlag() {
		return nAddFlag;
	}
	public boolean getVisible2D() {
		return bVisible2D;
	}
	
	public String getEncWMData() {
		return strEncWMData;
	}
	
	public String getEncGuideData() {
		return strEncGuideData;
	}
    /**
     * Prints a tagged block with one "name = value" line per constructor argument, in the same
     * groups as the constructor body. Null strings print as "null". The output goes straight to
     * System.out with no logger or level, so each call always writes to the console.
     */
    public void PrintValue()
    {
    	System.out.println("<MaDNAPacketData>");
    	System.out.println("SigNo = " + SigNo);
    	System.out.println("strEncOrgFileName = " + strEncOrgFileName);
    	System.out.println("strEncResultFileName = " + strEncResultFileName);

    	System.out.println("iOption = " + iOption);
    	System.out.println("iGetFileFlag = " + iGetFileFlag);
    	System.out.println("iOrgFileSize = " + iOrgFileSize);
    	System.out.println("strFPSServerIp = " + strFPSServerIp);
    	System.out.println("iFPSServerPort = " + iFPSServerPort);
    	
    	System.out.println("i2DCellCount = " + i2DCellCount);
    	System.out.println("i2DCellRow = " + i2DCellRow);
    	System.out.println("i2DPosX = " + i2DPosX);
    	System.out.println("i2DPosY = " + i2DPosY);
    	
    	System.out.println("strEncUserPassword = " + strEncUserPassword);
    	System.out.println("strEncPdfCreator = " + strEncPdfCreator);
    	
    	System.out.println("iFileEncFlag = " + iFileEncFlag);
    	System.out.println("iAutoPrint = " + iAutoPrint);
    	System.out.println("iUseMixDimension = " + iUseMixDimension);
    	System.out.println("iUseReleasePdf = " + iUseReleasePdf);
    	
    	System.out.println("bUseSendResult = " + bUseSendResult);
    	System.out.println("iOptionSendMethod = " + iOptionSendMethod);
    	System.out.println("strEncRcvResultURL = " + strEncRcvResultURL);
    	System.out.println("strEncRcvResultParam = " + strEncRcvResultParam);
    	
    	System.out.println("strEncAddInfo = " + strEncAddInfo);
    	System.out.println("nAddFlag = " + nAddFlag);
    	System.out.println("bVisible2D = " + bVisible2D);
    	
    	System.out.println("strEncWMData = " + strEncWMData);
    	System.out.println("strEncGuideData = " + strEncGuideData);
    	
    	
    	System.out.println("</MaDNAPacketData>");
    }


}
