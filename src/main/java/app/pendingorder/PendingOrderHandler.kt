/*
 * Turns pending-order events into printed slips and local storage updates. The events are added,
 * cancelled or deleted dishes, refunds, table transfers, dish status changes and host sync
 * payloads. Most public methods branch on ConfigLoader.orderMode: a positive mode builds
 * OrderBundle copies and prints through PendingOrderPrinter, while other values build a FenleVex
 * receipt and print through ProductConverter. Temp storage goes through
 * PendingOrderManager.saveHangOrderTemp and deleteHangOrderTemp, and saveSyncData writes a whole
 * sync payload to the database in one transaction. Several bundles share the caller's Order
 * instance, so fields set while preparing a print also land on the order that is saved afterwards.
 */
package app.pendingorder

import android.text.TextUtils
import app.executor.TaskExecutor
import checkout.SellingData
import cn.valririo.www.hardware.printer.oject.ExchangeTableReceipt
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.Order
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.OrderItem
import cn.valririo.www.hostclient.objects.OrderSourceType
import cn.valririo.www.hostclient.objects.PriceInfo
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ProductStockResult
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.FenleVex
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.mo.Ticket
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import app.config.AppConfig
import app.config.ConfigLoader
import app.config.RamStatic
import app.db.tables.CaseProductService
import app.db.tables.DatabaseHelper
import app.db.tables.CateTable
import app.db.tables.ProductStockOccupationDetailTable
import app.db.tables.ProductStockOccupationTable
import app.db.tables.RestaurantAreaDao
import database.SourceNumberCache
import app.db.tables.TicketItemDao
import app.db.tables.TicketTable
import fenlevex.FenleVexBuilder
import app.holder.CustomerTicketApi
import app.hostclient.HostCommand
import app.hang.ErrorReporter
import app.model.SyncBatch
import app.operatelog.AppSettings
import app.operatelog.HangOrderLogger
import app.operatelog.ProductConverter
import operatelog.StudyCountApi
import app.db.PendingOrderCouponCostTable
import app.db.PendingOrderDao
import app.db.PendingOrderItemDao
import app.db.PendingOrderPaymentDao
import app.db.PendingOrderRefundItemTable
import storage.PendingOrderSelfOrderTable
import app.db.PendingOrderThirdCouponInfoTable
import app.db.ServiceBellDao
import app.db.TableStatusDao
import app.db.TableStatusLockDao
import app.tablestatus.ChangeTableStatusAndPendingOrderSimpleDto
import java.math.BigDecimal

/**
 * Business handler for pending order operations
 * Handles printing, notifications, and checkout coordination
 *
 * @param pendingOrderManager The main business manager
 * @param dataTransform The data converter for Order/SdkProduct/Product
 */
