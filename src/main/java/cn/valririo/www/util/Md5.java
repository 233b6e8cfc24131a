/*
 * Hashes text with MD5 over its UTF-8 bytes and turns the digest into hex with CryptoUtil.toHex;
 * null text hashes like empty text.
 */
package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class Md5 {

    /** The 32-character upper-case hex MD5 of the text. */
    public static String Digest32UpperCase(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return CryptoUtil.toHex(md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only rewraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
