/*
 * Tests PacketCodec's framing and PacketCrypto's sealing as a round trip. One test builds a
 * packet, reads its first 16 bytes back as a header, and then feeds in two hand-built headers that
 * must raise CodecException. The other test compresses and seals JSON under a 16-byte session key
 * and opens it again. It then tries a key that differs in one byte, and covers the string-keyed
 * path with a null key.
 */
package tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import codec.PacketCrypto;
import struct.CodecException;

/**
 * The host link's framing and packing: a packet's header gives back its command, sequence and
 * length; a header of the wrong form is refused; a body opens only under the key it was sealed
 * with.
 */
public class PacketCodecTest {

    @Test
    public void framesAndRefusesMalformedHeaders() throws Exception {
        byte[] packet = PacketCodec.buildPacket(130, 7, new byte[]{1, 2, 3});
        // Only the first 16 bytes are passed, so parseHeader sees the header without the body.
        PacketHeader header = PacketCodec.parseHeader(Arrays.copyOf(packet, 16));
        assertEquals(130, header.command);
        assertEquals(7, header.sequence);
        // The length counts the whole packet, so 16 header bytes plus the 3-byte body gives 19.
        assertEquals(19, header.length);

        // Each bad header changes one field of a good one, written as big-endian ints. shortLength
        // claims 8 bytes, fewer than the header itself. foreign keeps length 16 but puts another
        // value where MAGIC goes.
        byte[] shortLength = ByteBuffer.allocate(16).putInt(8).putInt(PacketCodec.MAGIC).putInt(130).putInt(0).array();
        byte[] foreign = ByteBuffer.allocate(16).putInt(16).putInt(0x12345678).putInt(130).putInt(0).array();
        for (byte[] bad : new byte[][]{shortLength, foreign}) {
            try {
                PacketCodec.parseHeader(bad);
                // This is reached only if parseHeader returns normally instead of throwing.
                fail("refused");
            } catch (CodecException expected) {
                // refused
            }
        }
    }

    @Test
    public void bodiesOpenOnlyUnderTheirKey() {
        byte[] json = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        byte[] session = new byte[16];
        Arrays.fill(session, (byte) 3);
        byte[] sealed = PacketCrypto.encryptWithSessionKey(PacketCrypto.compress(json), session);
        assertArrayEquals(json, PacketCrypto.decompress(PacketCrypto.decryptWithSessionKey(sealed, session)));
        byte[] other = session.clone();
        // The changed first byte makes this key differ from session in exactly one position.
        other[0] = 4;
        byte[] opened = PacketCrypto.decryptWithSessionKey(sealed, other);
        // A wrong key may either fail at decryption (null) or yield bytes that do not decompress,
        // and either outcome counts as refused.
        assertTrue(opened == null || PacketCrypto.decompress(opened) == null);

        byte[] login = PacketCrypto.encryptWithEncryptKey(json, "host-key");
        assertArrayEquals(json, PacketCrypto.decryptWithEncryptKey(login, "host-key"));
        // A null key gives null rather than an exception.
        assertNull(PacketCrypto.encryptWithEncryptKey(json, null));
    }
}
