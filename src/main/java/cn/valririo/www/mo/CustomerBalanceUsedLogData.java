package cn.valririo.www.mo;

import java.util.List;

/**
 * The balance use logs of a ticket the server returns after an upload.
 */
public class CustomerBalanceUsedLogData {

    private List<CustomerBalanceUsedLogsBean> customerBalanceUsedLogsBean;

    public List<CustomerBalanceUsedLogsBean> getCustomerBalanceUsedLogsBean() {
        return customerBalanceUsedLogsBean;
    }

    /** One balance use of a ticket. */
    public static class CustomerBalanceUsedLogsBean {
        private long ticketUid;

        public long getTicketUid() {
            return ticketUid;
        }
    }
}
