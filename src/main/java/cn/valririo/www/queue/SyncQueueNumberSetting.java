/*
 * Holds the per-user queue-number settings, synchronised as an Entity, with no logic beyond
 * storing values. The four-argument constructor fills userId, multipleClient, repeatable and
 * repeatTimes, leaving onLineGetNumberNeedPaid at 0 and id null.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

public class SyncQueueNumberSetting extends Entity {


    /**
     * Arguments come in the order userId, multipleClient, repeatable, repeatTimes, which differs
     * from the field order, so positional calls must follow this signature.
     */
    public SyncQueueNumberSetting(int userId, int multipleClient, int repeatable, int repeatTimes) {
        this.userId = userId;
        this.multipleClient = multipleClient;
        this.repeatable = repeatable;
        this.repeatTimes = repeatTimes;
    }

    public SyncQueueNumberSetting() {

    }

    /**
     * A boxed Long, so a setting that has no id yet carries null, unlike the primitive fields,
     * which default to 0.
     */
    private Long id;

    private int userId;

    private int repeatable;

    private int repeatTimes;

    private int multipleClient;

    private int onLineGetNumberNeedPaid;

    public Long getId() {
        return id;
    }

    public int getMultipleClient() {
        return multipleClient;
    }

    public int getOnLineGetNumberNeedPaid() {
        return onLineGetNumberNeedPaid;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public int getRepeatable() {
        return repeatable;
    }

    public int getUserId() {
        return userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMultipleClient(int multipleClient) {
        this.multipleClient = multipleClient;
    }

    public void setOnLineGetNumberNeedPaid(int onLineGetNumberNeedPaid) {
        this.onLineGetNumberNeedPaid = onLineGetNumberNeedPaid;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public void setRepeatable(int repeatable) {
        this.repeatable = repeatable;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
