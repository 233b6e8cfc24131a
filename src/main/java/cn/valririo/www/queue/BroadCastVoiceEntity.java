package cn.valririo.www.queue;

import java.io.Serializable;

/**
 * A broadcast phrase of the queue screen: its text, when it was added, whether it is selected
 * (1) and the queue type (industry) it belongs to.
 */
public class BroadCastVoiceEntity implements Serializable {

    private long voiceId;
    private String addTime;
    private String content;
    private int isSelect;
    private int type;

    public long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(long voiceId) {
        this.voiceId = voiceId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BroadCastVoiceEntity() {
    }

    public BroadCastVoiceEntity(long voiceId, String addTime, String content, int isSelect, int type) {
        this.voiceId = voiceId;
        this.addTime = addTime;
        this.content = content;
        this.isSelect = isSelect;
        this.type = type;
    }

    /** 1 when selected, else 0. */
    public int isSelect() {
        return isSelect;
    }

    public void setSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
