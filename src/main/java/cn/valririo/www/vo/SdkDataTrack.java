/*
 * Carries one usage event to be reported, with its identity, user, terminal, app build and
 * customer fields and an upload counter. Every field is set once through the all-argument
 * constructor, and no method of the class changes them afterwards.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A usage event reported to the server (data tracking).
 */
public class SdkDataTrack implements Serializable {
    /**
     * A fixed serial version lets stored or sent instances deserialize only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private long eventId;
    private String value;
    private int userId;
    private String cashierUid;
    private String timestamp;
    private String terminalId;
    private int appType;
    private String softwareVersion;
    private String flavor;
    private long customerUid;
    private String eventType;
    private int uploadCount;

    /**
     * Arguments come in field order. eventId and customerUid are long while userId, appType and
     * uploadCount are int, so swapping two numbers of the same type still compiles.
     */
    public SdkDataTrack(long eventId, String value, int userId, String cashierUid, String timestamp, String terminalId,
                        int appType, String softwareVersion, String flavor, long customerUid, String eventType, int uploadCount) {
        this.eventId = eventId;
        this.value = value;
        this.userId = userId;
        this.cashierUid = cashierUid;
        this.timestamp = timestamp;
        this.terminalId = terminalId;
        this.appType = appType;
        this.softwareVersion = softwareVersion;
        this.flavor = flavor;
        this.customerUid = customerUid;
        this.eventType = eventType;
        this.uploadCount = uploadCount;
    }
}
