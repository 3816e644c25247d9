/*
 * Sends jobs to a server over ClientProgram sockets and turns the reply into a result string. The
 * file-based public methods fill in default arguments and pass through
 * MaMakeDNAInternalRetryCheck, MaMakeDNAInternalRetry and MaMakeDNAInternal, while MaMakeDNAv3
 * takes a byte array and an output stream and calls MaMakeDNAInternalv2 directly. Each internal
 * method Base64-encodes the optional text fields, builds a MaDNAPacketData, connects to the first
 * reachable address in a ';'-separated list, and then exchanges framed binary messages in a fixed
 * order. A single instance created at class load holds the timeouts, read buffer size and charset
 * setting that every request reads. The reply is deserialized only into classes reachable from the
 * expected return type.
 */
package com.talsara.dna;

import com.talsara.fnets.ClientProgram;
import com.talsara.fnets.CnvData;
import com.talsara.futils.MaBase64Utils;
import com.talsara.futils.MaMakeIssueNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Request methods return a String that starts with a result code: either one of the five-character
 * constants below, or the server's integer return value zero-padded to five digits, optionally
 * followed by extra data and an issue number.
 */
public class MaDNAClient {
    /**
     * Built with new String, so it is a distinct object from any other "00000"; compare results
     * with equals, never with ==. It matches what DecimalFormat("00000") produces for a server
     * return value of 0.
     */
    public static final String ISUCCESS = new String("00000"); // 성공
    public static final String IFAILED = new String("10000"); // 실패

    /**
     * Together with iRetCodeEndIdx, this marks the code as characters 0 through 4 inclusive, so
     * taking it out of a result string needs substring(iRetCodeStartIdx, iRetCodeEndIdx + 1).
     */
    public static final int iRetCodeStartIdx = 0; // return code start index
    public static final int iRetCodeEndIdx = 4; // return code end index

    /**
     * Number of digits in a result code, the same width as the "00000" pattern used to format
     * server return values.
     */
    public static final int  MAX_RET_CODE                  = 5;
    
    static final int  MAX_RET_LENGTH_SIZE		= 10;
    static final int MAX_PARAM_SIZE             = 64;
    static final int MAX_PATH					= 260;
    static final int MAX_DATA_SIZE              = 2500;
    static final int MAX_RET_DATA_SIZE          = 800;
    static final int MAX_LOG_SERVER_SIZE        = 128;
    static final int MAX_LOG_URL_SIZE           = 128;
    static final int MAX_LOG_URLPARAM_SIZE      = 256;
    /**
     * 4 * 1024 * 1024 = 4194304 bytes; this is the default for giReadFileBuffer, the chunk size
     * for uploads and the cap on the receive buffer for results.
     */
    static final int MAX_FILE_READ_BUFFER       = 4*1024*1024; // 4M
    static final int MAX_PORT_NUM               = 65535;
    static final int MAX_IP_LIST                = 20;
	/**
	 * Byte width of every signature and length field on the wire; it matches the four-byte arrays
	 * that itob produces and is the count passed to sendPacketBinary and iReadBinaryStream for
	 * those fields.
	 */
	static final int INT						= 4;
	
    static final boolean bLOG = true;
    
    /**
     * Locally detected failures return these fixed strings instead of a server code; each is a
     * separate String object, so compare them with equals.
     */
    static final String E_PARAMETER         = new String("90001");
    static final String E_PARAMETER_EXCEPTION = new String("90002");
    static final String E_CONNECT_SOCKET	= new String("10001");
    static final String E_WRITE_SOCKET		= new String("10015");
    static final String E_READ_SOCKET		= new String("10016");
    static final String E_SOCKET			= new String("10014");
    static final String E_PACKET            = new String("10017");
	static final String E_ORGFILENAME		= new String("10020");	// 원본파일오류
	static final String E_CERT_DATA			= new String("10021");	// 인증서 서명 오류
	static final String E_ORG_DATA			= new String("10022"); 	// 원본데이타 오류

    static final String E_PDF_INTEGRITY_ERR = new String("-361"); // 해킹된 PDF파일입니다.
    static final String E_MADM_TRANSFER_ERR = new String("-362"); // 배포 실패

    /**
     * The Req value is the first four bytes of a job request, and the reply object's getSigNo must
     * equal the Rep value or the reply is rejected with E_PACKET. MaCheckServer uses the Check
     * pair in the same way.
     */
    static final int WebToMdmServerReq_Sig      = 0xC10;
    static final int WebToMdmServerRep_Sig      = 0x2C10;
    static final int WebToMdmServerCheckReq_Sig = 0xC20;
    static final int WebToMdmServerCheckRep_Sig = 0x2C20;

    /**
     * "0" means String.getBytes() with the platform default charset. Any other value is passed as
     * a charset name to getBytes(String); a name the JVM does not support throws inside the
     * encoding block, and the request then returns E_PARAMETER_EXCEPTION.
     */
    private String gstrCharacter = new String("0");

    /**
     * Passed to ClientProgram.connection for each address tried, so a list of N unreachable
     * addresses can take up to N times this value before E_CONNECT_SOCKET comes back.
     */
    private int giConnectTimeoutSecond = 10;
    /**
     * Applied through ClientProgram.setSoTimeOut once a connection succeeds, and covers every read
     * that follows, including the wait for the server's response length.
     */
    private int giTimeoutSecond = 300;
    /**
     * Sizes the chunk buffer in MaMakeDNAInternal's upload loop and caps the receive buffer in the
     * read-and-copy and read-and-save helpers; it should stay positive.
     */
    private int giReadFileBuffer = MAX_FILE_READ_BUFFER;


    static final int DBG = 0;
    static final int INF = 1;
    static final int WAR = 2;
    static final int ERR = 3;
    static final int SYS = 4;

    /**
     * Indexed by the level constants above, so the order of the entries must match DBG=0 through
     * SYS=4.
     */
    static final String[] strLogLevel = { "DBG", "INF", "WAR", "ERR", "SYS" };

    /**
     * Public, static and mutable, so one assignment changes logging for the whole process. With
     * the default ERR, vLogging prints only ERR and SYS messages and drops the many DBG traces.
     */
    public static int iLogLevel = ERR;

    private static MaDNAClient instance = null;

    static {
        try {
            instance = new MaDNAClient();
        } catch (Exception e) {
            throw new RuntimeException("Create instace fail. error msg = " + e.getMessage());
        }
    }

    /**
     * Prints to standard output when iLevel is at or above iLogLevel; for example, with iLogLevel
     * = ERR, a WAR (2) message is skipped and an ERR (3) message prints as "H:mm:ss|ERR| msg". The
     * iLevel argument must be 0 through 4 or the array lookup throws. The message string is always
     * built by the caller, even when it is then dropped.
     */
    static void
    vLogging(int iLevel, String msg) {
        if (iLevel >= iLogLevel) {
            // A new formatter on each call keeps concurrent callers from sharing a
            // SimpleDateFormat, which is not thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat ("H:mm:ss");
            
            System.out.println(formatter.format(new Date()) + "|"+ strLogLevel[iLevel] + "| " + msg);
        }

    }

    /**
     * Private, so the instance from the static block is the only one, and getInstance hands every
     * caller the same shared settings.
     */
    private MaDNAClient() {

    }

    public static MaDNAClient
    getInstance() {
        return instance;
    }

    /**
     * Stored and read by server_connection on later connects; a connection already open is not
     * affected.
     */
    public void
    vSetSocketConnectTimeOut(int iSecond) {
        this.giConnectTimeoutSecond = iSecond;
    }

    /**
     * Returns nothing; the value is read by setSoTimeOut after each later successful connection.
     */
    public void
    bSetSocketTimeOut(int iSecond) {
        this.giTimeoutSecond = iSecond;
    }

    /**
     * Replaces the 4194304-byte default; a smaller value means more, smaller sendPacketBinary
     * calls during upload, each followed by a 5 ms pause.
     */
    public void
    vSetReadFileSize(int iSize) {
        this.giReadFileBuffer = iSize;
    }

    /**
     * Changes the charset choice for every later request through the shared instance; pass "0" to
     * go back to the platform default.
     */
    public void
    vSetCharacter(String strCharacter) {
    	this.gstrCharacter = strCharacter;
    }

    /**
     * Returns the shortest prefix whose width reaches iMaxByte, where characters above 0x7F count
     * as two and all others as one. Example: "ab가c" with 4 gives 'a'=1, 'b'=2, '가'=4, so it stops
     * and returns "ab가". A two-wide character that crosses the limit is still kept: "가나다" with 3
     * returns "가나", which counts as 4.
     */
    String
    strCropByte(String strSrc, int iMaxByte) {

        // A null source yields an empty string, not an exception.
        if( strSrc == null ) {
            return "";
        }
        
        String strDst = strSrc;
        int iSrcCharIdx = 0;
        int iDstCharIdx = 0;
        int iDstByteCount = 0;

        // non-ASCII characters count as two bytes
        for (iSrcCharIdx = 0; iSrcCharIdx < iMaxByte; iSrcCharIdx++) {

            // Each pass consumes one character, so strSrc must hold enough characters to reach
            // iMaxByte; otherwise charAt throws. strRightTrim pads its input first so that this
            // holds.
            char c = strDst.charAt(iDstCharIdx++);
            iDstByteCount++;

            if (c > 0x7F)
                iDstByteCount++;

            // Setting the loop counter to iMaxByte ends the for loop on this pass, so the
            // character just counted stays in the result.
            if (iMaxByte <= iDstByteCount) {
                iSrcCharIdx = iMaxByte;
            }

        }

        // iDstCharIdx counts the characters consumed, so this is the prefix made of exactly those
        // characters.
        return strDst.substring(0, iDstCharIdx);

    }

