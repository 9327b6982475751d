package server;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's wire format: requests masked as SmsProtocolComposer masks them, over the app's session GET and HTTPS POST. */
public class StubServerTest {
    private static final String TEC = "1A2B3C4D";
    private StubServer server;
    private long seq = 100;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Fields joined by ';', those at the given indexes masked with the crc32 of the text before them. */
    private static String compose(int[] masked, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) sb.append(';');
            String v = fields[i];
            for (int m : masked) if (m == i) v = Long.toHexString(Long.parseLong(v, 16) ^ Wire.crc32(sb.toString()));
            sb.append(v);
        }
        return "SIRE2.0.0 " + sb + ";16/12/2026:10:00:00";
    }

    /** Session GET then the HTTPS POST, as HttpTransport makes them; returns the reply fields. */
    private String[] send(String text) throws Exception {
        HttpURLConnection s = (HttpURLConnection) new URL("http://localhost:18080/session").openConnection();
        assertEquals(200, s.getResponseCode());
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:18443/request").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", s.getHeaderField("Authorization"));
        c.setRequestProperty("http_x_msisdn", s.getHeaderField("msisdn"));
        try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) { out.writeBytes(text); }
        assertEquals(200, c.getResponseCode());
        assertEquals("/request", c.getHeaderField("sire.response.path"));
        String body;
        try (InputStream in = c.getInputStream()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        StringBuilder joined = new StringBuilder();
        for (String row : body.split("\r\n")) joined.append(joined.length() == 0 ? row : row.split(";", 7)[6]);
        return joined.toString().split(";");
    }

    private String[] op(int op, String... rest) throws Exception {
        String[] f = new String[rest.length + 3];
        f[0] = String.format("%04d", op);
        f[1] = "" + seq++;
        f[2] = "0000";
        System.arraycopy(rest, 0, f, 3, rest.length);
        int[] masked = op == 1 || op == 48 || op == 64 ? new int[] { 3 } : op == 2 ? new int[] { 4, 5, 6 } : new int[] { 4, 5 };
        return send(compose(masked, f));
    }

    private String[] userOp(int op, String... payload) throws Exception {
        String[] rest = new String[payload.length + 3];
        rest[0] = "1001";
        rest[1] = Wire.digest("1001", server.getPin(1001));
        rest[2] = TEC;
        System.arraycopy(payload, 0, rest, 3, payload.length);
        return op(op, rest);
    }

    @Test
    public void newDeviceRegistersThenBootsAndLogsIn() throws Exception {
        assertEquals("50", op(1, TEC, "0", "0")[3]);
        String[] reg = send(compose(new int[0], "0063", "" + seq++, "0000", "", "", TEC, TEC, "35000", "Generic", "Terminal", "6.0"));
        assertEquals("4", reg[8]);
        String[] boot = op(1, TEC, "0", "0");
        assertEquals(Arrays.asList("0001", "0", "1", "1", "4", StubServer.STORE_NAME), Arrays.asList(boot[0], boot[3], boot[4], boot[5], boot[6], boot[8]));
        String[] login = op(2, "1001", Wire.crc32Hex(Wire.md5Salted("1001", "1234")), Wire.digest("1001", "1234"), TEC, "0", "0", "0");
        assertEquals(Arrays.asList("0'8'11'28", "1", "100000", "1"), Arrays.asList(login[3], login[6], login[7], login[10]));
        assertEquals("2", op(2, "1001", Wire.crc32Hex(Wire.md5Salted("1001", "9999")), Wire.digest("1001", "9999"), TEC, "0", "0", "0")[3]);
    }

    @Test
    public void refillDebitsBalanceAndIsFoundByStatus() throws Exception {
        String[] refill = userOp(11, "923456789", "1", "500");
        assertEquals(Arrays.asList("0", "1", "500", "500"), Arrays.asList(refill[3], refill[7], refill[8], refill[9]));
        assertEquals(99500, server.getBalance(1001), 0);
        assertEquals(refill[6], userOp(28, "" + (seq - 1), "")[6]);
        server.setBalance(1001, 100);
        assertEquals("7", userOp(11, "923456789", "2", "1000")[3]);
    }

    @Test
    public void pinChangeDecryptsTheNewPin() throws Exception {
        String chk = Wire.digest("1001", "1234");
        String s = "" + seq;
        String des = Wire.encryptDes("5678", s + "0000" + "1001" + chk + TEC, chk);
        assertEquals("0", userOp(9, des)[3]);
        assertEquals("5678", server.getPin(1001));
    }
}
