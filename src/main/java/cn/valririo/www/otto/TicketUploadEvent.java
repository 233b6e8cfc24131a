package cn.valririo.www.otto;

import java.util.Map;

/**
 * Upload states of added tickets: ticket uid to state.
 */
public class TicketUploadEvent {
    private Map<Long, Integer> ticketAddMap;

    public TicketUploadEvent(Map<Long, Integer> ticketAddMap) {
        this.ticketAddMap = ticketAddMap;
    }

    public Map<Long, Integer> getTicketAddMap() {
        return ticketAddMap;
    }
}
