package app.pendingorder

import app.config.AppConfig
import app.config.RamStatic
import app.db.tables.CashierDao
import app.operatelog.ProductConverter
import cn.valririo.www.hardware.printer.oject.ExchangeTableReceipt
import cn.valririo.www.hardware.printer.oject.TableReceiptJob
import cn.valririo.www.hardware.printer.oject.TicketPrintTemplate
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.OrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import printer.PrintDispatcher
import java.math.BigDecimal

/**
 * The prints of a pending order: kitchen tickets, labels and the table receipt of its lines, the
 * table-transfer slip, and the labels and receipt of a checked-out ticket. Each goes to the print
 * hub, which routes it to the printers set up for it.
 */
object PendingOrderPrinter {
    private val converter = PendingOrderConverter()

    /** A ticket of the pending order for the print jobs: its total, table and mark number. */
    private fun ticketOf(bundle: OrderBundle, table: SdkRestaurantTable?, markNo: String? = null): Ticket {
        val sdkTicket = SdkTicket(DecimalUtil.nextUid())
        sdkTicket.setDatetime(DateUtil.getDateTimeStr())
        sdkTicket.setSdkCashier(RamStatic.cashierData.loginCashier)
        sdkTicket.setTotalAmount(bundle.order?.totalAmount ?: BigDecimal.ZERO)
        sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.sdkTicketDeliveryType)
        val ticket = Ticket(sdkTicket, null, null, null, null, 0, 0)
        ticket.setSdkRestaurantTables(if (table == null) ArrayList() else arrayListOf(table))
        ticket.setMarkNO(markNo ?: "")
        ticket.setSameId(bundle.order?.uid ?: 0L)
        ticket.setPendingOrderNo(bundle.order?.pendingOrderNo?.toString())
        return ticket
    }

    private fun productsOf(bundle: OrderBundle): List<Product> =
        converter.toProducts(bundle.orderItems ?: emptyList())

    /**
     * Kitchen tickets for the bundle's lines, to the kitchen printers of their categories.
     * orderState and printType tell which change of the order the lines are (new, added,
     * cancelled, ...). printType is the kitchen order's state (KitchenOrder.ORDER_STATE_*); the
     * kitchen ticket takes it as the kind a hang order's state gives (cancel 1, change 12, urgent 3,
     * waiting 10, called up 11), and 5 marks the dishes waiting to be called.
     */
    fun printReceiptBundle(
        bundle: OrderBundle, orderState: Int, printType: Int, table: SdkRestaurantTable? = null, markNo: String? = null
    ) {
        val products = productsOf(bundle)
        if (products.isNotEmpty()) {
            val receiptType = when (printType) { -1 -> 1; 1 -> 12; 2 -> 3; 5 -> 10; 6 -> 11; else -> 0 }
            PrintDispatcher.dispatchKitchenProducts(ticketOf(bundle, table, markNo), products, 0, receiptType, printType)
        }
    }

    /** Labels for the bundle's lines. */
    fun printLabels(bundle: OrderBundle, table: SdkRestaurantTable?, startIndex: Int = 0) {
        val products = productsOf(bundle)
        if (products.isNotEmpty()) {
            PrintDispatcher.dispatchLabels(ticketOf(bundle, table), products, startIndex, false)
        }
    }

    /** The table receipt of the bundle. */
    fun printTable(bundle: OrderBundle, table: SdkRestaurantTable) {
        AppConfig.printHolder.addJob(TableReceiptJob(ticketOf(bundle, table), productsOf(bundle)))
    }

    /** The slip telling the kitchen that the bundle's lines moved to another table. */
    fun transferTable(bundle: OrderBundle, fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        AppConfig.printHolder.addJob(ExchangeTableReceipt(fromTable, toTable, productsOf(bundle), 0L))
    }

    /** The transfer slip of the given lines, moved from one table to another. */
    fun printTableTransfer(
        fromOrderExtend: OrderBundle,
        toOrderExtend: OrderBundle,
        orderItems: List<OrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {
        AppConfig.printHolder.addJob(ExchangeTableReceipt(fromTable, toTable, converter.toProducts(orderItems), 0L))
    }

    fun clearPayments(bundle: OrderBundle) {
        bundle.payments = ArrayList()
    }

    /** The names of the cashiers who took the lines, each once, comma separated. */
    fun joinCashierNames(items: List<OrderItem>?): String {
        val names = LinkedHashSet<String>()
        for (item in items ?: emptyList()) {
            val cashierUid = item.payment?.amount ?: continue
            CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString())).firstOrNull()?.name?.let { names.add(it) }
        }
        return names.joinToString(",")
    }

    fun printTicketLabels(ticket: Ticket, items: List<SdkTicketItem>, force: Boolean = false) {
        PrintDispatcher.dispatchLabels(ticket, items.map { ProductConverter.toProduct(it) }, 0, force)
    }

    fun printTicketReceipt(ticket: Ticket, items: List<SdkTicketItem>, ticketType: Int) {
        AppConfig.printHolder.addJob(TicketPrintTemplate(ticket, items.map { ProductConverter.toProduct(it) }, ticketType, null))
    }
}
