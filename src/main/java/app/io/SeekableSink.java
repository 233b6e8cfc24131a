/*
 * Declares a byte sink that supports positioned writes, setting its length, flushing to durable
 * storage and closing.
 */
package app.io;

import java.io.IOException;

public interface SeekableSink {
    void close() throws IOException;

    void flushAndSync() throws IOException;

    void seek(long offset) throws IOException;

    void setLength(long length) throws IOException;

    void write(byte[] b, int off, int len) throws IOException;
}
