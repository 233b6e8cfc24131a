/*
 * Holds a type code and an index array as given; the array is stored and returned without copying.
 */
package cn.valririo.www.android_phone_queue.event;

public class PickRecordChangeEvent {
    private int type;
    private int[] indexes;
    public PickRecordChangeEvent(int type, int[] indexes){
        this.type = type;
        this.indexes = indexes;
    }

    public int getType() {
        return type;
    }

    public int[] getIndexes() {
        return indexes;
    }
}
