/*
 * Gives the pending-order handler the ActionManager name and adds three top-level print functions.
 * Each forwards its arguments straight to PendingOrderPrinter: kitchen receipts for an order state
 * and print type, labels with an optional table, and a table print.
 */
package cn.valririo.www.hostclient.manager

import app.pendingorder.PendingOrderHandler
import app.pendingorder.PendingOrderPrinter
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The handler of the host's pending-order actions, and the prints an action asks for.
 */
typealias ActionManager = PendingOrderHandler

fun printKitchenOrder(pendingOrderExtend: OrderBundle, orderState: Int, printType: Int) =
    PendingOrderPrinter.printReceiptBundle(pendingOrderExtend, orderState, printType)

fun printLabel(pendingOrderExtend: OrderBundle, table: SdkRestaurantTable?) =
    PendingOrderPrinter.printLabels(pendingOrderExtend, table)

fun printTable(pendingOrderExtend: OrderBundle, table: SdkRestaurantTable) =
    PendingOrderPrinter.printTable(pendingOrderExtend, table)
