// Checks a DNA server, makes a DNA document from the file given with an added info, and reads that
// info back from the result, printing each return string.
//
// Run: java -cp target/classes example/MaDNAExample.java 127.0.0.1 18200 in.pdf out.pdf

import com.talsara.dna.MaDNAClient;

public class MaDNAExample {
    public static void main(String[] args) {
        String strIP = args[0];
        int iPort = Integer.parseInt(args[1]);
        MaDNAClient client = MaDNAClient.getInstance();

        System.out.println("MaCheckServer: " + client.MaCheckServer(strIP, iPort));

        String strWMData = client.MakeWMParam(12, 50, 0, 1, 0.5f, "CONFIDENTIAL");
        String strGuideData = client.MakeGuideStringParam(10, 0, "Scan the code to verify");
        System.out.println("MaMakeDNAv2: " + client.MaMakeDNAv2(strIP, iPort, args[2], args[3],
                1, 0, strIP, iPort, 2, 2, 10, 10, "", "", 0, 0, 0, 0,
                false, 0, "", "", "order=1234", true, strWMData, strGuideData));

        System.out.println("MaGetAddInfo: " + client.MaGetAddInfo(strIP, iPort, args[3], 0, false, 0, "", ""));
    }
}
