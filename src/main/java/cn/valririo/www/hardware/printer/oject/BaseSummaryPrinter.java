/*
 * Builds the text lines of a kitchen slip as a list of strings, each ready for the printer, with
 * layout done by printUtil helpers. buildTicketHeader assembles the top of the slip.
 * buildProductLines and buildTicketItemLines each reduce their source to a name, quantity,
 * attribute text, remark and amount, then pass these to one private builder, so products and
 * ticket items print alike. The footer methods add to a list the caller already holds instead of
 * returning a new one. Subclasses choose which parts to call and in what order, and the collect
 * methods hand merging to mergeProducts and mergeTicketItems.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Base of the kitchen slips built line by line without a template: a header (slip title,
 * kitchen, table, number, time), one block per product or item, and a footer.
 */
public abstract class BaseSummaryPrinter extends BaseKitchenPrinter {
    /** The items of a bargain (web) order, printed instead of products. */
    protected List<SdkTicketItem> sdkItems;
    protected boolean isBargain;
    protected boolean netOrder;

    /** Title, kitchen, table or number, ticket number and time. */
    protected ArrayList<String> buildTicketHeader() {
        ArrayList<String> lines = new ArrayList<>();
        String title = getReceiptTypeTitle();
        if (!TextUtils.isEmpty(title)) {
            lines.addAll(printUtil.titleLines(title));
        }
        String deviceName = getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            lines.addAll(printUtil.centerText(deviceName));
        }
        // Passing "" as the default sends a ticket without a table on to the mark number. The
        // table line wins when both exist, and neither prints when both are empty.
        String tableNo = ReceiptTemplateFiller.getTableNumberOrDefault(ticket.getSdkRestaurantTables(), "");
        if (!TextUtils.isEmpty(tableNo)) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.table_receipt_num) + tableNo));
        } else if (!TextUtils.isEmpty(ticket.getMarkNO())) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.paihao_str) + ticket.getMarkNO()));
        }
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // getSdkTicket() is used without a null check, so the header needs a ticket whose
        // SdkTicket is set.
        if (!TextUtils.isEmpty(sdkTicket.getSn())) {
            lines.add(getResourceString(R.string.ticket_no_str) + sdkTicket.getSn() + printer.lineEnd);
        }
        // The time comes from DateUtil with no ticket field passed in.
        lines.add(getResourceString(R.string.time_str) + DateUtil.getDateTimeStr() + printer.lineEnd);
        lines.add(printUtil.dashLine());
        return lines;
    }

    protected ArrayList<String> buildHeaderLines() {
        return buildTicketHeader();
    }

    /** A product in big letters with its quantity, flavours, remark and (withPrice) amount. */
    protected ArrayList<String> buildProductLines(Product product, Integer index) {
        // When the product has no stored amount, it is derived as quantity times sell price, and a
        // missing price counts as zero. For example, qty 2 at price 12.5 gives 25.0.
        BigDecimal amount = product.getAmount() == null ? product.getQty().multiply(DecimalUtil.nullToZero(product.getSdkProduct().getSellPrice())) : product.getAmount();
        return buildLines(product.getSdkProduct().getName(), product.getQty(), attributesText(product.getTags()),
                product.getRemarks(), amount);
    }

    protected ArrayList<String> buildTicketItemLines(SdkTicketItem item, Integer index) {
        return buildLines(item.getName(), item.getQuantity(), attributesText(item.getSdkProductAttributes()),
                item.getRemarks(), item.getTotalAmount());
    }

    protected ArrayList<String> buildItemLines(SdkTicketItem item, int index) {
        return buildTicketItemLines(item, index);
    }

    private ArrayList<String> buildLines(String name, BigDecimal qty, String attributes, String remark, BigDecimal amount) {
        ArrayList<String> lines = new ArrayList<>();
        String text = name + " x" + DecimalUtil.formatQuantity(qty);
        // A line style of 0 wraps the name line at normal size, and any other value prints it in
        // large letters.
        lines.addAll(getLineStyle() == 0 ? printUtil.splitTextLines(text) : printUtil.bigLines(text));
        if (!TextUtils.isEmpty(attributes)) {
            lines.addAll(printUtil.splitTextLines("(" + attributes + ")"));
        }
        if (!TextUtils.isEmpty(remark)) {
            lines.addAll(printUtil.splitTextLines(getResourceString(R.string.mark_str) + remark));
        }
        // The money line appears only when withPrice is set and an amount exists, so an item whose
        // total is null prints no price.
        if (withPrice && amount != null) {
            lines.add(printUtil.twoColumnLine(getResourceString(R.string.money), DecimalUtil.formatAmount(amount)));
        }
        return lines;
    }

    /** After each slip: the slip's descriptions and the time. */
    protected void appendItemFooter(ArrayList<String> lines) {
        lines.add(printUtil.dashLine());
        addWaitDescription(lines);
        addReceiptDescription(lines);
    }

    /** After the items: their count. */
    protected void appendSummaryFooter(ArrayList<String> lines) {
        BigDecimal count = BigDecimal.ZERO;
        // Products take precedence. When the products list is non-null, ticket items are not
        // counted even if they are also set, and with neither list the count stays zero. For
        // example, quantities 2 and 1.5 sum to 3.5 before formatting.
        if (products != null) {
            for (Product product : products) {
                count = count.add(product.getQty());
            }
        } else if (sdkTicketItems != null) {
            for (SdkTicketItem item : sdkTicketItems) {
                count = count.add(item.getQuantity());
            }
        }
        lines.add(getResourceString(R.string.qty) + ":" + DecimalUtil.formatQuantity(count) + printer.lineEnd);
    }

    /** The descriptions and the feed after the ticket. */
    protected void appendSummaryTail(ArrayList<String> lines) {
        // Unlike appendItemFooter, no dash line is written before the descriptions.
        addWaitDescription(lines);
        addReceiptDescription(lines);
    }

    protected List<Product> collectProducts(List<Product> list) {
        return mergeProducts(list);
    }

    protected List<SdkTicketItem> collectTicketItems(List<SdkTicketItem> list) {
        return mergeTicketItems(list);
    }
}
