package cn.valririo.www.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.crypto2.AesUtils;

/**
 * Request signatures. A signed request carries, in its data-signature header, the HMAC-SHA256 of
 * its JSON body keyed by the account password; a signed-in request carries in
 * data-token-signature the SHA-256 of body + time-stamp + access token. Both are upper-case hex.
 */
public class CryptoUtil {

    /** HMAC-SHA256 of data with the key, as upper-case hex. */
    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(nullToEmpty(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(nullToEmpty(data).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body signed with the password (the data-signature of a sign-in). */
    public static String encrypt(String data, String password) {
        return sign(data, password);
    }

    /** A password as it is sent on registration: encrypted with the app's AesUtils, as hex. */
    public static String encrypt(String password) {
        try {
            return AesUtils.encryptDefault(nullToEmpty(password));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA-256 of the text, as upper-case hex. */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return toHex(md.digest(nullToEmpty(text).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
