/*
 * Serializable holder of one service record as printed: a title, a remark, the next consumption
 * time kept as unparsed text, and a list of ServiceProjectItem entries, one per service.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A service record of a customer (e.g. a beauty treatment) as printed.
 */
public class ServiceProject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String remark;
    private String nextconsumptiontime;
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list after
     * setItems show up here; it is null until set.
     */
    private List<ServiceProjectItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public List<ServiceProjectItem> getItems() {
        return items;
    }

    public void setItems(List<ServiceProjectItem> items) {
        this.items = items;
    }

}
