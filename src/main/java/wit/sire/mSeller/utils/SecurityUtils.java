package wit.sire.mSeller.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import android.util.Base64;

/**
 * Utility class to provide some methods used in security operations.
 */
public class SecurityUtils {

    public static SecretKey createDesKey(String message, String hashedPin) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        String messageLog = "Message: " + message;
        String hashedPinLog = "hashedPin: " + hashedPin;
        String keyGenerationStrin = "wit$" + message.toUpperCase() + "$" + hashedPin.toUpperCase();
        String keyLog = "keyGenerationStrin: " + keyGenerationStrin;
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        return factory.generateSecret(new DESedeKeySpec(keyGenerationStrin.getBytes()));
    }

    public static String encryptDes(String newPin, SecretKey secretKey){
        String encrypted;
        String newPinLog = "newPin: " + newPin;
        try {
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            if(newPin == null) return null;
            byte[] encrypt = cipher.doFinal(newPin.getBytes("UTF8"));
            encrypted = new String(Base64.encode(encrypt, Base64.NO_WRAP), "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
        }
        return encrypted;
    }

    private static String buildSeed(String imei, String msisdn) {
        return "wit$" + imei + "$" + msisdn;
    }


    /**
     * Compute SHA256 digest for an imei+msisdn combination.
     *
     * @return the hexa representation of the digest
     */
    public static String sha256Hash(String imei, String msisdn) {
        String seed = buildSeed(imei, msisdn);

        String ret = "";
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return ret;
        }
        md.reset();
        md.update(seed.getBytes());
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();
        /*
         * Append 0 at the beginning of single digits
         */
        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        ret = hexString.toString();

        return ret;
    }

    /**
     * @param ctx
     *            an instance of {@link Context}
     * @return the TelephonyManager's Device ID on devices up to API 28, otherwise null
     */
    public static String getDeviceId2(Context ctx) {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        else
            return null;
    }

    /**
     * Compute CRC32 key using String input.
     *
     * @param inputString the input text
     * @return CRC32 key
     */
    public static String crc32Hex(String inputString) {
        if (inputString == null)
            return null;
        byte[] in = inputString.getBytes();
        CRC32 crcMaker = new CRC32();
        crcMaker.update(in);
        return Long.toHexString(crcMaker.getValue()).toUpperCase();
    }

    /**
     * Check if device is rooted.
     *
     * @return true if device is rooted
     */
    public static boolean isRooted() {
        boolean found = false;
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            found = true;
        } else {
            String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                    "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                    "/data/local/su", "/su/bin/su" };
            for (String path : paths) {
                if (new File(path).exists()) {
                    found = true;
                    break;
                }
            }

            if (found == false) {

                    Process process = null;
                    try {
                        process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
                        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        if (in.readLine() != null)
                            found = true;
                    } catch (Exception e) {
                        // treat a failed lookup as not rooted
                    } finally {
                        if (process != null)
                            process.destroy();
                    }

            }
        }
        return found;
    }

    /**
     * Compute MD5 digest for a imei+msisdn combination.
     *
     * @return the hexa representation of MD5 digest for imei+msisdn
     */
    public static String md5Salted(String imei, String msisdn) {
        return md5Hex(buildSeed(imei, msisdn));
    }

    public static String md5Joined(String sender, String tranId, String pinStatus) {
        String seed = sender + "_" + tranId + "_" + pinStatus;
        return md5Hex(seed);
    }

    public static String md5Hex(String m) {
        String ret = "";
        int i;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return ret;
        }
        md.reset();
        md.update(m.getBytes());
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();
        /*
         * Append 0 at the beginning of single digits
         */
        for (i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        ret = hexString.toString();

        return ret;
    }

    /**
     * Joins the device identifiers, in the given order, into one seed.
     */
    public static String combine(String imei, String iccid, String imsi) {
        return buildSeed(imei, iccid) + "$" + imsi;
    }

    /**
     * CRC32 of the seed's MD5, in hex: at most 8 digits, so it can be masked as a long.
     */
    public static String digest(String seed) {
        return crc32Hex(md5Hex(seed));
    }

}
