/*
 * Builds, updates and checks out restaurant pending orders by moving data between SellingData,
 * OrderBundle/Bill objects, the local DAOs, the host connection and HTTP endpoints.
 * addPendingOrder and prepayOnlineSelfServiceOrder turn a SellingData into an OrderBundle plus a
 * Bill table status. They send both to the host under an action code picked from the table's
 * current state. payHangOrderOnline and savePendingOrderToTable go the other way and turn a stored
 * pending order into a saved CheckoutTicket. Totals are recomputed through refreshSellingData,
 * applyServiceFees and calculateServiceFees, and the site-fee and service-fee product uids are
 * removed from or re-added to product lists at each step. Failed pre-checks post a
 * PendingOrderNotifyEvent on the bus and return early instead of throwing.
 */
package app.pendingorder

import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.Bill
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.OrderItem
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderSourceType
import cn.valririo.www.hostclient.objects.OrderState
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.PriceInfo
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ServiceFeeCondition
import cn.valririo.www.hostclient.objects.ServiceFeeContent
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.ServiceFeeItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SelfHangOrderContentV2
import cn.valririo.www.mo.SelfHangOrderTemp
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NoticeUtil
import cn.valririo.www.util.NumUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.HangPaymentInfo
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketItemStandardPackage
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import app.operatelog.AppSettings
import app.operatelog.OperateLogger
import app.operatelog.ProductConverter
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.math.BigDecimal
import app.config.ConfigLoader
import app.config.RamStatic
import app.hang.AppLogger
import app.holder.CustomerTicketApi
import app.db.tables.DatabaseHelper
import app.db.tables.ProductStockOccupationDetailTable
import app.db.tables.SelfServiceSettingTable
import checkout.CheckoutCalculator
import checkout.CheckoutTicket
import checkout.SellingData
import checkout.ShoppingCart
import app.db.PendingOrderDao
import app.db.PendingOrderItemDao
import app.db.PendingOrderPaymentDao
import app.db.TableStatusDao
import app.db.UserServiceFeeConfigDao
import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.notify.HostClientManager
import app.notify.NotifyListener
import app.logging.DebugLog
import app.model.OrderInfo
import app.model.PaidPendingOrderRequest
import app.model.PendingOrderQueryRequest
import app.model.ProductGroup
import app.model.ProductStockReplaceRequest
import app.model.SelfOrderAddPendingOrderRequest
import app.model.SelfOrderKaiTaiAndAddPendingOrderRequest
import app.model.SelfServicePrePayAutoClearRequest
import app.model.TimedEntry
import api.ApiConfig
import api.ApiRequest
import y0.GuiderConverter
import login.ApiCallback
import login.RequestSender

// 餐位费商品
private const val SITE_FEE_PRODUCT_UID = 999912388869479999L

// 服务费商品
private const val SERVICE_FEE_PRODUCT_UID = 88881238886947888L

/**
 * Keeps no mutable state except the two lazily built helpers below, so every method works on
 * RamStatic, the DAOs and the objects passed in, and often mutates those caller objects in place.
 */
class PendingOrderManager {
    /**
     * Built on first call to getSellingBuilder and then shared by all later calls on this
     * instance; it is used through the SellingDataConverter type, which PendingOrderConverter must
     * therefore implement.
     */
    private val sellingBuilderLazy = lazy { PendingOrderConverter() }
    /**
     * Built on first call to getStockChecker and reused afterwards; checkStockEnough only needs it
     * for queryOccupiedQuantity.
     */
    private val stockCheckerLazy = lazy { OccupiedQuantityResolver() }

    /**
     * Maps an online payment onto PriceInfo's generic fields: hang order uid into expireTime,
     * method code into level, local order number into unit, external order number into image and
     * pay time into brand. savePendingOrderToTable reads name, level, unit and image back out of
     * the same fields when it builds ticket payments.
     */
    private fun createHangPayment(hangPaymentInfo: HangPaymentInfo): PriceInfo {
        val payment = PriceInfo().apply {
            setKind(RamStatic.valririoAccount.userId)
            setSerialNo(NumUtil.generateUid())
            setExpireTime(hangPaymentInfo.hangOrderUid)
            setName(hangPaymentInfo.payMethod)
            setDescription(hangPaymentInfo.payMethod)
            setLevel(hangPaymentInfo.payMethodCode)
            setUnit(hangPaymentInfo.localOrderNo)
            setPrice(hangPaymentInfo.payAmount)
            setImage(hangPaymentInfo.externalOrderNo)
            setBrand(hangPaymentInfo.payTime)
        }
        // The payment row is inserted here, before payHangOrderOnline sends any host command, so
        // it is stored whether or not the host later accepts the command.
        PendingOrderPaymentDao.getInstance().insert(payment)
        return payment
    }

    /**
     * Saves the checkout ticket either at once or only after a customer lookup returns. Because of
     * that, the save and the label printing may happen later, on the request callback, rather than
     * before this method returns.
     */
    private fun checkOutWithCustomer(
        checkOutOrderExtend: OrderBundle,
        targetTable: SdkRestaurantTable,
        actionType: Int,
        printReceipt: Boolean
    ) {
        // Runs after the ticket is saved and receives the new ticket uid; actionType is passed
        // through to printCheckoutLabel unchanged.
        val onSaveListener: (Long) -> Unit = { ticketUid ->
            PendingOrderHandler(this, PendingOrderConverter()).printCheckoutLabel(ticketUid, actionType)
        }
        // A zero orderTime means there is nothing to look up; any other value is sent as text to
        // the customer query endpoint.
        if (checkOutOrderExtend.order.orderTime != 0L) {
            CustomerTicketApi.queryCustomerByUid(
                checkOutOrderExtend.order.orderTime.toString(),
                "pos/v1/customer/queryCustomerByUid"
            ).setSuccessListener { data ->
                onCustomerFetched(checkOutOrderExtend, targetTable, printReceipt, onSaveListener, data)
            }.setErrorListener { error ->
                onCustomerFetchFailed(checkOutOrderExtend, targetTable, printReceipt, onSaveListener, error)
            }
        } else {
            // No network call on this branch, so the ticket is saved synchronously.
            savePendingOrderToTable(checkOutOrderExtend, targetTable, null, printReceipt, onSaveListener)
        }
    }

    private fun onCustomerFetched(
        orderBundle: OrderBundle,
        table: SdkRestaurantTable,
        printReceipt: Boolean,
        onSaveListener: (Long) -> Unit,
        data: ApiRespondData<*>
    ) {
        // data.result is cast to SdkCustomer?, so a null result saves without a customer, while a
        // non-null result of another type would throw ClassCastException.
        savePendingOrderToTable(
            orderBundle,
            table,
            data.result as SdkCustomer?,
            printReceipt,
            onSaveListener
        )
    }

    private fun onCustomerFetchFailed(
        orderBundle: OrderBundle,
        table: SdkRestaurantTable,
        printReceipt: Boolean,
        onSaveListener: (Long) -> Unit,
        error: VolleyError
    ) {
        // The error itself is ignored; the checkout still goes ahead, just without a customer
        // attached, so a failed lookup never blocks saving the ticket.
        savePendingOrderToTable(orderBundle, table, null, printReceipt, onSaveListener)
    }

    /**
     * Service fees are computed on the amount without the site fee. For example,
     * sellingData.amount 520 with a site-fee product of 20 gives a base of 500. The people count,
     * opening time and table/group uids come from the given Bill.
     */
    private fun applyServiceFees(sellingData: SellingData, tableStatus: Bill) {
        val zero = BigDecimal.ZERO
        val product = sellingData.resultPlus.firstOrNull {
            it.sdkProduct.uid == SITE_FEE_PRODUCT_UID
        }
        val siteFee = if (product != null) product.amount else zero
        val amountWithoutSiteFee = sellingData.amount.subtract(siteFee)
        val peopleCnt = tableStatus.peopleCnt
        // createDateTime must parse; a null result from parseDateTime makes the !! throw.
        val date = DateUtil.parseDateTime(tableStatus.createDateTime)!!
        val tableUid = tableStatus.tableUid
        val groupUid = tableStatus.groupUid
        // Replaces any earlier serviceFeeItems list instead of adding to it, so calling this twice
        // does not double the fees.
        sellingData.serviceFeeItems = calculateServiceFees(
            ServiceFeeContent(amountWithoutSiteFee, peopleCnt, date, tableUid, groupUid)
        )
    }

