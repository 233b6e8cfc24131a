// Stand-in for FastBle's MTU callback (FastBle is served only by JitPack; the app has it as
// callback.BleMtuCallbackBase).
package callback;

import exception.BleException;

public abstract class BleMtuCallbackBase {
    public abstract void onMtuChanged(int mtu);

    public abstract void onMtuFailed(BleException exception);
}
