package app.hang;

import app.db.tables.TicketItemDao;
import app.db.tables.TicketTable;
import cn.valririo.www.mo.Ticket;

import java.util.List;

/**
 * Reversed tickets that were never uploaded (state 5) have nothing left to send: they and their
 * items and upload records are deleted.
 */
public class ReversedTicketHelper {

    public static void handleReversedTickets(List<Ticket> tickets) {
        TicketTable table = TicketTable.getInstance();
        for (Ticket ticket : tickets) {
            String[] uid = new String[]{ticket.getSdkTicket().getUid() + ""};
            table.database.delete("ticketadd", "ticketUid=?", uid);
            TicketItemDao.getInstance().database.delete("ticketitem", "ticketUid=?", uid);
            table.database.delete("ticket", "uid=?", uid);
        }
    }
}
