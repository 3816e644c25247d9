// A stand-in for the DNA document server, which cannot be had here: it lets this library be tried
// and tested. It speaks the server's protocol on 127.0.0.1 at the port given, with the project's
// own packet classes, and computes every answer from what it receives. It does none of the real
// server's document work (2D codes, watermarks, PDF encryption): a made document is the original
// followed by a mark that holds its issue number and added info, and option 5 reads that mark back.
// Option 5 with get-file flag 1 and a name that is no file takes it for an added info, and reads the
// mark of the last document made with it.
// With send-result on it sends no result: delivering it to the caller's URL is the real server's work.
//
// Start: java -cp target/classes stubs/DnaServerStandIn.java 18200

import com.talsara.dna.MaDNAClient;
import com.talsara.dna.MaDNAPacketData;
import com.talsara.dna.MaDNAPacketDataReturn;
import com.talsara.futils.MaMakeIssueNo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class DnaServerStandIn {
    static final String MARK = "\n%DNA-STANDIN ";
    static final int E_PDF_INTEGRITY_ERR = -361;
    static int nServed = 0;
    static final Map<String, byte[]> marksByInfo = new HashMap<>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("DNA stand-in listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            try (Socket socket = server.accept()) {
                serve(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void serve(DataInputStream in, DataOutputStream out) throws IOException {
        int iSig = in.readInt();
        if (iSig == 0xC20) {
            out.writeInt(0x2C20);
            out.writeInt(nServed);
            out.flush();
            return;
        }
        if (iSig != 0xC10) return;

        String strIssueNumber = MaMakeIssueNo.strMaMakeIssueNumberEx();
        out.write(strIssueNumber.getBytes(StandardCharsets.US_ASCII)); // the 18-byte request id
        out.flush();
        byte[] byPacket = new byte[in.readInt()];
        in.readFully(byPacket);
        MaDNAPacketData data = MaDNAClient.toObject(byPacket, MaDNAPacketData.class);
        data.PrintValue();

        byte[] byDoc;
        if (data.getGetFileFlag() == 1) {
            String strOrgName = decode(data.getEncOrgFileName());
            byDoc = data.getOption() == 5 && !Files.isRegularFile(Paths.get(strOrgName))
                    ? marksByInfo.getOrDefault(strOrgName, new byte[0]) // an added info, not a file
                    : Files.readAllBytes(Paths.get(strOrgName));
        } else {
            byDoc = new byte[data.getOrgFileSize()];
            in.readFully(byDoc);
        }

        MaDNAPacketDataReturn ret;
        byte[] byResult = null;
        if (data.getOption() == 5) {
            String strDoc = new String(byDoc, StandardCharsets.ISO_8859_1);
            int i = strDoc.lastIndexOf(MARK);
            if (i < 0 || !strDoc.endsWith("\n")) {
                ret = new MaDNAPacketDataReturn(0x2C10, 0, 5, "", E_PDF_INTEGRITY_ERR, "");
            } else {
                String[] mark = strDoc.substring(i + MARK.length(), strDoc.length() - 1).split(" ", 2);
                String strInfo = new String(mark[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                ret = new MaDNAPacketDataReturn(0x2C10, 0, 5, mark[0], 0, strInfo);
            }
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(byDoc);
            bos.write((MARK + strIssueNumber + " ").getBytes(StandardCharsets.ISO_8859_1));
            bos.write(Base64.getDecoder().decode(data.getEncAddInfo()));
            bos.write('\n');
            byResult = bos.toByteArray();
            marksByInfo.put(decode(data.getEncAddInfo()), Arrays.copyOfRange(byResult, byDoc.length, byResult.length));
            ret = new MaDNAPacketDataReturn(0x2C10, byResult.length, data.getOption(), strIssueNumber, 0);
            if (data.getGetFileFlag() == 1) {
                Files.write(Paths.get(decode(data.getEncResultFileName())), byResult);
            }
        }

        ret.PrintValue();
        byte[] byRet = MaDNAClient.toByteArray(ret);
        out.writeInt(byRet.length);
        out.write(byRet);
        if (byResult != null && data.getGetFileFlag() == 0 && !data.getUseSendResult()) {
            out.write(byResult);
            if (data.getOption() == 2) { // the second ("FPS") file
                out.writeInt(byResult.length);
                out.write(byResult);
            }
        }
        out.flush();
        nServed++;
    }

    static String decode(String strEnc) {
        return new String(Base64.getDecoder().decode(strEnc), StandardCharsets.UTF_8);
    }
}
