/*
 * Holds one log line with its level, time, id and upload counter until it is uploaded. It is a
 * plain serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A log line kept until it is uploaded.
 */
public class SdkLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String time;
    private String logData;
    private int level;
    /**
     * Starts at 0 and changes only through setUploadCount; nothing in this class increments it.
     */
    private int uploadCount;

    public SdkLog() {
    }

    /**
     * Sets only the text and the level. id stays 0, time stays null and uploadCount stays 0 until
     * the setters are called.
     */
    public SdkLog(String logData, int level) {
        this.logData = logData;
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogData() {
        return logData;
    }

    public void setLogData(String logData) {
        this.logData = logData;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

}
