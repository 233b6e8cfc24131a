/*
 * Client-side binder proxy base. Subclasses build a request with newRequestParcel, which writes
 * the interface token first, and then send it with transactAndCheck or transactOneway. Both send
 * methods recycle the data parcel, so callers must not touch it afterwards.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    protected final void transactAndCheck(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; the finally block
            // recycles both parcels even then.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // sends the given transaction code as a one-way call
    protected final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            this.binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
