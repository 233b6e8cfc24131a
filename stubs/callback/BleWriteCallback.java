// Stand-in for FastBle's write callback (FastBle is served only by JitPack; the app has it as
// callback.BleWriteCallback).
package callback;

import exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
