package app.payservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import payapi.PayApi;

/**
 * Binder interface with two remote calls. Both proxy methods block until the remote side replies,
 * and they rethrow any exception the remote side wrote into the reply.
 */
public interface PayService extends IInterface {

    PayApi getDevice() throws RemoteException;

    int getCode() throws RemoteException;

    abstract class Stub extends Binder implements PayService {

        /**
         * Returns the local object when the binder lives in this process, and otherwise wraps it
         * in a Proxy. A null binder gives null.
         */
        public static PayService asInterface(IBinder binder) {
            if (binder != null) {
                // This descriptor must match the token the proxies write and the one the service
                // checks.
                IInterface queryLocalInterface = binder.queryLocalInterface("com.sunmi.payservice.aidl.PayServiceProvider");
                if (queryLocalInterface != null && queryLocalInterface instanceof PayService) {
                    return (PayService) queryLocalInterface;
                }
                return new Proxy(binder);
            }
            return null;
        }

        private static class Proxy implements PayService {

            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public PayApi getDevice() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                PayApi asInterface;
                try {
                    obtain.writeInterfaceToken("com.sunmi.payservice.aidl.PayServiceProvider");
                    // Code 2 must match the code the service dispatches for getDevice. Flags 0
                    // makes this a blocking call.
                    this.remote.transact(2, obtain, obtain2, 0);
                    // Runs before any reply data is read, so a remote failure surfaces instead of
                    // a misread result.
                    obtain2.readException();
                    asInterface = PayApi.PayDeviceStub.asInterface(obtain2.readStrongBinder());
                    return asInterface;
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getCode() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                int i;
                try {
                    obtain.writeInterfaceToken("com.sunmi.payservice.aidl.PayServiceProvider");
                    // Code 1 must match the code the service dispatches for getCode.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    i = obtain2.readInt();
                    return i;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
