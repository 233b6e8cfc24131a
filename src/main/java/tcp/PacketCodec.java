package tcp;

import java.nio.ByteBuffer;

import struct.CodecException;

/**
 * Frames host-link packets: a 16-byte big-endian header (length, magic, command, sequence) and
 * then the body. The length counts the header too.
 */
public final class PacketCodec {
    public static final int HEADER_SIZE = 16;
    /** "VLHK": marks the start of a packet. */
    public static final int MAGIC = 0x564C484B;

    private PacketCodec() {
    }

    /** The whole packet: header and body (none when body is null). */
    public static byte[] buildPacket(int command, int sequence, byte[] body) {
        int bodyLength = body == null ? 0 : body.length;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + bodyLength);
        buffer.putInt(HEADER_SIZE + bodyLength).putInt(MAGIC).putInt(command).putInt(sequence);
        if (body != null) {
            buffer.put(body);
        }
        return buffer.array();
    }

    public static PacketHeader parseHeader(byte[] bytes) throws CodecException {
        if (bytes == null || bytes.length < HEADER_SIZE) {
            throw new CodecException("header too short");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, HEADER_SIZE);
        PacketHeader header = new PacketHeader();
        header.length = buffer.getInt();
        header.magic = buffer.getInt();
        header.command = buffer.getInt();
        header.sequence = buffer.getInt();
        if (header.magic != MAGIC) {
            throw new CodecException("bad magic " + Integer.toHexString(header.magic));
        }
        if (header.length < HEADER_SIZE) {
            throw new CodecException("bad length " + header.length);
        }
        return header;
    }
}
