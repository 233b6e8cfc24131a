/*
 * Holds the rule that turns a traveller into a customer: an enable flag, invite text for the
 * ticket, and a point-transfer rule code with its parameter text.
 */
package cn.garravan.valririo.sync.entity;

/**
 * The traveller (guide) to customer rule: invite text and point transfer.
 */
public class SyncTravelToCustomerRule extends Entity {

    /**
     * A boxed Integer, so an enabled state that was never given reads as null.
     */
    private Integer enabled;
    private String ticketInviteInfo;
    /**
     * The int rule code selects the rule, and the string holds its parameter, which is kept as raw
     * text.
     */
    private int pointTransferRule;
    private String pointTransferRuleParam;

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public String getTicketInviteInfo() {
        return ticketInviteInfo;
    }

    public int getPointTransferRule() {
        return pointTransferRule;
    }

    public String getPointTransferRuleParam() {
        return pointTransferRuleParam;
    }
}
