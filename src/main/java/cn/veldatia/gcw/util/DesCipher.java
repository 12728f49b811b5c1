package cn.veldatia.gcw.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES text cipher of the requests and replies: UTF-8 text in, Base64 text out, and back.
 */
public class DesCipher {

    public static String encrypt(String text, String key) {
        try {
            // NO_WRAP keeps the output on one line, with no line breaks inside long texts.
            byte[] data = init(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logError("encrypt: " + e);
            // Any failure logs and returns null, so callers must check for null.
            return null;
        }
    }

    /**
     * Returns null when the text is not the key's cipher text.
     */
    public static String decrypt(String text, String key) {
        try {
            // DEFAULT accepts line breaks, so wrapped Base64 decodes too.
            byte[] data = init(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            Logger.logError("decrypt: " + e);
            return null;
        }
    }

    private static Cipher init(int mode, String key) throws Exception {
        // DESKeySpec uses the key's first eight UTF-8 bytes; a shorter key throws, which ends in
        // null.
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }
}
