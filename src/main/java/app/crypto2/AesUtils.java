/*
 * Encrypts strings to uppercase hex and decrypts them back with AES, using a key that deriveKey
 * builds from a passphrase. Encryption runs from encryptToHex to encryptBytes to toHex, and
 * decryption runs from decrypt to fromHex to decryptBytes. Both directions call deriveKey with
 * their passphrase, so text decrypts only under the passphrase it was encrypted with. The Default
 * variants share one fixed passphrase, so the output of encryptDefault goes back through
 * decryptDefault.
 */
package app.crypto2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static byte[] decryptBytes(byte[] bArr, String pwd) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (bArr == null) {
            return null;
        }
        SecretKeySpec secretKeySpec;
        secretKeySpec = deriveKey(pwd);

        // Plain "AES" leaves mode and padding to the provider default, and encryptBytes requests
        // the same transformation so the two directions match.
        Cipher cipher = Cipher.getInstance("AES");

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        return cipher.doFinal(bArr);
    }

    /**
     * Takes hex ciphertext such as encryptDefault produces, despite the parameter name.
     */
    public static String decryptDefault(String pwd) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decrypt(pwd, "<PASSPHRASE>");
    }

    public static String decrypt(String pwd, String passPhrase) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // An empty input makes fromHex return null, so decryptBytes returns null and the input
        // comes back unchanged. A non-hex character instead throws NumberFormatException from
        // fromHex.
        byte[] decrypted = decryptBytes(fromHex(pwd), passPhrase);
        if (decrypted != null) {
            // Decodes with the platform default charset, while encryptBytes encodes with UTF-8.
            return new String(decrypted);
        }

        return pwd;
    }

    private static byte[] encryptBytes(String password, String passPhrase) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec sks = deriveKey(passPhrase);

        Cipher cipher = Cipher.getInstance("AES");

        byte[] bytes = password.getBytes("utf-8");

        cipher.init(Cipher.ENCRYPT_MODE, sks);

        byte[] encrypted = cipher.doFinal(bytes);

        return encrypted;
    }

    public static String encryptDefault(String pwd) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptToHex(pwd, "<PASSPHRASE>");
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            String hexString = null;
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 maps the signed byte into 0..255. For example, byte -1 becomes
                // 255 and renders as "ff", then "FF", and byte 10 gives "a", which is padded to
                // "0A".
                hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() == 1) {
                    hexString = '0' + hexString;
                }
                stringBuffer.append(hexString.toUpperCase());
            }
            return stringBuffer.toString();
        }
    }

    public static byte[] fromHex(String hex) {
        if (hex.length() < 1) {
            return null;
        }
        // The integer division drops the last character of an odd-length string, so "1F3" yields a
        // single byte.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            int firstIndex = i * 2;
            int secondIndex = firstIndex + 1;
            int high = Integer.parseInt(hex.substring(firstIndex, secondIndex), 16);
            int low = Integer.parseInt(hex.substring(secondIndex, firstIndex + 2), 16);
            // Each pair of digits forms one byte: "1F" gives 1*16+15 = 31, and values from 128 to
            // 255 become negative bytes in the cast.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    // Derives a deterministic 128-bit AES key from the password via a seeded SHA1PRNG.
    public static SecretKeySpec deriveKey(String password) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator;
        keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", new Sha1PrngProvider());
        // The seed bytes use the platform default charset, so for non-ASCII passwords the derived
        // key depends on that charset.
        secureRandom.setSeed(password.getBytes());
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] encodedKey = secretKey.getEncoded();
        return new SecretKeySpec(encodedKey, "AES");
    }

    public static String encryptToHex(String data, String password) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypt = encryptBytes(data, password);

        String s = toHex(encrypt);

        return s;
    }
}
