/*
 * Saving a ticket writes the ticket row, then its items, then the upload record whose uid is the
 * ticket's uid. prepareTicketAdds reads items back by that same uid, so items saved here reach
 * records that arrive without them. updateStock only forwards to ProductStockUpdater.
 */
package app.operatelog;

import app.db.tables.EntityRows;
import app.db.tables.TicketItemDao;
import app.db.tables.TicketTable;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;

import android.content.ContentValues;

import java.util.List;

/**
 * Stores checked-out tickets: the ticket, its items, and its upload record (a ticketadd row in
 * state 1, which CheckoutTicket.uploadTicket sends).
 */
public class TicketRecorder {

    public static void saveTicket(Ticket ticket, List<SdkTicketItem> items, TicketExt ticketExt) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        ticket.setTicketExt(ticketExt);
        TicketTable table = TicketTable.getInstance();
        table.save(ticket);
        // Items are written only when none are stored under this ticket uid, so saving the same
        // ticket twice does not duplicate its item rows; null items skip this step.
        if (items != null && !TicketItemDao.getInstance().hasRows("ticketUid=?", new String[]{sdkTicket.getUid() + ""})) {
            TicketItemDao.getInstance().save(items, sdkTicket.getUid(), sdkTicket.getDatetime());
        }

        SdkTicketAdd add = new SdkTicketAdd();
        add.setUid(sdkTicket.getUid());
        add.setSn(sdkTicket.getSn());
        add.setDatetime(sdkTicket.getDatetime());
        add.setCustomerUid(sdkTicket.getSdkCustomer() == null ? 0L : sdkTicket.getSdkCustomer().getUid());
        add.setRefund(sdkTicket.getRefund());
        add.setReversed(sdkTicket.getReversed());
        add.setRounding(sdkTicket.getRounding());
        add.setTicketItems(items);
        ContentValues values = EntityRows.toValues(table.database, "ticketadd", add);
        values.put("ticketUid", sdkTicket.getUid());
        values.put("sentState", 1);
        // The update by uid runs first and the insert runs only when no row changed, so saving
        // again overwrites the record and sets sentState back to 1.
        if (table.database.update("ticketadd", values, "uid=?", new String[]{add.getUid() + ""}) == 0) {
            table.database.insert("ticketadd", null, values);
        }
    }

    /**
     * Upload records carry their ticket's items; the items stored under the ticket fill records
     * that have none.
     */
    public static void prepareTicketAdds(List<SdkTicketAdd> ticketAdds) {
        for (SdkTicketAdd add : ticketAdds) {
            if (add.getTicketItems() == null || add.getTicketItems().isEmpty()) {
                // This finds the items because saveTicket gives each record its ticket's uid.
                add.setTicketItems(TicketItemDao.getInstance().query("ticketUid=?", new String[]{add.getUid() + ""}));
            }
        }
    }

    public static void updateStock(List<Product> products, boolean decrease) {
        // With decrease true, each quantity is subtracted from the stored stock; with false, it is
        // added back.
        ProductStockUpdater.update(products, decrease);
    }
}
