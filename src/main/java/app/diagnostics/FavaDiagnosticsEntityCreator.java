/*
 * Parcelable creator that rebuilds a FavaDiagnosticsEntity from a field-tagged parcel. It reads
 * headers until the object's end position, keeps fields 1, 2 and 3, skips any other id, and passes
 * the values to the constructor.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int last = 0;
        int first = 0;
        String text = null;
        // Fields may arrive in any order; a missing field keeps its default (0, null, 0), and a
        // repeated field keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                text = ParcelReader.readString(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                last = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(first, text, last);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
