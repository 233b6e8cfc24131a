/*
 * Binder contract for a remote pay service. asInterface turns an IBinder into a PayService, and
 * its Proxy marshals each call into a transaction. The interface token and transaction codes
 * written here must match what the service side expects.
 */
package app.payservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import payapi.PayApi;

public interface PayService extends IInterface {

    PayApi getDevice() throws RemoteException;

    int getCode() throws RemoteException;

    abstract class Stub extends Binder implements PayService {

        /**
         * A null binder gives null. A binder in this process that already implements PayService is
         * returned as it is, and any other is wrapped in a Proxy.
         */
        public static PayService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("com.sunmi.payservice.aidl.PayServiceProvider");
                if (localInterface != null && localInterface instanceof PayService) {
                    return (PayService) localInterface;
                }
                return new Proxy(binder);
            }
            return null;
        }

        private static class Proxy implements PayService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public PayApi getDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sunmi.payservice.aidl.PayServiceProvider");
                    // Transaction 2 returns a binder that is wrapped as a device API.
                    // readException rethrows an exception sent back by the service, and the
                    // finally block recycles both parcels even then.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return PayApi.PayDeviceStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sunmi.payservice.aidl.PayServiceProvider");
                    // Transaction 1 replies with a single int after the exception header.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
