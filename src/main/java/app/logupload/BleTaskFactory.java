package app.logupload;

/**
 * The "start" request of a log upload: the size of the zip and the blocks it is sent in.
 */
public class BleTaskFactory {
    private int totalSize;
    private int blockSize;
    private int blockCount;

    public void setTotalSize(final int totalSize){
        this.totalSize=totalSize;
    }

    public void setBlockSize(final int blockSize){
        this.blockSize=blockSize;
    }

    public void setBlockCount(final int blockCount){
        this.blockCount=blockCount;
    }
}
