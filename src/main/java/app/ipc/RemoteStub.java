/*
 * Server-side binder base that registers itself as the local interface for its descriptor. It
 * routes each incoming call to onRemoteRequest, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // codes above the user range go to the system handler first
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // If the system handler declines the code, the call still falls through to
            // onRemoteRequest.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Checks that the caller's interface token, as written by
            // RemoteProxy.newRequestParcel, matches this stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onRemoteRequest(code, data, reply, flags);
    }

    protected boolean onRemoteRequest(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
