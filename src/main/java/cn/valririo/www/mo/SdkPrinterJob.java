/*
 * Holds a stored print job: a uid and a list of lines.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * A stored print job: its lines.
 */
public class SdkPrinterJob implements Serializable {

    private long uid;
    /**
     * The constructor sets only the uid; this field gets no assignment in this class.
     */
    private List<String> job;

    public SdkPrinterJob(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public List<String> getJob() {
        return job;
    }
}
