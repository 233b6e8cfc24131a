/*
 * Holds one supplier as a serializable bean: uid, name, linkman, gender, email, address, remarks,
 * an enable flag, and created and updated times kept as text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A supplier of goods.
 */
public class SdkSupplier implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The uid has no setter, so the one-argument constructor fixes it, or the no-arg one leaves it
     * 0.
     */
    private long uid;
    private String name;
    private String linkman;
    /**
     * Gender is free text; nothing here limits its values.
     */
    private String gender;
    private String email;
    private String address;
    private String remarks;
    /**
     * Enable flag as an int; 0 when never set.
     */
    private int enable;
    /**
     * Created and updated times are strings, not parsed here or kept in order.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Leaves uid at 0 and every string null.
     */
    public SdkSupplier() {
    }

    public SdkSupplier(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Linkman has a setter but no getter in this class.
     */
    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

}
