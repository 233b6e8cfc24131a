package cn.valririo.www.mo.kdsV2Valririo;

import cn.valririo.www.mo.Ticket;

/**
 * What the pickup TV shows for a ticket: its number and when.
 */
public class TvMarkVo {

    private long ticketUid;
    private String markNo;
    private String datetime;

    /** The ticket's mark number and time, for the pickup TV. */
    public static TvMarkVo buildByTicket(Ticket ticket) {
        TvMarkVo vo = new TvMarkVo();
        vo.ticketUid = ticket.getSdkTicket().getUid();
        vo.markNo = ticket.getMarkNO();
        vo.datetime = ticket.getSdkTicket().getDatetime();
        return vo;
    }
}
