package cn.valririo.www.vo.notification;

import java.io.Serializable;

/**
 * One item of a notification; messageContent is JSON.
 */
public class NotifyData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageContent;

    public String getMessageContent() {
        return messageContent;
    }

}
