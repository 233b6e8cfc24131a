package devices;

/**
 * An ESC/POS printer whose link takes large writes in slices (PrinterSocket.writeChunked), e.g. a
 * network printer.
 */
public interface ChunkedEscPrinter {
}
