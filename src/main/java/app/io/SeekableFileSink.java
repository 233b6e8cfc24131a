/*
 * Writes bytes to a file through a buffer while also letting callers seek, resize and force data
 * to disk; the buffered stream and the RandomAccessFile share one descriptor. FileSinkFactory
 * supplies these sinks as an OutputManager.SinkFactory.
 */
package app.io;

import app.io.output.OutputManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SeekableFileSink implements SeekableSink {
    private final RandomAccessFile file;
    private final FileDescriptor fileDescriptor;
    private final BufferedOutputStream output;

    SeekableFileSink(File file) throws IOException {
        // Mode rw creates the file if it is absent.
        this.file = new RandomAccessFile(file, "rw");
        this.fileDescriptor = this.file.getFD();
        this.output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
    }

    @Override
    public void flushAndSync() throws IOException {
        // Flushing first hands the buffered bytes to the descriptor so that sync can persist them.
        this.output.flush();
        this.fileDescriptor.sync();
    }

    @Override
    public void close() throws IOException {
        this.output.close();
        this.file.close();
    }

    @Override
    public void setLength(long newLength) throws IOException {
        this.file.setLength(newLength);
    }

    @Override
    public void seek(long newPosition) throws IOException {
        // Moves the shared file pointer, so bytes still in the buffer are written at the new
        // position when they are later flushed.
        this.file.seek(newPosition);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        this.output.write(buffer, offset, count);
    }

    public static class FileSinkFactory implements OutputManager.SinkFactory {
        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public SeekableSink createSink(File outputFile) throws IOException {
            return new SeekableFileSink(outputFile);
        }
    }
}
