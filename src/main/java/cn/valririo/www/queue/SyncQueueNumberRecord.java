/*
 * Carries one queue-number record exchanged with the server, as a sync Entity whose fields are
 * marked for Gson. copy builds a new instance field by field through the setters, so a field added
 * here must also be added there or it is lost in every copy. The @Expose marks change behaviour
 * only when the Gson instance honours them: serialize=false fields are read but not written, and
 * fields marked false both ways are kept out of JSON entirely.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;
import cn.valririo.www.vo.web_order.Item;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description 服务器-排号
 */
public class SyncQueueNumberRecord extends Entity {


    /**
     * Makes a shallow copy: scalar and String fields are independent afterwards, but orderItems is
     * the same List instance, so adding or removing items through one record shows in the other.
     * id is never set here, so the copy keeps id 0.
     */
    public SyncQueueNumberRecord copy() {
        SyncQueueNumberRecord record = new SyncQueueNumberRecord();
        record.setUid(uid);
        record.setUserId(userId);
        record.setQueueNumber(queueNumber);
        record.setDateTime(dateTime);//日期
        record.setUid(uid);
        record.setQueueNumberPrefix(queueNumberPrefix);//排号前缀
        record.setNumberStatus(numberStatus);//排号状态
        record.setCurrentPeopleNumber(currentPeopleNumber);//当前排号人数
        record.setTableNumber(tableNumber);//排号批次
        record.setTablePrefix(tablePrefix); //桌号前缀
        record.setTableId(tableId); //桌号
        record.setTel(tel); //电话号码
        record.setWaitingCount(waitingCount); //等待桌数
        record.setProjectName(projectName); //项目名称
        record.setType(type); //项目Id
        record.setCustomerUid(customerUid); //客户
        record.setCustomerName(customerName); //客户名称
        record.setChannel(channel); //渠道
        record.setLastCallNumberTime(lastCallNumberTime); //最后一次叫号时间
        record.setCallTimes(callTimes); //叫号的次数
        record.setWebOrderNo(webOrderNo); //网络订单号
        record.setOrderItems(orderItems);//网络订单具体内容
        return record;
    }

    /**
     * callTimes is a primitive, so a record that never had it set reads 0 rather than null.
     */
    public int getCallTimes() {
        return callTimes;
    }

    public Integer getChannel() {
        return channel;
    }

    /**
     * This and the other Integer getters return null when the field was never set; unboxing that
     * result into an int throws NullPointerException.
     */
    public Integer getCurrentPeopleNumber() {
        return currentPeopleNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getId() {
        return id;
    }

    public String getLastCallNumberTime() {
        return lastCallNumberTime;
    }


    public Integer getNumberStatus() {
        return numberStatus;
    }


    public List<Item> getOrderItems() {
        return orderItems;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getQueueNumber() {
        return queueNumber;
    }

    public String getQueueNumberPrefix() {
        return queueNumberPrefix;
    }

    public Integer getTableId() {
        return tableId;
    }

    public Integer getTableNumber() {
        return tableNumber;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public String getTel() {
        return tel;
    }

    public Integer getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public Integer getWaitingCount() {
        return waitingCount;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setCallTimes(int callTimes) {
        this.callTimes = callTimes;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setCurrentPeopleNumber(Integer currentPeopleNumber) {
        this.currentPeopleNumber = currentPeopleNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastCallNumberTime(String lastCallNumberTime) {
        this.lastCallNumberTime = lastCallNumberTime;
    }

    public void setNumberStatus(Integer numberStatus) {
        this.numberStatus = numberStatus;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setQueueNumber(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    public void setQueueNumberPrefix(String queueNumberPrefix) {
        this.queueNumberPrefix = queueNumberPrefix;
    }

    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    public void setTableNumber(Integer tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWaitingCount(Integer waitingCount) {
        this.waitingCount = waitingCount;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    @Expose(serialize = false)
    private int id;
    @Expose(serialize = false)
    private int userId;
    private long uid;
    /**
     * 当前排号
     */
    @Expose(serialize = false)
    private int queueNumber;

    /**
     * Both times are kept as plain strings, so no format is checked here and whatever the sender
     * wrote is kept as is.
     */
    @Expose(serialize = false)
    private String lastCallNumberTime;
    //上次排号时间
    @Expose(serialize = false)
    private String dateTime;


    /**
     * 桌号前缀，如A01中的A
     */
    private String queueNumberPrefix;


    /**
     * 排号状态 0 正常 1 就餐中 2 已过号 3 已叫号
     */
    private Integer numberStatus;

    /**
     * 当前排号人数
     */
    private Integer currentPeopleNumber;

    /**
     * 排号编号
     */
    private Integer tableNumber;

    private String tablePrefix;

    /**
     * Nullable Integer here, while PickNumberRecordEntity keeps tableId as a primitive long, so
     * moving values between them must handle null.
     */
    private Integer tableId;

    /**
     * Phone number as a String; PickNumberRecordEntity holds it as a Long.
     */
    private String tel;

    /**
     * 等待桌数
     */
    private Integer waitingCount;

    private String projectName;

    private Integer type;

    private Long customerUid;

    private String customerName;

    /**
     * 渠道
     */
    private Integer channel;


    /**
     * 叫号的次数
     */
    private int callTimes;
    @Expose(deserialize = false, serialize = false)
    private String webOrderNo;
    @Expose(deserialize = false, serialize = false)
    private List<Item> orderItems;
}
