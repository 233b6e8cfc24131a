package cn.valririo.www.otto;

/**
 * Progress of the account data download: 0..100, 100 when done and -1 when it failed.
 */
public class ProgressEvent {
    private int progress;

    public ProgressEvent() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
