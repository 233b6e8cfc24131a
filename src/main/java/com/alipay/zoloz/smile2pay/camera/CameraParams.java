/*
 * Carries camera frame settings (size, frame format code, rotation, mirror flag and a file
 * descriptor) across Android Parcel boundaries. writeToParcel and readFromParcel must keep the
 * same field order, and CREATOR rebuilds instances through the protected constructor, which
 * delegates to readFromParcel.
 */
package com.alipay.zoloz.smile2pay.camera;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public class CameraParams implements Parcelable {

    private int width;
    private int height;
    //输出队列数据的类型
    private int frameFormat;
    //旋转方向
    private int rotate;
    //是否镜像
    private boolean isMirror;
    //辅助对象
    ParcelFileDescriptor parcelFileDescriptor;

    public CameraParams() {

    }

    protected CameraParams(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads four ints, one byte, then the descriptor, in exactly the order writeToParcel writes
     * them, so a change on either side must be mirrored on the other.
     */
    public void readFromParcel(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        frameFormat = in.readInt();
        rotate = in.readInt();
        // Any nonzero byte counts as true, matching the 1 or 0 written for isMirror.
        isMirror = in.readByte() != 0;
        parcelFileDescriptor = in.readParcelable(
                ParcelFileDescriptor.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CameraParams{" +
                "width=" + width +
                ", height=" + height +
                ", frameFormat=" + frameFormat +
                ", rotate=" + rotate +
                ", isMirror=" + isMirror +
                ", parcelFileDescriptor=" + parcelFileDescriptor +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(frameFormat);
        dest.writeInt(rotate);
        dest.writeByte((byte)(isMirror?1:0));
        // A null descriptor is allowed, since writeParcelable records a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(parcelFileDescriptor, flags);
    }

    public static final Creator<CameraParams> CREATOR =
            new Creator<CameraParams>() {
                @Override
                public CameraParams createFromParcel(Parcel in) {
                    return createFromParcelInstance(in);
                }

                public CameraParams createFromParcelInstance(Parcel in) {
                    return new CameraParams(in);
                }

                public CameraParams[] createArray(int size) {
                    return new CameraParams[size];
                }

                @Override
                public CameraParams[] newArray(int size) {
                    // Yields an array of the given size with every slot null.
                    return createArray(size);
                }
            };
}
