/*
 * Pairs a text with the file name its audio is stored under, plus a time string and an upload
 * count, as a serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A spoken text kept as an audio file, so it is synthesized once.
 */
public class SdkSpeechsynthesis implements Serializable {
    private static final long serialVersionUID = 1L;

    private String txt;
    private String fileName;
    /**
     * Time is kept as text and never parsed here.
     */
    private String time;
    /**
     * A plain counter; nothing here increments it or bounds it.
     */
    private int uploadCount;

    public SdkSpeechsynthesis() {
    }

    /**
     * Arguments go in field order: text, file name, time, upload count; none of them is checked.
     */
    public SdkSpeechsynthesis(String txt, String fileName, String time, int uploadCount) {
        this.txt = txt;
        this.fileName = fileName;
        this.time = time;
        this.uploadCount = uploadCount;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

}
