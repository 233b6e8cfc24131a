// Stand-in for the Sunmi P1 pay hardware service's AIDL interface (hardware.PayHardwareService,
// vendor SDK, not served by Maven Central). The app only keeps the reference, so no remote calls.
package hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PayHardwareService extends IInterface {

    abstract class Stub extends Binder implements PayHardwareService {
        static final String DESCRIPTOR = "com.sunmi.pay.hardware.aidl.PayHardwareService";

        public static PayHardwareService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PayHardwareService) {
                return (PayHardwareService) local;
            }
            return () -> binder;
        }
    }
}
