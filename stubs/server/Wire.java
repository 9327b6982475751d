// Stand-in for the operator's server (stubs/): the wire codec. Reads a request text as
// sms.protocol.SmsProtocolComposer writes it (prefix, ';' fields, fields masked with the CRC32 of
// the text before them, DESede PIN fields) and writes reply text as SmsProtocolParser reads it.
package server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

final class Wire {
    static final String SEP = ";", ELEM = "'", SUB = "#";
    /** Replies longer than this go in several CRLF-separated fragments, as over SMS. */
    static final int FRAGMENT_SIZE = 160;

    private Wire() {}

    /** One request: the body fields (the version prefix and the trailing device date taken off). */
    static final class Request {
        final String[] f;
        final int op;
        final long seq;

        Request(String text) {
            String body = text.trim();
            int sp = body.indexOf(' '), semi = body.indexOf(';');
            if (sp >= 0 && (semi < 0 || sp < semi)) body = body.substring(sp + 1);
            String[] all = body.split(SEP, -1);
            // signParams appends the device date as the last field
            f = all.length > 1 ? Arrays.copyOf(all, all.length - 1) : all;
            op = Integer.parseInt(f[0]);
            seq = Long.parseLong(f[1]);
        }

        String get(int i) { return i < f.length ? f[i] : ""; }

        /** The text the composer had built when it masked field i: fields 0..i-1, each with its ';'. */
        String before(int i) { return String.join(SEP, Arrays.asList(f).subList(0, i)) + SEP; }

        /** Field i unmasked: hex value XOR crc32 of the text before it. */
        long unmask(int i) { return Long.parseLong(get(i), 16) ^ crc32(before(i)); }

        /** Whether masked field i holds the hex digest given. */
        boolean masked(int i, String hexDigest) {
            try { return hexDigest != null && unmask(i) == Long.parseLong(hexDigest, 16); }
            catch (NumberFormatException e) { return false; }
        }
    }

    static long crc32(String s) {
        CRC32 c = new CRC32();
        c.update(s.getBytes());
        return c.getValue();
    }

    /** A device hash as a key: upper-case hex without leading zeros, as crc32Hex writes it. */
    static String hexOf(long v) { return Long.toHexString(v).toUpperCase(); }

    static String hexOf(String hex) {
        try { return hexOf(Long.parseLong(hex, 16)); } catch (NumberFormatException e) { return hex.toUpperCase(); }
    }

    static String crc32Hex(String s) { return Long.toHexString(crc32(s)).toUpperCase(); }

    static String hex(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes())) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String md5Salted(String a, String b) { return hex("MD5", "wit$" + a + "$" + b); }

    static String sha256Hash(String a, String b) { return hex("SHA-256", "wit$" + a + "$" + b); }

    /** The user digest the app sends as CHK: crc32Hex(sha256Hash(id, pin)). */
    static String digest(String id, String pin) { return crc32Hex(sha256Hash(id, pin)); }

    /** DESede key as SecurityUtils.createDesKey makes it: "wit$" + K + "$" + S, upper case. */
    static String decryptDes(String base64, String k, String s) throws Exception {
        byte[] key = ("wit$" + k.toUpperCase() + "$" + s.toUpperCase()).getBytes();
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return new String(c.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }

    static String encryptDes(String text, String k, String s) throws Exception {
        byte[] key = ("wit$" + k.toUpperCase() + "$" + s.toUpperCase()).getBytes();
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
    }

    /** A number as the parser's pt_PT DecimalFormat reads it: integers plain, decimal comma. */
    static String n(double v) {
        if (v == Math.rint(v)) return Long.toString((long) v);
        return String.format(java.util.Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    static String date(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    /** A reply: OP;SEQ;ACT;CODES;TOTAL;FRAG;payload...;date, cut in CRLF fragments when long. */
    static String reply(int op, long seq, long act, String codes, List<String> payload) {
        List<String> fields = new ArrayList<>(payload);
        fields.add(date(System.currentTimeMillis()));
        String tail = String.join(SEP, fields);
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < tail.length(); i += FRAGMENT_SIZE) chunks.add(tail.substring(i, Math.min(tail.length(), i + FRAGMENT_SIZE)));
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < chunks.size(); k++) {
            if (k > 0) sb.append("\r\n");
            sb.append(String.format("%04d", op)).append(SEP).append(seq).append(SEP).append(act).append(SEP).append(codes)
              .append(SEP).append(chunks.size()).append(SEP).append(k + 1).append(SEP).append(chunks.get(k));
        }
        return sb.toString();
    }
}