class PendingOrderHandler(
    private val pendingOrderManager: PendingOrderManager,
    private val dataTransform: PendingOrderConverter2
) {
    /**
     * DAO singletons are fetched once, when the handler is built. saveSyncData, updateOrderItems
     * and syncTableOrder write through them, while several other methods fetch the same singletons
     * again via getInstance.
     */
    private val tableStatusDao: TableStatusDao = TableStatusDao.getInstance()
    private val pendingOrderDao: PendingOrderDao = PendingOrderDao.getInstance()
    private val pendingOrderItemManager: PendingOrderItemDao = PendingOrderItemDao.getInstance()
    private val pendingPaymentManager: PendingOrderPaymentDao = PendingOrderPaymentDao.getInstance()
    private val serviceBellDao: ServiceBellDao = ServiceBellDao.getInstance()

    /**
     * 打印换台小票
     */
    private fun printTableTransfer(
        fromOrderExtend: OrderBundle,
        toOrderExtend: OrderBundle,
        orderItems: List<OrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {
        val cateTable = CateTable.getInstance()

        // Collects printer uids from the category rows of every transferred product, in first-seen
        // order and without duplicates; the capacity 6 is only an initial size.
        val printerUidList = ArrayList<Long>(6)
        val parentProducts = ArrayList<Product>(orderItems.size)

        // One uid is generated per call and shared by all parent products, so every product
        // printed for the target table carries the same fenleVexUid.
        val hangId = DecimalUtil.nextUid()
        orderItems.forEach { item ->
            val product = dataTransform.itemToProduct(item)
            product.fenleVexUid = hangId
            parentProducts.add(product)

            // Category rows are looked up by the item's productUid; categories with no printerUids
            // add no printer.
            val syncCates = cateTable.queryCates("productUid=?", arrayOf(item.productUid.toString()))
            if (syncCates.isNotEmpty()) {
                for (syncCate in syncCates) {
                    val printerUidsString = syncCate.printerUids
                    if (printerUidsString != null && printerUidsString.isNotEmpty()) {
                        // A printerUids value of "3,7," splits into "3", "7" and a trailing empty
                        // string, which dropLastWhile removes, so printers 3 and 7 are added once
                        // each even when other categories list them again.
                        val idStrings = printerUidsString.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (idString in idStrings) {
                            val printerUid = idString.toLong()
                            if (!printerUidList.contains(printerUid)) {
                                printerUidList.add(printerUid)
                            }
                        }
                    }
                }
            }
        }

        // Parent ticket (target table)
        val parentTicket = buildTicket(toOrderExtend.order, toTable)

        // Child ticket (source table)
        val childProducts = ArrayList<Product>()
        // Each transferred item yields exactly one child product, looked up in the source order by
        // matching skuId against the item's uid, so childTicket below is null only when orderItems
        // is empty.
        orderItems.forEach { item ->
            val foundItem = fromOrderExtend.orderItems.find { it.skuId == item.uid }
            if (foundItem != null) {
                val product = dataTransform.itemToProduct(foundItem)
                childProducts.add(product)
            } else {
                // When no source line matches, a clone of the transferred item is printed instead,
                // with originalPrice zero and skuId set to the item's uid.
                val fakeItem = item.clone()
                fakeItem.originalPrice = BigDecimal.ZERO
                fakeItem.setSkuId(item.uid)
                val product = dataTransform.itemToProduct(fakeItem)
                childProducts.add(product)
            }
        }

        val childTicket = if (childProducts.isNotEmpty()) {
            buildTicket(fromOrderExtend.order, fromTable)
        } else {
            null
        }

        // Print main printer
        val mainPrinter = AppConfig.localPrinter
        // Without a local printer nothing goes to the main printer, but the category printers
        // below are still tried.
        if (mainPrinter != null) {
            val mainPrinterInfo = mainPrinter.getUserPrinter()

            // Device types 0, 2, 3 and 4 get one ExchangeTableReceipt listing the parent products.
            // Any other type gets the parent ticket with 0 and, when there is one, the child
            // ticket with 1 through ProductConverter.printTicket.
            if (AppConfig.localPrinter.getDeviceType() == 0 || AppConfig.localPrinter.getDeviceType() == 2 || AppConfig.localPrinter.getDeviceType() == 3 || AppConfig.localPrinter.getDeviceType() == 4) {
                val exchangeTableReceipt = ExchangeTableReceipt(
                    fromTable,
                    toTable,
                    parentProducts,
                    mainPrinterInfo.getUid()
                )
                exchangeTableReceipt.setShowProductList(true)
                // The receipt is numbered with the target order's pendingOrderNo, not the source
                // order's.
                exchangeTableReceipt.setOrderNumber(toOrderExtend.order.pendingOrderNo)
                AppConfig.printService
                    .sendExchangeReceipt(exchangeTableReceipt,
                        mainPrinterInfo.getUid()
                    )
            } else {
                ProductConverter.printTicket(
                    parentTicket,
                    parentProducts,
                    null,
                    mainPrinterInfo.getUid(),
                    0,
                    null,
                    null
                )
                if (childTicket != null) {
                    ProductConverter.printTicket(
                        childTicket,
                        childProducts,
                        null,
                        mainPrinterInfo.getUid(),
                        1,
                        null,
                        null
                    )
                }
            }
        }

        // Print additional printers
        for (printerUid in printerUidList) {
            // Each collected uid is matched against the configured local printers. The first match
            // prints under the same device-type rule as the main printer, and a uid with no
            // matching config prints nothing.
            for (config in AppConfig.localPrinters) {
                if (printerUid == config.getUserPrinter().getUid()) {
                    val deviceType = config.getDeviceType()
                    if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
                        val exchangeTableReceipt = ExchangeTableReceipt(
                            fromTable,
                            toTable,
                            parentProducts,
                            printerUid
                        )
                        exchangeTableReceipt.setShowProductList(true)
                        exchangeTableReceipt.setOrderNumber(toOrderExtend.order.pendingOrderNo)
                        AppConfig.printService
                            .sendExchangeReceipt(exchangeTableReceipt, printerUid)
                    } else {
                        ProductConverter.printTicket(
                            parentTicket,
                            parentProducts,
                            null,
                            printerUid,
                            0,
                            null,
                            null
                        )
                        if (childTicket != null) {
                            ProductConverter.printTicket(
                                childTicket,
                                childProducts,
                                null,
                                printerUid,
                                1,
                                null,
                                null
                            )
                        }
                    }
                    // Stops after the first config with this uid, so configs that repeat a uid
                    // print only once.
                    break
                }
            }
        }
    }

    /**
     * Perform checkout with customer resolution.
     *
     * Queries the customer first if the order has a customer uid, then
     * delegates to pendingOrderManager.savePendingOrderToTable().
     *
     * @param checkOutOrderExtend The pending order bundle
     * @param table The restaurant table
     * @param printReceipt Whether to print receipt after checkout
     */
    private fun checkOutWithCustomer(checkOutOrderExtend: OrderBundle, table: SdkRestaurantTable, printReceipt: Boolean) {
        // A customerUid of 0 means no customer, so the save runs at once. Otherwise it runs from
        // the success or error listener, and a failed or unsuccessful lookup still checks the
        // order out without a customer.
        if (checkOutOrderExtend.order.customerUid != 0L) {
            CustomerTicketApi.queryCustomerByUid(
                checkOutOrderExtend.order.customerUid.toString(),
                "pos/v1/customer/queryCustomerByUid"
            )
                .setSuccessListener { data -> onCustomerQueried(data, checkOutOrderExtend, table, printReceipt) }
                .setErrorListener { e -> onCustomerQueryFailed(e, checkOutOrderExtend, table, printReceipt) }
        } else {
            // No customer to resolve: the order goes to the table with a null customer and a null
            // final argument.
            pendingOrderManager.savePendingOrderToTable(
                checkOutOrderExtend,
                table,
                null,
                printReceipt,
                null
            )
        }
    }

    /**
     * Only a successful response has its result cast to SdkCustomer; any other response still
     * checks out, with a null customer.
     */
    private fun onCustomerQueried(data: ApiRespondData<*>, checkOutOrderExtend: OrderBundle, table: SdkRestaurantTable, printReceipt: Boolean) {
        if (data.isSuccess) {
            pendingOrderManager.savePendingOrderToTable(
                checkOutOrderExtend,
                table,
                data.result as SdkCustomer,
                printReceipt,
                null
            )
        } else {
            pendingOrderManager.savePendingOrderToTable(checkOutOrderExtend, table, null, printReceipt, null)
        }
    }

    /**
     * A network error never blocks checkout: the order is saved to the table exactly as when no
     * customer is linked.
     */
    private fun onCustomerQueryFailed(e: VolleyError, checkOutOrderExtend: OrderBundle, table: SdkRestaurantTable, printReceipt: Boolean) {
        pendingOrderManager.savePendingOrderToTable(checkOutOrderExtend, table, null, printReceipt, null)
    }

    /**
     * 构建Ticket对象
     */
    private fun buildTicket(pendingOrder: Order, table: SdkRestaurantTable): Ticket {
        // Every call creates a new SdkTicket uid, so the parent and child tickets of one transfer
        // get different uids, while sameId ties each ticket to its pending order's uid.
        val date = DateUtil.getDateTimeStr()
        val sdkTicket = SdkTicket(DecimalUtil.nextUid())
        sdkTicket.setDatetime(date)
        sdkTicket.setSdkCashier(RamStatic.cashierData.loginCashier)
        sdkTicket.setTotalAmount(pendingOrder.totalAmount)

        // A deliveryType of 6 marks the ticket with the NULL delivery type; every other value uses
        // HANG.
        if (ConfigLoader.deliveryType == 6) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType)
        } else {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.sdkTicketDeliveryType)
        }

        sdkTicket.setPeopleNum(pendingOrder.guestCount)
        sdkTicket.setTaxFee(pendingOrder.cashAmount)
        sdkTicket.setServiceFee(pendingOrder.receivedAmount)
        sdkTicket.setDiscount(DecimalUtil.defaultDiscount)
        sdkTicket.setSdkCustomer(null)

        // The constructor gets only the SdkTicket and zeros. The table list, with the given table
        // as its one entry, and the remark, guiders and order number are attached afterwards.
        val ticket = Ticket(sdkTicket, null, null, null, null, 0, 0)
        ticket.setSdkRestaurantTables(ArrayList<SdkRestaurantTable?>(1))
        ticket.getSdkRestaurantTables().add(table)
        ticket.setMarkNO("")
        ticket.setSameId(pendingOrder.uid)
        ticket.setRemark(pendingOrder.customerPhone)
        // Both the single guider and the sale guider list are parsed from the order's
        // customerName, and the remark carries customerPhone.
        ticket.setSdkGuider(dataTransform.parseGuider(pendingOrder.customerName))
        ticket.setSellTicketUid(sdkTicket.uid)
        ticket.setSaleGuiderList(dataTransform.parseSaleGuiders(pendingOrder.customerName))
        // The ticket stores pendingOrderNo in its string form.
        ticket.setPendingOrderNo(pendingOrder.pendingOrderNo.toString())

        return ticket
    }

    /**
     * 取消菜品
     *
     * @param delHangOrderTemp 是否从本地移除挂单
     * @param dishDelReason 退菜原因
     */
    fun cancelDishes(
        pendingOrder: Order?,
        pendingOrderItems: List<OrderItem>,
        delHangOrderTemp: Boolean = true,
        dishDelReason: String = ""
    ) {
        // A null order makes the whole call a no-op, including the local delete.
        if (pendingOrder != null) {
            // copy shares pendingOrder, so the dishDelReason set in the positive-mode branch is
            // also written onto the caller's order.
            val copy = OrderBundle()
            copy.order = pendingOrder
            copy.orderItems = pendingOrderItems
            val orderMode = ConfigLoader.orderMode
            if (orderMode > 0) {
                // Mode 2 first passes the copy to PendingOrderPrinter.clearPayments; every
                // positive mode then prints the bundle with codes 1 and -1.
                if (orderMode == 2) {
                    PendingOrderPrinter.clearPayments(copy)
                }
                copy.order.dishDelReason = dishDelReason
                PendingOrderPrinter.printReceiptBundle(copy, 1, -1)
            } else {
                // Other modes build a FenleVex from the bundle, set status 1 and the reason, and
                // print it as a receipt.
                val fenleVex = dataTransform.buildFenleVex(copy)
                fenleVex.status = 1
                fenleVex.dishDelReason = dishDelReason
                ProductConverter.printReceipt(fenleVex)
            }
            // The temp copy is removed by default; callers pass false to keep it after printing.
            if (delHangOrderTemp) {
                // 从本地移除
                pendingOrderManager.deleteHangOrderTemp(pendingOrder.uid)
            }
        }
    }

    fun handleAddDishes(pendingOrderExtend: OrderBundle, actionRequestCallbackData: HostCommand) {
        // Nothing is printed without selling data. resultPlus must not be empty, because
        // buildFenleVex reads its first element on both paths.
        if (actionRequestCallbackData.sellingData == null) {
            return
        }
        if (ConfigLoader.orderMode > 0) {
            val copy = OrderBundle()
            // copy shares the caller's Order instance. The tax, rounding and receivable set below
            // therefore also change pendingOrderExtend.order, and buildFenleVex further down
            // sees them.
            copy.order = pendingOrderExtend.order
            // tax comes from the selling data, and rounding takes the order's own totalAmount
            // before the items are rebuilt.
            copy.order.tax = actionRequestCallbackData.sellingData.tax
            copy.order.rounding = copy.order.totalAmount
            // totalQty sums the product quantities and is stored as the order's receivable for the
            // printed bundle; for example, quantities 2 and 1.5 give 3.5.
            var totalQty = BigDecimal.ZERO
            val orderItems = ArrayList<OrderItem>()
            if (ConfigLoader.reverseOrder) {
                // reverse() reorders sellingData.resultPlus in place. The later buildFenleVex
                // reads the reversed list and its first element, and running this twice on the
                // same data restores the first order.
                actionRequestCallbackData.sellingData.resultPlus.reverse()
            }
            for (product in actionRequestCallbackData.sellingData.resultPlus) {
                // Each selling product becomes a new OrderItem with a fresh uid and the current
                // time, bound to the order's uid and sourceId.
                orderItems.add(
                    dataTransform.createPendingOrderItem(
                        product,
                        copy.order.uid,
                        copy.order.sourceId,
                        DecimalUtil.nextUid(),
                        false,
                        DateUtil.getDateTimeStr(),
                        null
                    )
                )
                totalQty = totalQty.add(product.qty)
            }
            copy.orderItems = orderItems
            copy.order.receivable = totalQty
            // The bundle is printed with codes 4 and 0. Labels then go to the first selling-data
            // table, or to null when there is none, with 1 as the extra argument.
            PendingOrderPrinter.printReceiptBundle(copy, 4, 0)
            PendingOrderPrinter.printLabels(
                copy,
                if (actionRequestCallbackData.sellingData.sdkRestaurantTables.isNotEmpty()) actionRequestCallbackData.sellingData.sdkRestaurantTables
                    .get(0) else null, 1
            )
            val fenleVex = buildFenleVex(pendingOrderExtend, actionRequestCallbackData.sellingData, false)
            // This replaces the joined cashier names that buildFenleVex sets when isAdd is
            // false.
            fenleVex.orderOperationName = RamStatic.cashierData.loginCashier
                .name
            // Mode 2 prints the table slip only when a table is present; other positive modes
            // print the FenleVex built above through printFenleVex.
            if (ConfigLoader.orderMode == 2) {
                if (actionRequestCallbackData.sellingData.sdkRestaurantTables.isNotEmpty()) {
                    PendingOrderPrinter.printTable(
                        copy,
                        actionRequestCallbackData.sellingData.sdkRestaurantTables.get(0)
                    )
                }
            } else {
                ProductConverter.printFenleVex(
                    fenleVex,
                    null,
                    false,
                    false,
                    false,
                    true,
                    false
                )
            }
        } else {
            // A mode of 0 or below prints kitchen and table copies of the hang receipt but does
            // not save the order; handleAddCallback is the variant that also saves.
            printPendingOrder(pendingOrderExtend, actionRequestCallbackData.sellingData, false, true, true)
        }
    }

    fun transferTable(
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable,
        preOrderExtend: OrderBundle,
        nextOrderExtend: OrderBundle?
    ) {
        // The order's area is switched to the target table's area on the caller's order before the
        // FenleVex is built from it.
        if (preOrderExtend.order != null) {
            preOrderExtend.order.tableAreaUid = toTable.restaurantAreaUid
            val fenleVex = dataTransform.buildFenleVex(preOrderExtend)
            // The FenleVex's table list is replaced by a one-element list holding only the target
            // table.
            val sdkRestaurantTables = ArrayList<SdkRestaurantTable?>(1)
            sdkRestaurantTables.add(toTable)
            fenleVex.sdkRestaurantTables = sdkRestaurantTables
            // Positive modes hand the bundle and both tables to PendingOrderPrinter.transferTable
            // and skip the area check.
            if (ConfigLoader.orderMode > 0) {
                PendingOrderPrinter.transferTable(preOrderExtend, fromTable, toTable)
            } else {
                //需要判断是否自动打印拓台单
                val areas = RestaurantAreaDao.getInstance().searchData(
                    "uid=? AND swapTableEnablePrinter IS NOT NULL AND swapTableEnablePrinter=?",
                    arrayOf(fromTable.restaurantAreaUid.toString(), "0")
                )
                // A source-area row whose swapTableEnablePrinter equals "0" turns the automatic
                // swap slip off. With no such row, for example a null setting or any other value,
                // the slip is printed.
                if (areas.isEmpty()) {
                    ProductConverter.printTableSwap(
                        fromTable,
                        toTable,
                        fenleVex,
                        fenleVex.products,
                        false
                    )
                }
            }
            // The source order's temp copy is deleted after printing. The target bundle, when
            // given, is then saved under the tag "ManagerPendingOrder-saveHangOrder".
            pendingOrderManager.deleteHangOrderTemp(preOrderExtend.order.uid)
        }
        if (nextOrderExtend != null) {
            pendingOrderManager.saveHangOrderTemp(nextOrderExtend, "ManagerPendingOrder-saveHangOrder")
        }
    }

    fun transferOrderTables(fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        // Only the first order found for the source table's status uid is moved, together with its
        // items; if there is none, nothing is printed or saved.
        val orders = PendingOrderDao.getInstance().queryOrders(
            "tableStatusUid=?", arrayOf(
                fromTable.getTableStatus().uid.toString()
            )
        )
        if (orders.isNotEmpty()) {
            // Items are loaded by the order uid, so the printed and saved bundle holds every
            // stored line of that order.
            val orderItems = PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?", arrayOf(
                    orders[0].uid.toString()
                )
            )
            val selectedOrder = OrderBundle()
            val order = orders[0]
            // endTime and tableAreaUid of the loaded order are overwritten with the target table's
            // uid and area before the order is printed and saved.
            order.endTime = toTable.uid
            order.tableAreaUid = toTable.restaurantAreaUid
            selectedOrder.order = order
            selectedOrder.orderItems = orderItems
            val fenleVex = dataTransform.buildFenleVex(selectedOrder)
            val sdkRestaurantTables = ArrayList<SdkRestaurantTable?>(1)
            sdkRestaurantTables.add(toTable)
            fenleVex.sdkRestaurantTables = sdkRestaurantTables
            if (ConfigLoader.orderMode > 0) {
                PendingOrderPrinter.transferTable(selectedOrder, fromTable, toTable)
            } else {
                val areas = RestaurantAreaDao.getInstance().searchData(
                    "uid=? AND swapTableEnablePrinter IS NOT NULL AND swapTableEnablePrinter=?",
                    arrayOf(fromTable.restaurantAreaUid.toString(), "0")
                )
                if (areas.isEmpty()) {
                    ProductConverter.printTableSwap(
                        fromTable,
                        toTable,
                        fenleVex,
                        fenleVex.products,
                        false
                    )
                }
            }
            // Unlike transferTable, the moved order's temp copy is saved again rather than
            // deleted.
            pendingOrderManager.saveHangOrderTemp(selectedOrder, "ManagerPendingOrder-saveHangOrder")
        }
    }

    fun printForTables(pendingOrderExtends: List<OrderBundle>, callbackData: HostCommand) {
        val sellingData = callbackData.sellingData
        // Products are grouped per table, and the resulting map is then looked up by each order's
        // tableStatusUid.
        val rawProducts = pendingOrderManager.groupProductsByTable(
            sellingData.resultPlus, sellingData
                .sdkRestaurantTables
        )
        // Each order is matched to its selling-data table by tableUid and to its products by
        // tableStatusUid.
        for (selectedOrder in pendingOrderExtends) {
            // table stays null when no selling data table matches the order's tableUid. In
            // positive modes only the receipt bundle and printLabels then run.
            var table: SdkRestaurantTable? = null
            for (target in sellingData.sdkRestaurantTables) {
                if (target.uid == selectedOrder.order.tableUid) {
                    table = target
                    break
                }
            }
            // An order with no grouped products is skipped entirely: nothing is printed and its
            // temp copy is not saved.
            val existingRawProducts =
                rawProducts[selectedOrder.order.tableStatusUid]
            if (!existingRawProducts.isNullOrEmpty()) {
                val hangBundle = OrderBundle()
                hangBundle.order = selectedOrder.order
                val orderItems = ArrayList<OrderItem>()
                var totalAmount = BigDecimal.ZERO
                for (product in existingRawProducts) {
                    totalAmount =
                        totalAmount.add(product.amount)
                    orderItems.add(
                        dataTransform.createPendingOrderItem(
                            product,
                            hangBundle.order.uid,
                            hangBundle.order.sourceId,
                            DecimalUtil.nextUid(),
                            false,
                            DateUtil.getDateTimeStr(),
                            null
                        )
                    )
                }
                // tax is set to the sum of the product amounts; for example, 10 and 5.5 give 15.5.
                // hangBundle shares selectedOrder.order, so the bundle saved below carries this
                // value too.
                hangBundle.order.tax = totalAmount
                hangBundle.orderItems = orderItems
                // Positive modes print the bundle and labels, then print the table slip or
                // FenleVex only when a table was matched. Other modes print one FenleVex with its
                // last three flags set to true.
                if (ConfigLoader.orderMode > 0) {
                    PendingOrderPrinter.printReceiptBundle(hangBundle, 4, 0)
                    PendingOrderPrinter.printLabels(hangBundle, table)
                    if (table != null) {
                        if (ConfigLoader.orderMode == 2) {
                            PendingOrderPrinter.printTable(hangBundle, table)
                        } else {
                            ProductConverter.printFenleVex(
                                dataTransform.buildFenleVex(hangBundle),
                                null,
                                false,
                                false,
                                false,
                                true,
                                false
                            )
                        }
                    }
                } else {
                    ProductConverter.printFenleVex(
                        dataTransform.buildFenleVex(hangBundle),
                        null,
                        false,
                        false,
                        true,
                        true,
                        true
                    )
                }
                // Only orders that had grouped products reach this save.
                pendingOrderManager.saveHangOrderTemp(selectedOrder, "ManagerPendingOrder-saveHangOrder")
            }
        }
    }

    fun handleRefundCallback(pendingOrderExtend: OrderBundle, actionRequestCallbackData: HostCommand) {
        // Printing happens only when isPaused is set, but the temp copy is saved at the end in
        // either case.
        if (actionRequestCallbackData.isPaused) {
            if (ConfigLoader.orderMode > 0) {
                val copy = OrderBundle()
                copy.order = pendingOrderExtend.order
                val orderItems = ArrayList<OrderItem>()
                // action starts at 3, and each product whose quantity changed overwrites it, so
                // the last changed product decides the code. oldQty 3 to qty 1 gives payAmount 3,
                // originalPrice 2 and action 1; oldQty 1 to qty 3 gives originalPrice -2 and
                // action 4.
                var action = 3
                for (product in actionRequestCallbackData.sellingData.resultPlus) {
                    val orderItem = dataTransform.createPendingOrderItem(
                        product,
                        copy.order.uid,
                        copy.order.sourceId,
                        DecimalUtil.nextUid(),
                        false,
                        DateUtil.getDateTimeStr(),
                        null
                    )
                    // Weighted products, and products whose oldQty is missing or equal to qty,
                    // keep the item as built and leave action unchanged.
                    if (product.oldQty != null && product.oldQty != product.qty && !product.sdkProduct.isWeighting()) {
                        orderItem.payAmount = product.oldQty
                        orderItem.originalPrice = product.oldQty.subtract(product.qty)
                        if (product.oldQty.compareTo(product.qty) < 0) {
                            action = 4
                        } else if (product.oldQty.compareTo(product.qty) > 0) {
                            action = 1
                        }
                    }
                    orderItems.add(orderItem)
                }
                copy.orderItems = orderItems
                // This path reads the first selling-data table with no check, so
                // sellingData.sdkRestaurantTables must not be empty.
                PendingOrderPrinter.printReceiptBundle(
                    copy,
                    action,
                    1,
                    actionRequestCallbackData.sellingData.sdkRestaurantTables.get(0)
                )
                PendingOrderPrinter.printLabels(
                    copy,
                    actionRequestCallbackData.sellingData.sdkRestaurantTables.get(0)
                )
            } else {
                val uid = pendingOrderExtend.order.uid
                // The receipt uses the first product's orderBatchUid, so resultPlus must not be
                // empty. Status 12 and the cashier names joined from the stored items are set
                // before printing.
                val receipt = ProductConverter.buildReceipt(
                    actionRequestCallbackData.sellingData.resultPlus.get(0).orderBatchUid,
                    uid,
                    actionRequestCallbackData.sellingData,
                    "",
                    false,
                    null
                )
                receipt.status = 12
                receipt.orderOperationName = PendingOrderPrinter.joinCashierNames(pendingOrderExtend.orderItems)
                receipt.pendingOrderNo = pendingOrderExtend.order.pendingOrderNo
                ProductConverter.printReceipt(receipt)
            }
        }
        pendingOrderManager.saveHangOrderTemp(pendingOrderExtend, "ManagerFenleVex-saveHangOrder")
    }

    fun handleAddCallback(pendingOrderExtend: OrderBundle, actionRequestCallbackData: HostCommand) {
        // Unlike handleAddDishes, an empty resultPlus also returns early, so buildFenleVex below
        // always has a first product.
        if (actionRequestCallbackData.sellingData == null || actionRequestCallbackData.sellingData.resultPlus.isNullOrEmpty()) {
            return
        }
        if (ConfigLoader.orderMode > 0) {
            // Positive modes save the order and run the self-order steps first, with isAdd true.
            // They then rebuild and print the added items the same way handleAddDishes does.
            onHangOrderSaved(pendingOrderExtend, actionRequestCallbackData.sellingData, true)
            val copy = OrderBundle()
            copy.order = pendingOrderExtend.order
            copy.order.tax = actionRequestCallbackData.sellingData.tax
            // copy shares the caller's Order, so the tax, rounding and receivable set here also
            // change pendingOrderExtend.order after it has been passed to the save above.
            copy.order.rounding = copy.order.totalAmount
            var totalQty = BigDecimal.ZERO
            val orderItems = ArrayList<OrderItem>()
            if (ConfigLoader.reverseOrder) {
                actionRequestCallbackData.sellingData.resultPlus.reverse()
            }
            for (product in actionRequestCallbackData.sellingData.resultPlus) {
                orderItems.add(
                    dataTransform.createPendingOrderItem(
                        product,
                        copy.order.uid,
                        copy.order.sourceId,
                        DecimalUtil.nextUid(),
                        false,
                        DateUtil.getDateTimeStr(),
                        null
                    )
                )
                totalQty = totalQty.add(product.qty)
            }
            copy.orderItems = orderItems
            copy.order.receivable = totalQty
            PendingOrderPrinter.printReceiptBundle(copy, 4, 0)
            // Labels go to the first table, or to null when there is none; unlike handleAddDishes,
            // no third argument is passed.
            PendingOrderPrinter.printLabels(
                copy,
                if (actionRequestCallbackData.sellingData.sdkRestaurantTables.isNotEmpty()) actionRequestCallbackData.sellingData.sdkRestaurantTables
                    .get(0) else null
            )
            // buildFenleVex is called with isAdd false, so it joins the cashier names from the
            // stored items, and the next line replaces them with the logged-in cashier.
            val fenleVex = buildFenleVex(pendingOrderExtend, actionRequestCallbackData.sellingData, false)
            fenleVex.orderOperationName = RamStatic.cashierData.loginCashier
                .name
            // Mode 2 prints the table slip only if a table exists; other positive modes print the
            // FenleVex.
            if (ConfigLoader.orderMode == 2) {
                if (actionRequestCallbackData.sellingData.sdkRestaurantTables.isNotEmpty()) {
                    PendingOrderPrinter.printTable(
                        copy,
                        actionRequestCallbackData.sellingData.sdkRestaurantTables.get(0)
                    )
                }
            } else {
                ProductConverter.printFenleVex(
                    fenleVex,
                    null,
                    false,
                    false,
                    false,
                    true,
                    false
                )
            }
        } else {
            // Other modes go through printAndNotify with isAdd true: kitchen and table copies are
            // printed, then the order is saved and the self-order steps run.
            printAndNotify(pendingOrderExtend, actionRequestCallbackData.sellingData, true)
        }
    }

    fun applyStockResponse(productStockResponse: ProductStockResult) {
        // Each of the three lists is saved only when present, one after another, with no
        // transaction opened here.
        productStockResponse.productStockList?.let {
            ProductStockOccupationTable.saveAll(it)
        }
        productStockResponse.productStocks?.let {
            CaseProductService.getInstance().saveProductStocks(it)
        }
        productStockResponse.occupationDetails?.let {
            ProductStockOccupationDetailTable.saveAll(it)
        }
    }

    fun deleteDishes(
        pendingOrderExtend: OrderBundle,
        delOrderItems: List<OrderItem>,
        dishDelReason: String
    ) {
        // An empty list does nothing, not even the save at the end.
        if (CollectionUtil.isNotEmpty(delOrderItems)) {
            for (d in delOrderItems) {
                // couponAmount on the caller's items becomes originalPrice times sumAmount; for
                // example, 12 and 2 give 24. A null originalPrice throws here.
                d.setCouponAmount(d.originalPrice!!.multiply(d.sumAmount))
            }
            val copy = OrderBundle()
            copy.order = pendingOrderExtend.order
            copy.orderItems = delOrderItems
            // refundItems are carried over only when the source bundle has at least one.
            if (pendingOrderExtend.refundItems != null && pendingOrderExtend.refundItems.size > 0) {
                copy.refundItems = pendingOrderExtend.refundItems
            }
            // Positive modes set the reason on the shared order and pass the copy to clearPayments
            // in mode 2. They print only the gift lines, as a separate bundle with codes 12 and 1;
            // non-gift lines are not printed by this method.
            if (ConfigLoader.orderMode > 0) {
                copy.order.dishDelReason = dishDelReason
                if (ConfigLoader.orderMode == 2) {
                    PendingOrderPrinter.clearPayments(copy)
                }
                //如果有退赠菜品，另外打赠品单
                val delGiftItems = ArrayList<OrderItem>()
                for (item in delOrderItems) {
                    // isGift == true treats null like false, so items without the flag count as
                    // non-gift lines.
                    if (item.isGift == true) {
                        delGiftItems.add(item)
                    }
                }
                if (delGiftItems.isNotEmpty()) {
                    val dummyBundle = OrderBundle()
                    dummyBundle.order = pendingOrderExtend.order
                    dummyBundle.orderItems = delGiftItems
                    PendingOrderPrinter.printReceiptBundle(dummyBundle, 12, 1)
                }
            } else {
                //如果有退赠菜品，另外打赠品单
                val delGiftItems = ArrayList<OrderItem>()
                for (item in delOrderItems) {
                    if (item.isGift == true) {
                        delGiftItems.add(item)
                    }
                }
                // Here copy keeps only the gift lines, and a FenleVex with status 13 is printed
                // only when there is at least one of them.
                copy.orderItems = delGiftItems
                if (!copy.orderItems.isNullOrEmpty()) {
                    val fenleVex = dataTransform.buildFenleVex(copy)
                    fenleVex.status = 13
                    fenleVex.dishDelReason = dishDelReason
                    ProductConverter.printReceipt(fenleVex)
                }
            }
            // The whole original bundle, not just the deleted lines, is saved to temp storage.
            pendingOrderManager.saveHangOrderTemp(pendingOrderExtend, "ManagerFenleVex-saveHangOrder")
        }
    }

    fun saveSyncData(simpleDto: ChangeTableStatusAndPendingOrderSimpleDto): Boolean {
        // All writes run in one transaction. Every early return skips setTransactionSuccessful, so
        // endTransaction in finally rolls back everything written so far.
        val db = DatabaseHelper.getDatabase()
        try {
            db.beginTransaction()
            // For each kind of record, deletions run before saves, so a uid that is both deleted
            // and sent again ends up stored.
            if (!simpleDto.deleteTableStatusUids.isNullOrEmpty()) {
                tableStatusDao.deleteByUids(simpleDto.deleteTableStatusUids)
            }
            if (!simpleDto.tableStatuses.isNullOrEmpty()) {
                // Table statuses are upserted one by one, and the first failure aborts the whole
                // sync.
                val size = simpleDto.tableStatuses.size
                for (i in 0..<size) {
                    if (!tableStatusDao.upsertTableStatus(
                            simpleDto.tableStatuses.get(i)
                        )
                    ) {
                        return false
                    }
                }
            }
            if (!simpleDto.deletePendingOrderUids.isNullOrEmpty()) {
                pendingOrderDao.deleteByUids(simpleDto.deletePendingOrderUids)
            }
            if (!simpleDto.orderExtends.isNullOrEmpty()) {
                for (orderExtend in simpleDto.orderExtends) {
                    // Paid bundles are written piece by piece, and refunded orders pass false to
                    // saveOrder. Unpaid bundles that have an order go through saveBundle in one
                    // call.
                    if (orderExtend.isPaid) {
                        // A paid bundle with no order still has its items and refund items saved.
                        if (orderExtend.order != null) {
                            if (!pendingOrderDao.saveOrder(orderExtend.order, !orderExtend.isRefunded)) {
                                return false
                            }
                        }
                        if (!orderExtend.orderItems.isNullOrEmpty()) {
                            if (!pendingOrderItemManager.saveAll(orderExtend.orderItems)) {
                                return false
                            }
                        }
                        if (!orderExtend.payments.isNullOrEmpty()) {
                            if (!pendingPaymentManager.saveAll(orderExtend.promotions)) {
                                return false
                            }
                        }
                        if (!orderExtend.refundItems.isNullOrEmpty()) {
                            if (!PendingOrderRefundItemTable.saveAll(orderExtend.refundItems)) {
                                return false
                            }
                        }
                    } else {
                        if (orderExtend.order != null) {
                            if (!pendingOrderDao.saveBundle(orderExtend)) {
                                return false
                            }
                        }
                    }
                }
            }
            // lianTaiConfigs go to SourceNumberCache, and no result is checked.
            if (!simpleDto.lianTaiConfigs.isNullOrEmpty()) {
                SourceNumberCache.getInstance().addAll(simpleDto.lianTaiConfigs)
            }
            if (!simpleDto.deleteSelfOrderNos.isNullOrEmpty()) {
                PendingOrderSelfOrderTable
                    .deleteBySelfOrderNos(simpleDto.deleteSelfOrderNos)
            }
            if (!simpleDto.selfOrders.isNullOrEmpty()) {
                if (!PendingOrderSelfOrderTable
                        .saveAll(simpleDto.selfOrders)
                ) {
                    return false
                }
            }
            // Service bell deletion is the only delete whose result can abort the sync.
            if (!simpleDto.deleteServiceBellUids.isNullOrEmpty()) {
                if (!serviceBellDao.deleteByUids(simpleDto.deleteServiceBellUids)) {
                    return false
                }
            }
            // Bells are saved one by one, and any failed save aborts.
            if (!simpleDto.serviceBells.isNullOrEmpty()) {
                for (i in simpleDto.serviceBells.indices) {
                    if (!serviceBellDao.save(simpleDto.serviceBells.get(i))) {
                        return false
                    }
                }
            }
            if (!simpleDto.deleteTableStatusLockUids.isNullOrEmpty()) {
                TableStatusLockDao
                    .deleteByUids(simpleDto.deleteTableStatusLockUids)
            }
            if (!simpleDto.tableStatusLocks.isNullOrEmpty()) {
                if (!TableStatusLockDao
                        .saveAll(simpleDto.tableStatusLocks)
                ) {
                    return false
                }
            }
            if (!simpleDto.deleteThirdCouponInfoUids.isNullOrEmpty()) {
                PendingOrderThirdCouponInfoTable
                    .deleteByUids(simpleDto.deleteThirdCouponInfoUids)
            }
            if (!simpleDto.thirdCouponInfos.isNullOrEmpty()) {
                if (!PendingOrderThirdCouponInfoTable
                        .saveAll(simpleDto.thirdCouponInfos)
                ) {
                    return false
                }
            }
            if (!simpleDto.deleteCouponCostUids.isNullOrEmpty()) {
                PendingOrderCouponCostTable
                    .deleteByUids(simpleDto.deleteCouponCostUids)
            }
            // This is the only commit: it runs when coupon costs are absent or saved successfully.
            // A failed save falls through to the final return false after the rollback.
            if (simpleDto.couponCosts.isNullOrEmpty() || PendingOrderCouponCostTable
                    .saveAll(simpleDto.couponCosts)
            ) {
                db.setTransactionSuccessful()
                return true
            }
        } catch (e: Exception) {
            // Any exception is printed and logged, and false is returned after the finally block
            // ends the transaction without a commit.
            e.printStackTrace()
            ErrorReporter.getInstance().logFailure("insertOrUpdateBySimple失败！", e.message)
            return false
        } finally {
            db.endTransaction()
        }
        return false
    }

    fun toSdkPayments(payments: List<PriceInfo>?): List<SdkTicketPayment>? {
        // Null and empty input both give null, not an empty list, so printPendingOrder then passes
        // null payments to printFenleVex.
        if (payments == null || payments.isEmpty()) {
            return null
        }

        val sdkPaymentList = ArrayList<SdkTicketPayment>()
        for (paymentMethod in payments) {
            val payment = SdkTicketPayment()
            payment.amount = paymentMethod.price
            // The fields as PendingOrderManager.createHangPayment writes them.
            payment.payMethod = paymentMethod.name
            payment.payMethodCode = paymentMethod.level
            payment.paymentId = paymentMethod.serialNo
            // The PriceInfo name fills both payMethod and name.
            payment.name = paymentMethod.name
            payment.localOrderNo = paymentMethod.unit
            payment.externalOrderNo = paymentMethod.image
            sdkPaymentList.add(payment)
        }

        return sdkPaymentList
    }

    /**
     * Helper to print and notify for pending order
     */
    fun printAndNotify(
        pendingOrderExtend: OrderBundle,
        sellingData: SellingData?,
        isAdd: Boolean,
        printKitchen: Boolean = true,
        printTable: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        // A null sellingData does nothing, and the callback is then never invoked.
        if (sellingData != null) {
            // Printing comes before the save, and the callback reaches saveHangOrderTemp through
            // onHangOrderSaved.
            printPendingOrder(pendingOrderExtend, sellingData, isAdd, printKitchen, printTable)

            onHangOrderSaved(pendingOrderExtend, sellingData, isAdd, callback)
        }
    }

    fun buildFenleVex(
        pendingOrderExtend: OrderBundle,
        sellingData: SellingData,
        isAdd: Boolean
    ): FenleVex {
        val uid = pendingOrderExtend.order.uid
        var isStockCheck: Boolean
        var fenleVex: FenleVex? = null
        // Only for added items is a FenleVex built in advance and passed into buildReceipt,
        // carrying tables, count and flag 0. Otherwise null is passed.
        if (isAdd) {
            fenleVex = FenleVex()
            fenleVex.sdkRestaurantTables = sellingData.sdkRestaurantTables
            fenleVex.flag = 0
            fenleVex.cnt = sellingData.count
            fenleVex.sameId = uid
        }
        isStockCheck = false
        // Reads the first product's batch uid, so resultPlus must not be empty.
        val orderBatchUid = sellingData.resultPlus.get(0).orderBatchUid
        // A delayed-production status of 5 for the stored items turns on stock checking in
        // buildReceipt and, for added items, changes the pre-built flag from 0 to 5.
        if (pendingOrderManager.getDelayedProductionStatus(pendingOrderExtend.orderItems) == 5) {
            isStockCheck = true

            if (fenleVex != null) {
                fenleVex.flag = 5
            }
        }
        val receipt = ProductConverter.buildReceipt(
            orderBatchUid,
            uid,
            sellingData,
            "",
            isStockCheck,
            fenleVex
        )

        // Added items name the cashier who is logged in now as the operator.
        if (isAdd) {
            receipt.orderOperationName = RamStatic.cashierData.loginCashier
                .name
        } else {
            //挂单状态默认使用收银员名字
            receipt.orderOperationName = PendingOrderPrinter.joinCashierNames(pendingOrderExtend.orderItems)
        }
        receipt.pendingOrderNo = pendingOrderExtend.order.pendingOrderNo
        return receipt
    }

    fun modifyDishesStatus(modifyDishesStatusRequest: SyncBatch) {
        // period carries the new DishesStatus, ids the uids of the affected items, and sequence
        // the order uid.
        val dishesStatus = modifyDishesStatusRequest.period
        val ids = modifyDishesStatusRequest.ids
        // The order must exist and no id may be null, because both pass through !! below.
        val order = PendingOrderDao.getInstance().findByUid(modifyDishesStatusRequest.sequence)

        // Get all items
        val allItems = ArrayList<OrderItem>(ids.size)
        for (id in ids) {
            val pendingOrderItem = PendingOrderItemDao.getInstance().getByUid(id!!)
            allItems.add(pendingOrderItem)
        }

        // Save to table
        val allExistingItems = PendingOrderItemDao.getInstance().queryItems(
            "pendingOrderUid=?",
            arrayOf(order!!.uid.toString())
        )
        // All stored items of the order are saved to temp storage before any filtering, so the
        // save happens even when printing is skipped below.
        val hangBundle = OrderBundle()
        hangBundle.order = order
        hangBundle.orderItems = allExistingItems
        pendingOrderManager.saveHangOrderTemp(
            hangBundle,
            "ModifyDishesStatus-saveHangOrder"
        )
        // Self-service orders print nothing while the self-order receive switch is off.
        if (order.orderStatus == OrderSourceType.SelfServiceOrder && !AppSettings.isSelfOrderReceiveSwitch()) {
            return
        }
        // Only the items named by ids are printed; the FenleVex is built once, and each branch
        // sets its status and flag.
        val updatedBundle = OrderBundle()
        updatedBundle.order = order
        updatedBundle.orderItems = allItems

        val fenleVex = dataTransform.buildFenleVex(updatedBundle)
        // Normal prints with codes 6 and 6, or status 11 and flag 6. DelayedProduction prints with
        // 5 and 5, or status 10 and flag 5. UrgentProduction prints with 2 and 2, or status 3. Any
        // other status prints nothing.
        when (dishesStatus) {
            DishesStatus.Normal -> {
                if (ConfigLoader.orderMode > 0) {
                    PendingOrderPrinter.printReceiptBundle(updatedBundle, 6, 6, null)
                } else {
                    fenleVex.status = 11
                    fenleVex.flag = 6
                    ProductConverter.printReceipt(fenleVex)
                }
            }

            DishesStatus.DelayedProduction -> {
                if (ConfigLoader.orderMode > 0) {
                    PendingOrderPrinter.printReceiptBundle(updatedBundle, 5, 5, null)
                } else {
                    fenleVex.status = 10
                    fenleVex.flag = 5
                    ProductConverter.printReceipt(fenleVex)
                }
            }

            DishesStatus.UrgentProduction -> {
                if (ConfigLoader.orderMode > 0) {
                    PendingOrderPrinter.printReceiptBundle(updatedBundle, 2, 2)
                } else {
                    fenleVex.status = 3
                    ProductConverter.printReceipt(fenleVex)
                }
            }
            else -> {}
        }
    }

    fun onHangOrderSaved(
        pendingOrderExtend: OrderBundle,
        sellingData: SellingData,
        isAdd: Boolean,
        callback: (() -> Unit)? = null
    ) {
        // The save runs first and receives the callback, whatever happens in the self-order steps
        // below.
        pendingOrderManager.saveHangOrderTemp(
            pendingOrderExtend, "ManagerPendingOrder-saveHangOrder",
            callback
        )
        // Everything below runs only when the selling data carries a self-service order.
        val selfServiceOrder = sellingData.selfServiceOrder
        if (selfServiceOrder != null) {
            // The self-service order is set to state 2 before the logging decision.
            StudyCountApi.updateSelfOrderState(selfServiceOrder.orderNo, 2)

            // 自助点餐单：根据isAdd和配置条件决定是否记录挂单
            if ((AppSettings.isSelfOrderAutoHang() && !isAdd) || (AppSettings.isSelfOrderAutoHangAdd() || DeviceUtil.isPrinterEnabled()) && isAdd) {
                // The condition reads (autoHang and not isAdd) or ((autoHangAdd or printer
                // enabled) and isAdd), because && binds tighter than ||. A first save therefore
                // needs autoHang, and an addition needs either of the other two.
                val fenleVex = FenleVexBuilder.buildFromSellingData(sellingData)
                // Additions log only the products of this FenleVex, while a first save stores the
                // whole FenleVex.
                if (isAdd) {
                    HangOrderLogger.logAddItems(fenleVex, fenleVex.products)
                } else {
                    HangOrderLogger.saveFenleVex(fenleVex)
                }
                // A RefreshEvent of type 47 is posted only when the log was written.
                val event = RefreshEvent()
                event.setType(47)
                BusProvider.getInstance().post(event)
            }
        }
    }

    fun deletePendingOrders(pendingOrderExtends: List<OrderBundle>?) {
        // Null or empty lists return before StudyCountApi is called.
        if (pendingOrderExtends == null || pendingOrderExtends.isEmpty()) {
            return
        }
        StudyCountApi.removeOrders(pendingOrderExtends)
    }

    fun collectSourceNumbers(pendingOrderExtends: List<OrderBundle>?) {
        if (pendingOrderExtends != null) {
            for (orderExtend in pendingOrderExtends) {
                // Bundles with no order or an empty sourceNumber are skipped.
                if (orderExtend.order != null) {
                    val sourceNumber = orderExtend.order.sourceNumber
                    if (!TextUtils.isEmpty(sourceNumber)) {
                        // Each sourceNumber is split on commas, and the parts go into the cache
                        // untrimmed; for example, "A1,A2" adds "A1" and "A2".
                        val split = sourceNumber.split(",".toRegex()).toTypedArray()
                        SourceNumberCache.getInstance().addAll(split.asList())
                    }
                }
            }
        }
    }

    fun updateProductStock(productStockOccupationDetails: List<ProductStockOccupationDetail>?) {
        // Occupation details are recorded only when the list has entries and stock checking is
        // enabled in ConfigLoader.
        if (productStockOccupationDetails == null || productStockOccupationDetails.isEmpty()) {
            return
        }
        if (!ConfigLoader.stockCheckEnabled) {
            return
        }
        pendingOrderManager.addStockOccupation(productStockOccupationDetails)
    }

    fun printCheckoutLabel(ticketUid: Long, actionCode: Int) {
        // Only positive modes print checkout labels. A missing ticket, or a ticket with no items,
        // is logged with the action code instead.
        if (ConfigLoader.orderMode > 0) {
            val tickets = TicketTable.getInstance().queryTickets("uid=?", arrayOf(ticketUid.toString()))
            if (tickets.isNotEmpty()) {
                val ticketItems = TicketItemDao.getInstance().queryItems("ticketUid=?", arrayOf(ticketUid.toString()))
                if (ticketItems.isNotEmpty()) {
                    // If several tickets match the uid, only the first one is used.
                    PendingOrderPrinter.printTicketLabels(tickets[0], ticketItems)
                } else {
                    ErrorReporter.getInstance().logError("Action-$actionCode: 收银标签打印，单据ITEM为空")
                }
            } else {
                ErrorReporter.getInstance().logError("Action-$actionCode: 收银标签打印，单据为空")
            }
        }
    }

    /**
     * Prints the hang receipt of a pending order to kitchen and/or table printers.
     */
    private fun printPendingOrder(
        pendingOrderExtend: OrderBundle,
        sellingData: SellingData,
        isAdd: Boolean,
        printKitchen: Boolean,
        printTable: Boolean,
    ) {
        // The order's promotions are converted into the payment list printed with the receipt.
        // printKitchen and printTable pass through, and the last flag is always true.
        val fenleVex = buildFenleVex(pendingOrderExtend, sellingData, isAdd)
        ProductConverter.printFenleVex(
            fenleVex,
            toSdkPayments(pendingOrderExtend.promotions),
            false,
            false,
            printKitchen,
            printTable,
            true
        )
    }

    /**
     * Prints the table transfer receipts for the transferred items.
     */
    fun printTableTransferTickets(
        fromOrderExtend: OrderBundle,
        toOrderExtend: OrderBundle,
        orderItems: List<OrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {
        // Positive modes delegate to PendingOrderPrinter; other modes use the per-printer logic in
        // printTableTransfer.
        if (ConfigLoader.orderMode > 0) {
            PendingOrderPrinter.printTableTransfer(fromOrderExtend, toOrderExtend, orderItems, fromTable, toTable)
        } else {
            printTableTransfer(fromOrderExtend, toOrderExtend, orderItems, fromTable, toTable)
        }
    }

    /**
     * Saves the order to local hang-order storage with a specific request tag.
     */
    fun saveOrderWithTag(pendingOrderExtend: OrderBundle, requestTag: String?) {
        // Lets callers choose the tag passed to saveHangOrderTemp, which the other methods fix to
        // their own strings.
        pendingOrderManager.saveHangOrderTemp(pendingOrderExtend, requestTag)
    }

    /**
     * 结账
     *
     * Runs the customer lookup and checkout on a background task.
     *
     * @param checkOutOrderExtend 挂单
     * @param table    餐桌
     * @param printReceipt 是否打印小票
     */
    fun checkOut(
        checkOutOrderExtend: OrderBundle,
        table: SdkRestaurantTable,
        printReceipt: Boolean
    ) {
        // Returns at once; the customer lookup and the save to the table run later on the
        // TaskExecutor, so the caller gets no result here.
        TaskExecutor.getInstance().execute(Runnable {
            checkOutWithCustomer(checkOutOrderExtend, table, printReceipt)
        })
    }

    /**
     * 删除挂单
     *
     * @param pendingOrderUid 挂单UID
     */
    fun deletePendingOrder(pendingOrderUid: Long) {
        // Delegates to deleteHangOrderTemp, the same removal that cancelDishes and transferTable
        // use.
        pendingOrderManager.deleteHangOrderTemp(pendingOrderUid)
    }

    // The host actions (ActionRegistry) call some of the operations above under these names.

    /** Moves the pending order of one table to another (the table's status moves with it). */
    fun transferTableStatus(fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) =
        transferOrderTables(fromTable, toTable)

    /** Prints the transfer of the given lines from one pending order to another. */
    fun transferOrderTables(
        fromOrderExtend: OrderBundle,
        toOrderExtend: OrderBundle,
        orderItems: List<OrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) = printTableTransferTickets(fromOrderExtend, toOrderExtend, orderItems, fromTable, toTable)

    /** Dishes added on another device: printed and kept like ours. */
    fun noCallBackAddDishes(pendingOrderExtend: OrderBundle, actionRequestCallbackData: HostCommand) =
        handleAddDishes(pendingOrderExtend, actionRequestCallbackData)

    /** Dishes cancelled on the host: the cancel slip for the given lines. */
    fun backCancelDishes(pendingOrderExtend: OrderBundle, pendingOrderItems: List<OrderItem>, dishDelReason: String) =
        cancelDishes(pendingOrderExtend.order, pendingOrderItems, true, dishDelReason)

    /** Orders the host changed: printed for their tables. */
    fun processOrderExtends(pendingOrderExtends: List<OrderBundle>, callbackData: HostCommand) =
        printForTables(pendingOrderExtends, callbackData)

    /** A pending order saved with nothing to print. */
    fun completeAddOrder(pendingOrderExtend: OrderBundle, sellingData: SellingData?, isAdd: Boolean) {
        // Works like printAndNotify without the printing; a null sellingData skips the save too.
        if (sellingData != null) {
            onHangOrderSaved(pendingOrderExtend, sellingData, isAdd)
        }
    }

    /** The remark to print on the hang receipt: none when empty. */
    fun loadRemarkData(remark: String?): String? = if (TextUtils.isEmpty(remark)) null else remark!!.trim()

    /** Keeps the changed lines of a pending order and the order itself. */
    fun updateOrderItems(order: Order, orderItems: List<OrderItem>?, changeInfo: String?) {
        // The order is updated with false as the second argument, and items are saved only when
        // some are given. The change is then logged with the order's tableUid.
        pendingOrderDao.updateOrder(order, false)
        if (!orderItems.isNullOrEmpty()) {
            pendingOrderItemManager.saveAll(orderItems)
        }
        ErrorReporter.getInstance().logInfo("挂单菜品变更：", order.tableUid, changeInfo)
    }

    /** Keeps the table's pending order as the host has it and tells the table screens. */
    fun syncTableOrder(pendingOrderExtend: OrderBundle, table: SdkRestaurantTable, syncMode: Boolean) {
        // The bundle is always written to the database, and syncMode adds the temp save. The
        // posted event has type 25 and carries the table uid as its content.
        pendingOrderDao.saveBundle(pendingOrderExtend)
        if (syncMode) {
            saveOrderWithTag(pendingOrderExtend, "ManagerPendingOrder-saveHangOrder")
        }
        val event = RefreshEvent()
        event.setType(25)
        event.setContent(table.uid.toString())
        BusProvider.getInstance().post(event)
    }
}

