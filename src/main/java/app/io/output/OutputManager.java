package app.io.output;

import java.io.File;
import java.io.IOException;

import app.io.SeekableSink;

/**
 * Where recorded output is written.
 */
public class OutputManager {

    /** Makes the sink an output file is written through. */
    public interface SinkFactory {
        boolean isAvailable();

        SeekableSink createSink(File outputFile) throws IOException;
    }
}
