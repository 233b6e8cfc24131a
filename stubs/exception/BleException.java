// Stand-in for FastBle's BleException (FastBle is served only by JitPack; the app has it as
// exception.BleException).
package exception;

public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
