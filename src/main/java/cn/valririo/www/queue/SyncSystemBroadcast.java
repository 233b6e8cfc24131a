/*
 * Holds one spoken notice as a sync entity. It carries the notice text in title and content, its
 * playback settings, its creation time kept as text, and the hasPlay flag. All values are plain
 * fields set through setters, with no checks.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * A spoken notice from the server (or a local one): its text, how long and how often it plays,
 * and hasPlay 1 once played.
 */
public class SyncSystemBroadcast extends Entity {

    private long uid;
    private int userId;
    private int typeNumber;
    private String title;
    private String content;
    private long broadcastDuration;
    private int broadcastingTtimes;
    /**
     * Kept as the raw text received and never parsed here, so any ordering or comparison by time
     * must parse it first.
     */
    private String createdDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBroadcastDuration(long broadcastDuration) {
        this.broadcastDuration = broadcastDuration;
    }

    public void setBroadcastingTtimes(int broadcastingTtimes) {
        this.broadcastingTtimes = broadcastingTtimes;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    /**
     * Declared apart from the other fields. It starts at 0 in every new instance, so a notice
     * counts as not yet played until setHasPlay(1) is called.
     */
    private int hasPlay;

    /** 1 once the notice has been played, else 0. */
    public int isHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(int hasPlay) {
        this.hasPlay = hasPlay;
    }
}
