/*
 * Top-level functions that pass their arguments straight to PendingOrderPrinter.
 */
package app.pendingorder

import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem

// The pending-order prints as the checkout calls them (see PendingOrderPrinter).

fun printTicketReceipt(ticket: Ticket, items: List<SdkTicketItem>, ticketType: Int) =
    PendingOrderPrinter.printTicketReceipt(ticket, items, ticketType)

/**
 * A null table gives the kitchen ticket no tables, and a null markNo gives it an empty mark
 * number.
 */
fun printKitchenOrder(bundle: OrderBundle, orderState: Int, printType: Int, table: SdkRestaurantTable?, markNo: String?) =
    PendingOrderPrinter.printReceiptBundle(bundle, orderState, printType, table, markNo)

/**
 * The items become products and print from index 0.
 */
fun printTicketLabels(ticket: Ticket, items: List<SdkTicketItem>, force: Boolean) =
    PendingOrderPrinter.printTicketLabels(ticket, items, force)