    /**
     * Splits one product's quantity across the given tables and stores the shares as the product's
     * combined-table info, replacing any earlier info. For packages, the package quantity is what
     * gets split, and each share is then scaled back up to product units.
     */
    private fun splitProductAcrossTables(
        tables: List<SdkRestaurantTable>,
        product: Product
    ) {
        val tableInfos = ArrayList<PendingOrderItemCombinedTableInfo>()
        // Only non-null for package products; later used as the divisor that converts a per-table
        // package share into product units.
        val packageQty: BigDecimal? = if (product.ticketItemPackage != null) {
            product.ticketItemPackage.qty
        } else if (product.ticketItemStandardPackage != null) {
            product.ticketItemStandardPackage.qty
        } else {
            null
        }
        val totalQty: BigDecimal = if (product.ticketItemPackage != null) {
            product.ticketItemPackage.qty
        } else if (product.ticketItemStandardPackage != null) {
            product.ticketItemStandardPackage.qty
        } else {
            product.qty
        }
        val size = tables.size
        // Example: a total of 7 over 3 tables gives quotient 2 and remainder 1, so the loop
        // assigns 3, 2, 2. A total of 2.5 over 2 tables gives quotient 1 and remainder 0.5, so the
        // first table gets 1.5 and the second 1. An empty table list divides by zero.
        val quotientAndRemainder = totalQty.divideAndRemainder(BigDecimal(size))
        val quotient = quotientAndRemainder[0]
        val remainder = quotientAndRemainder[1]
        for (i in tables.indices) {
            val table = tables[i]
            // 余数依次分给前面的桌位
            var qty: BigDecimal = if (remainder.compareTo(BigDecimal(i)) > 0) {
                // A remainder that is below the next whole number (a fractional leftover) is given
                // entirely to this table; otherwise the table takes one unit of the remainder.
                if (remainder.compareTo(BigDecimal(i + 1)) < 0) {
                    quotient.add(remainder.subtract(BigDecimal(i)))
                } else {
                    quotient.add(BigDecimal.ONE)
                }
            } else {
                quotient
            }
            if (packageQty != null) {
                // Example: package qty 2 and product qty 4 split over 2 tables gives each table a
                // package share of 1, scaled by 4/2 to 2 product units.
                qty = qty.multiply(product.qty.divide(packageQty))
            }
            // Tables whose share is zero get no entry. For example, 1 unit over 3 tables is
            // recorded only for the first table.
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                val tableStatus = table.tableStatus
                val tableStatusUid = tableStatus.tableStatusUid
                val pendingOrderUid = tableStatus.pendingOrderUid
                tableInfos.add(PendingOrderItemCombinedTableInfo(tableStatusUid, pendingOrderUid, 0L, 0L, qty))
            }
        }
        product.pendingOrderItemCombinedTableInfo = PropertyMergeData()
        product.pendingOrderItemCombinedTableInfo.data.addAll(tableInfos)
    }

    /**
     * Returns true when stock is not enforced, when there are no user options, or when
     * stockBelowZero is 0. Otherwise it stops at the first product whose requested quantity
     * exceeds its remaining stock, posts a stock-not-enough notification tagged with the caller's
     * tag, and returns false.
     */
    private fun checkStockEnough(tag: String, products: List<Product>): Boolean {
        if (!ConfigLoader.useStock) {
            return true
        }
        val userOption = RamStatic.userOption
        if (userOption == null || userOption.stockBelowZero == 0) {
            return true
        }
        // Lines of the same product are summed first, so two lines of 3 and 4 are checked as one
        // request for 7 against the stock.
        val productMap = HashMap<Long, Product>()
        for (i in products.indices) {
            val product = products[i]
            if (productMap[product.sdkProduct.uid] == null) {
                val productUid = product.sdkProduct.uid
                // The first line of each product is deep-copied, so adding quantities never
                // changes the caller's Product objects.
                val copy = product.deepCopy()
                productMap[productUid] = copy
            } else {
                val merged = productMap[product.sdkProduct.uid]!!
                merged.qty = merged.qty.add(product.qty)
                productMap[product.sdkProduct.uid] = merged
            }
        }
        val size = productMap.values.size
        for (i in 0 until size) {
            val values = productMap.values
            val product = values.elementAt(i)
            // Products with noStock 1, products with case products and products without a stock
            // value are never rejected here.
            if (product.sdkProduct.noStock != 1) {
                val caseProducts = product.sdkProduct.caseProducts
                // Example: stock 10 with 3 already occupied in the current session leaves 7, so a
                // merged quantity of 8 fails and 7 passes.
                if (caseProducts.isNullOrEmpty() &&
                    product.sdkProduct.stock != null &&
                    product.qty.compareTo(
                        product.sdkProduct.stock.subtract(
                            getStockChecker().queryOccupiedQuantity(
                                product.sdkProduct.uid,
                                RamStatic.sessionState.currentSessionUid
                            )
                        )
                    ) > 0
                ) {
                    // Kind -1000 and command 2001 carrying the tag let listeners match this
                    // notification to the request that triggered it.
                    val message = HostMessage().apply {
                        setHeader(NotifyType.NOTIFY_ACTION)
                        setKind(-1000)
                        setBody(product.sdkProduct.name + ManagerApp.getInstance().getString(R.string.stock_not_enough))
                        setCommand(HostCommand(2001, tag))
                    }
                    val event = PendingOrderNotifyEvent().apply {
                        setNotifyInformation(message)
                    }
                    BusProvider.getInstance().post(event)
                    return false
                }
            }
        }
        return true
    }

    /**
     * The first product keeps its hangItemUid and later products with the same non-zero uid get a
     * fresh one; zero uids are never changed or counted. Runs after refreshSellingData in
     * addPendingOrder, because merging existing and new lines can leave duplicates.
     */
    private fun resetDuplicateHangItemUids(products: List<Product>) {
        val set = HashSet<Long>()
        for (product in products) {
            if (product.hangItemUid != 0L && !set.add(product.hangItemUid)) {
                product.hangItemUid = NumUtil.generateUid()
            }
        }
    }

    /**
     * A null status passes, since there is nothing stored to compare against. Otherwise the check
     * fails whenever TableStatusDao.isRowVersionNewer returns false for this Bill; the failure
     * posts and logs a table-data-changed warning.
     */
    private fun checkTableDataUnchanged(requestTag: String, tableStatus: Bill?): Boolean {
        if (tableStatus == null) {
            return true
        }
        if (!TableStatusDao.getInstance().isRowVersionNewer(tableStatus)) {
            val message = HostMessage().apply {
                setHeader(NotifyType.NOTIFY_ACTION)
                // Kind -1002 with command 2002 and the request tag identifies this failure to the
                // listener, separately from the stock failure's -1000/2001.
                setKind(-1002)
                setBody(ManagerApp.getInstance().getString(R.string.table_data_has_changed_warning))
                setCommand(HostCommand(2002, requestTag))
            }
            val event = PendingOrderNotifyEvent().apply {
                setNotifyInformation(message)
            }
            BusProvider.getInstance().post(event)
            AppLogger.getInstance().error(message.body)
            return false
        }
        return true
    }

    /**
     * Returns the first site-fee line, or null; a second site-fee line would be left in the list.
     */
    private fun findSiteFeeProduct(resultPlus: List<Product>): Product? {
        return resultPlus.firstOrNull {
            it.sdkProduct.uid == SITE_FEE_PRODUCT_UID
        }
    }

    /**
     * Reads only the first self-service setting row; with no rows both flags are false. The pair
     * holds autoClearAndCashier first and autoCashierAndPrint second.
     */
    private fun getSelfServiceSettingFlags(): Pair<Boolean, Boolean> {
        val selfServiceSettings = SelfServiceSettingTable.getInstance().query(null, null)
        val autoClearAndCashier: Boolean
        val autoCashierAndPrint: Boolean
        if (selfServiceSettings.isNotEmpty()) {
            val setting = selfServiceSettings[0]
            autoClearAndCashier = setting.autoClearAndCashier == 1
            autoCashierAndPrint = setting.autoCashierAndPrint == 1
        } else {
            autoClearAndCashier = false
            autoCashierAndPrint = false
        }
        return Pair(autoClearAndCashier, autoCashierAndPrint)
    }

    /**
     * Builds one ServiceFeeItem for every enabled config of the table that matches the check
     * date's weekday and time window, has not been waived by a free condition, and yields a
     * positive fee after capping. An empty list means no fee applies.
     */
    private fun calculateServiceFees(serviceFeeContent: ServiceFeeContent): MutableList<ServiceFeeItem> {
        val serviceFeeItems = ArrayList<ServiceFeeItem>()
        val configs = UserServiceFeeConfigDao.instance.findByTableUid(serviceFeeContent.tableUid)
        if (configs.isEmpty()) {
            return serviceFeeItems
        }
        // When any table in the ticket group is waiting to be cleared, fixed-amount and per-person
        // fees are skipped, while percentage and time-based fees still apply.
        val hasToBeCleared = TableStatusDao.getInstance().hasToBeClearedInGroup(serviceFeeContent.ticketGroupUid)
        var total = BigDecimal.ZERO
        for (config in configs) {
            if (config.status?.toInt() == 0 ||
                config.feeType == 0 ||
                (hasToBeCleared && (config.feeType == 1 || config.feeType == 3))
            ) {
                continue
            }
            val date = serviceFeeContent.checkDateTime
            // An empty or null weekday setting means every day; otherwise the day number from
            // DateUtil.getDayOfWeek must be found in it as text.
            if (!config.effectiveWeekDays.isNullOrEmpty() &&
                !config.effectiveWeekDays.contains(DateUtil.getDayOfWeek(date).toString())
            ) {
                continue
            }
            // Times are compared as strings, so the config begin and end times only work if they
            // use the same text format as DateUtil's onlyTime output. Both bounds are inclusive.
            val time = DateUtil.formatDate(date, "onlyTime")
            if (!config.effectiveBeginTime.isNullOrEmpty() &&
                time.compareTo(config.effectiveBeginTime) < 0
            ) {
                continue
            }
            if (!config.effectiveEndTIme.isNullOrEmpty() &&
                time.compareTo(config.effectiveEndTIme) > 0
            ) {
                continue
            }
            // freeCondition is a JSON list of key/value conditions. An empty string, or JSON that
            // parses to null or an empty list, waives nothing.
            if (!config.freeCondition.isNullOrEmpty()) {
                val type = object : TypeToken<List<ServiceFeeCondition>>() {}.type
                val conditions: List<ServiceFeeCondition>? = GsonUtil.gson().fromJson(config.freeCondition, type)
                if (!conditions.isNullOrEmpty()) {
                    var free = false
                    for (condition in conditions) {
                        // Only totalAmount conditions are evaluated; any other key is ignored.
                        if (condition.key != "totalAmount") {
                            continue
                        }
                        // Example: a condition value of 300 waives the fee for a base amount of
                        // 300 or more, but not for 299.99. A value that is not a valid number
                        // makes the BigDecimal constructor throw.
                        val threshold = BigDecimal(condition.value)
                        if (serviceFeeContent.totalAmount.compareTo(threshold) >= 0) {
                            free = true
                            break
                        }
                    }
                    // 满足免收条件
                    if (free) {
                        continue
                    }
                }
            }
            var serviceFee = BigDecimal.ZERO
            // feeType: 1 固定金额, 2 按金额比例, 3 按人数, 4 按时长
            when (config.feeType) {
                1 -> {
                    serviceFee = config.feeValue
                }
                2 -> {
                    val amount = serviceFeeContent.totalAmount
                    // feeValue is a percentage. Example: 10 gives rate 0.1, so a base amount of
                    // 250 yields a fee of 25.
                    val rate = config.feeValue.divide(NumUtil.BigDecimal_100)
                    serviceFee = amount.multiply(rate)
                }
                3 -> {
                    val feeValue = config.feeValue
                    val peopleCount = serviceFeeContent.peopleCount
                    // Example: feeValue 5 with 4 people gives 20.
                    serviceFee = feeValue.multiply(BigDecimal(peopleCount))
                }
                4 -> {
                    // A missing or non-positive time unit leaves a time-based fee at zero.
                    // feeTimeType 1 counts hours, 2 counts minutes, and any other value charges
                    // nothing.
                    if (config.feeTimeValue != null && config.feeTimeValue.compareTo(BigDecimal.ZERO) > 0) {
                        val feeTimeType = config.feeTimeType
                        if (feeTimeType == null || feeTimeType.toInt() != 1) {
                            val feeTimeType2 = config.feeTimeType
                            if (feeTimeType2 != null && feeTimeType2.toInt() == 2) {
                                val elapsed = DateUtil.getMinutesBetween(DateUtil.getNowDate(), date)
                                // Elapsed time is rounded up to whole units. Example: 95 minutes
                                // with a unit of 30 gives 3 remainder 5, so 4 units; 90 minutes
                                // gives exactly 3.
                                val units = if (elapsed % config.feeTimeValue.toInt() == 0)
                                    elapsed / config.feeTimeValue.toInt()
                                else
                                    elapsed / config.feeTimeValue.toInt() + 1
                                serviceFee = config.feeValue.multiply(BigDecimal(units))
                            }
                        } else {
                            val elapsed = DateUtil.getHoursBetween(DateUtil.getNowDate(), date)
                            val units = if (elapsed % config.feeTimeValue.toInt() == 0)
                                elapsed / config.feeTimeValue.toInt()
                            else
                                elapsed / config.feeTimeValue.toInt() + 1
                            serviceFee = config.feeValue.multiply(BigDecimal(units))
                        }
                    }
                }
            }
            // A positive maxFeeValue caps the fee. Example: a computed 60 with a cap of 50 gives
            // 50; a cap of zero or null means no cap.
            if (config.maxFeeValue != null && config.maxFeeValue.compareTo(BigDecimal.ZERO) > 0 &&
                serviceFee.compareTo(config.maxFeeValue) > 0
            ) {
                serviceFee = config.maxFeeValue
            }
            // Zero results, such as a waived time fee or a zero percentage, produce no item at
            // all.
            if (serviceFee.compareTo(BigDecimal.ZERO) > 0) {
                total = total.add(serviceFee)
                serviceFeeItems.add(ServiceFeeItem(config.uid, config.name, serviceFee, config.feeType))
            }
        }
        return serviceFeeItems
    }

    /**
     * 根据商品信息分配商品对应的桌位。
     *
     * @param addPlus 添加的商品列表。
     * @param tables  桌位列表。
     */
    fun groupProductsByTable(
        addPlus: List<Product>,
        tables: List<SdkRestaurantTable>
    ): HashMap<Long, MutableList<Product>> {
        // Keyed by tableStatusUid, with one product copy per table share, so the same product can
        // appear under several tables with different quantities.
        val productsByTableStatus = HashMap<Long, MutableList<Product>>()
        for (product in addPlus) {
            // 如果商品桌位信息没有值，则将数量平分到每个桌位
            if (product.pendingOrderItemCombinedTableInfo == null) {
                // This writes split info onto the caller's product, so a second call reuses that
                // split instead of recomputing it.
                splitProductAcrossTables(tables, product)
            }
            val data = product.pendingOrderItemCombinedTableInfo.data
            for (info in data) {
                // 为每个桌位创建商品副本
                val copyProduct = product.deepCopy()
                // 设置一个新的唯一的hangItemUid
                copyProduct.hangItemUid = NumUtil.generateUid()
                // Every copy is re-priced from its own share: amount is priceAfterDiscount times
                // that share, not a part of the original amount.
                copyProduct.qty = info.quantity
                copyProduct.amount = copyProduct.priceAfterDiscount.multiply(copyProduct.qty)
                copyProduct.pendingOrderItemCombinedTableInfo = PropertyMergeData()
                // Each copy carries only its own table entry, so later per-table processing sees a
                // single-table product.
                copyProduct.pendingOrderItemCombinedTableInfo.data.add(info)
                if (product.ticketItemPackage != null) {
                    val tip = product.ticketItemPackage.deepCopy()
                    // Package quantity is scaled by share over product qty. Example: product qty
                    // 4, package qty 2 and a share of 2 gives 2 × 2 / 4 = 1 package.
                    tip.qty = info.quantity.multiply(product.ticketItemPackage.qty).divide(product.qty)
                    copyProduct.ticketItemPackage = tip
                } else if (product.ticketItemStandardPackage != null) {
                    val tisp = product.ticketItemStandardPackage.deepCopy() as TicketItemStandardPackage
                    tisp.qty = info.quantity.multiply(product.ticketItemStandardPackage.qty)
                        .divide(product.qty)
                    copyProduct.ticketItemStandardPackage = tisp
                }
                var tableProducts = productsByTableStatus[info.tableStatusUid]
                if (tableProducts == null) {
                    tableProducts = ArrayList()
                    productsByTableStatus[info.tableStatusUid] = tableProducts
                }
                tableProducts.add(copyProduct)
            }
        }
        return productsByTableStatus
    }

    /**
     * Clones each item and clears its pending order id and sku id, then calls reset(), so the
     * copies can be saved as new rows without touching the originals. A null list gives null and
     * an empty list gives an empty list.
     */
    fun copyPendingOrderItems(pendingOrderItems: List<OrderItem>?): List<OrderItem>? {
        val copies: MutableList<OrderItem>?
        if (pendingOrderItems != null) {
            copies = ArrayList(pendingOrderItems.size)
            for (item in pendingOrderItems) {
                val copy = item.clone()
                copy.setPendingOrderId(0L)
                copy.setSkuId(0L)
                copy.reset()
                copies.add(copy)
            }
        } else {
            copies = null
        }
        return copies
    }

    /**
     * Sends one replace command per order number with each product uid listed once, keeping
     * first-seen order. A null or empty list sends nothing.
     */
    fun replaceProductStockOccupation(productUids: List<Long>?, orderSn: String) {
        if (!productUids.isNullOrEmpty()) {
            val distinctUids = ArrayList<Long>()
            for (productUid in productUids) {
                if (!distinctUids.contains(productUid)) {
                    distinctUids.add(productUid)
                }
            }
            val request = ProductStockReplaceRequest(orderSn, distinctUids)
            HostClientManager.getInstance().sendSimpleCommand(
                HostCommand(5002, "productStockAndProductStockOccupationReplace"),
                request
            )
        }
    }

    /**
     * Asks the host for the given pending orders and reports the reply kind and body to nextAction
     * on the app's main handler. Logging happens right after sending, before any reply arrives.
     */
    fun queryHostPendingOrders(
        tag: String?,
        pendingOrderUids: List<Long>,
        nextAction: ((Int, String) -> Unit)?
    ) {
        val request = PendingOrderQueryRequest(pendingOrderUids)
        HostClientManager.getInstance().sendCommand(
            HostCommand(3002, tag),
            request,
            object : NotifyListener {
                // Replies are filtered by header, tag and action type 3002, so notifications for other
                // commands sharing this listener path are ignored.
                override fun onNotify(notifyInformation: HostMessage) {
                    val command = notifyInformation.command
                    if (notifyInformation.header == NotifyType.NOTIFY_ACTION &&
                        command.name == tag &&
                        command.actionType == 3002
                    ) {
                        // Posted to the handler, so nextAction runs on that handler's thread
                        // rather than on the thread that delivered the notification; a null
                        // nextAction just drops the reply.
                        ManagerApp.getInstance().handler.post {
                            if (nextAction != null) {
                                val code = notifyInformation.kind
                                val msg = notifyInformation.body
                                nextAction(code, msg)
                            }
                        }
                    }
                }
            })
        AppLogger.getInstance().info(
            "获取主机单据数据 actionType=3002, pendingOrderUids=[" + DatabaseHelper.joinIds(pendingOrderUids) + "]"
        )
        DebugLog.log(
            "HostClient 获取主机单据数据 actionType=3002, pendingOrderUids=[" + DatabaseHelper.joinIds(pendingOrderUids) + "]"
        )
    }

    /**
     * 保存中餐临时挂单
     */
    fun saveHangOrderTemp(
        pendingOrderExtend: OrderBundle,
        requestTag: String?,
        callback: (() -> Unit)? = null
    ) {
        // Does nothing, and never calls callback, when temp hang orders are disabled or there are
        // no restaurant areas.
        if (ConfigLoader.hangOrderTempEnabled && CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            val itemsWithoutFees = ArrayList<OrderItem>()
            var serviceFee = BigDecimal.ZERO
            for (item in pendingOrderExtend.items) {
                // Site-fee and service-fee items are left out of the stored item list. If several
                // service-fee items exist, only the last one's amount is kept for the subtraction
                // below.
                if (item.productUid == SITE_FEE_PRODUCT_UID || item.productUid == SERVICE_FEE_PRODUCT_UID) {
                    if (item.productUid == SERVICE_FEE_PRODUCT_UID) {
                        serviceFee = item.amount
                    }
                } else {
                    itemsWithoutFees.add(item)
                }
            }
            val temp = SelfHangOrderTemp()
            // Fields are filled from the order's fields as the code maps them: uid and groupUid
            // from tableUid, tableNo from endTime plus a semicolon, and restaurantAreaUid from
            // serviceCharge as text.
            temp.uid = pendingOrderExtend.order.tableUid
            temp.tableNo = pendingOrderExtend.order.endTime.toString() + ";"
            temp.hangTime = DateUtil.getNowDateTime()
            temp.status = 0
            temp.orderNo = pendingOrderExtend.order.sourceNumber
            temp.hostExtensionVersion = "V2"
            temp.tableState = 20
            temp.restaurantAreaUid = pendingOrderExtend.order.serviceCharge.toString()
            temp.groupUid = pendingOrderExtend.order.tableUid
            val content = SelfHangOrderContentV2().apply {
                setOrder(pendingOrderExtend.order)
                setPendingOrderItems(itemsWithoutFees)
                setServiceFeeInfos(pendingOrderExtend.order.items)
                // The stored total excludes the service fee, matching the item list that also
                // excludes it.
                setTotalAmountWithoutServiceFee(pendingOrderExtend.order.totalAmount.subtract(serviceFee))
            }
            temp.details = GsonUtil.gson().toJson(content)
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params["hangOrderTemp"] = temp
            val request = ApiRequest<SelfHangOrderTemp>(url, params, SelfHangOrderTemp::class.java, requestTag)
            // The request is queued before its listeners are set; the callback is attached only
            // when one was given.
            ManagerApp.getRequestQueue().add(request)
            if (callback != null) {
                // Success and failure both lead to the same callback, so callers only learn that
                // the request finished, not whether it worked.
                request.setSuccessListener { data ->
                    onSaveHangOrderSuccess(callback, data)
                }.setErrorListener { error ->
                    onSaveHangOrderError(callback, error)
                }
            }
        }
    }

    private fun onSaveHangOrderSuccess(
        callback: () -> Unit,
        data: ApiRespondData<*>
    ) {
        // The response data is not inspected; reaching this listener is enough to call back.
        callback()
    }

    private fun onSaveHangOrderError(
        callback: () -> Unit,
        error: VolleyError
    ) {
        // The error is dropped here after calling back, so nothing is retried or logged.
        callback()
    }

    /**
     * Converts a pending order into a saved CheckoutTicket for the given table and then passes the
     * new ticket uid to onSaveListener. The ticket is marked not to sync to the server and to
     * print only when printReceipt is true.
     */
    fun savePendingOrderToTable(
        pendingOrderExtend: OrderBundle,
        sdkRestaurantTable: SdkRestaurantTable,
        customer: SdkCustomer?,
        printReceipt: Boolean,
        onSaveListener: ((Long) -> Unit)?
    ) {
        val order = pendingOrderExtend.order
        if (AppSettings.isAppendProductMergePrint()) {
            // With merge printing enabled, the bundle's items are replaced by cleared copies from
            // copyPendingOrderItems before selling data is built from them.
            pendingOrderExtend.setItems(copyPendingOrderItems(pendingOrderExtend.items))
        }
        val payments = pendingOrderExtend.promotions
        val ticketPayments = ArrayList<SdkTicketPayment>(payments.size)
        var localOrderNo: String? = null
        for (payment in payments) {
            ticketPayments.add(SdkTicketPayment().apply {
                setAmount(payment.price)
                setPayMethod(payment.name)
                setPayMethodCode(payment.level)
                setLocalOrderNo(payment.unit)
                setExternalOrderNo(payment.image)
            })
            // When several payments carry a local order number, the last non-empty one becomes the
            // ticket's localOrderNo.
            if (!payment.unit.isNullOrEmpty()) {
                localOrderNo = payment.unit
            }
        }
        // Products are rebuilt from the bundle, so any site-fee and service-fee products stored on
        // the order come back as normal products here.
        val sellingData = getSellingBuilder().buildSellingData(pendingOrderExtend, sdkRestaurantTable, customer)
        val saveProducts = sellingData.resultPlus
        val ticketUid = NumUtil.generateUid()
        val ticket = CheckoutTicket(ticketUid, order.totalAmount, ticketPayments).apply {
            setSaleContext(sellingData)
            setProducts(saveProducts)
            setIsFenleVex(true)
            setInStoreTime(pendingOrderExtend.order.orderNo)
            setHangOrderTempUids(arrayListOf(order.tableUid))
            setRestaurantTables(arrayListOf(sdkRestaurantTable))
            setMarkNo(sdkRestaurantTable.tableFullName)
            setTicketGroupUid(sdkRestaurantTable.tableStatus.groupUid)
            setLocalOrderNo(localOrderNo)
            setSelfServiceOrderId(pendingOrderExtend.order.closeTime)
            val sourceNumber = pendingOrderExtend.order.sourceNumber
            if (!sourceNumber.isNullOrEmpty()) {
                // Only the part after the last comma is used. Example: a source number "A,B,C"
                // records "C"; a value without commas is used whole.
                val parts = sourceNumber.split(",")
                val infos = ArrayList<SelfServiceOrderSimpleInfo>()
                infos.add(SelfServiceOrderSimpleInfo(pendingOrderExtend.order.closeTime, parts[parts.size - 1]))
                setSelfServiceOrderSimpleInfos(infos)
            }
            setNeedPrint(printReceipt)
            if (sellingData.selectedGuider != null) {
                val guiders = ArrayList<SdkGuider>()
                guiders.add(sellingData.selectedGuider)
                setGuiders(guiders)
            }
            setNeedSyncToServer(false)
        }
        // If several lines share a fee uid, the last one's amount wins; with no such lines both
        // amounts stay zero.
        var siteFee = BigDecimal.ZERO
        var serviceFee = siteFee
        for (product in saveProducts) {
            if (product.sdkProduct.uid == SITE_FEE_PRODUCT_UID) {
                siteFee = product.amount
            } else if (product.sdkProduct.uid == SERVICE_FEE_PRODUCT_UID) {
                serviceFee = product.amount
            }
        }
        ticket.setCoverChargeOrign(siteFee)
        ticket.setServiceFeeOrign(serviceFee)
        // The listener runs only after saveOrder returns, so label printing sees the saved ticket
        // uid.
        ticket.saveOrder()
        onSaveListener?.invoke(ticketUid)
    }

    /**
     * Finishes a self-service pending order that was paid online. It finds the order, its table
     * status and the matching table; it then records the payment and asks the host either to
     * auto-clear or to mark the order paid. The local checkout runs only after the host reports
     * kind 0.
     */
    fun payHangOrderOnline(hangPaymentInfo: HangPaymentInfo) {
        val hangOrderUid = hangPaymentInfo.hangOrderUid
        val order = PendingOrderDao.getInstance().findByUid(hangOrderUid)
        if (order == null) {
            AppLogger.getInstance().warn("自助单线上付款，本地没有对应挂单")
            return
        }
        // Only the first table status that points to this pending order is used; with none the
        // method just logs and returns.
        val tableStatuses =
            TableStatusDao.getInstance().queryTableStatuses("pendingOrderUid=?", arrayOf(hangOrderUid.toString()))
        if (tableStatuses.isNullOrEmpty()) {
            AppLogger.getInstance().warn("自助单线上付款，本地没有对应TableStatus")
            return
        }
        val tableStatus = tableStatuses[0]
        var targetTable: SdkRestaurantTable? = null
        try {
            // The table is deep-copied before the status is attached, so RamStatic's table objects
            // are not changed. If several tables match, the last one found is used.
            for (area in RamStatic.restaurantAreas) {
                for (table in area.sdkRestaurantTables) {
                    if (table.uid == tableStatus.tableUid) {
                        val copy = table.deepCopy()
                        targetTable = copy
                        copy.tableStatus = tableStatus
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.getInstance().warn("线上付款自助单，匹配不到桌台：", e.message)
            return
        }
        if (targetTable == null) {
            AppLogger.getInstance().warn("线上付款自助单，匹配不到桌台")
            return
        }
        // These changes are made on the in-memory objects that go into the host request and the
        // later checkout; this method writes neither back through the DAOs.
        order.setPaymentStatus(OrderState.Finish)
        tableStatus.setTableStatus(TableStatus.ToBeCleared)
        val items = PendingOrderItemDao.getInstance()
            .queryItems("pendingOrderUid=?", arrayOf(hangOrderUid.toString()))
        // The payment is stored locally here, before the host replies, and the same object is used
        // as the sole payment in both request paths.
        val payment = createHangPayment(hangPaymentInfo)
        val payments = ArrayList<PriceInfo>()
        payments.add(payment)
        // Same reading as getSelfServiceSettingFlags: only the first setting row counts, and both
        // flags default to false.
        val selfServiceSettings = SelfServiceSettingTable.getInstance().query(null, null)
        var autoCashierAndPrint = false
        val autoClear: Boolean
        if (selfServiceSettings.isNotEmpty()) {
            val setting = selfServiceSettings[0]
            autoClear = setting.autoClearAndCashier == 1
            autoCashierAndPrint = setting.autoCashierAndPrint == 1
        } else {
            autoClear = false
        }
        val listener = object : NotifyListener {
            override fun onNotify(notifyInformation: HostMessage) {
                val command = notifyInformation.command
                // kind 0 means the host accepted the command. The local checkout then reuses
                // command.actionType as its action type.
                if (notifyInformation.kind == 0) {
                    val orderBundle = OrderBundle()
                    orderBundle.setOrder(order)
                    orderBundle.setItems(items)
                    orderBundle.setPromotions(payments)
                    // targetTable was checked for null before the listener was created and is not
                    // reassigned, so the !! cannot fail here. autoCashierAndPrint decides whether
                    // the saved ticket prints.
                    checkOutWithCustomer(orderBundle, targetTable!!, command.actionType, autoCashierAndPrint)
                    NoticeUtil.show(
                        null,
                        targetTable!!.name + "已线上付款" + TextUtil.formatMoney(hangPaymentInfo.payAmount) + "元"
                    )
                } else {
                    AppLogger.getInstance().warn("自助单线上付款，本地收银失败，ActionType=" + command.actionType)
                }
            }
        }
        // Auto-clear sends command 4012 with a TimedEntry built from the table status and the
        // order's startTime; otherwise command 4010 carries the payment list, the items and the
        // table status.
        if (autoClear) {
            val request = TimedEntry(
                tableStatus.tableUid,
                tableStatus.tableStatusUid,
                tableStatus.linkedUid,
                hangOrderUid,
                order.startTime
            )
            val command = HostCommand(4012, "SelfServicePayOnlineAutoClear")
            val orderBundle = OrderBundle()
            orderBundle.setOrder(order)
            command.setHeader(orderBundle)
            HostClientManager.getInstance().sendCommand(command, request, listener)
        } else {
            val request: OrderInfo = PaidPendingOrderRequest(payments)
            request.setSummary(order)
            request.setItems(items)
            request.setMember(tableStatus)
            request.setPrinted(ConfigLoader.useStock)
            val command = HostCommand(4010, "selfServiceOrderPayOnline")
            HostClientManager.getInstance().sendCommand(command, request, listener)
        }
    }

    /**
     * Adds products to a table's pending order. It first checks that the table data is unchanged
     * and stock is sufficient, then opens a new order if the table has none, or merges into the
     * existing one, and finally sends the result to the host. Either failed check has already
     * posted its own notification before returning.
     */
    fun addPendingOrder(tag: String, sellingData: SellingData, addPendingOrderParams: AddPendingOrderParams) {
        val table = sellingData.tables[0]
        val tableStatus: Bill? = table.tableStatus
        if (!checkTableDataUnchanged(tag, tableStatus)) {
            return
        }
        if (!checkStockEnough(tag, sellingData.resultPlus)) {
            return
        }
        // One batch uid is shared by every item built in this call, whichever branch runs.
        val orderBatchUid = NumUtil.generateUid()
        val pendingOrderExtend: OrderBundle?
        val deposit: BigDecimal?
        if (tableStatus != null) {
            // The existing order is loaded through the table status. A missing status, or a bundle
            // without an order, both lead to the new-order branch below.
            pendingOrderExtend = PendingOrderDao.getInstance().loadBundle(tableStatus.pendingOrderUid)
            deposit = tableStatus.deposit
        } else {
            deposit = null
            pendingOrderExtend = null
        }
        if (pendingOrderExtend == null || pendingOrderExtend.order == null) {
            // 桌台上还没有挂单
            val peopleCnt = if (tableStatus != null) tableStatus.peopleCnt else sellingData.peopleCount
            // Any site-fee line coming from the cart is swapped for a seating product computed
            // from the table's people count and seating fee, and the amount is adjusted by both.
            // Example: amount 120 with a site fee of 10 becomes 110, then 130 if the new seating
            // fee is 20.
            val siteFeeProduct = findSiteFeeProduct(sellingData.resultPlus)
            if (siteFeeProduct != null) {
                sellingData.resultPlus.remove(siteFeeProduct)
                sellingData.amount = sellingData.amount.subtract(siteFeeProduct.amount)
            }
            val seatingProduct: Product? = ProductConverter.createSeatingProduct(table, peopleCnt, table.seatingFee)
            if (seatingProduct != null) {
                sellingData.resultPlus.add(seatingProduct)
                sellingData.amount = sellingData.amount.add(seatingProduct.amount)
            }
            val serviceFeeProduct = sellingData.resultPlus.firstOrNull {
                it.sdkProduct.uid == SERVICE_FEE_PRODUCT_UID
            }
            // A cart service-fee line is dropped and totals are recomputed without it.
            // Recalculation also runs when only a seating product was added and a service or tax
            // rate is set, so those rates include the seat charge.
            if (serviceFeeProduct != null) {
                sellingData.resultPlus.remove(serviceFeeProduct)
                refreshSellingData(sellingData, sellingData.customer, sellingData.resultPlus, deposit, null)
            } else if (seatingProduct != null) {
                val userOption = RamStatic.userOption
                if (userOption != null && (userOption.serviceFeeRate.compareTo(BigDecimal.ZERO) > 0 ||
                            RamStatic.userOption.taxFeeRate.compareTo(BigDecimal.ZERO) > 0)
                ) {
                    refreshSellingData(sellingData, sellingData.customer, sellingData.resultPlus, deposit, null)
                }
            }
            // refreshSellingData subtracts the deposit when it recalculates, and the deposit is
            // added back here. Without a recalculation it is simply added on top.
            if (deposit != null) {
                sellingData.amount = sellingData.amount.add(deposit)
            }
            val guiders = if (sellingData.selectedGuider != null) {
                GsonUtil.gson().toJson(GuiderConverter.toSdkGuider(sellingData.selectedGuider))
            } else {
                null
            }
            val tableStatusUid = if (tableStatus != null) {
                tableStatus.tableStatusUid
            } else {
                addPendingOrderParams.newTableStatusUid
            }
            val createDateTime: String = tableStatus?.createDateTime ?: DateUtil.getCurDateTime()
            // An existing table keeps its group and creation time; a new table status starts a
            // group of its own, keyed by its own uid.
            val groupUid = if (tableStatus != null) tableStatus.groupUid else tableStatusUid
            // createTableStatus sets pendingOrderUid to 0 and status BookedUp; both are
            // overwritten just below to link the new order and mark the table Ordered.
            val newTableStatus = createTableStatus(
                tableStatusUid,
                table,
                guiders,
                peopleCnt,
                sellingData.remark,
                sellingData.isDishesPrepare,
                createDateTime,
                groupUid,
                sellingData.openTableCashierUid
            )
            newTableStatus.setLinkedUid(if (tableStatus != null) tableStatus.linkedUid else 0L)
            newTableStatus.setTableStatus(TableStatus.Ordered)
            newTableStatus.setPendingOrderSourceType(addPendingOrderParams.pendingOrderSourceType)
            newTableStatus.setSourceNumber(addPendingOrderParams.sourceNumber)
            newTableStatus.setSourceUid(addPendingOrderParams.sourceUid)
            newTableStatus.setExtendInfo(tableStatus?.extendInfo)
            newTableStatus.setPendingOrderUid(addPendingOrderParams.pendingOrderUid)
            if (addPendingOrderParams.calculateServiceFee) {
                DebugLog.log("chlll 计算前金额" + TextUtil.formatMoney(sellingData.amount))
                // Service fees are added only on request and are computed against the new table
                // status, whose creation time starts any time-based fee.
                applyServiceFees(sellingData, newTableStatus)
            }
            DebugLog.log("chlll 计算后金额" + TextUtil.formatMoney(sellingData.amount))
            val newPendingOrderExtend = getSellingBuilder().buildPendingOrder(
                sellingData,
                addPendingOrderParams.pendingOrderUid,
                orderBatchUid,
                newTableStatus,
                addPendingOrderParams.pendingOrderSourceType,
                addPendingOrderParams.sourceUid,
                addPendingOrderParams.sourceNumber,
                deposit,
                null
            )
            if (addPendingOrderParams.calculateServiceFee) {
                // When fees were applied, the built order's total becomes the amount the host
                // sees, so the fee items are included in it.
                sellingData.amount = newPendingOrderExtend.order.totalAmount
            }
            val actionType: Int
            val request: ProductGroup
            if (addPendingOrderParams.isSelfOrder) {
                // For self orders, 4002 is used when the table already has a status that is
                // neither LocalPaid nor ToBeCleared, and 4001 when there is no status or it is in
                // one of those two states.
                actionType = if (tableStatus != null &&
                    tableStatus.tableStatus != TableStatus.LocalPaid &&
                    tableStatus.tableStatus != TableStatus.ToBeCleared
                ) {
                    4002
                } else {
                    4001
                }
                request = SelfOrderKaiTaiAndAddPendingOrderRequest(addPendingOrderParams.isSelfOrderAuto)
                request.setSummary(newPendingOrderExtend.order)
                request.setItems(newPendingOrderExtend.items)
                request.setMember(newTableStatus)
                request.setPrinted(ConfigLoader.useStock)
            } else {
                request = ProductGroup()
                request.setSummary(newPendingOrderExtend.order)
                request.setItems(newPendingOrderExtend.items)
                request.setMember(newTableStatus)
                request.setPrinted(ConfigLoader.useStock)
                val remark = sellingData.remark
                // A remark that differs from the stored one, including a new remark when there was
                // no status, is sent as a remark-change note in the request name.
                if (remark != null && remark != tableStatus?.remark) {
                    request.setName("备注变更为" + sellingData.remark)
                }
                actionType = 2009
            }
            // The table object is switched to the new status before sending, so later reads of
            // this table see the new order's status even before the host replies.
            table.tableStatus = newTableStatus
            val command = HostCommand(actionType, tag)
            command.setSellingData(sellingData)
            command.setHeader(newPendingOrderExtend)
            // Kitchen and table receipt print flags are carried on the command's paused and
            // enabled fields, and the temporary table status uid travels with it.
            command.setPaused(addPendingOrderParams.printKitchenReceipt)
            command.setEnabled(addPendingOrderParams.printTableReceipt)
            command.setTableStatusUid(addPendingOrderParams.temporaryTableStatusUid)
            HostClientManager.getInstance().sendSimpleCommand(command, request)
            AppLogger.getInstance().info(
                "中餐挂单actionType=" + actionType + ", table.uid=" + table.uid + ", tableStatusUid=" +
                        tableStatusUid + ", addPendingOrderParams=" + addPendingOrderParams
            )
            return
        }
        val addedProducts = ArrayList<Product>()
        var addedAmount = BigDecimal.ZERO
        val allProducts = ArrayList<Product>()
        // In modify mode the cart already holds the whole order. Otherwise the stored products are
        // rebuilt and the new ones are appended, while the additions and their amount are
        // remembered separately.
        if (addPendingOrderParams.isModify) {
            allProducts.addAll(sellingData.resultPlus)
        } else {
            val existingSellingData = getSellingBuilder().buildSellingData(pendingOrderExtend, table, null)
            allProducts.addAll(existingSellingData.resultPlus)
            allProducts.addAll(sellingData.resultPlus)
            addedProducts.addAll(sellingData.resultPlus)
            addedAmount = sellingData.amount
            // Extra amounts from the stored order are kept, and isDishesPrepare is cleared for any
            // append.
            sellingData.extraAmount = sellingData.extraAmount.add(existingSellingData.extraAmount)
            sellingData.isDishesPrepare = false
        }
        // Passing the table status removes any service-fee product and recomputes fees after
        // pricing, so appended orders always get fresh service fees.
        refreshSellingData(sellingData, sellingData.customer, allProducts, deposit, tableStatus)
        resetDuplicateHangItemUids(sellingData.resultPlus)
        // The stored order's tableUid is used as the pending order uid. tableStatus below is
        // non-null here, because a null status always leads to the new-order branch above.
        val pendingOrderUid = pendingOrderExtend.order.tableUid
        val newPendingOrderExtend = getSellingBuilder().buildPendingOrder(
            sellingData,
            pendingOrderUid,
            orderBatchUid,
            tableStatus!!,
            addPendingOrderParams.pendingOrderSourceType,
            addPendingOrderParams.sourceUid,
            addPendingOrderParams.sourceNumber,
            deposit,
            pendingOrderExtend
        )
        val request: OrderInfo
        val actionType: Int
        // Self orders always use 4003. Other orders use 2015 when the remark changed, which also
        // updates the status's remark, and 2002 otherwise.
        if (addPendingOrderParams.isSelfOrder) {
            request = SelfOrderAddPendingOrderRequest(addPendingOrderParams.isSelfOrderAuto)
            request.setSummary(newPendingOrderExtend.order)
            request.setItems(newPendingOrderExtend.items)
            request.setMember(tableStatus)
            request.setPrinted(ConfigLoader.useStock)
            actionType = 4003
        } else {
            val remark = sellingData.remark
            if (remark != null && remark != tableStatus.remark) {
                tableStatus.setRemark(sellingData.remark)
                actionType = 2015
            } else {
                actionType = 2002
            }
            request = OrderInfo()
            request.setSummary(newPendingOrderExtend.order)
            request.setItems(newPendingOrderExtend.items)
            request.setMember(tableStatus)
            request.setPrinted(ConfigLoader.useStock)
        }
        // For appends, the command's selling data is cut back to just the added products and their
        // amount, while the request still carries the full merged order.
        if (!addPendingOrderParams.isModify) {
            sellingData.resultPlus = addedProducts
            sellingData.amount = addedAmount
        }
        val command = HostCommand(actionType, tag)
        command.setSellingData(sellingData)
        // The dirty flag tells the host whether this was a modification of the existing lines or
        // an append.
        command.setDirty(addPendingOrderParams.isModify)
        command.setHeader(newPendingOrderExtend)
        HostClientManager.getInstance().sendSimpleCommand(command, request)
        AppLogger.getInstance().info(
            "中餐挂单actionType=" + actionType + ", table.uid=" + table.uid + ", tableStatusUid=" +
                    tableStatus.tableStatusUid + ", pendingOrderUid=" + pendingOrderExtend.order.tableUid +
                    ",addPendingOrderParams=" + addPendingOrderParams
        )
    }

    /**
     * Opens or reuses a table status for a self-service order that was already paid online and
     * builds a finished pending order with its payments. It sends the order to the host as 4005
     * with an auto-clear request when auto clear is on, and as 4004 with the full order otherwise.
     */
    fun prepayOnlineSelfServiceOrder(
        tag: String,
        sellingData: SellingData,
        selfServiceOrder: SyncSelfServiceOrder,
        selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo>,
        isAuto: Boolean
    ) {
        val pair = getSelfServiceSettingFlags()
        val autoClear = pair.first
        val autoCashierAndPrint = pair.second
        val targetTable = sellingData.tables[0]
        // An empty or null order number yields a freshly generated uid instead of one parsed from
        // the number.
        val pendingOrderUid = parseSourceNumberToUid(selfServiceOrder.orderNo)
        val currentStatus: Bill? = targetTable.tableStatus
        val tableStatus: Bill = if (currentStatus != null) {
            // A BookedUp or Normal status is reused as is. Any other status gets a new table
            // status uid; its group is kept when auto clear is on or the table is ToBeCleared, and
            // a new group is started otherwise.
            if (currentStatus.tableStatus != TableStatus.BookedUp && currentStatus.tableStatus != TableStatus.Normal) {
                val groupUid = if (autoClear) {
                    currentStatus.groupUid
                } else if (currentStatus.tableStatus == TableStatus.ToBeCleared) {
                    currentStatus.groupUid
                } else {
                    NumUtil.generateUid()
                }
                val tableStatusUid = NumUtil.generateUid()
                createTableStatus(
                    tableStatusUid,
                    targetTable,
                    null,
                    sellingData.peopleCount,
                    sellingData.remark,
                    false,
                    DateUtil.getCurDateTime(),
                    groupUid
                )
            } else {
                currentStatus
            }
        } else {
            // Without an existing status the default groupUid 0 makes the new status its own
            // group, and openTableCashierUid defaults to 0.
            val tableStatusUid = NumUtil.generateUid()
            createTableStatus(
                tableStatusUid,
                targetTable,
                null,
                sellingData.peopleCount,
                sellingData.remark,
                false,
                DateUtil.getCurDateTime()
            )
        }
        tableStatus.setPendingOrderUid(pendingOrderUid)
        tableStatus.setSourceUid(selfServiceOrder.id)
        tableStatus.setSourceNumber(selfServiceOrder.orderNo)
        // The table goes straight to ToBeCleared because the order is already paid; the built
        // order is marked Finish just below for the same reason.
        tableStatus.setTableStatus(TableStatus.ToBeCleared)
        tableStatus.setPendingOrderSourceType(OrderSourceType.SelfServicePrePayOrder)
        val customer = sellingData.customer
        tableStatus.setCustomerUid(if (customer != null) customer.uid else 0L)
        val orderBatchUid = NumUtil.generateUid()
        val pendingOrderExtend = getSellingBuilder().buildPendingOrder(
            sellingData,
            pendingOrderUid,
            orderBatchUid,
            tableStatus,
            tableStatus.pendingOrderSourceType,
            tableStatus.sourceUid,
            tableStatus.sourceNumber,
            null,
            null
        )
        pendingOrderExtend.order.setPaymentStatus(OrderState.Finish)
        // A positive service fee is stored as the order's received amount and as a single
        // ServiceFeeInfo; a null or zero fee adds neither.
        if (selfServiceOrder.serviceFee != null && selfServiceOrder.serviceFee.compareTo(BigDecimal.ZERO) > 0) {
            pendingOrderExtend.order.setReceivedAmount(selfServiceOrder.serviceFee)
            val serviceFeeInfos = ArrayList<ServiceFeeInfo>(1)
            val serviceFee = selfServiceOrder.serviceFee
            serviceFeeInfos.add(ServiceFeeInfo(0, serviceFee, serviceFee, 0L, null, 0))
            pendingOrderExtend.order.setItems(serviceFeeInfos)
        }
        val payments = ArrayList<PriceInfo>()
        for (payInfo in selfServiceOrderPayInfos) {
            val payment = PriceInfo()
            payment.setKind(RamStatic.valririoAccount.userId)
            payment.setSerialNo(NumUtil.generateUid())
            payment.setExpireTime(pendingOrderUid)
            // Without a method name, the name is looked up by code among the customer pay methods;
            // if none matches, the payment keeps no name.
            if (payInfo.payMethodName.isNullOrEmpty()) {
                val method = RamStatic.customerPayMethods.firstOrNull {
                    it.code == payInfo.payMethodCode
                }
                if (method != null) {
                    payment.setName(method.name)
                    payment.setDescription(method.name)
                }
            } else {
                payment.setName(payInfo.payMethodName)
                payment.setDescription(payInfo.payMethodName)
            }
            // payMethodCode must be numeric text here, since toInt throws otherwise.
            payment.setLevel(payInfo.payMethodCode.toInt())
            payment.setUnit(selfServiceOrder.orderNo)
            payment.setPrice(payInfo.payAmount)
            payment.setBrand(payInfo.datetime)
            payment.setImage(payInfo.extendOrderNo)
            payments.add(payment)
        }
        targetTable.tableStatus = tableStatus
        pendingOrderExtend.setPromotions(payments)
        val actionType = if (autoClear) 4005 else 4004
        val command = HostCommand(actionType, tag)
        command.setSellingData(sellingData)
        command.setHeader(pendingOrderExtend)
        // Both print flags are always on for prepaid orders, and the active flag follows
        // autoCashierAndPrint.
        command.setPaused(true)
        command.setEnabled(true)
        command.setActive(autoCashierAndPrint)
        if (autoClear) {
            val request = SelfServicePrePayAutoClearRequest(selfServiceOrder.id, selfServiceOrder.orderNo)
            HostClientManager.getInstance().sendSimpleCommand(command, request)
        } else {
            val request = SelfOrderKaiTaiAndAddPendingOrderRequest(isAuto)
            request.setSummary(pendingOrderExtend.order)
            request.setItems(pendingOrderExtend.items)
            request.setProducts(pendingOrderExtend.promotions)
            request.setMember(tableStatus)
            HostClientManager.getInstance().sendSimpleCommand(command, request)
        }
        AppLogger.getInstance().info(
            "中餐先支付订单挂单actionType=" + actionType + ", table.uid=" + targetTable.uid +
                    ", tableStatusUid=" + tableStatus.tableStatusUid + ", pendingOrderUid=" + pendingOrderUid
        )
    }

    /**
     * Reports stock occupation details to the server and always stores them locally when isNew is
     * true. Details are marked state 1 only when the server accepts them. A null or empty list
     * sends nothing.
     */
    fun addStockOccupation(
        productStockOccupationDetailList: List<ProductStockOccupationDetail>?,
        isNew: Boolean = true
    ) {
        if (productStockOccupationDetailList != null && productStockOccupationDetailList.isNotEmpty()) {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/addStockOccupation")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params["productStockOccupationDetailList"] = productStockOccupationDetailList
            RequestSender.send(
                url,
                ManagerApp.getInstance(),
                params,
                null,
                0,
                object : ApiCallback {
                    override fun error(response: ApiRespondData<*>?) {
                        // On a transport error, previously saved details (isNew false) are not
                        // written again, and no replace commands are sent to the host.
                        if (isNew) {
                            ProductStockOccupationDetailTable.instance.saveAll(productStockOccupationDetailList.toMutableList())
                        }
                    }

                    override fun success(response: ApiRespondData<*>) {
                        // Accepted details are saved with state 1 whether or not they are new.
                        // Rejected ones are saved unchanged only when new.
                        if (response.isSuccess) {
                            for (detail in productStockOccupationDetailList) {
                                detail.state = 1
                            }
                            ProductStockOccupationDetailTable.instance.saveAll(productStockOccupationDetailList.toMutableList())
                        } else if (isNew) {
                            ProductStockOccupationDetailTable.instance.saveAll(productStockOccupationDetailList.toMutableList())
                        }
                        // 按单号分组后同步库存占用
                        val detailsByOrderSn = LinkedHashMap<String, MutableList<ProductStockOccupationDetail>>()
                        for (detail in productStockOccupationDetailList) {
                            // A null orderSn is grouped under the empty string. LinkedHashMap
                            // keeps the groups in first-seen order, so replace commands go out in
                            // that order, one per order number.
                            val orderSn = detail.orderSn.orEmpty()
                            var group = detailsByOrderSn[orderSn]
                            if (group == null) {
                                group = ArrayList()
                                detailsByOrderSn[orderSn] = group
                            }
                            group.add(detail)
                        }
                        // This runs for any success callback, including responses where isSuccess
                        // is false.
                        for (orderSn in detailsByOrderSn.keys) {
                            val details = detailsByOrderSn[orderSn]
                            val productUids = details?.map { it.productUid }?.toMutableList()
                            replaceProductStockOccupation(productUids, orderSn)
                        }
                    }
                })
        }
    }

    /**
     * Collects the given status uid plus every status uid sharing the mark number, then returns
     * whatever collectUnsyncedUids reports for those statuses and the given pending orders. An
     * empty mark number adds no uids.
     */
    fun isTableLockedBy(
        tableStatusUid: Long,
        markNo: String?,
        pendingOrderUids: List<Long>
    ): Boolean {
        val tableStatusUids = ArrayList<Long>()
        tableStatusUids.add(tableStatusUid)
        if (!markNo.isNullOrEmpty()) {
            tableStatusUids.addAll(TableStatusDao.getInstance().getUidsByMarkNo(markNo))
        }
        return PendingOrderDao.getInstance().collectUnsyncedUids(tableStatusUids, pendingOrderUids)
    }

    /**
     * Builds a Bill with status BookedUp and no pending order, with the customer and customer
     * category taken from the current sale state. Callers set the pending order uid and final
     * status afterwards.
     */
    fun createTableStatus(
        tableStatusUid: Long,
        table: SdkRestaurantTable,
        guiders: String?,
        peopleCnt: Int,
        remark: String?,
        isDishesPrepare: Boolean,
        createDateTime: String,
        groupUid: Long = 0L,
        openTableCashierUid: Long? = 0L
    ): Bill {
        val customer = RamStatic.sessionState.saleState.customer
        val customerUid = if (customer != null) customer.uid else 0L
        val currentCustomer = RamStatic.sessionState.saleState.customer
        val customerCategoryUid = if (currentCustomer != null && currentCustomer.sdkCustomerCategory != null) {
            RamStatic.sessionState.saleState.customer.sdkCustomerCategory.uid
        } else {
            0L
        }
        val tableStatus = Bill()
        tableStatus.setCustomerCategoryUid(customerCategoryUid)
        tableStatus.setCashierUid(RamStatic.cashierData.loginCashier.uid)
        // A table that already has a status keeps that status's opening cashier, and the parameter
        // is ignored. Without one, the parameter is used, and an explicit null makes the !! throw.
        val openCashierUid: Long = if (table.tableStatus != null) {
            table.tableStatus.openTableCashierUid
        } else {
            openTableCashierUid!!
        }
        tableStatus.setOpenTableCashierUid(openCashierUid)
        tableStatus.setGuiders(guiders)
        tableStatus.setPendingOrderUid(0L)
        tableStatus.setPeopleCnt(peopleCnt)
        tableStatus.setRestaurantAreaUid(table.restaurantAreaUid)
        tableStatus.setTableUid(table.uid)
        tableStatus.setTableStatusUid(tableStatusUid)
        tableStatus.setUserId(RamStatic.valririoAccount.userId)
        tableStatus.setCustomerUid(customerUid)
        tableStatus.setRemark(remark)
        tableStatus.setTableStatus(TableStatus.BookedUp)
        tableStatus.setCreateDateTime(createDateTime)
        tableStatus.setUpdateDateTime(DateUtil.getCurDateTime())
        tableStatus.setDishesPrepare(isDishesPrepare)
        // A groupUid of 0 makes the status the head of its own group, keyed by its own uid.
        if (groupUid == 0L) {
            tableStatus.setGroupUid(tableStatusUid)
        } else {
            tableStatus.setGroupUid(groupUid)
        }
        return tableStatus
    }

    /**
     * When temp hang orders are enabled, only records an operate log entry for the uid; otherwise
     * it does nothing.
     */
    fun deleteHangOrderTemp(pendingOrderUid: Long) {
        if (ConfigLoader.hangOrderTempEnabled) {
            OperateLogger.log(pendingOrderUid, "delHangOrderTempByUid")
        }
    }

    /**
     * Reprices the given products with the type-2 checkout calculator and writes the priced
     * products, basket, discount result and amount into sellingData. An empty product list leaves
     * sellingData untouched.
     */
    fun refreshSellingData(
        sellingData: SellingData,
        customer: SdkCustomer?,
        products: List<Product>,
        deposit: BigDecimal?,
        tableStatus: Bill?
    ) {
        var productsToCalculate = products
        // With a table status, the service-fee product is dropped before pricing and the fees are
        // recomputed afterwards by applyServiceFees, so an old fee line never gets discounted or
        // counted twice.
        if (tableStatus != null) {
            val filtered = ArrayList<Product>()
            for (product in products) {
                if (product.sdkProduct.uid != SERVICE_FEE_PRODUCT_UID) {
                    filtered.add(product)
                }
            }
            productsToCalculate = filtered
        }
        if (productsToCalculate.isNotEmpty()) {
            ShoppingCart.applyCustomerDiscount(sellingData, customer)
            // A fresh matching rule is set before every calculation, so no earlier rule state
            // carries into this one.
            sellingData.expectedMatchingRule = ExpectedMatchingRule()
            val discountResult = CheckoutCalculator.getInstanceByType(2).calculate(
                sellingData,
                productsToCalculate,
                customer,
                true,
                null,
                sellingData.roundingValue,
                true
            )
            val convertResult = ProductConverter.convertResult(discountResult, productsToCalculate)
            sellingData.discountResult = discountResult
            sellingData.resultPlus = convertResult.products
            sellingData.basketProducts.clear()
            sellingData.basketProducts.addAll(sellingData.resultPlus)
            if (deposit != null) {
                // Example: a converted total of 300 with a deposit of 100 gives an amount of 200.
                sellingData.amount = convertResult.total.subtract(deposit)
            } else {
                sellingData.amount = convertResult.total
            }
            if (tableStatus != null) {
                applyServiceFees(sellingData, tableStatus)
            }
        }
    }

    /**
     * Returns 5 only when every item other than the site-fee item is DelayedProduction, and 0 as
     * soon as one is not. A list that is empty or holds only site-fee items also gives 5.
     */
    fun getDelayedProductionStatus(pendingOrderItems: List<OrderItem>): Int {
        for (item in pendingOrderItems) {
            if (item.productUid != SITE_FEE_PRODUCT_UID &&
                item.itemType != DishesStatus.DelayedProduction
            ) {
                return 0
            }
        }
        return 5
    }

    /**
     * Same converter instance on every call, created on first use.
     */
    private fun getSellingBuilder(): SellingDataConverter {
        return sellingBuilderLazy.value
    }

    /**
     * Same resolver instance on every call, created on first use.
     */
    private fun getStockChecker(): OccupiedQuantityProvider {
        return stockCheckerLazy.value
    }

    /**
     * Non-empty source numbers are handed to NumUtil.parseSourceUid; empty or null ones get a new
     * unique uid, so two calls without a number never share a uid.
     */
    fun parseSourceNumberToUid(sourceNumber: String?): Long {
        return if (sourceNumber.isNullOrEmpty()) {
            NumUtil.generateUid()
        } else {
            NumUtil.parseSourceUid(sourceNumber)
        }
    }
}
