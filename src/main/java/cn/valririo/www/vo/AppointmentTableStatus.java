/*
 * Links a table to the appointment that books it at a given time, with a completion flag and the
 * number of people. equals is not overridden, so two instances for the same table and appointment
 * are still distinct objects.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A table held by an appointment at its time.
 */
public class AppointmentTableStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tableUid;
    private long appointmentUid;
    private String appointmentTime;
    /**
     * An int flag rather than a boolean; its codes are whatever the caller passes in.
     */
    private int isCompleted;
    private int numberOfPeople;

    /**
     * Sets every field except numberOfPeople, which stays 0 until setNumberOfPeople is called.
     */
    public AppointmentTableStatus(long tableUid, long appointmentUid, String appointmentTime, int isCompleted) {
        this.tableUid = tableUid;
        this.appointmentUid = appointmentUid;
        this.appointmentTime = appointmentTime;
        this.isCompleted = isCompleted;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

}
