package app.crypto;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collects input in a buffer and passes it to a JCA Mac in 16-byte chunks. doFinalTrimmed can
 * leave bytes at the end of the buffer out of the MAC.
 */
public class BufferedMac implements MacFunction
{
    private String algorithm;

    // Mac object.
    private Mac mac;

    // The length in bytes of the MAC.
    private int macLength;

    // The buffer for pending data, up to <code>BUFFER_SIZE</code> bytes.
    private ByteArrayOutputStream buffer;

    /**
     * Constructs a buffered mac for the given MAC algorithm.
     *
     * @param algorithm the name of the MAC function.
     */
    public BufferedMac(String algorithm)
    {
        this.algorithm = algorithm;
        // Holds up to BUFFER_SIZE (256 * 16 = 4096) bytes before update flushes it.
        buffer = new ByteArrayOutputStream(BUFFER_SIZE);
        try
        {
            mac = Mac.getInstance(algorithm);
            macLength = mac.getMacLength();
        }
        catch (NoSuchAlgorithmException e)
        {
            // An unknown algorithm name fails here at construction, as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Feeds the buffered bytes to the MAC in chunks and clears the buffer.
     *
     * @param lengthOffset the number of bytes at the end that are left out of the MAC.
     */
    private void updateMac(int lengthOffset)
    {
        byte[] data = buffer.toByteArray();
        // Example: 40 buffered bytes with lengthOffset 8 put 32 bytes into the MAC. The 8 trailing
        // bytes are discarded by the reset.
        int len = data.length - lengthOffset;
        for (int offset = 0; offset < len; offset += CHUNK_SIZE)
        {
            // The last chunk may be shorter: 40 bytes give chunks of 16, 16 and 8.
            int chunkLen = offset + CHUNK_SIZE <= len ? CHUNK_SIZE : len - offset;
            mac.update(data, offset, chunkLen);
        }
        buffer.reset();
    }

    /**
     * Returns the MAC value.
     * Remaining data in the buffer is appended before that.
     *
     * @param maxBytes the last input bytes
     * @return the mac value.
     */
    @Override
    public byte[] doFinal(byte[] maxBytes)
    {
        if (buffer.size() > 0)
        {
            // Buffered bytes enter the MAC before the final input, so the MAC sees data in call
            // order.
            updateMac(0);
        }
        return mac.doFinal(maxBytes);
    }

    /** Returns the MAC value over all buffered data. */
    public byte[] doFinal()
    {
        return doFinalTrimmed(0);
    }

    @Override
    public void init(byte[] key)
    {
        try
        {
            mac.init(new SecretKeySpec(key, algorithm));
        }
        catch (InvalidKeyException e)
        {
            throw new RuntimeException(e);
        }
    }

    /***
     * Returns the MAC after excluding a number of bytes at the end of the buffer.
     * Remaining data in the buffer is appended before that.
     *
     * @param exclude the number of bytes which should not be included in the MAC.
     * @return the mac value.
     */
    public byte[] doFinalTrimmed(int exclude)
    {
        // Only bytes still in the buffer can be excluded. Bytes already flushed by update stay in
        // the MAC.
        if (buffer.size() > 0)
        {
            updateMac(exclude);
        }
        // Mac.doFinal also resets the Mac, so the same key serves the next computation.
        return mac.doFinal();
    }

    /**
     * Buffers the given bytes, flushing the buffer into the MAC first when it would overflow.
     *
     * @param input an array containing the new data.
     * @param inOff offset from which to start processing
     * @param length length of data to process
     */
    public void update(byte[] input, int inOff, int length)
    {
        try
        {
            // Flushes first so buffered data keeps its order. A single write larger than
            // BUFFER_SIZE still goes into the buffer whole.
            if (buffer.size() + length > BUFFER_SIZE)
            {
                updateMac(0);
            }
            buffer.write(input, inOff, length);
        }
        catch (IllegalStateException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the size of the MAC in bytes.
     *
     * @return size of the MAC in bytes.
     */
    @Override
    public int getMacLength()
    {
        return macLength;
    }

    // The number of bytes passed to the MAC per update call.
    private static final int CHUNK_SIZE = 0x10;

    // The size of the internal buffer.
    private static final int BUFFER_SIZE = 256 * CHUNK_SIZE;
}
