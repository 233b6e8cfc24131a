/*
 * Lists electronic scale kinds, each carrying an integer code that getType returns; NULL uses 0.
 */
package cn.valririo.www.hardware.electronic_scale;

public enum ScaleType {

    NULL(0),DaHua(5001), SiGang_SM110(6001), SiGang_SM110N(6002), SiGang_SM120(6003), RongTa(6004);

    ScaleType(int i) {
        type = i;
    }

    int type;

    public int getType() {
        return type;
    }
}
