/*
 * Runs the shared client against a local DNA server started from stubs/ as a separate Java
 * process, with one small PDF-like document that all tests share. Setup picks a free loopback
 * port, starts that process with its output sent to a log file, and polls MaCheckServer until a
 * reply starts with 00000. Teardown kills the process. The tests make documents from a file or
 * from bytes into a stream, verify them, and read added info back, checking both the reply strings
 * and the bytes written against the original.
 */
package com.talsara.dna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives MaDNAClient as a caller does, against the stand-in server in stubs/. */
public class MaDNAClientTest {
    static final String IP = "127.0.0.1";
    /**
     * Every made result must begin with exactly these bytes and be longer than them.
     */
    static final byte[] DOC = "%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
    /**
     * A success reply is the code 00000 followed by an 18-digit issue number.
     */
    static final String SUCCESS = "00000\\d{18}";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One client instance serves every test, so each test that changes a setting such as
     * vSetReadFileSize or vSetCharacter restores it in a finally block.
     */
    static MaDNAClient client = MaDNAClient.getInstance();
    static Process standIn;
    static int port;
    static String org;

    @BeforeClass
    public static void startStandIn() throws Exception {
        port = freePort();
        client.bSetSocketTimeOut(10);
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "stubs/DnaServerStandIn.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/dna-standin.log")).start();
        // At most 300 tries 100 ms apart, about thirty seconds; if the server never answers, setup
        // goes on and the later tests fail on their replies.
        for (int i = 0; i < 300 && !client.MaCheckServer(IP, port).startsWith("00000"); i++) {
            Thread.sleep(100);
        }
        org = tmp.newFile("in.pdf").getPath();
        Files.write(Paths.get(org), DOC);
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    /**
     * Binding to port 0 lets the system pick an unused port. The port is released on close, so it
     * is likely free afterwards but not reserved.
     */
    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(IP))) {
            return s.getLocalPort();
        }
    }

    static String result(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /**
     * A made document is the original with bytes appended, so only the prefix and the greater
     * length are checked.
     */
    static void assertMade(byte[] made) {
        assertTrue(made.length > DOC.length);
        assertArrayEquals(DOC, Arrays.copyOf(made, DOC.length));
    }

    static void assertMade(String file) throws IOException {
        assertMade(Files.readAllBytes(Paths.get(file)));
    }

    /**
     * Fixes every parameter except the files, option and added info, using the overload that ends
     * with the added info and an int.
     */
    static String makeDNA(String orgFile, String resultFile, int option, String addInfo) {
        return client.MaMakeDNA(IP, port, orgFile, resultFile, option, 0, IP, port, 2, 2, 10, 10,
                0, 0, 0, "", 0f, 0f, 0, "", 0, 0, 0, "", 0, 0, 0,
                "", "", 0, 0, 0, 0, false, 0, "", "", addInfo, 0);
    }

    /**
     * Sends DOC from memory instead of a named file, and the result bytes are written into bin.
     */
    static String makeDNAv3(int option, ByteArrayOutputStream bin) {
        return client.MaMakeDNAv3(IP, port, DOC, DOC.length, bin, option, IP, port, 2, 2, 10, 10,
                "", "", 0, 0, 0, 0, false, 0, "", "", "", false, "", "");
    }

    @Test
    public void checkServerCountsRequestsAndFallsOverToTheNextAddress() throws Exception {
        String before = client.MaCheckServer(IP, port);
        assertTrue(before, before.matches("00000\\d{5}"));
        makeDNAv3(1, new ByteArrayOutputStream());
        // The last five digits count the requests served, and check requests are not counted. So
        // after one make, a reply of 00000 and N becomes N+1.
        int count = Integer.parseInt(before.substring(5)) + 1;
        assertEquals(String.format("00000%05d", count), client.MaCheckServer("127.0.0.2;" + IP, port));
        assertEquals("10001", client.MaCheckServer(IP, freePort()));
    }

    @Test
    public void makeDNAFromAFileWritesTheResult() throws Exception {
        String ret = client.MaMakeDNA(IP, port, org, result("one.pdf"), 1, 0, IP, port, 2, 2, 10, 10,
                0, 0, 0, "", 0f, 0f, 0, "", 0, 0, 0, "", 0, 0, 0,
                "", "", 0, 0, 0, 0, false, 0, "", "");
        assertTrue(ret, ret.matches(SUCCESS));
        assertMade(result("one.pdf"));

        // option 2 sends a second file after the first; a small read buffer splits both reads
        client.vSetReadFileSize(5);
        try {
            ret = makeDNA(org, result("two.pdf"), 2, "order=1234");
        } finally {
            // Restoring the size here keeps a failure from leaving the shared client with a
            // five-byte read size.
            client.vSetReadFileSize(4 * 1024 * 1024);
        }
        assertTrue(ret, ret.matches(SUCCESS));
        assertMade(result("two.pdf"));
        // The second file is expected at the result name with FPS.pdf appended, holding the same
        // bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(result("two.pdf"))),
                Files.readAllBytes(Paths.get(result("two.pdfFPS.pdf"))));

        // get-file flag 1: the server reads and writes the files by name
        String wm = client.MakeWMParam(12, 50, 0, 1, 0.5f, "CONFIDENTIAL");
        String guide = client.MakeGuideStringParam(10, 0, "Scan to verify");
        ret = client.MaMakeDNAv2(IP, port, org, result("three.pdf"), 1, 1, IP, port, 2, 2, 10, 10,
                "", "", 0, 0, 0, 0, false, 0, "", "", "order=1234", true, wm, guide);
        assertTrue(ret, ret.matches(SUCCESS));
        assertMade(result("three.pdf"));

        char[] tooLong = new char[65];
        Arrays.fill(tooLong, 'a');
        // 65 characters of added info are expected to be refused with 90001.
        assertEquals("90001", makeDNA(org, result("four.pdf"), 1, new String(tooLong)));
        // A source file that does not exist is expected to give 10017.
        assertEquals("10017", makeDNA(result("missing.pdf"), result("four.pdf"), 1, ""));
    }

    @Test
    public void makeDNAv3ReturnsTheResultInTheStream() {
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        String ret = makeDNAv3(1, bin);
        assertTrue(ret, ret.matches(SUCCESS));
        assertMade(bin.toByteArray());
        // Option 2 through the stream form is expected to be refused with 90001.
        assertEquals("90001", makeDNAv3(2, new ByteArrayOutputStream()));
    }

    @Test
    public void verifyDNAWritesTheResult() throws Exception {
        String ret = client.MaVerifyDNA(IP, port, org, result("verified.pdf"), 3, 0, false, 0, "", "");
        assertTrue(ret, ret.matches(SUCCESS));
        assertMade(result("verified.pdf"));
        // send-result on needs the URL to deliver to
        assertEquals("90001", client.MaVerifyDNA(IP, port, org, result("sent.pdf"), 3, 0, true, 0, "", ""));
    }

    @Test
    public void getAddInfoReadsBackTheInfoAndIssueNumber() {
        String made = makeDNA(org, result("info.pdf"), 1, "order=1234");
        // The expected reply is 00000, then the info length as five digits (order=1234 has 10
        // characters), then the info, then the make reply after its five-digit code.
        assertEquals("00000" + "00010" + "order=1234" + made.substring(5),
                client.MaGetAddInfo(IP, port, result("info.pdf"), 0, false, 0, "", ""));
        // add flag 1: the added info itself is sent, with no local file
        assertEquals("00000" + "00010" + "order=1234" + made.substring(5),
                client.MaGetAddInfo(IP, port, "order=1234", 1, false, 0, "", ""));
        // The original has no mark, so the integrity code -361 comes back, written as -00361.
        assertEquals("-00361", client.MaGetAddInfo(IP, port, org, 0, false, 0, "", ""));
    }

    @Test
    public void utf8AddInfoComesBackIntact() {
        // Four characters from U+0800 to U+FFFF, a space and four digits give a length of 9. In
        // UTF-8 that is 17 bytes, but the expected field counts characters.
        String info = "\uC8FC\uBB38\uBC88\uD638 1234";
        client.vSetCharacter("UTF-8");
        try {
            String made = makeDNA(org, result("korean.pdf"), 1, info);
            assertEquals("00000" + String.format("%05d", info.length()) + info + made.substring(5),
                    client.MaGetAddInfo(IP, port, result("korean.pdf"), 0, false, 0, "", ""));
        } finally {
            client.vSetCharacter("0");
        }
    }

    @Test
    public void toObjectRefusesAnotherClass() {
        // A return packet is serialized and asked back as a request packet, and the class mismatch
        // must give null.
        byte[] bytes = MaDNAClient.toByteArray(new MaDNAPacketDataReturn(0x2C10, 0, 1, "1", 0));
        assertNull(MaDNAClient.toObject(bytes, MaDNAPacketData.class));
    }
}
