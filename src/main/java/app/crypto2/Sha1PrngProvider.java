package app.crypto2;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Offers "SHA1PRNG" as the former Android "Crypto" provider computed it. AesUtils seeds it with a
 * pass phrase to make an AES key, so the same pass phrase must give the same bytes as on the
 * devices that encrypted the stored data; the platform no longer has that generator.
 */
public final class Sha1PrngProvider extends Provider {

    public Sha1PrngProvider() {
        super("Sha1PrngProvider", 1.0, "SHA1PRNG of the former Crypto provider");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /**
     * Output block i is the SHA-1 compression of the seed's last frame with the 64-bit counter i and
     * the padding put after it, chained from the previous block's hash (block 0 from the hash of the
     * seed's full frames). The counter's word and the length field are placed as that provider
     * placed them, which is not always where SHA-1 padding would put them.
     */
    public static final class Sha1Prng extends SecureRandomSpi {
        private static final int UNDEFINED = 0;
        private static final int SET_SEED = 1;
        private static final int NEXT_BYTES = 2;

        /** Words of state: 0-15 the frame, 16-79 the message schedule, 81 bytes in the frame, 82-86 the hash. */
        private static final int BYTES = 81;
        private static final int HASH = 82;
        private static final int FRAME = 16;
        /** Frames with more seed bytes than this need a second frame for the padding. */
        private static final int MAX_BYTES = 48;
        /** In copies: 0-4 the seed's hash, 5-20 the extra frame, 21-36 the seed's frame. */
        private static final int EXTRA = 5;
        private static final int SAVED_FRAME = 21;

        private static final int[] END_FLAGS = {0x80000000, 0x800000, 0x8000, 0x80};
        private static final int[] RIGHT1 = {0, 40, 48, 56};
        private static final int[] RIGHT2 = {0, 8, 16, 24};
        private static final int[] LEFT = {0, 24, 16, 8};
        private static final int[] MASK = {0xFFFFFFFF, 0x00FFFFFF, 0x0000FFFF, 0x000000FF};

        private final int[] w = new int[HASH + 5];
        private final int[] copies = new int[2 * FRAME + EXTRA];
        private final byte[] block = new byte[20];
        private int blockIndex = 20;
        private long seedLength;
        private long counter;
        private int state = UNDEFINED;

        public Sha1Prng() {
            w[HASH] = 0x67452301;
            w[HASH + 1] = 0xEFCDAB89;
            w[HASH + 2] = 0x98BADCFE;
            w[HASH + 3] = 0x10325476;
            w[HASH + 4] = 0xC3D2E1F0;
        }

        @Override
        protected synchronized void engineSetSeed(byte[] seed) {
            if (state == NEXT_BYTES) {
                System.arraycopy(copies, 0, w, HASH, 5);
            }
            state = SET_SEED;
            if (seed.length != 0) {
                absorb(seed);
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            // as that provider computed it: (bytes + 7) >> 2
            int lastWord = w[BYTES] == 0 ? 0 : (w[BYTES] + 7) >> 2;
            if (state == UNDEFINED) {
                absorb(new SecureRandom().generateSeed(20));
                blockIndex = 20;
                lastWord = w[BYTES] == 0 ? 0 : (w[BYTES] + 7) >> 2;
            } else if (state == SET_SEED) {
                System.arraycopy(w, HASH, copies, 0, 5);
                for (int i = lastWord + 3; i < FRAME + 2; i++) {
                    w[i] = 0;
                }
                long bits = (seedLength << 3) + 64;
                if (w[BYTES] < MAX_BYTES) {
                    w[14] = (int) (bits >>> 32);
                    w[15] = (int) bits;
                } else {
                    copies[EXTRA + 14] = (int) (bits >>> 32);
                    copies[EXTRA + 15] = (int) bits;
                }
                blockIndex = 20;
            }
            state = NEXT_BYTES;

            int done = Math.min(20 - blockIndex, bytes.length);
            System.arraycopy(block, blockIndex, bytes, 0, done);
            blockIndex += done;
            int n = w[BYTES] & 0x03;
            while (done < bytes.length) {
                if (n == 0) {
                    w[lastWord] = (int) (counter >>> 32);
                    w[lastWord + 1] = (int) counter;
                    w[lastWord + 2] = END_FLAGS[0];
                } else {
                    w[lastWord] |= (int) ((counter >>> RIGHT1[n]) & MASK[n]);
                    w[lastWord + 1] = (int) (counter >>> RIGHT2[n]);
                    w[lastWord + 2] = (int) ((counter << LEFT[n]) | END_FLAGS[n]);
                }
                if (w[BYTES] > MAX_BYTES) {
                    copies[EXTRA] = w[FRAME];
                    copies[EXTRA + 1] = w[FRAME + 1];
                }
                compress(w);
                if (w[BYTES] > MAX_BYTES) {
                    System.arraycopy(w, 0, copies, SAVED_FRAME, FRAME);
                    System.arraycopy(copies, EXTRA, w, 0, FRAME);
                    compress(w);
                    System.arraycopy(copies, SAVED_FRAME, w, 0, FRAME);
                }
                counter++;
                for (int i = 0; i < 5; i++) {
                    int word = w[HASH + i];
                    block[4 * i] = (byte) (word >>> 24);
                    block[4 * i + 1] = (byte) (word >>> 16);
                    block[4 * i + 2] = (byte) (word >>> 8);
                    block[4 * i + 3] = (byte) word;
                }
                int take = Math.min(20, bytes.length - done);
                System.arraycopy(block, 0, bytes, done, take);
                done += take;
                blockIndex = take;
            }
        }

        /** Appends seed bytes to the frame (big-endian words), compressing each full frame. */
        private void absorb(byte[] input) {
            int index = w[BYTES];
            int word = index >> 2;
            int shift = index & 0x03;
            w[BYTES] = (index + input.length) & 0x3F;
            seedLength += input.length;
            int i = 0;
            if (shift != 0) {
                for (; i < input.length && shift < 4; i++, shift++) {
                    w[word] |= (input[i] & 0xFF) << ((3 - shift) << 3);
                }
                if (shift == 4 && ++word == FRAME) {
                    compress(w);
                    word = 0;
                }
                if (i == input.length) {
                    return;
                }
            }
            for (; input.length - i >= 4; i += 4) {
                w[word] = (input[i] & 0xFF) << 24 | (input[i + 1] & 0xFF) << 16
                        | (input[i + 2] & 0xFF) << 8 | (input[i + 3] & 0xFF);
                if (++word == FRAME) {
                    compress(w);
                    word = 0;
                }
            }
            if (i < input.length) {
                int last = 0;
                for (int k = 0; i < input.length; i++, k++) {
                    last |= (input[i] & 0xFF) << (24 - 8 * k);
                }
                w[word] = last;
            }
        }

        /** The SHA-1 compression of the frame in words 0-15 into the hash in words 82-86. */
        private static void compress(int[] w) {
            for (int t = 16; t < 80; t++) {
                int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
                w[t] = (x << 1) | (x >>> 31);
            }
            int a = w[HASH], b = w[HASH + 1], c = w[HASH + 2], d = w[HASH + 3], e = w[HASH + 4];
            for (int t = 0; t < 80; t++) {
                int f;
                int k;
                if (t < 20) {
                    f = (b & c) | (~b & d);
                    k = 0x5A827999;
                } else if (t < 40) {
                    f = b ^ c ^ d;
                    k = 0x6ED9EBA1;
                } else if (t < 60) {
                    f = (b & c) | (b & d) | (c & d);
                    k = 0x8F1BBCDC;
                } else {
                    f = b ^ c ^ d;
                    k = 0xCA62C1D6;
                }
                int temp = ((a << 5) | (a >>> 27)) + f + e + w[t] + k;
                e = d;
                d = c;
                c = (b << 30) | (b >>> 2);
                b = a;
                a = temp;
            }
            w[HASH] += a;
            w[HASH + 1] += b;
            w[HASH + 2] += c;
            w[HASH + 3] += d;
            w[HASH + 4] += e;
        }
    }
}
