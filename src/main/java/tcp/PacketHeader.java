package tcp;

/**
 * The 16-byte header of a host-link packet: length (of the whole packet, header included),
 * command, sequence and the link's magic number.
 */
public class PacketHeader {
    public int length;
    public int command;
    public int sequence;
    public int magic;

    @Override
    public String toString() {
        return "PacketHeader{length=" + length + ", command=" + command + ", sequence=" + sequence + "}";
    }
}
