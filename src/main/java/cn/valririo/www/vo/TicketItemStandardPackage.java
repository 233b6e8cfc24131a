package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A standard package (fixed bundle priced as one) that a ticket item belongs to.
 */
public class TicketItemStandardPackage extends TicketItemPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long groupBatchUId;

    public Long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(Long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

}
