package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of a binder interface; subclasses handle requests by overriding onRemoteRequest.
 */
public class RemoteStub extends Binder implements IInterface {
    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // codes above the user range go to the system handler first
        if (i > 16777215) {
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // Throws SecurityException when the request's interface token differs from this stub's
            // descriptor.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return onRemoteRequest(i, parcel, parcel2, i2);
    }

    /**
     * Subclasses must override this; the base version throws NullPointerException.
     */
    protected boolean onRemoteRequest(int i, Parcel parcel, Parcel parcel2, int i2) {
        throw null;
    }

    protected RemoteStub(String str) {
        attachInterface(this, str);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
