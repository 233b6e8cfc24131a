package app.crypto2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored passwords (AppSettings) are AES under a key drawn from the pass phrase with the
 * former Android "Crypto" SHA1PRNG. The expected keys were read from that generator on Android 5.
 */
public class AesUtilsTest {

    @Test
    public void passPhraseGivesTheKeyOfTheFormerCryptoProvider() throws Exception {
        assertEquals("AC363B636F0651B6B9124640A01D3A52", AesUtils.toHex(AesUtils.deriveKey("password123").getEncoded()));
        // 50 bytes: the padding spills into a second frame
        assertEquals("3833D85086AE823072C48CCA40211AEC", AesUtils.toHex(AesUtils.deriveKey(repeat('x', 50)).getEncoded()));
        // 130 bytes: two full frames are hashed while seeding
        assertEquals("E29C1F4A51311BDCDC157F748E48F1BB", AesUtils.toHex(AesUtils.deriveKey(repeat('z', 130)).getEncoded()));
    }

    @Test
    public void encryptsWithAesUnderThatKeyAndDecryptsBack() throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesUtils.fromHex("AC363B636F0651B6B9124640A01D3A52"), "AES"));
        String expected = AesUtils.toHex(aes.doFinal("123456".getBytes(StandardCharsets.UTF_8)));

        String encrypted = AesUtils.encryptToHex("123456", "password123");

        assertEquals(expected, encrypted);
        assertEquals("123456", AesUtils.decrypt(encrypted, "password123"));
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
