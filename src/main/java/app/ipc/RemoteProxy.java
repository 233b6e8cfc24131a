package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface. Every request parcel starts with the descriptor, so the
 * stub's enforceInterface check accepts it.
 */
public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * Blocking call: readException rethrows an exception written by the remote side. Both parcels
     * are recycled, including the caller's request, so it must not be reused.
     */
    protected final void transactAndCheck(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
        } finally {
            parcel.recycle();
            parcelObtain.recycle();
        }
    }

    // sends the given transaction code as a one-way call
    protected final void transactOneway(int i, Parcel parcel) throws RemoteException {
        try {
            // The caller's parcel is recycled even if transact throws.
            this.binder.transact(i, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    protected RemoteProxy(IBinder binder, String str) {
        this.binder = binder;
        this.descriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
