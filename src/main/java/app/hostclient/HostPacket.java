/*
 * Byte payload with a key, a compressed flag and a target name; only the data array can be read
 * back.
 */
package app.hostclient;

public class HostPacket
{
    /**
     * Held by reference, so getData returns the very array passed to setData.
     */
    private byte[] data;
    private String key;
    private boolean compressed;
    private String target;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }
}
