// Stand-in for the Sunmi pay service's device AIDL interface (payapi.PayApi, vendor SDK, not
// served by Maven Central). The app only keeps the reference, so no remote calls.
package payapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PayApi extends IInterface {

    abstract class PayDeviceStub extends Binder implements PayApi {
        static final String DESCRIPTOR = "com.sunmi.payservice.aidl.PayDevice";

        public static PayApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PayApi) {
                return (PayApi) local;
            }
            return () -> binder;
        }
    }
}