    String
    strRightTrim(String src, int length) {

        StringBuffer paddedString = new StringBuffer();
        String strAlignData = new String();
        String strNewData = new String();

        paddedString.setLength(length);
        // StringBuffer.replace clamps the end index to the buffer length, so a src longer than
        // length replaces the whole padded buffer and the buffer grows to src's size before the
        // crop.
        paddedString.replace(0, src.length(), src);

        strAlignData = paddedString.toString();
        strNewData = strCropByte(strAlignData, length);
        paddedString = null;


        return strNewData;
    }

    // 객체를 byte 배열로 변환
    public static byte[] toByteArray(Object obj) {
        // Serializes obj with Java serialization, which requires obj's graph to be Serializable.
        // Any IOException, such as NotSerializableException, is swallowed and null comes back.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
            bos.close();
            // Closing ObjectOutputStream first flushes its block data into bos, and closing a
            // ByteArrayOutputStream has no effect, so toByteArray still returns every byte
            // written.
            bytes = bos.toByteArray();
        } catch (IOException ex) {
        }
        return bytes;
    }

    // byte 배열을 객체로 변환
    public static <T> T toObject(byte[] bytes, Class<T> type) {
        // Deserializes bytes and returns it as type, but resolveClass allows only class names
        // collected from the boxed basic types and from type's serializable field graph. A stream
        // that names any other class fails with InvalidClassException, which the catch below
        // swallows, so the result is then null.
        Object obj = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            final Set<String> allowed = new HashSet<String>();
            // Boxed primitives and String are allowed for any type, because wrapper objects inside
            // the reply can appear as these classes.
            Class<?>[] basics = { String.class, Integer.class, Long.class, Short.class, Byte.class,
                    Character.class, Boolean.class, Float.class, Double.class };
            for (Class<?> b : basics) {
                collectClassNames(b, allowed);
            }
            // Adds type, its non-static non-transient field types walked recursively, and every
            // superclass found along the way.
            collectClassNames(type, allowed);
            // Runs for every class descriptor in the stream, including nested fields and array
            // types, before that class is loaded.
            ObjectInputStream ois = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    String base = name;
                    // Array descriptor names carry one '[' per dimension, and object element types
                    // are written as "L<name>;". For example, "[[Ljava.lang.String;" is reduced to
                    // "java.lang.String" before the lookup.
                    while (base.startsWith("[")) {
                        base = base.substring(1);
                    }
                    if (base.startsWith("L") && base.endsWith(";")) {
                        base = base.substring(1, base.length() - 1);
                    } else if (name.startsWith("[") && base.length() == 1) {
                        return super.resolveClass(desc);
                    }
                    // A class name that is neither collected nor a primitive array ends the whole
                    // read with an exception before any instance of it is created.
                    if (!allowed.contains(base)) {
                        throw new InvalidClassException(name, "unexpected class in stream");
                    }
                    return super.resolveClass(desc);
                }
            };
            obj = ois.readObject();
        } catch (IOException ex) {
        } catch (ClassNotFoundException ex) {
        }
        // type.cast(null) returns null, so a rejected class, a truncated stream or an unknown
        // class all reach the caller as null, and the callers test for null before using the
        // reply.
        return type.cast(obj);
    }

    /**
     * Adds c's name to names, first unwrapping array types to their element type. Primitives and
     * Object are never added.
     */
    private static void collectClassNames(Class<?> c, Set<String> names) {
        while (c.isArray()) {
            c = c.getComponentType();
        }
        // Set.add returns false for a name already present, which stops recursion on cycles, for
        // example a class whose field has its own type.
        if (c.isPrimitive() || c == Object.class || !names.add(c.getName())) {
            return;
        }
        // Fields of java.* classes are not walked: only the class name and its superclass chain
        // are added, so for example Integer adds Integer and Number but nothing from its
        // internals.
        if (!c.getName().startsWith("java.")) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
                    collectClassNames(f.getType(), names);
                }
            }
        }
        // Serialization writes descriptors for serializable superclasses too, so each one must be
        // on the list.
        Class<?> sup = c.getSuperclass();
        if (sup != null) {
            collectClassNames(sup, names);
        }
    }

    /**
     * Queries extra information by sending pstrAddInfo as the job's name, with option 5 and an
     * empty result name. When pnAddFlag is 1, MaMakeDNAInternalRetryCheck skips the local file
     * check and MaMakeDNAInternal sends only the encoded string, with no file bytes. Any other
     * flag makes pstrAddInfo be treated as a path that must exist.
     */
    public String
    MaGetAddInfo( String pstrIP,
    		int piPort,
    		String pstrAddInfo,
    		int pnAddFlag,
    		boolean pbUseSendResult,
    		int piOptionSendMethod,
    		String pstrRcvResultURL,
    		String pstrRcvResultParam ) {

    	String strResultFileName = new String("");
        // Option 5 lets MaMakeDNAInternal accept an empty result file name and, when
        // pbUseSendResult is false, return the server's text result inline instead of a file.
        int piOption = 5;
    	// Default server address and port written into the request packet; these are not the
    	// address this client connects to, which comes from pstrIP.
    	String strFPSServerIp = "127.0.0.1";
        int piFPSServerPort = 18200;
        int pi2DCellCount = 0;
        int pi2DCellRow = 0;
        int pi2DPosX = 0;
        int pi2DPosY = 0;
        
        String strUserPassword = new String("");
        String strPdfCreator = new String("");
        int piFileEncFlag = 0;
        int piAutoPrint = 0;
        int piUseMixDimension = 0;
        int piUseReleasePdf = 0;
    	String strAddInfo = new String("");
    	int nAddFlag = 0;
    	boolean pbVisible2D = false;
        
        String strWMData = "";
        String strGuideData = "";

        // the add info travels in the original file name slot, the add flag in the get-file flag slot
        return MaMakeDNAInternalRetryCheck( pstrIP,
	    		piPort,
	            pstrAddInfo,
	            strResultFileName,
	            piOption,
	            pnAddFlag,
	            strFPSServerIp,
	            piFPSServerPort,
	            pi2DCellCount,
	            pi2DCellRow,
	            pi2DPosX,
	            pi2DPosY,
	            strUserPassword,
	            strPdfCreator,
	            piFileEncFlag,
	            piAutoPrint,
	            piUseMixDimension,
	            piUseReleasePdf,
	            pbUseSendResult,
	            piOptionSendMethod,
	            pstrRcvResultURL,
	            pstrRcvResultParam,
	    		strAddInfo,
	    		nAddFlag,
		        pbVisible2D,
		        strWMData,
		        strGuideData);
    }
    
    /**
     * Runs a job on an existing file with default values for the 2D, password, creator and print
     * fields. With piGetFileFlag 1, pstrOrgFileName is sent as a string instead of a local file,
     * and the file check is skipped.
     */
    public String
    MaVerifyDNA( String pstrIP,
                    int piPort,
                    String pstrOrgFileName,
                    String pstrResultFileName,
                    int piOption,
                    int piGetFileFlag,
                    boolean pbUseSendResult,
                    int piOptionSendMethod, 		// 결과치 WA서버->WAS 전송 및 재전송옵션
                    String pstrRcvResultURL,		// 결과치 수신서버 URL
                    String pstrRcvResultParam) {
    	String strFPSServerIp = "127.0.0.1";
        int piFPSServerPort = 18200;
        int pi2DCellCount = 0;
        int pi2DCellRow = 0;
        int pi2DPosX = 0;
        int pi2DPosY = 0;
        
        String strUserPassword = new String("");
        String strPdfCreator = new String("");
        int piFileEncFlag = 0;
        int piAutoPrint = 0;
        int piUseMixDimension = 0;
        int piUseReleasePdf = 0;
    	String strAddInfo = new String("");
    	int nAddFlag = 0;
    	boolean pbVisible2D = false;
        
        String strWMData = "";
        String strGuideData = "";

        return MaMakeDNAInternalRetryCheck( pstrIP,
	    		piPort,
	    		pstrOrgFileName,
	            pstrResultFileName,
	            piOption,
	            piGetFileFlag,
	            strFPSServerIp,
	            piFPSServerPort,
	            pi2DCellCount,
	            pi2DCellRow,
	            pi2DPosX,
	            pi2DPosY,
	            strUserPassword,
	            strPdfCreator,
	            piFileEncFlag,
	            piAutoPrint,
	            piUseMixDimension,
	            piUseReleasePdf,
	            pbUseSendResult,
	            piOptionSendMethod,
	            pstrRcvResultURL,
	            pstrRcvResultParam,
	    		strAddInfo,
	    		nAddFlag,
		        pbVisible2D,
		        strWMData,
		        strGuideData);
    }

    /**
     * Fills empty add info, add flag 0, a hidden 2D setting and empty watermark and guide data,
     * then runs the file-based chain; the result string comes from MaMakeDNAInternal through both
     * wrappers.
     */
    public String
    MaMakeDNA( String pstrIP,
                    int piPort,
                    String pstrOrgFileName,
                    String pstrResultFileName,
                    int piOption,
                    int piGetFileFlag,
                    String pstrFPSServerIp,
                    int piFPSServerPort,
                    int pi2DCellCount,
                    int pi2DCellRow,
                    int pi2DPosX,
                    int pi2DPosY,
                    int pnTextFontSize,
                    int pnTextFontAlpha,
                    int pnTextColor,
                    String pstrDefaultTextString,
                    float pfAlignPosX,
                    float pfAlignPosY,
                    int pnTextFlag,
                    String pstrImagePath,
                    int pnMaxAlign,
                    int pnMinAlign,
                    int pnBackgroundTransparency,
                    String pstrPrintTextString,
                    int pnPreviewTextMaxLength,
                    int pnPreviewTextJustify,
                    int pnPreviewTextFlag,
                    String pstrUserPassword,
                    String pstrPdfCreator,
                    int piFileEncFlag,
                    int piAutoPrint,
                    int piUseMixDimension,
                    int piUseReleasePdf,
                    boolean pbUseSendResult,
                    int piOptionSendMethod, 		// 결과치 WA서버->WAS 전송 및 재전송옵션
                    String pstrRcvResultURL,		// 결과치 수신서버 URL
                    String pstrRcvResultParam) {


        String strAddInfo = new String("");
    	int nAddFlag = 0;
    	boolean pbVisible2D = false;
        
        String strWMData = "";
        String strGuideData = "";

        // Printed only when iLogLevel is DBG.
        vLogging(DBG, "[MaMakeDNA] 3");
        return MaMakeDNAInternalRetryCheck( pstrIP,
			    				piPort,
			                    pstrOrgFileName,
			                    pstrResultFileName,
			                    piOption,
			                    piGetFileFlag,
			                    pstrFPSServerIp,
			                    piFPSServerPort,
			                    pi2DCellCount,
			                    pi2DCellRow,
			                    pi2DPosX,
			                    pi2DPosY,
			                    pstrUserPassword,
			                    pstrPdfCreator,
			                    piFileEncFlag,
			                    piAutoPrint,
			                    piUseMixDimension,
                                piUseReleasePdf,
                                pbUseSendResult,
                                piOptionSendMethod,
                                pstrRcvResultURL,
                                pstrRcvResultParam,
	                    		strAddInfo,
	                    		nAddFlag,
				                pbVisible2D,
				                strWMData,
				    			strGuideData);

    }

    /**
     * Same path as the overload above, but forwards the caller's pstrAddInfo and nAddFlag. Add
     * info longer than 64 characters is rejected with E_PARAMETER before any connection is made.
     */
    public String
    MaMakeDNA( String pstrIP,
                    int piPort,
                    String pstrOrgFileName,
                    String pstrResultFileName,
                    int piOption,
                    int piGetFileFlag,
                    String pstrFPSServerIp,
                    int piFPSServerPort,
                    int pi2DCellCount,
                    int pi2DCellRow,
                    int pi2DPosX,
                    int pi2DPosY,
                    int pnTextFontSize,
                    int pnTextFontAlpha,
                    int pnTextColor,
                    String pstrDefaultTextString,
                    float pfAlignPosX,
                    float pfAlignPosY,
                    int pnTextFlag,
                    String pstrImagePath,
                    int pnMaxAlign,
                    int pnMinAlign,
                    int pnBackgroundTransparency,
                    String pstrPrintTextString,
                    int pnPreviewTextMaxLength,
                    int pnPreviewTextJustify,
                    int pnPreviewTextFlag,
                    String pstrUserPassword,
                    String pstrPdfCreator,
                    int piFileEncFlag,
                    int piAutoPrint,
                    int piUseMixDimension,
                    int piUseReleasePdf,
                    boolean pbUseSendResult,
                    int piOptionSendMethod, 		// 결과치 WA서버->WAS 전송 및 재전송옵션
                    String pstrRcvResultURL,		// 결과치 수신서버 URL
                    String pstrRcvResultParam,
            		String pstrAddInfo,
            		int nAddFlag) {


    	boolean pbVisible2D = false;
        
        String strWMData = "";
        String strGuideData = "";

        vLogging(DBG, "[MaMakeDNA] 5");
        return MaMakeDNAInternalRetryCheck( pstrIP,
			    				piPort,
			                    pstrOrgFileName,
			                    pstrResultFileName,
			                    piOption,
			                    piGetFileFlag,
			                    pstrFPSServerIp,
			                    piFPSServerPort,
			                    pi2DCellCount,
			                    pi2DCellRow,
			                    pi2DPosX,
			                    pi2DPosY,
			                    pstrUserPassword,
			                    pstrPdfCreator,
			                    piFileEncFlag,
			                    piAutoPrint,
			                    piUseMixDimension,
                                piUseReleasePdf,
                                pbUseSendResult,
                                piOptionSendMethod,
                                pstrRcvResultURL,
                                pstrRcvResultParam,
	                    		pstrAddInfo,
	                    		nAddFlag,
				                pbVisible2D,
				                strWMData,
				    			strGuideData);

    }
    
    /**
     * Builds a watermark field string: five integers each formatted to four digits, followed by
     * the text length in four digits and then the text. Example: (12, 50, 255, 1, 0.5f, "ABC")
     * gives "0012" "0050" "0255" "0001" "0500" "0003" "ABC" joined together. Fields stay four wide
     * only while the values lie between 0 and 9999.
     */
    public String
    MakeWMParam( int pnTextFontSize,
            int pnTextFontAlpha,
            int pnTextColor,
            int pnTextFlag,
            float pfAlignPos,
            String pstrDefaultTextString) {
    	StringBuffer strParam = new StringBuffer();
        DecimalFormat df = new DecimalFormat("0000");
    	int n = 0;
    	strParam.setLength(0);
    	strParam.append( df.format( pnTextFontSize ) );
    	strParam.append( df.format( pnTextFontAlpha ) );
    	strParam.append( df.format( pnTextColor ) );
    	strParam.append( df.format( pnTextFlag ) );

    	// Scales the fraction to thousandths and truncates toward zero: 0.5 gives 500, 0.1239
    	// gives 123, and 1.7 gives 1700, which is clamped to 1000. Values below zero are not
    	// clamped.
    	n = (int)(pfAlignPos * 1000f);
    	if( n > 1000 ) n = 1000;
    	strParam.append( df.format( n ) );

    	// The length counts chars, not encoded bytes, so "가나" is written as "0002".
    	strParam.append( df.format(pstrDefaultTextString.length()) );
    	strParam.append( pstrDefaultTextString );
    	
    	return strParam.toString();	
    }
    
    /**
     * Builds a guide field string: font size and alignment flag as four digits each, then the text
     * length in four digits and the text itself. Example: (10, 2, "Hi") gives "001000020002Hi".
     * The pstrGuideString argument must not be null.
     */
    public String
    MakeGuideStringParam( int pnGuideFontSize,
            int pnAlignFlag,
            String pstrGuideString ) {
    	StringBuffer strParam = new StringBuffer();
        DecimalFormat df = new DecimalFormat("0000");
    	strParam.setLength(0);
    	strParam.append( df.format( pnGuideFontSize ) );
    	strParam.append( df.format( pnAlignFlag ) );
    	strParam.append( df.format(pstrGuideString.length()) );
    	strParam.append( pstrGuideString );
    	
    	return strParam.toString();	
    } 

    /**
     * Sends nOrgDataSize bytes of orgData from memory instead of a file and writes any returned
     * result bytes into bin. It uses add flag -1 and get-file flag 0, so the packet declares
     * nOrgDataSize as the payload size and the raw bytes follow it on the socket.
     */
    public String
    MaMakeDNAv3( String pstrIPs,
                int piPort,
                byte[] orgData,
                int nOrgDataSize,
                ByteArrayOutputStream bin,
	            int piOption,
	            String pstrFPSServerIp,
	            int piFPSServerPort,
	            int pi2DCellCount,
	            int pi2DCellRow,
	            int pi2DPosX,
	            int pi2DPosY,
	            String pstrUserPassword,
	            String pstrPdfCreator,
	            int piFileEncFlag,
	            int piAutoPrint,
	            int piUseMixDimension,
	            int piUseReleasePdf,
	            boolean pbUseSendResult,
	            int piOptionSendMethod, 		
	            String pstrRcvResultURL,		
	            String pstrRcvResultParam,
	            String pstrAddInfo,
	            boolean pbVisible2D,
		        String strWMData,
		        String strGuideData
                )
    {
    	String strIssueNumber;
        String strRetCode = ISUCCESS;

        // -1 is what both v2 and v3 send for the add flag; the callers that take an explicit flag
        // pass their own value instead.
        int nAddFlag = -1;
        int piGetFileFlag = 0;

        try {
        	// The generated issue number is passed as pstrName, where it serves only as the tag in
        	// log lines; the issue number in the result comes from the server's reply. Failing to
        	// generate it returns E_PARAMETER_EXCEPTION before any connection is made.
        	strIssueNumber = MaMakeIssueNo.strMaMakeIssueNumberEx();
		} catch (Exception e) {
			strRetCode = E_PARAMETER_EXCEPTION;
       		vLogging(ERR, "[MaDNAClient][MaMakeDNAv3] genFileName catched. ["+e.toString()+"]");
			e.printStackTrace();	
			return strRetCode;
		}

        vLogging(DBG, "[MaMakeDNAv3] 5");
        return MaMakeDNAInternalv2( pstrIPs,
				piPort,
				orgData,
				nOrgDataSize,
				bin,
				piOption,
				piGetFileFlag,
				pstrFPSServerIp,
				piFPSServerPort,
				pi2DCellCount,
				pi2DCellRow,
				pi2DPosX,
				pi2DPosY,
				pstrUserPassword,
				pstrPdfCreator,
				piFileEncFlag,
				piAutoPrint,
				piUseMixDimension,
                piUseReleasePdf,
                pbUseSendResult,
                piOptionSendMethod,
                pstrRcvResultURL,
                pstrRcvResultParam,
                strIssueNumber,
        		pstrAddInfo,
        		nAddFlag,
                pbVisible2D,
                strWMData,
    			strGuideData);

    }


    /**
     * File-based counterpart of MaMakeDNAv3 that also takes add info, 2D visibility, watermark and
     * guide strings; it fixes the add flag at -1 and forwards everything else.
     */
    public String
    MaMakeDNAv2( String pstrIPs,
                int piPort,
                String pstrOrgFileName,
                String pstrResultFileName,
                int piOption,
                int piGetFileFlag,
                String pstrFPSServerIp,
                int piFPSServerPort,
                int pi2DCellCount,
                int pi2DCellRow,
                int pi2DPosX,
                int pi2DPosY,
                String pstrUserPassword,
                String pstrPdfCreator,
                int piFileEncFlag,
                int piAutoPrint,
                int piUseMixDimension,
                int piUseReleasePdf,
                boolean pbUseSendResult,
                int piOptionSendMethod, 		
                String pstrRcvResultURL,		
                String pstrRcvResultParam,
        		String pstrAddInfo,
        		boolean pbVisible2D,
		        String strWMData,
		        String strGuideData) {

        int nAddFlag = -1;
        

        vLogging(DBG, "[MaMakeDNA] 5");
        return MaMakeDNAInternalRetryCheck( pstrIPs,
                                piPort,
                                pstrOrgFileName,
                                pstrResultFileName,
                                piOption,
                                piGetFileFlag,
                                pstrFPSServerIp,
                                piFPSServerPort,
                                pi2DCellCount,
                                pi2DCellRow,
                                pi2DPosX,
                                pi2DPosY,
                                pstrUserPassword,
                                pstrPdfCreator,
                                piFileEncFlag,
                                piAutoPrint,
                                piUseMixDimension,
                                piUseReleasePdf,
                                pbUseSendResult,
                                piOptionSendMethod,
                                pstrRcvResultURL,
                                pstrRcvResultParam,
                        		pstrAddInfo,
                        		nAddFlag,
                                pbVisible2D,
                                strWMData,
            	    			strGuideData);

    }

    /**
     * Checks the input, then calls MaMakeDNAInternalRetry. Unless piGetFileFlag is 1,
     * pstrOrgFileName must name an existing regular file, or E_PACKET comes back without
     * connecting. An exception thrown inside the call becomes E_PARAMETER_EXCEPTION.
     */
    public String MaMakeDNAInternalRetryCheck( String pstrIP,
            int piPort,
            String pstrOrgFileName,
            String pstrResultFileName,
            int piOption,
            int piGetFileFlag,
            String pstrFPSServerIp,
            int piFPSServerPort,
            int pi2DCellCount,
            int pi2DCellRow,
            int pi2DPosX,
            int pi2DPosY,
            String pstrUserPassword,
            String pstrPdfCreator,
            int piFileEncFlag,
            int piAutoPrint,
            int piUseMixDimension,
            int piUseReleasePdf,
            boolean pbUseSendResult,
            int piOptionSendMethod, 		// 결과치 WA서버->WAS 전송 및 재전송옵션
            String pstrRcvResultURL,		// 결과치 수신서버 URL
            String pstrRcvResultParam,
            String pstrAddInfo,
    		int nAddFlag,
            boolean pbVisible2D,
	        String strWMData,
	        String strGuideData
            ) {
        
        String strRetCode = ISUCCESS;
        
        String strName = new String();
        File f = null;

        vLogging(DBG, "[MaMakeDNA][MaMakeDNAInternalRetryCheck] start");
        f =  new File(pstrOrgFileName);
        // With flag 1 the path is never opened, because in that mode MaMakeDNAInternal sends the
        // name string itself as the payload.
        if( piGetFileFlag != 1 && !f.isFile() ) {
            vLogging(ERR, "[MaDNAClient][MaMakeDNAInternalRetryCheck] " + pstrOrgFileName + " file is not file.");
            return E_PACKET; 
        }

        // Only the final path component is passed on, and it appears in log tags as pstrName.
        strName = f.getName();
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternalRetryCheck]["+strName+"] start");

        try {
        	strRetCode = MaMakeDNAInternalRetry( pstrIP,
                    				piPort,
			                        pstrOrgFileName,
			                        pstrResultFileName,
			                        piOption,
			                        piGetFileFlag,
			                        pstrFPSServerIp,
			                        piFPSServerPort,
			                        pi2DCellCount,
			                        pi2DCellRow,
			                        pi2DPosX,
			                        pi2DPosY,
			                        pstrUserPassword,
			                        pstrPdfCreator,
			                        piFileEncFlag,
			                        piAutoPrint,
			                        piUseMixDimension,
                                    piUseReleasePdf,
                                    pbUseSendResult,
                                    piOptionSendMethod,
                                    pstrRcvResultURL,
                                    pstrRcvResultParam,
                                    strName,
                            		pstrAddInfo,
                            		nAddFlag,
                					pbVisible2D,
                					strWMData,
                					strGuideData
        		);
			
		} catch (Exception e) {
			// Turns any runtime failure below into a normal result code, so callers get a string
			// and never a thrown exception from this point.
			strRetCode = E_PARAMETER_EXCEPTION;
       		vLogging(ERR, "[MaDNAClient][MaMakeDNAInternalRetryCheck]["+strName+"] catched. ["+e.toString()+"]");
			e.printStackTrace();				
		}
        
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternalRetryCheck]["+strName+"] end with ["+strRetCode+"]");

        return strRetCode;
    }
    
    
    /**
     * Makes one call to MaMakeDNAInternal and maps any exception it throws to
     * E_PARAMETER_EXCEPTION after logging it; otherwise the result is returned unchanged.
     */
    public String MaMakeDNAInternalRetry( String pstrIP,
    		int piPort,
    		String pstrOrgFileName,
    		String pstrResultFileName,
    		int piOption,
    		int piGetFileFlag,
    		String pstrFPSServerIp,
    		int piFPSServerPort,
    		int pi2DCellCount,
    		int pi2DCellRow,
    		int pi2DPosX,
    		int pi2DPosY,
    		String pstrUserPassword,
    		String pstrPdfCreator,
    		int piFileEncFlag,
    		int piAutoPrint,
    		int piUseMixDimension,
    		int piUseReleasePdf,
    		boolean pbUseSendResult,
    		int piOptionSendMethod, 		// 결과치 WA서버->WAS 전송 및 재전송옵션
    		String pstrRcvResultURL,		// 결과치 수신서버 URL
    		String pstrRcvResultParam,
    		String pstrName,
    		String pstrAddInfo,
    		int nAddFlag,
    		boolean pbVisible2D,
    		String strWMData,
    		String strGuideData
    ) {


    	String strRetCode = ISUCCESS;

        try {
            strRetCode = MaMakeDNAInternal(				pstrIP,
    												    piPort,
    												    pstrOrgFileName,
                                                        pstrResultFileName,
                                                        piOption,
                                                        piGetFileFlag,
                                                        pstrFPSServerIp,
                                                        piFPSServerPort,
                                                        pi2DCellCount,
                                                        pi2DCellRow,
                                                        pi2DPosX,
                                                        pi2DPosY,
                                                        pstrUserPassword,
                                                        pstrPdfCreator,
                                                        piFileEncFlag,
                                                        piAutoPrint,
                                                        piUseMixDimension,
                                                        piUseReleasePdf,
                                                        pbUseSendResult,
                                                        piOptionSendMethod,
                                                        pstrRcvResultURL,
                                                        pstrRcvResultParam,
                                                        pstrName,
                                                		pstrAddInfo,
                                                		nAddFlag,
                                                        pbVisible2D,
                                                        strWMData,
                            							strGuideData);

        } catch (Exception e) {
            strRetCode = E_PARAMETER_EXCEPTION;
       		vLogging(ERR, "[MaDNAClient][MaMakeDNAInternalRetry]["+"0"+"]["+pstrName+"] catched. ["+e.toString()+"]");
            e.printStackTrace();
        }


        return strRetCode;

    }


    /**
     * In-memory form of MaMakeDNAInternal. It validates the options, encodes the optional fields,
     * sends the packet and then nSrcBufSize bytes of srcBuf, and reads the reply. On success with
     * option 5 and no send-result, it returns the inline text. Otherwise, unless send-result is
     * set, it copies lResultFileSize bytes into bin. The result file name fields in the packet
     * stay empty.
     */
    public String
    MaMakeDNAInternalv2(String pstrIP,
                            int piPort,
                            byte[] srcBuf,
	                        int nSrcBufSize,
	                        ByteArrayOutputStream bin,
                            int piOption,
                            int piGetFileFlag,
                            String pstrFPSServerIp,
                            int piFPSServerPort,
                            int pi2DCellCount,
                            int pi2DCellRow,
                            int pi2DPosX,
                            int pi2DPosY,
                            String pstrUserPassword,
                            String pstrPdfCreator,
                            int piFileEncFlag,
                            int piAutoPrint,
                            int piUseMixDimension,
                            int piUseReleasePdf,
                            boolean pbUseSendResult,
                            int piOptionSendMethod, 		
                            String pstrRcvResultURL,		
                            String pstrRcvResultParam,
                            String pstrName,
                    		String pstrAddInfo,
                    		int nAddFlag,
                            boolean pbVisible2D,
        			        String strWMData,
        			        String strGuideData
                            ) {
        String strRetCode = new String();
        int iRetVal = 0;
        long lResultFileSize;

        String encOrgFileName = new String();
        String encResultFileName = new String();

        String encUserPassword = new String();
        String encPdfCreator = new String();
    	String encRcvURL = new String();
    	String encRcvParam = new String();
    	String encAddInfo = new String();
       	
       	String encWMData = new String();
       	String encGuideData = new String();

        ClientProgram program = null;
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] start...");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrIP = ["+pstrIP+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piPort = ["+piPort+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piOption = ["+piOption+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrFPSServerIp = ["+pstrFPSServerIp+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piFPSServerPort = ["+piFPSServerPort+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DCellCount = ["+pi2DCellCount+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DCellRow = ["+pi2DCellRow+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DPosX = ["+pi2DPosX+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DPosY = ["+pi2DPosY+"]");
        // The password is masked in the log, and only whether it is null can be seen.
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrUserPassword = ["+(pstrUserPassword == null ? "null" : "****")+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrPdfCreator = ["+pstrPdfCreator+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piFileEncFlag = ["+piFileEncFlag+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piAutoPrint = ["+piAutoPrint+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piUseMixDimension = ["+piUseMixDimension+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piUseReleasePdf = ["+piUseReleasePdf+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pbUseSendResult = ["+pbUseSendResult+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piOptionSendMethod = ["+piOptionSendMethod+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrRcvResultURL = ["+pstrRcvResultURL+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrRcvResultParam = ["+pstrRcvResultParam+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]strName = ["+pstrName+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrAddInfo = ["+pstrAddInfo+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]nAddFlag = ["+nAddFlag+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pbVisible2D = ["+pbVisible2D+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrWMData = ["+strWMData+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrGuideData = ["+strGuideData+"]");

        // Option 2 is rejected here before any connection is made; MaMakeDNAInternal accepts it
        // and reads a second result file.
        if( piOption == 2) {
            strRetCode = E_PARAMETER;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+ pstrName +"]not support option.");
            return strRetCode;
        }

        // Asking the server to deliver the result elsewhere needs a target URL; without one the
        // request stops with E_PARAMETER.
        if ((pbUseSendResult) && (pstrRcvResultURL == null || pstrRcvResultURL.length() < 1)) {
            strRetCode = E_PARAMETER;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+ pstrName +"]Rcv Result url size error.");
            return strRetCode;
        }

        
        try {

            vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] start 3.");
            vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] start 3.END");

            // Strings of length 0 or 1 are treated as absent and sent as an empty string, so a
            // one-character password, creator, URL, parameter, add info, watermark or guide value
            // is dropped.
            if ((pstrUserPassword == null || pstrUserPassword.length() <= 1)) {

            } else {
                if (this.gstrCharacter.equals("0"))
                    encUserPassword = MaBase64Utils.base64Encode(pstrUserPassword.getBytes());
                else
                    encUserPassword = MaBase64Utils.base64Encode(pstrUserPassword
                            .getBytes(this.gstrCharacter));
            }

            if ((pstrPdfCreator == null || pstrPdfCreator.length() <= 1)) {

            } else {
                if (this.gstrCharacter.equals("0"))
                    encPdfCreator = MaBase64Utils.base64Encode(pstrPdfCreator.getBytes());
                else
                    encPdfCreator = MaBase64Utils.base64Encode(pstrPdfCreator
                            .getBytes(this.gstrCharacter));
            }

            if ((pstrRcvResultURL == null || pstrRcvResultURL.length() <= 1)) {

            } else {
                if (this.gstrCharacter.equals("0"))
                    encRcvURL = MaBase64Utils.base64Encode(pstrRcvResultURL.getBytes());
                else
                    encRcvURL = MaBase64Utils.base64Encode(pstrRcvResultURL
                            .getBytes(this.gstrCharacter));
            }

            if ((pstrRcvResultParam == null || pstrRcvResultParam.length() <= 1)) {

            } else {
                if (this.gstrCharacter.equals("0"))
                    encRcvParam = MaBase64Utils.base64Encode(pstrRcvResultParam.getBytes());
                else
                    encRcvParam = MaBase64Utils.base64Encode(pstrRcvResultParam
                            .getBytes(this.gstrCharacter));
            }

            if (pstrAddInfo == null || pstrAddInfo.length() <= 1) {

            } else {
                // The limit of 64 is counted in characters before charset encoding and Base64, so
                // 64 two-byte characters still pass.
                if (pstrAddInfo.length() > MAX_PARAM_SIZE) {
                    strRetCode = E_PARAMETER;
                    vLogging(ERR, "[MaDNAClient][MaMakeDNA][" + pstrName +"]["+ pstrAddInfo
                            + "]data is too long(MAX: " + MAX_PARAM_SIZE + ").");
                    return strRetCode;
                }
                if (this.gstrCharacter.equals("0"))
                    encAddInfo = MaBase64Utils.base64Encode(pstrAddInfo.getBytes());
                else
                    encAddInfo = MaBase64Utils.base64Encode(pstrAddInfo.getBytes(this.gstrCharacter));
            }

            if (strWMData == null || strWMData.length() <= 1) {

            } else {
                if (this.gstrCharacter.equals("0"))
                	encWMData = MaBase64Utils.base64Encode(strWMData.getBytes());
                else
                	encWMData =  MaBase64Utils.base64Encode(strWMData.getBytes(this.gstrCharacter));
            }
            
            if (strGuideData == null || strGuideData.length() <= 1) {

            } else {
                if (this.gstrCharacter.equals("0"))
                	encGuideData = MaBase64Utils.base64Encode(strGuideData.getBytes());
                else
                	encGuideData =  MaBase64Utils.base64Encode(strGuideData.getBytes(this.gstrCharacter));
            }

        } catch (Exception e) {
       		vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"] exception. " + e.toString());
            e.printStackTrace();
            return E_PARAMETER_EXCEPTION;
        }

        // Both name fields stay empty, and nSrcBufSize is declared as the payload size; the server
        // is expected to read exactly that many raw bytes after the packet.
        MaDNAPacketData data = new MaDNAPacketData(WebToMdmServerReq_Sig,
                                                        encOrgFileName,
                                                        encResultFileName,
                                                        piOption,
                                                        piGetFileFlag,
        		                                        nSrcBufSize,
                                                        pstrFPSServerIp,
                                                        piFPSServerPort,
                                                        pi2DCellCount,
                                                        pi2DCellRow,
                                                        pi2DPosX,
                                                        pi2DPosY,
                                                        encUserPassword,
                                                        encPdfCreator,
                                                        piFileEncFlag,
                                                        piAutoPrint,
                                                        piUseMixDimension,
                                                        piUseReleasePdf,
                                                        pbUseSendResult,
                                                        piOptionSendMethod,
                                                        encRcvURL,
                                                        encRcvParam,
                                                        encAddInfo,
                                                        nAddFlag,
                                                        pbVisible2D,
                                                        encWMData,
                                                        encGuideData
                                                        );

        StringTokenizer strTk = new StringTokenizer(pstrIP, ";");

        String strConnectIP = new String();
        int iConnectCheck = 0;

        program = new ClientProgram();

        while (strTk.hasMoreTokens()) {
            strConnectIP = strTk.nextToken();

            // The first address that connects is used and the rest are not tried; the same
            // ClientProgram is reused for each attempt.
            if (server_connection(program, strConnectIP, piPort)) {
                iConnectCheck = 1;
                break;
            } else {
                iConnectCheck = -1;
            }

        }

        // Reached only when the last address tried failed, which with the break above means every
        // listed address failed.
        if (iConnectCheck == -1) {
            strRetCode = E_CONNECT_SOCKET;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]connection failed.");
            program = null;
            return strRetCode;
        }

        // The read timeout is set only after connecting, so the connect attempts above use
        // giConnectTimeoutSecond instead.
        program.setSoTimeOut(this.giTimeoutSecond);

        int iSendPacketLength = 0;
        int iReceiveDataSize = 0;
        byte[] bySendPacket = null;
        byte[] byReceiveSize = null;
        byte[] byReceivePacket = null;

        // Serialized before any bytes are sent, so the length prefix sent below is known in
        // advance.
        bySendPacket = toByteArray(data);

		// The exchange order is fixed: the four-byte request signature, then an 18-byte reply,
		// then the four-byte packet length, the packet, the raw payload, and finally the four-byte
		// response length and the response.
		program.sendPacketBinary(itob( WebToMdmServerReq_Sig), INT);

		// 서버로 부터 인증번호 전송 받음
		byte[] sid = program.iReadBinaryStream(18);

		// The 18 bytes are turned into text with the platform default charset only for this debug
		// line.
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+ pstrName +"] receive SID=["+ new String(sid) +"]");
		
        iSendPacketLength = bySendPacket.length;
        // These sends run as part of building the log message, and Java evaluates the argument
        // before vLogging checks the level, so the length prefix and packet go out at every log
        // level. Removing or guarding these log lines would stop them being sent.
        vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]nSendingPacketLength=" + iSendPacketLength + ". bSended=" + program.sendPacketBinary(itob(iSendPacketLength), INT));
        vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]send data. bSended=" + program.sendPacketBinary(bySendPacket, iSendPacketLength));

        try {
            vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]send data. nOrgDataSize=" + nSrcBufSize);
            // Sends the raw payload right after the packet; a failure here closes the connection
            // and returns E_PACKET without reading any reply.
            program.sendPacketBinary(srcBuf, nSrcBufSize);

        } catch (Exception e) {
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]send file failed...!!!");
            e.printStackTrace();
            server_disconnection(program);
            program = null;
            return E_PACKET;
        }

        // The response length is a four-byte field converted by CnvData.btoi; for example, bytes
        // 00 00 01 00 give 256, assuming the same big-endian order that itob writes.
        byReceiveSize = program.iReadBinaryStream(INT);
        iReceiveDataSize = CnvData.btoi(byReceiveSize);

        vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]nReceiveDataSize=" + iReceiveDataSize);


        // A zero length means there is no reply object to read, so the request ends as E_PACKET.
        if (iReceiveDataSize == 0) {
            strRetCode = E_PACKET;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]received response size is zero.");
            server_disconnection(program);
            program = null;
            return strRetCode;
        }

        // A null from iReadBinaryStream and an empty array are both treated as read failures
        // below.
        byReceivePacket = program.iReadBinaryStream(iReceiveDataSize);

        if (byReceivePacket == null) {
            strRetCode = E_PACKET;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]Read failed...!!!");
            server_disconnection(program);
            program = null;

            return strRetCode;
        }

        if (byReceivePacket.length < 1) {
            strRetCode = E_PACKET;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]Read data size error...!!![" + byReceivePacket.length + "]");
            server_disconnection(program);
            program = null;

            return strRetCode;
        }


		// Goes through toObject's allow-list, so a reply that names classes outside
		// MaDNAPacketDataReturn's field graph comes back as null and is rejected on the next line.
		MaDNAPacketDataReturn mdnapdr = toObject(byReceivePacket, MaDNAPacketDataReturn.class);

        if (mdnapdr == null || mdnapdr.getSigNo() != WebToMdmServerRep_Sig) {
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]Signal is invalid...!!!");
            server_disconnection(program);
            program = null;
            return E_PACKET;
        }

        iRetVal = mdnapdr.getRet();
        vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]iRetVal=" + iRetVal);
        // 10진수인 문자열 반환값을 만든다.
        DecimalFormat df1 = new DecimalFormat("00000");
        // A server return value of 0 becomes "00000", equal to ISUCCESS, and 22 becomes "00022".
        strRetCode = df1.format(iRetVal);
        
        lResultFileSize = mdnapdr.getResultFileSize();

        vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]lResultFileSize=" + lResultFileSize);

        if( iRetVal == 0 ) {

            // With option 5 and no send-result, the reply carries text instead of a file, and the
            // result becomes code, five-digit text length, text and issue number; for example
            // "00000" "00004" "OK12" followed by the issue number.
            if (piOption == 5 && pbUseSendResult == false ) {
                server_disconnection(program);
                program = null;
                String strRet = mdnapdr.getStrRet();
                strRetCode = strRetCode + df1.format(strRet.length()) + strRet;
                strRetCode = strRetCode + mdnapdr.getIssueNumber();
                return strRetCode;
            } else if (pbUseSendResult == false){
          		// The result bytes follow the reply object on the same stream; lResultFileSize is
          		// narrowed to int both for the array and for the read.
          		if( lResultFileSize > 0 ) {
          			byte[] byResult = new byte[(int)lResultFileSize];
            		
                	// A short read, where the stream ends early, or an exception (which returns
                	// -1) makes the count differ from the expected size, so the request fails with
                	// E_PACKET and nothing is written to bin.
                	if( iReadAndCopyBinaryStream(program.getInputStream(), byResult, this.giReadFileBuffer, (int)lResultFileSize) != lResultFileSize ) {
                        vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]result file write error...!!!");
                        server_disconnection(program);
                        program = null;
                        return E_PACKET;                    
          			}
          			try {
          				// An exception while writing to bin is only printed and does not change
          				// the returned code.
          				bin.write(byResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
        }

        // Every path that reaches this point closes the connection here, including non-zero server
        // results, which return only the five-digit code.
        server_disconnection(program);
        program = null;
        // the issue number is appended only on success
        if( iRetVal == 0 )
            strRetCode = strRetCode + mdnapdr.getIssueNumber();

        return strRetCode;
    }
    
    /**
     * Sends one file-based job. It validates the names, encodes the optional fields, declares the
     * payload size, connects, and sends the packet and then either the file's bytes or nothing
     * when piGetFileFlag is 1. The result is read back inline for option 5, saved to
     * pstrResultFileName when piGetFileFlag is 0 and send-result is off, and for option 2 a second
     * file is also saved.
     */
    public String MaMakeDNAInternal( String pstrIP,
    		int piPort,
    		String pstrOrgFileName,
    		String pstrResultFileName,
    		int piOption,
    		int piGetFileFlag,
    		String pstrFPSServerIp,
    		int piFPSServerPort,
    		int pi2DCellCount,
    		int pi2DCellRow,
    		int pi2DPosX,
    		int pi2DPosY,
    		String pstrUserPassword,
    		String pstrPdfCreator,
    		int piFileEncFlag,
    		int piAutoPrint,
    		int piUseMixDimension,
    		int piUseReleasePdf,
    		boolean pbUseSendResult,
    		int piOptionSendMethod, 		// 결과치 WA서버->WAS 전송 및 재전송옵션
    		String pstrRcvResultURL,		// 결과치 수신서버 URL
    		String pstrRcvResultParam,
    		String pstrName,
    		String pstrAddInfo,
    		int nAddFlag,
    		boolean pbVisible2D,
    		String strWMData,
    		String strGuideData
    ) {
    	String strRetCode = new String();
    	int iRetVal = 0;
    	long lResultFileSize;
    	
		String encOrgFileName = new String();
    	String encResultFileName = new String();
    	
    	String encUserPassword = new String();
    	String encPdfCreator = new String();
    	String encRcvURL = new String();
    	String encRcvParam = new String();
    	String encAddInfo = new String();
    	int nFileSize = 0;		
    	File file = null;
    	
       	String encWMData = new String();
       	String encGuideData = new String();
    	
		ClientProgram program = null;
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] start...");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrIP = ["+pstrIP+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piPort = ["+piPort+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]strOrgFileName = ["+pstrOrgFileName+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]strResultFileName = ["+pstrResultFileName+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piOption = ["+piOption+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piGetFileFlag = ["+piGetFileFlag+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrFPSServerIp = ["+pstrFPSServerIp+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piFPSServerPort = ["+piFPSServerPort+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DCellCount = ["+pi2DCellCount+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DCellRow = ["+pi2DCellRow+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DPosX = ["+pi2DPosX+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pi2DPosY = ["+pi2DPosY+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrUserPassword = ["+(pstrUserPassword == null ? "null" : "****")+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrPdfCreator = ["+pstrPdfCreator+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piFileEncFlag = ["+piFileEncFlag+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piAutoPrint = ["+piAutoPrint+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piUseMixDimension = ["+piUseMixDimension+"]");
		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piUseReleasePdf = ["+piUseReleasePdf+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pbUseSendResult = ["+pbUseSendResult+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]piOptionSendMethod = ["+piOptionSendMethod+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrRcvResultURL = ["+pstrRcvResultURL+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrRcvResultParam = ["+pstrRcvResultParam+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]strName = ["+pstrName+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrAddInfo = ["+pstrAddInfo+"]");
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]nAddFlag = ["+nAddFlag+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pbVisible2D = ["+pbVisible2D+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrWMData = ["+strWMData+"]");
    	vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"]pstrGuideData = ["+strGuideData+"]");

		// An empty original name is rejected even when piGetFileFlag is 1, because in that mode
		// the name is itself the payload.
		if( pstrOrgFileName == null || pstrOrgFileName.length() < 1 ) {
	        strRetCode = E_PARAMETER;
	        vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+ pstrName +"]org file name size is over.");
	        return strRetCode;			
		}
		
        vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] strOrgFileName check end");
		// Only option 5 may leave the result name empty, since for other options a returned file
		// is written to that path.
		if (piOption != 5) {
        	if( pstrResultFileName == null || pstrResultFileName.length() < 1 ) {
	        	strRetCode = E_PARAMETER;
	        	vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+ pstrName +"]result file name size error.");
		        return strRetCode;
        	}
		}

        if ((pbUseSendResult) && (pstrRcvResultURL == null || pstrRcvResultURL.length() < 1)) {
            strRetCode = E_PARAMETER;
            vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+ pstrName +"]Rcv Result url size error.");
            return strRetCode;
        }


		try {

            vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] start 3.");

        	// With flag 1, the encoded name is sent in the packet and its length is declared as
        	// the size, while the upload loop below is skipped. A one-character name is left
        	// unencoded, which makes the declared size 0.
        	if (piGetFileFlag == 1) {
        		if( pstrOrgFileName != null && pstrOrgFileName.length() > 1 ) {
        			if (this.gstrCharacter.equals("0")) encOrgFileName = MaBase64Utils.base64Encode(pstrOrgFileName.getBytes());
        			else encOrgFileName = MaBase64Utils.base64Encode(pstrOrgFileName.getBytes(this.gstrCharacter));
        		}
        		nFileSize = encOrgFileName.length();
        	} else {
        		file = new File(pstrOrgFileName);
        		// The declared size must match the bytes streamed by the upload loop below, so the
        		// file should not change between here and the upload.
        		nFileSize = (int)file.length();
        	}

            vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+pstrName+"] start 3.END");
			
            // As with the other fields, a one-character result name is left empty.
            if( pstrResultFileName != null && pstrResultFileName.length() > 1 ) {
                if (this.gstrCharacter.equals("0")) encResultFileName = MaBase64Utils.base64Encode(pstrResultFileName.getBytes());
                else encResultFileName = MaBase64Utils.base64Encode(pstrResultFileName.getBytes(this.gstrCharacter));
                
            }


            if ((pstrUserPassword == null || pstrUserPassword.length() <= 1) ) {

            } else {
                if (this.gstrCharacter.equals("0")) encUserPassword =
                                MaBase64Utils.base64Encode(pstrUserPassword.getBytes());
                else encUserPassword =
                                MaBase64Utils.base64Encode(pstrUserPassword.getBytes(this.gstrCharacter));
            }
            
            if ((pstrPdfCreator == null || pstrPdfCreator.length() <= 1) ) {

            } else {
                if (this.gstrCharacter.equals("0")) encPdfCreator =
                                MaBase64Utils.base64Encode(pstrPdfCreator.getBytes());
                else encPdfCreator =
                                MaBase64Utils.base64Encode(pstrPdfCreator.getBytes(this.gstrCharacter));
            }
            

            if ((pstrRcvResultURL == null || pstrRcvResultURL.length() <= 1) ) {

            } else {
                if (this.gstrCharacter.equals("0")) encRcvURL =
                                MaBase64Utils.base64Encode(pstrRcvResultURL.getBytes());
                else encRcvURL =
                                MaBase64Utils.base64Encode(pstrRcvResultURL.getBytes(this.gstrCharacter));
            }
            
            if ((pstrRcvResultParam == null || pstrRcvResultParam.length() <= 1) ) {

            } else {
                if (this.gstrCharacter.equals("0")) encRcvParam =
                                MaBase64Utils.base64Encode(pstrRcvResultParam.getBytes());
                else encRcvParam =
                                MaBase64Utils.base64Encode(pstrRcvResultParam.getBytes(this.gstrCharacter));
            }
            
            if (pstrAddInfo == null || pstrAddInfo.length() <= 1) {

            } else {
            	if( pstrAddInfo.length() > MAX_PARAM_SIZE ) {
		          strRetCode = E_PARAMETER;
		          vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+ pstrName +"]["+ pstrAddInfo +"]data is too long(MAX: "+MAX_PARAM_SIZE+").");
		          return strRetCode;          		
            	}
                if( this.gstrCharacter.equals("0") ) encAddInfo = MaBase64Utils.base64Encode(pstrAddInfo.getBytes());
                else encAddInfo = MaBase64Utils.base64Encode(pstrAddInfo.getBytes(this.gstrCharacter));
            }
            
            if (strWMData == null || strWMData.length() <= 1) {

            } else {
                if (this.gstrCharacter.equals("0"))
                	encWMData = MaBase64Utils.base64Encode(strWMData.getBytes());
                else
                	encWMData =  MaBase64Utils.base64Encode(strWMData.getBytes(this.gstrCharacter));
            }
            
            if (strGuideData == null || strGuideData.length() <= 1) {

            } else {
                if (this.gstrCharacter.equals("0"))
                	encGuideData = MaBase64Utils.base64Encode(strGuideData.getBytes());
                else
                	encGuideData =  MaBase64Utils.base64Encode(strGuideData.getBytes(this.gstrCharacter));
            }

		} catch (Exception e) {
       		vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"] exception. " + e.toString());
			e.printStackTrace();
			return E_PARAMETER_EXCEPTION;
		}


		// Unlike MaMakeDNAInternalv2, the packet carries the encoded original and result names,
		// and nFileSize is either the file length or the encoded name length.
		MaDNAPacketData data = new MaDNAPacketData(  WebToMdmServerReq_Sig,
				                                        encOrgFileName,
				                                        encResultFileName,
				                                        piOption,
				                                        piGetFileFlag,
				                                        nFileSize,
                                                        pstrFPSServerIp,
                                                        piFPSServerPort,
                                                        pi2DCellCount,
                                                        pi2DCellRow,
                                                        pi2DPosX,
                                                        pi2DPosY,
                                                        encUserPassword,
                                                        encPdfCreator,
                                                        piFileEncFlag,
                                                        piAutoPrint,
                                                        piUseMixDimension,
						                                piUseReleasePdf,
						                                pbUseSendResult,
						                                piOptionSendMethod,
						                                encRcvURL,
						                                encRcvParam,
                                                        encAddInfo,
                                                        nAddFlag,
				                                        pbVisible2D,
				                                        encWMData,
				                                        encGuideData
				                                        );
		
		
		// Uses the same ';'-separated, first-success address selection as MaMakeDNAInternalv2.
		StringTokenizer strTk = new StringTokenizer(pstrIP, ";");

		String strConnectIP = new String();
		int iConnectCheck = 0;

		program = new ClientProgram();

       	while (strTk.hasMoreTokens()) {
    		strConnectIP = strTk.nextToken();
    		
    		if (server_connection(program, strConnectIP, piPort)) {
    			iConnectCheck = 1;
    			break;
    		} else {
    			iConnectCheck = -1;
    		}

    	}

		if(iConnectCheck == -1) {
			strRetCode = E_CONNECT_SOCKET;
			vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]connection failed.");
			program = null;
			return strRetCode;
		}

		program.setSoTimeOut(this.giTimeoutSecond);

		int iSendPacketLength = 0;
		int iReceiveDataSize = 0;
		byte[] bySendPacket = null;
		byte[] byReceiveSize = null;
		byte[] byReceivePacket = null;

		// Serialized before the exchange starts, so the length prefix sent below matches the
		// packet body.
		bySendPacket = toByteArray(data);
		
		program.sendPacketBinary(itob( WebToMdmServerReq_Sig), INT);

		// 서버로 부터 인증번호 전송 받음
		byte[] sid = program.iReadBinaryStream(18);

		vLogging(DBG, "[MaDNAClient][MaMakeDNAInternal]["+ pstrName +"] receive SID=["+ new String(sid) +"]");
		
		iSendPacketLength = bySendPacket.length;
		// As in MaMakeDNAInternalv2, these sends happen while the log message is being built, so
		// they run whatever the log level is.
		vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]nSendingPacketLength=" + iSendPacketLength + ". bSended=" + program.sendPacketBinary(itob(iSendPacketLength), INT));
		vLogging(DBG, "[MaDNAClient][MaMakeDNA]["+pstrName+"]send data. bSended=" + program.sendPacketBinary(bySendPacket, iSendPacketLength));

		// Streams the file in chunks of up to giReadFileBuffer bytes until read returns -1; with
		// the 4194304-byte default, a 10 MB file goes out in three sends.
		if (piGetFileFlag != 1) {
			BufferedInputStream bis = null;
			byte[] byBuf = null;
			byBuf = new byte[this.giReadFileBuffer];
			try {
				int nBuffered;
				bis = new BufferedInputStream(new FileInputStream(file));
				while (true) {
					nBuffered = bis.read(byBuf);
					if( nBuffered  < 0) break;
					program.sendPacketBinary(byBuf, nBuffered);
					// A 5 ms pause between chunks; an interrupt during the sleep lands in the
					// catch and the request returns E_PACKET.
					Thread.sleep(5);
				}
				if (bis != null)
					bis.close();
	
			} catch (Exception e) {
				vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]send file failed...!!!");
				e.printStackTrace();
				// Closes the input file on failure as well, with errors from close ignored, before
				// dropping the connection.
				try { if (bis != null) bis.close(); } catch (IOException ex) { }
				server_disconnection(program);
				program = null;
				return E_PACKET;
			}
		}

		byReceiveSize = program.iReadBinaryStream(INT);
		iReceiveDataSize = CnvData.btoi(byReceiveSize);

		if(iReceiveDataSize == 0) {
			strRetCode = E_PACKET;
			vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]received response size is zero.");
			server_disconnection(program);
			program = null;
			return strRetCode;
		}

		byReceivePacket = program.iReadBinaryStream(iReceiveDataSize);

		if( byReceivePacket == null ) {
			strRetCode = E_PACKET;
			vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]Read failed...!!!");
			server_disconnection(program);
			program = null;
			
			return strRetCode;
		}

		if( byReceivePacket.length < 1) {
			strRetCode = E_PACKET;
			vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]Read data size error...!!!["+byReceivePacket.length+"]");
			server_disconnection(program);
			program = null;
			
			return strRetCode;
		}
		

		MaDNAPacketDataReturn mdnapdr = toObject(byReceivePacket, MaDNAPacketDataReturn.class);
		
		if( mdnapdr == null || mdnapdr.getSigNo() != WebToMdmServerRep_Sig ) {
			vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]Signal is invalid...!!!");
			server_disconnection(program);
			program = null;
			return E_PACKET;
		}

		iRetVal = mdnapdr.getRet();
		// 10진수인 문자열 반환값을 만든다.
		DecimalFormat df1 = new DecimalFormat("00000");
		strRetCode = df1.format(iRetVal);
		lResultFileSize = mdnapdr.getResultFileSize();
		
		if( iRetVal == 0 ) {
			// Same inline text layout as in MaMakeDNAInternalv2: code, five-digit text length,
			// text, then issue number.
			if (piOption == 5 && pbUseSendResult == false ) {
				server_disconnection(program);
				program = null;
				String strRet = mdnapdr.getStrRet();
				strRetCode = strRetCode + df1.format(strRet.length()) + strRet;
				strRetCode = strRetCode + mdnapdr.getIssueNumber();
				return strRetCode;
			} else if (piGetFileFlag == 0 && pbUseSendResult == false){
				if( lResultFileSize > 0 ) {
					// Overwrites pstrResultFileName with exactly lResultFileSize bytes read after
					// the reply object; a short read or an exception fails the request with
					// E_PACKET.
					if( iReadAndSaveBinaryStream(program.getInputStream(), pstrResultFileName, this.giReadFileBuffer, (int)lResultFileSize) != lResultFileSize ) {
						vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]result file write error...!!!");
						server_disconnection(program);
						program = null;
						return E_PACKET;
					}
					
					// Option 2 can reach this point only in this method, because
					// MaMakeDNAInternalv2 rejects it earlier. A second four-byte size and file
					// follow the first file on the stream.
					if(piOption == 2) {
						int nSecondaryFileSize = 0;
		                nSecondaryFileSize = CnvData.btoi(program.iReadBinaryStream(INT));
		                if( nSecondaryFileSize > 0 ) {
		                	// The suffix is appended to the whole name, so "out.pdf" gives
		                	// "out.pdfFPS.pdf". A second size of 0 or less saves nothing and does
		                	// not fail the request.
		                	if( iReadAndSaveBinaryStream(program.getInputStream(), pstrResultFileName+"FPS.pdf" , this.giReadFileBuffer, nSecondaryFileSize) != nSecondaryFileSize ) {
		                        vLogging(ERR, "[MaDNAClient][MaMakeDNA]["+pstrName+"]second result file write error...!!!");
	                        	server_disconnection(program);
	                        	program = null;
	                        	return E_PACKET;
							}
		                }
					}
				}
			}
		}

		server_disconnection(program);
		program = null;
		// the issue number is appended only on success
		if( iRetVal == 0 )
			strRetCode = strRetCode + mdnapdr.getIssueNumber();

		return strRetCode;
    }

   	/**
   	 * Asks the first reachable server in pstrIPs for a count. It sends the check signature,
   	 * expects the check reply signature followed by a four-byte count, and returns ISUCCESS
   	 * followed by the count in five digits, so a count of 3 gives "0000000003". A wrong signature
   	 * gives E_PACKET, and no reachable server gives E_CONNECT_SOCKET.
   	 */
   	public String MaCheckServer(String pstrIPs, int piPort)  {
	    int iConnectCheck = 0;
    	String strConnectIP = new String();
    	DecimalFormat df = new DecimalFormat("00000");
	   	ClientProgram program = null;
	   	
	   	String strRetCode = new String();
	    vLogging(DBG, "[MaDNAClient][MaCheckServer] start.");

	    StringTokenizer strTk = new StringTokenizer(pstrIPs, ";");
	    
	   	program = new ClientProgram();

	    while (strTk.hasMoreTokens()) {
	    	strConnectIP = strTk.nextToken();
	    	
			if (server_connection(program, strConnectIP, piPort)) {
				iConnectCheck = 1;
				break;
			} else {
				iConnectCheck = -1;
			}
	    }
	    
		if(iConnectCheck == -1) {
			strRetCode = E_CONNECT_SOCKET;
			vLogging(ERR, "[MaDNAClient][MaCheckServer] connection failed.");
			program = null;
			return strRetCode;
		}

		program.setSoTimeOut(this.giTimeoutSecond);
	    
	    vLogging(DBG, "[MaDNAClient][MaCheckServer] step3.");
	    

		// No packet body follows the signature; this four-byte value is the entire request.
		program.sendPacketBinary(itob(WebToMdmServerCheckReq_Sig), INT);

	    
	    vLogging(DBG, "[MaDNAClient][MaCheckServer] step4.");
	    
		int recvData = 0;
		byte[] byReceivePack = program.iReadBinaryStream(INT);
	    recvData = CnvData.btoi(byReceivePack);

		if (recvData != WebToMdmServerCheckRep_Sig) {
			vLogging(ERR, "[MaDNAClient][MaCheckServer] Signal is invalid...!!!");
			server_disconnection(program);
    		program = null;
			return E_PACKET;
		}

		int recvCount = 0;
		// Read only after the signature has been checked, because the count follows it on the
		// stream.
		byte[] byReceiveCount = program.iReadBinaryStream(INT);		
		recvCount = CnvData.btoi(byReceiveCount);
		
		server_disconnection(program);
		program = null;
	    
	    vLogging(DBG, "[MaDNAClient][MaCheckServer] step end. count="+recvCount);
	    strRetCode = ISUCCESS + df.format(recvCount);
	    return strRetCode;
    }
   	
	/**
	 * Reads up to iFileSize bytes from sis into byTarget starting at index 0, using a buffer of
	 * min(piSize, iFileSize) bytes, and returns the count read. It returns less if the stream ends
	 * early and -1 on an exception. Example: piSize 4 and iFileSize 10 read 4, 4, then 2, and
	 * return 10. The byTarget array must hold at least iFileSize bytes.
	 */
	public int iReadAndCopyBinaryStream( InputStream sis, byte[] byTarget, int piSize, int iFileSize) {
		byte byBuf[] = null;
		int nTotalLength = 0;
		boolean isRepeatable = true;
		int iBufferSize = 0;
		int nReadSize = 0;
		int nFileSize = iFileSize;

		// The buffer is never larger than the expected data, so a 10-byte result with a 4 MB
		// piSize uses only a 10-byte buffer.
		if(piSize > nFileSize) iBufferSize = nFileSize;
		else iBufferSize = piSize; 
		
		byBuf = new byte[iBufferSize];
		try {	
		do {
			// When fewer than piSize bytes remain, the request is trimmed to the remainder so that
			// no bytes beyond this result are taken from the shared socket stream; those bytes may
			// belong to a following field, such as the second file size.
			if((nFileSize - nTotalLength) < piSize) nReadSize = sis.read(byBuf, 0, (nFileSize - nTotalLength)); 
			else nReadSize = sis.read(byBuf, 0, iBufferSize);
			if (nReadSize == -1) {
				isRepeatable = false;
			} else {
				// Copies to offset nTotalLength, so partial reads fill byTarget in order with no
				// gaps.
				System.arraycopy(byBuf, 0, byTarget, nTotalLength, nReadSize);
				nTotalLength += nReadSize;
			}
			// Ends once exactly iFileSize bytes are read; an iFileSize of 0 gives a 0-length read,
			// which returns 0, so the loop ends with 0.
			if (nTotalLength == nFileSize) isRepeatable = false;
		} while (isRepeatable);
		} catch (Exception e) {
	   		vLogging(ERR, "[Sample Net Library] iReadAndCopyBinaryStream() exception ["+e.getMessage()+"]");
			// -1 can never equal a non-negative expected size, so callers comparing against the
			// size treat it as a failure.
			nTotalLength = -1;
	   		e.printStackTrace();
		}

		return nTotalLength;

	} 
	
	/**
	 * Same read loop as iReadAndCopyBinaryStream, but the bytes are written to strFileName;
	 * returns the count written, which is less on early end of stream and -1 on an exception.
	 */
	public int iReadAndSaveBinaryStream( InputStream sis, String strFileName, int piSize, int iFileSize) {
		byte byBuf[] = null;
		int nTotalLength = 0;
		boolean isRepeatable = true;
		int iBufferSize = 0;
		int nReadSize = 0;
		int nFileSize = iFileSize;

		if(piSize > nFileSize) iBufferSize = nFileSize;
		else iBufferSize = piSize; 
		
		byBuf = new byte[iBufferSize];
		BufferedOutputStream bw = null;
		try {
		File f = new File(strFileName);
		// FileOutputStream creates the file or truncates an existing one, so a failed read can
		// leave a partial or empty file at that path.
		bw = new BufferedOutputStream(new FileOutputStream(f));
		do {
			if((nFileSize - nTotalLength) < piSize) nReadSize = sis.read(byBuf, 0, (nFileSize - nTotalLength));
			else nReadSize = sis.read(byBuf, 0, iBufferSize);
			if (nReadSize == -1) {
				isRepeatable = false;
			} else {
				bw.write(byBuf, 0, nReadSize);
				nTotalLength += nReadSize;
			}
			if (nTotalLength == nFileSize) isRepeatable = false;
		} while (isRepeatable);
		// Closing the stream flushes the buffered bytes; the file holds the full data only after
		// this call.
		bw.close();
		} catch (Exception e) {
	   		vLogging(ERR, "[Sample Net Library] iReadAndSaveBinaryStream() exception ["+e.getMessage()+"]");
			nTotalLength = -1;
	   		e.printStackTrace();
			// On failure the stream is still closed, which flushes whatever was buffered to the
			// partial file, and errors from close are ignored.
			try { if (bw != null) bw.close(); } catch (IOException ex) { }
		}

		return nTotalLength;

	} 

    /**
     * Returns ClientProgram.connection's result using the shared connect timeout; an IOException
     * disconnects the program and reports false, so the caller's loop moves on to the next
     * address.
     */
    boolean
    server_connection(ClientProgram program, String pstrIP, int piPort) {
        try {
            return program.connection(pstrIP, piPort, this.giConnectTimeoutSecond);
        } catch (IOException e) {
            server_disconnection(program);
            return false;
        }

    }

    boolean
    server_disconnection(ClientProgram program) {
        // Returns whatever ClientProgram.disconnection reports; callers here ignore the value.
        if (program.disconnection())
            return true;
        else
            return false;

    }

	/**
	 * Writes value as four big-endian bytes, with the most significant byte first; for example 258
	 * gives {0, 0, 1, 2} and 0xC10 gives {0, 0, 0x0C, 0x10}. The arithmetic shift keeps the sign,
	 * so negative values produce their two's-complement bytes.
	 */
	static byte[] itob(int value) {
		byte[] bRet = {0,0,0,0};
		int shift = value;
		for (int i=4; i>0; i--) {
			bRet[i-1] = (byte)(shift & 0xff);
			shift = shift >> 8;
		}
		return bRet;
	}  
	
	/**
	 * Writes the same four big-endian bytes into byTarget at nOffset through nOffset+3, so the
	 * array needs at least nOffset+4 elements.
	 */
	static void itob(int value, byte[] byTarget, int nOffset) {
		int shift = value;
		for (int i=4; i>0; i--) {
			byTarget[nOffset+i-1] = (byte)(shift & 0xff);
			shift = shift >> 8;
		}
	}  

}
