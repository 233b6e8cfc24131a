/*
 * Read-only pair of an Appointment and a content string; with no setter or constructor, both are
 * filled only reflectively.
 */
package cn.valririo.www.mo;

/**
 * The content of an appointment notification.
 */
public class SdkSyncAppointmentContent {

    private Appointment appointment;
    private String content;

    public Appointment getAppointment() {
        return appointment;
    }

    public String getContent() {
        return content;
    }
}
