/*
 * Logs one fresh-food recognition: a uid, the picture id, the detection result as a list of
 * NameScore, the recommendation and the selection as strings, a click value, an upload count and a
 * date-time string. Several fields have setters but no getters in this class, so they are written
 * into the log without being read back here.
 */
package cn.valririo.www.vo.ai;

import app.device.NameScore;
import java.io.Serializable;
import java.util.List;

/**
 * A log of a fresh-food recognition: what was detected, recommended and chosen.
 */
public class AiFreshLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int detectResultClick;
    private String selectResult;
    private String pictureId;
    /**
     * Kept by reference, so later changes to the list passed to setDetectResult show in the log.
     */
    private List<NameScore> detectResult;
    /**
     * A plain int with no increment method; callers read it and set the whole new value.
     */
    private int uploadCount;
    private String dateTime;
    private String recommendResult;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setDetectResultClick(int detectResultClick) {
        this.detectResultClick = detectResultClick;
    }

    public void setSelectResult(String selectResult) {
        this.selectResult = selectResult;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public List<NameScore> getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(List<NameScore> detectResult) {
        this.detectResult = detectResult;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setRecommendResult(String recommendResult) {
        this.recommendResult = recommendResult;
    }

}
