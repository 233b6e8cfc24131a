package cn.valririo.www.vo.notification;

import java.io.Serializable;
import java.util.List;

/**
 * A notification message with its data items.
 */
public class NotifyMessageDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NotifyData> detailData;

    public List<NotifyData> getDetailData() {
        return detailData;
    }

}
