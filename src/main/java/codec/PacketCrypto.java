/*
 * Gzip helpers and AES-128/CBC/PKCS5 packing for host-link bodies. Every packed body is a fresh
 * random 16-byte IV followed by the ciphertext, so decryption reads its IV back from the first 16
 * bytes. The encrypt-key pair hashes the host's key string into an AES key and then uses the same
 * session-key routines. Failures come back as null, except a missing SHA-256 in hostKey.
 */
package codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packs host-link bodies: gzip, and AES-128/CBC with a random IV in front of the ciphertext. The
 * login goes out under the host's key (the key data of its register reply); everything after it
 * under the 16-byte session key that the login carries. Each method answers null when it fails.
 */
public final class PacketCrypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PacketCrypto() {
    }

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The gzip stream must be closed before toByteArray, because closing writes the gzip
            // trailer; without it the output would be cut short.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] encryptWithEncryptKey(byte[] data, String key) {
        // A null key gives null instead of failing while it is hashed.
        return key == null ? null : encryptWithSessionKey(data, hostKey(key));
    }

    public static byte[] decryptWithEncryptKey(byte[] data, String key) {
        return key == null ? null : decryptWithSessionKey(data, hostKey(key));
    }

    public static byte[] encryptWithSessionKey(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            // Each call takes a new IV, so the same body encrypts differently every time.
            RANDOM.nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // The IV comes first, then the ciphertext; a 20-byte body pads to 32 bytes, giving 48
            // bytes in all.
            byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return out;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] decryptWithSessionKey(byte[] data, byte[] key) {
        try {
            // An IV with no ciphertext after it cannot decrypt, so 16 bytes or fewer give null at
            // once.
            if (data == null || data.length <= 16) {
                return null;
            }
            return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A key that is not 16, 24 or 32 bytes makes init throw an InvalidKeyException, which the
        // callers turn into null.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** The host's AES key: the first 16 bytes of the SHA-256 of its key data. */
    private static byte[] hostKey(String key) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
