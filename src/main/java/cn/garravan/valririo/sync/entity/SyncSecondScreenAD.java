package cn.garravan.valririo.sync.entity;

/**
 * An advert of the customer display (second screen).
 */
public class SyncSecondScreenAD extends Entity {

    private long uid;
    private int userId;
    private String title;
    private String url;
    private int type;
    private int duration;
    private int showOrder;
    private int enabled;
    private String startDateTime;
    private String endDateTime;
}
