/*
 * Serves as one change notice shared by many screens. The sender picks a type, fills only the
 * fields that type needs and posts the event; a receiver switches on getType and ignores the rest.
 * The int constructor suits types that carry no payload, and the empty one suits events whose type
 * is set later.
 */
package cn.valririo.www.otto;

import android.content.Intent;

import java.util.List;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.kdsV2Valririo.ClientIpMo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Tells open screens that some data changed. type says what changed (for example 30/31 queue
 * records and types, 35 a number was called, 36 a system broadcast, 54/55/58/59 the food queue);
 * the other fields are filled only by the types that need them.
 */
public class RefreshEvent {
    private int type;
    private String content;
    /**
     * The setter keeps the caller's list itself, not a copy, so later edits to that list show
     * through getUids.
     */
    private List<Long> uids;
    /**
     * This is read through getIsDelete rather than isDelete, so callers must use that getter name.
     * It is false whenever the sender does not set it.
     */
    private boolean isDelete;
    /**
     * Defaults to 0 when unset, so a receiver cannot tell an unset count from a real count of
     * zero.
     */
    private int selfServiceOrderCnt;
    private ProductOrderAndItems productOrderAndItems;
    private Appointment appointment;
    private List<SdkCategory> sdkCategories;
    private ClientIpMo clientIpMo;
    private Intent data;

    public RefreshEvent() {
    }

    /**
     * Sets only type; every payload field stays null, false or 0.
     */
    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getSelfServiceOrderCnt() {
        return selfServiceOrderCnt;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public void setSdkCategories(List<SdkCategory> sdkCategories) {
        this.sdkCategories = sdkCategories;
    }

    public ClientIpMo getClientIpMo() {
        return clientIpMo;
    }

    public void setClientIpMo(ClientIpMo clientIpMo) {
        this.clientIpMo = clientIpMo;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
