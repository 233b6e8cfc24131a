/*
 * Checks Pbkdf2 with HMAC-SHA1 against fixed test vectors through derive. derive builds
 * KdfParameters from the salt's US-ASCII bytes and the iteration count, requests length bytes, and
 * renders them as lowercase hex.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** PBKDF2-HMAC-SHA1 against the vectors of RFC 6070. */
public class Pbkdf2Test {

    private static String derive(String password, String salt, int iterations, int length) {
        KdfParameters params = new KdfParameters("HmacSHA1", null, salt.getBytes(StandardCharsets.US_ASCII), iterations);
        byte[] key = new Pbkdf2(params).generateKey(password.toCharArray(), length, true);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            // %02x keeps leading zeros, so 20 bytes always give 40 hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void rfc6070Vectors() {
        assertEquals("0c0420aeb2698345cf5eac70bf2d83c965ad8ee6", derive("password", "salt", 1, 20));
        assertEquals("ea600e44311f192490414fa62d3027f05da0c066", derive("password", "salt", 2, 20));
        assertEquals("4b26e5f19ecd8cad1b1bff6b7839d8b12183b633", derive("password", "salt", 4096, 20));
    }

    @Test
    public void aLengthOverOneMacBlockTakesTheFirstBytesOfTheNextBlock() {
        // 25 bytes is more than one 20-byte SHA-1 block, so the key is all of block 1 plus the
        // first 5 bytes of block 2.
        assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
                derive("passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt", 4096, 25));
    }
}
