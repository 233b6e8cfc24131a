/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using a key joined from two string
 * parts and a fixed IV, and returns UTF-8 text. A single lazily created instance is reached
 * through getInstance, and decrypt keeps no state between calls.
 */
package app.crypto2;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    private static AesDecryptor instance;

    private String keySuffix = "<AES_KEY_SUFFIX>";
    private String iv = "1201230125462244";

    private AesDecryptor() {
    }


    public static AesDecryptor getInstance() {
        if (instance == null) {
            instance = new AesDecryptor();
        }

        return instance;
    }


    public String decrypt(String msg) {
        try {
            String key = "<AES_KEY_PREFIX>" + keySuffix;
            // The joined key must be 16, 24 or 32 ASCII bytes for AES; any other length makes init
            // throw, so decrypt returns null.
            byte[] bs = key.getBytes("ASCII");

            SecretKey sk = new SecretKeySpec(bs, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, sk, ivSpec);

            byte[] ttsByte = Base64.decode(msg, Base64.DEFAULT);

            byte[] doFinal = cipher.doFinal(ttsByte);
            String defaultEncoding = "utf-8";
            return new String(doFinal, defaultEncoding);

        } catch (Exception e) {
            // Malformed Base64, a wrong key and bad padding all end here, so callers must check
            // for null.
            return null;
        }
    }
}
