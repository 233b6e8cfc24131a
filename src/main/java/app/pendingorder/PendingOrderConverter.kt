/*
 * Converts between the checkout model (Product, SellingData) and the stored pending-order model
 * (an OrderBundle holding an Order header and OrderItem rows), and builds a FenleVex receipt from
 * a stored bundle. On the write side, buildPendingOrderExtend or buildTableOrderExtend fill the
 * header and then call createPendingOrderItem once per product. On the read side,
 * createSellingData and buildFenleVex go through toProducts to itemToProduct. itemToProduct reads
 * back exactly the OrderItem fields that createPendingOrderItem filled, so the two must always
 * change together. rowToProduct does the same job for ProductDetail rows. Guider lists travel as
 * Gson JSON strings, and shared values such as the account, the logged-in cashier and the
 * restaurant areas are read from RamStatic.
 */
package app.pendingorder

import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.Bill
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.Order
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.OrderItem
import cn.valririo.www.hostclient.objects.OrderOptions
import cn.valririo.www.hostclient.objects.OrderSourceType
import cn.valririo.www.hostclient.objects.ProductDetail
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.Voucher
import cn.valririo.www.mo.FenleVex
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import com.google.gson.reflect.TypeToken
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.math.BigDecimal
import app.config.RamStatic
import app.operatelog.ProductConverter
import app.hang.ErrorReporter
import app.db.tables.CaseProductService
import checkout.SellingData
import app.promotion.TagUtil
import app.logging.DebugLog
import y0.GuiderConverter

/**
 * Holds no state of its own. Several conversions write back into their inputs:
 * product.hangItemUid, product.orderBatchUid, and the sellingData product lists.
 */
class PendingOrderConverter : PendingOrderConverter2 {

    /**
     * 将单个商品转换成挂单商品
     * product 挂单的商品信息
     * pendingOrderUid 挂单id
     * orderBatchUid 该商品所属批次id
     * dateTime 当前日期时间
     */
    override fun createPendingOrderItem(
        product: Product,
        pendingOrderUid: Long,
        cashierUid: Long,
        orderBatchUid: Long,
        isDishesPrepare: Boolean,
        dateTime: String,
        oldPendingOrderExtend: OrderBundle?,
    ): OrderItem {
        // Item fields are filled from product fields whose names do not match. itemToProduct
        // reverses each pairing: skuId goes back to uid and hangItemUid, originalPrice to the
        // Product constructor's second argument (product.qty here), and couponAmount to subTotal
        // and amount.
        val pendingOrderItem = OrderItem()
        pendingOrderItem.selected = product.isHotpotBase
        pendingOrderItem.batchNo = product.hotpotType
        val sdkProduct = product.sdkProduct
        // Reuses the product's hang-item id. When it is 0, a new uid is generated and written back
        // into the product, so converting the same product again yields the same skuId.
        val hangItemUid =
            if (product.hangItemUid != 0L) product.hangItemUid else DecimalUtil.generateUid().also { product.hangItemUid = it }
        pendingOrderItem.skuId = hangItemUid
        pendingOrderItem.sortIndex = RamStatic.valririoAccount.userId
        pendingOrderItem.goodsCount = pendingOrderUid
        pendingOrderItem.unitId = sdkProduct.uid
        // gift is true exactly when the barcode is null or empty.
        pendingOrderItem.gift = sdkProduct.barcode.isNullOrEmpty()
        pendingOrderItem.sellPrice = sdkProduct.buyPrice
        pendingOrderItem.promotionAmount = sdkProduct.sellPrice
        pendingOrderItem.sumAmount = sdkProduct.sellPrice
        pendingOrderItem.unitPrice = sdkProduct.customerPrice
        pendingOrderItem.memberPrice = DecimalUtil.DEFAULT_VALUE
        pendingOrderItem.standardPrice = product.manualDiscount
        // tickeItemDiscount wins when it is non-null. itemToProduct reads tradePrice back into
        // promotionDiscount only, so the two sources are not told apart again.
        pendingOrderItem.tradePrice = product.tickeItemDiscount ?: product.promotionDiscount
        pendingOrderItem.discountAmount = product.priceAfterDiscount
        pendingOrderItem.discountRate = sdkProduct.sellPriceWithoutTax
        pendingOrderItem.serviceFee = product.taxFee
        // Example: name "Tea" with attribute6 "L" is stored as "Tea-L". itemToProduct uses this as
        // the name only when the uid is no longer found in CaseProductService.
        pendingOrderItem.orderNo =
            if (sdkProduct.attribute6.isNullOrEmpty()) sdkProduct.name else sdkProduct.name + "-" + sdkProduct.attribute6
        pendingOrderItem.barcode = sdkProduct.barcode
        pendingOrderItem.tradeUid = sdkProduct.barcode
        pendingOrderItem.couponAmount = product.amount
        pendingOrderItem.originalPrice = product.qty
        // 属性相关
        var originalAttributeTotal = BigDecimal.ZERO
        // A tag with a non-null, non-zero fixedPrice counts once per line; any other tag is
        // multiplied by product.qty. With qty 2 and an attribute value of 3, a fixed tag adds 3
        // and a per-unit tag adds 6. discountMoney follows the same rule, and each tag's
        // discountPrice is overwritten with its attributeValue.
        var attributeTotal = BigDecimal.ZERO
        val tags = TagUtil.toPendingOrderTags(product.tags)
        if (!tags.isNullOrEmpty()) {
            for (attribute in tags) {
                attribute.discountPrice = DecimalUtil.toDecimal(attribute.attributeValue)
                if (attribute.fixedPrice != null && attribute.fixedPrice != 0) {
                    originalAttributeTotal =
                        originalAttributeTotal.add(DecimalUtil.toDecimal(attribute.originalAttributeValue))
                    attributeTotal = attributeTotal.add(DecimalUtil.toDecimal(attribute.attributeValue))
                    attribute.discountMoney = attribute.discountPrice
                } else {
                    originalAttributeTotal = originalAttributeTotal.add(
                        DecimalUtil.toDecimal(attribute.originalAttributeValue).multiply(product.qty))
                    attributeTotal = attributeTotal.add(
                        DecimalUtil.toDecimal(attribute.attributeValue).multiply(product.qty))
                    attribute.discountMoney = attribute.discountPrice.multiply(product.qty)
                }
            }
        }
        // taxAmount carries the total of the original attribute values, and costPrice the total of
        // the current values.
        pendingOrderItem.taxAmount = originalAttributeTotal
        pendingOrderItem.costPrice = attributeTotal
        pendingOrderItem.attributes = tags
        // 营业员
        val saleGuiders = product.sdkGuiders
        // Null when the product has no guiders. Otherwise it is a JSON list that parseGuider and
        // parseSaleGuiders later read back.
        val guider = if (saleGuiders.isNullOrEmpty()) null else GsonUtil.getGson()
            .toJson(GuiderConverter.toSaleGuiders(saleGuiders))
        pendingOrderItem.productName = guider // 使用productName字段存储营业员信息
        // Both fields get the conversion time. remark is replaced further down by the earlier
        // item's remark when the product's batch is found in the old bundle.
        pendingOrderItem.remark = dateTime
        pendingOrderItem.memo = dateTime
        //折扣详情
        val discountDetails = product.discountDetails
        // Stores an empty string, not null, when there are no details; itemToProduct treats that
        // as nothing to parse.
        pendingOrderItem.tag = if (discountDetails != null) GsonUtil.getGson().toJson(discountDetails) ?: "" else ""
        pendingOrderItem.code = product.remarks
        // 赠品原因
        pendingOrderItem.receiptNo = product.giftReason
        // At this step the seating product and the service-fee product (the uid
        // createServiceFeeProduct uses) are Normal. Other products become DelayedProduction when
        // the whole order is prepared in advance or the product flag is 5, and Normal otherwise.
        pendingOrderItem.customer =
            if (product.sdkProduct.uid == ProductConverter.SEATING_PRODUCT_UID || product.sdkProduct.uid == 88881238886947888L) {
                DishesStatus.Normal
            } else {
                if (isDishesPrepare) {
                    DishesStatus.DelayedProduction
                } else {
                    if (product.flag == 5) {
                        DishesStatus.DelayedProduction
                    } else {
                        DishesStatus.Normal
                    }
                }
            }
        DebugLog.verbose("chl", "product.serveLaterQuantity = ${product.serveLaterQuantity}")
        // The value is a string that is parsed as a double and then truncated: "2.5" gives 2 and
        // "0.4" gives 0. A non-numeric value is reported and counted as 0.
        val serveLaterQuantity = try {
            if (StringUtil.isNotEmpty(product.serveLaterQuantity)) product.serveLaterQuantity.toDouble()
                .toInt() else 0
        } catch (e: NumberFormatException) {
            ErrorReporter.getInstance().report("productToPendingOrderItem => ${e.message}")
            0
        }
        // A positive serve-later quantity forces DelayedProduction, including for products that
        // the branch above set to Normal.
        if (serveLaterQuantity > 0) {
            pendingOrderItem.customer = DishesStatus.DelayedProduction
        }
        // 称重商品
        pendingOrderItem.count = product.isWaitWeigh
        // A product with no batch yet joins the batch passed in, and that id is written back into
        // the product. The new Voucher records the logged-in cashier uid, the guider JSON and the
        // time. used is true only when there is no old bundle or it has no items.
        if (product.orderBatchUid == 0L) {
            product.orderBatchUid = orderBatchUid
            pendingOrderItem.pendingOrderId = orderBatchUid
            val payment = Voucher()
            payment.amount = RamStatic.cashierData.loginCashier.uid
            payment.name = guider
            payment.code = dateTime
            payment.used = oldPendingOrderExtend == null || oldPendingOrderExtend.items.isNullOrEmpty()
            pendingOrderItem.payment = payment
        } else {
            // Otherwise, look for the first old item that has both the same batch id and the same
            // product uid.
            val pendingOrderExtend = oldPendingOrderExtend
            var orderItem: OrderItem? = null
            if (pendingOrderExtend != null) {
                if (CollectionUtil.isNotEmpty(pendingOrderExtend.items)) {
                    for (item in pendingOrderExtend.items) {
                        if (item.pendingOrderId == product.orderBatchUid && item.unitId == sdkProduct.uid) {
                            orderItem = item
                            break
                        }
                    }
                }
            }
            // No earlier item was found, so the product keeps its own batch and gets a fresh
            // Voucher built the same way as above.
            if (orderItem == null) {
                pendingOrderItem.pendingOrderId = product.orderBatchUid
                val payment = Voucher()
                payment.amount = RamStatic.cashierData.loginCashier.uid
                payment.name = guider
                payment.code = dateTime
                payment.used = oldPendingOrderExtend == null || oldPendingOrderExtend.items.isNullOrEmpty()
                pendingOrderItem.payment = payment
            } else {
                // A match carries over the earlier item's batch, Voucher and remark (its original
                // time). Its status replaces the new one only when the new one is Normal, so a
                // delay chosen now is kept.
                pendingOrderItem.pendingOrderId = orderItem.pendingOrderId
                pendingOrderItem.payment = orderItem.payment
                if (pendingOrderItem.customer == DishesStatus.Normal) {
                    pendingOrderItem.customer = orderItem.customer
                }
                pendingOrderItem.remark = orderItem.remark
            }
        }
        // When there is no package, zero and empty defaults are stored. itemToProduct rebuilds a
        // package only when shopId is above 0, so the empty productCode is never converted to a
        // number.
        val ticketItemPackage = product.ticketItemPackage
        if (ticketItemPackage != null) {
            pendingOrderItem.productCode = ticketItemPackage.uid
            pendingOrderItem.shopId = ticketItemPackage.promotionComboGroupUId //优惠组合标识
            pendingOrderItem.subtotal = ticketItemPackage.qty
            pendingOrderItem.skuName = ticketItemPackage.name
            pendingOrderItem.pendingAmount = ticketItemPackage.price
            pendingOrderItem.refundAmount = ticketItemPackage.sellPrice
            pendingOrderItem.customerId = ticketItemPackage.groupPromotionRuleUid
        } else {
            // 默认值
            pendingOrderItem.productCode = ""
            pendingOrderItem.shopId = 0L
            pendingOrderItem.subtotal = BigDecimal.ZERO
            pendingOrderItem.skuName = ""
            pendingOrderItem.pendingAmount = BigDecimal.ZERO
            pendingOrderItem.refundAmount = BigDecimal.ZERO
            pendingOrderItem.customerId = 0L
        }
        val pendingOrderItemAdditionalInfo = product.pendingOrderItemAdditionalInfo
        // Stored options JSON is restored as-is. Without it, the item starts checked and not
        // printed.
        if (!pendingOrderItemAdditionalInfo.isNullOrEmpty()) {
            pendingOrderItem.options = GsonUtil.getGson()
                .fromJson(pendingOrderItemAdditionalInfo, OrderOptions::class.java)
        } else {
            val orderOptions = OrderOptions()
            orderOptions.checked = true
            orderOptions.printed = false
            pendingOrderItem.options = orderOptions
        }
        val standardPackage = product.ticketItemStandardPackage //标品券
        if (standardPackage != null) {
            // The whole standard package is serialized into shelfCode, and itemToProduct parses it
            // back from there.
            pendingOrderItem.shelfCode = GsonUtil.getGson().toJson(standardPackage)
        }
        val pendingOrderItemCombinedTableInfo = product.pendingOrderItemCombinedTableInfo
        // items is null when the product has no combined-table info.
        val combinedTableData = pendingOrderItemCombinedTableInfo?.data
        pendingOrderItem.items = combinedTableData
        val sdkCustomerPassProductCost = product.sdkCustomerPassProductCost
        if (sdkCustomerPassProductCost != null) {
            pendingOrderItem.parentId = sdkCustomerPassProductCost.uid
            pendingOrderItem.totalAmount = BigDecimal(sdkCustomerPassProductCost.useTime)
        }
        return pendingOrderItem
    }

    /**
     * 将商品描述行转换成对应的商品vo
     */
    override fun rowToProduct(pendingOrderItem: ProductDetail): Product {
        // Looks up the product by rank. When the store has no match, a placeholder with that uid
        // and the row's unitName is used. The barcode and the three prices always come from the
        // row.
        var sdkProduct = CaseProductService.getInstance().findByUid(pendingOrderItem.rank)
        if (sdkProduct == null) {
            sdkProduct = SdkProduct()
            sdkProduct.uid = pendingOrderItem.rank
            sdkProduct.name = pendingOrderItem.unitName
        }
        sdkProduct.barcode = pendingOrderItem.title
        sdkProduct.buyPrice = pendingOrderItem.cost
        sdkProduct.sellPrice = pendingOrderItem.maxPrice
        sdkProduct.customerPrice = pendingOrderItem.wholesale
        // The seating product always takes its name from the row, even when the store found it.
        if (sdkProduct.uid == ProductConverter.SEATING_PRODUCT_UID) {
            sdkProduct.name = pendingOrderItem.unitName
        }
        val product = Product(sdkProduct, pendingOrderItem.purchasePrice)
        product.uid = pendingOrderItem.serialNumber
        product.remarks = pendingOrderItem.description
        // Example: maxPrice 10 and purchasePrice 3 give a subTotal of 30.
        product.subTotal = pendingOrderItem.maxPrice.multiply(pendingOrderItem.purchasePrice)
        // Here only fixedPrice == 1 counts once per line. Every value is multiplied by
        // selectedQty, and all other tags also by product.qty. Value 2, selectedQty 3 and qty 4
        // give 6 for a fixed tag and 24 otherwise; amount becomes subTotal plus this total.
        var attributeTotal = BigDecimal.ZERO
        if (!pendingOrderItem.attributes.isNullOrEmpty()) {
            product.tags = TagUtil.toProductTags(pendingOrderItem.attributes)
            val tags = product.tags
            for (attribute in tags) {
                attributeTotal = if (attribute.fixedPrice != null && attribute.fixedPrice == 1) {
                    attributeTotal.add(
                        DecimalUtil.toDecimal(attribute.attributeValue).multiply(
                            BigDecimal(attribute.selectedQty)))
                } else {
                    attributeTotal.add(DecimalUtil.toDecimal(attribute.attributeValue)
                        .multiply(BigDecimal(attribute.selectedQty))
                        .multiply(product.qty))
                }
            }
        } else {
            product.tags = pendingOrderItem.attributes
        }
        product.hangItemUid = pendingOrderItem.serialNumber
        product.amount = product.subTotal.add(attributeTotal)
        // vipPrice is used both as the factor for discountedSellPrice and as promotionDiscount.
        product.discountedSellPrice = pendingOrderItem.maxPrice.multiply(pendingOrderItem.vipPrice)
        product.manualDiscount = pendingOrderItem.salePrice
        product.promotionDiscount = pendingOrderItem.vipPrice
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
        // A positive sequence marks the row as part of a package combo. season must then be a
        // numeric string, because it is converted to groupBatchUId.
        if (pendingOrderItem.sequence > 0L) {
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.remain)
            ticketItemPackage.uid = pendingOrderItem.season
            ticketItemPackage.promotionComboGroupUId = pendingOrderItem.sequence
            ticketItemPackage.groupPromotionRuleUid = pendingOrderItem.updateTime
            ticketItemPackage.name = pendingOrderItem.origin
            ticketItemPackage.sellPrice = pendingOrderItem.discount
            ticketItemPackage.price = pendingOrderItem.commission
            val packageSellPrice = ticketItemPackage.sellPrice
            val price = ticketItemPackage.price
            // When commission is null or zero, the price falls back to sellPrice times the package
            // qty: 12 × 2 = 24.
            if ((price == null || price.signum() == 0) && packageSellPrice != null) {
                ticketItemPackage.price = packageSellPrice.multiply(ticketItemPackage.qty)
            }
            product.ticketItemPackage = ticketItemPackage
            product.groupUid = pendingOrderItem.sequence
            product.groupBatchUId = pendingOrderItem.season.toLong()
        }
        return product
    }

    /**
     * 将结算数据转换成挂单信息
     */
    override fun buildPendingOrderExtend(
        sellingData: SellingData,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: Bill,
        pendingOrderSourceType: OrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: OrderBundle?,
    ): OrderBundle {
        // Header fields come from sellingData and the table-status Bill. orderNo and tableName
        // both start as the current date time; orderNo is later replaced by the old bundle's
        // number when there is one.
        val pendingOrder = OrderBundle()
        val order = Order()
        order.tableUid = orderUid
        order.updateTime = orderUid
        order.itemCount = RamStatic.valririoAccount.userId
        order.precision = sellingData.precision
        order.sellingGuestCount = sellingData.guestCount
        order.tax = sellingData.tax
        order.changeAmount = sellingData.changeAmount
        // The fee totals are copied only when a discount result exists; otherwise these fields
        // keep Order's defaults.
        val discountResult = sellingData.discountResult
        if (discountResult != null) {
            order.receivedAmount = discountResult.serviceFeeTotal
            order.cashAmount = discountResult.totalWithExtraFee
        }
        order.guestCount = tableStatus.seatCount
        // The customer phone comes from sellingData, falling back to the table remark.
        order.customerPhone = sellingData.customerPhone ?: tableStatus.remark
        order.customerName = tableStatus.customerName
        order.payTime = tableStatus.updateTime
        order.serviceCharge = tableStatus.endServeTime
        order.endTime = tableStatus.closeTime
        order.printTime = tableStatus.openTime
        order.orderStatus = pendingOrderSourceType
        order.discountAmount = sellingData.discountAmount
        order.orderNo = DateUtil.getDateTime()
        order.tableName = DateUtil.getDateTime()
        order.receivable = deposit
        order.closeTime = sourceUid
        order.remark = sourceNumber
        // A null source number becomes "" so that the merge below can call isNotEmpty.
        if (order.remark == null) {
            order.remark = ""
        }
            // Each current fee reuses the old bundle's entry with the same uid when that entry's
            // state is non-zero, keeping its stored amounts. Otherwise the fee is recorded with
            // state 0 and its current amount as both the original and the actual fee.
            // totalServiceFee adds up whichever amount was kept, and with no fee items order.items
            // stays null.
            val serviceFeeItems = sellingData.serviceFeeItems
            var totalServiceFee = BigDecimal.ZERO
            val items = if (!serviceFeeItems.isNullOrEmpty()) {
                val serviceFeeList = ArrayList<ServiceFeeInfo>()
                val oldServiceFeeList = oldPendingOrderExtend?.order?.items
                for (fi in serviceFeeItems) {
                    // 沿用旧挂单中状态不为0的同一服务费
                    var oldFi: ServiceFeeInfo? = null
                    if (!oldServiceFeeList.isNullOrEmpty()) {
                        for (item in oldServiceFeeList) {
                            if (item.serviceFeeUid == fi.uid) {
                                oldFi = item
                                break
                            }
                        }
                    }

                    if (oldFi != null && oldFi.serviceFeeState != 0) {
                        serviceFeeList.add(ServiceFeeInfo(oldFi.serviceFeeState, oldFi.oriServiceFee, oldFi.serviceFee, oldFi.serviceFeeUid, oldFi.serviceFeeName, oldFi.serviceFeeType))
                        totalServiceFee = totalServiceFee.add(oldFi.serviceFee)
                    } else {
                        serviceFeeList.add(ServiceFeeInfo(0, fi.serviceFee, fi.serviceFee, fi.uid, fi.name, fi.feeType))
                        totalServiceFee = totalServiceFee.add(fi.serviceFee)
                    }
                }
                serviceFeeList
            } else {
                null
            }
            order.items = items

            if (!items.isNullOrEmpty()) {
                // One service-fee product for the total is appended to both sellingData.resultPlus
                // and salingPlus, so this call modifies sellingData. The fee product is then
                // turned into an OrderItem and counted in cardAmount below, and order.tax is
                // raised by the same total.
                val fee = createServiceFeeProduct(totalServiceFee)
                fee.orderBatchUid = orderBatchUid
                sellingData.resultPlus.add(fee)
                sellingData.salingPlus.add(fee)

                // 总价上，需要加上
                order.tax = order.tax.add(totalServiceFee)
            }

        // With an old bundle, the order number, start time, closeTime, receivable and personCount
        // come from the old order. This replaces the sourceUid and deposit values set above.
        if (oldPendingOrderExtend != null) {
            order.orderNo = oldPendingOrderExtend.order.orderNo
            order.startTime = oldPendingOrderExtend.order.startTime
            val oldReceiptNo = oldPendingOrderExtend.order.remark
            // Source numbers build up as a comma list: old "A1" and new "B2" give "A1,B2", and an
            // old value that already contains the new one is kept unchanged. If either value is
            // empty, the value set above stays.
            if (oldReceiptNo.isNotEmpty() && order.remark.isNotEmpty()) {
                if (!oldReceiptNo.contains(order.remark)) {
                    order.remark = "$oldReceiptNo,$sourceNumber"
                } else {
                    order.remark = oldReceiptNo
                }
            }
            order.closeTime = oldPendingOrderExtend.order.closeTime
            order.receivable = oldPendingOrderExtend.order.receivable
            order.personCount = oldPendingOrderExtend.order.personCount
        }
        // orderTime holds the customer uid, or the table-status settleTime when there is no
        // customer.
        sellingData.customer?.let {
            order.orderTime = it.uid
        } ?: let {
            order.orderTime = tableStatus.settleTime
        }
        // Uses the deposit argument, not the receivable copied from the old order: tax 100 with a
        // deposit of 20 gives 80.
        if (deposit != null) {
            order.rounding = order.tax.subtract(deposit)
        } else {
            order.rounding = order.tax
        }

        // Must run before the items are built, because createPendingOrderItem stores isHotpotBase
        // in the item's selected field. Every result product sharing a uid with a hotpot-base
        // saling product gets that product's flag and hotpotType.
        run {
            // 将锅底标记同步到结果商品
            if (!sellingData.salingPlus.isNullOrEmpty()) {
                if (!sellingData.resultPlus.isNullOrEmpty()) {
                    for (salingProduct in sellingData.salingPlus) {
                        for (resultProduct in sellingData.resultPlus) {
                            if (salingProduct != null) {
                                if (salingProduct.isHotpotBase && (resultProduct.sdkProduct.uid == salingProduct.sdkProduct.uid)) {
                                    resultProduct.isHotpotBase =
                                        salingProduct.isHotpotBase
                                    resultProduct.hotpotType =
                                        salingProduct.hotpotType
                                }
                            }
                        }
                    }
                }
            }
        }
        pendingOrder.order = order
        val dateTime = DateUtil.getDateTime()
        // cardAmount adds sellPrice × qty over all result products, including the service-fee
        // product: two items at 15 plus a fee of 10 give 40.
        pendingOrder.order.cardAmount = BigDecimal.ZERO
        val pendingOrderItems = ArrayList<OrderItem>()
        if (sellingData.resultPlus.isNotEmpty()) {
            for (product in sellingData.resultPlus) {
                // All items share one dateTime. order.payTime (the table-status updateTime) fills
                // the cashierUid argument, and passing the old bundle lets existing batches keep
                // their Voucher.
                pendingOrderItems.add(createPendingOrderItem(product, orderUid,
                    pendingOrder.order.payTime,
                    orderBatchUid, sellingData.isDishesPrepare, dateTime,
                    oldPendingOrderExtend))
                pendingOrder.order.cardAmount = pendingOrder.order.cardAmount.add(product.sdkProduct.sellPrice.multiply(product.qty))
            }
        }
        pendingOrder.items = pendingOrderItems
        return pendingOrder
    }

    /**
     * Returns only the first guider of the JSON list, converted to SdkGuider. Returns null for an
     * empty string or an empty list.
     */
    override fun parseGuider(guiders: String?): SdkGuider? {
        if (StringUtil.isEmpty(guiders)) {
            return null
        }
        val type = GuiderTypeToken().type
        val saleGuiders: List<SdkSaleGuider>? = GsonUtil.getGson().fromJson(guiders, type)
        var guider: SdkGuider? = null
        if (CollectionUtil.isNotEmpty(saleGuiders)) {
            guider = GuiderConverter.toGuider(saleGuiders!![0])
        }
        return guider
    }


    /**
     * 将挂单信息转换成商品vo
     */
    override fun itemToProduct(pendingOrderItem: OrderItem): Product {
        // Uses the same lookup and placeholder logic as rowToProduct, keyed by unitId, with
        // orderNo as the fallback name.
        var sdkProduct = CaseProductService.getInstance().findByUid(pendingOrderItem.unitId)
        if (sdkProduct == null) {
            sdkProduct = SdkProduct()
            sdkProduct.uid = pendingOrderItem.unitId
            sdkProduct.name = pendingOrderItem.orderNo
        }
        sdkProduct.barcode = pendingOrderItem.barcode
        sdkProduct.buyPrice = pendingOrderItem.sellPrice
        sdkProduct.sellPrice = pendingOrderItem.sumAmount
        sdkProduct.customerPrice = pendingOrderItem.unitPrice
        if (sdkProduct.uid == ProductConverter.SEATING_PRODUCT_UID) {
            sdkProduct.name = pendingOrderItem.orderNo
        }
        val product = Product(sdkProduct, pendingOrderItem.originalPrice)
        product.isHotpotBase = pendingOrderItem.selected
        product.hotpotType = pendingOrderItem.batchNo
        product.uid = pendingOrderItem.skuId
        product.remarks = pendingOrderItem.code
        product.subTotal = pendingOrderItem.couponAmount
        if (!pendingOrderItem.attributes.isNullOrEmpty()) {
            product.tags = TagUtil.toProductTags(pendingOrderItem.attributes)
        } else {
            product.tags = pendingOrderItem.attributes
        }
        // DelayedProduction comes back as flag 5, which createPendingOrderItem turns into
        // DelayedProduction again. A delay that came from advance preparation or a serve-later
        // quantity therefore also returns as flag 5.
        product.flag =
            if (pendingOrderItem.customer == DishesStatus.DelayedProduction) 5 else 0
        product.orderBatchUid = pendingOrderItem.pendingOrderId //记录同批商品
        product.hangItemUid = pendingOrderItem.skuId
        product.amount = pendingOrderItem.couponAmount
        // A null discountAmount becomes zero.
        product.discountedSellPrice = pendingOrderItem.discountAmount ?: BigDecimal.ZERO
        product.manualDiscount = pendingOrderItem.standardPrice
        product.promotionDiscount = pendingOrderItem.tradePrice
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

        // Only the first guider from the stored JSON is restored.
        val guider = parseGuider(pendingOrderItem.productName)
        if (guider != null) {
            val guiders: MutableList<SdkGuider> = ArrayList(1)
            guiders.add(guider)
            product.sdkGuiders = guiders
        }
        // manualGift is set when checkedOut is true or when any discount detail is
        // ITEM_MANUAL_GIFT; this method never clears it.
        if (pendingOrderItem.checkedOut == true) {
            product.manualGift = true
        }
        val tag = pendingOrderItem.tag
        if (StringUtil.isNotEmpty(tag)) { // 单品优惠信息
            val type = DiscountDetailListTypeToken().type
            val discountDetails: List<SdkDiscountDetail> = GsonUtil.getGson().fromJson(tag, type)
            product.discountDetails = discountDetails
            for (discountDetail in discountDetails) {
                if (DiscountType.ITEM_MANUAL_GIFT.name == discountDetail.discountType) {
                    product.manualGift = true
                }
            }
        }
        // A shopId above 0 marks package membership, and productCode must then be numeric for
        // groupBatchUId. customerId fills both rule uids.
        if (pendingOrderItem.shopId > 0L) {
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.subtotal)
            ticketItemPackage.uid = pendingOrderItem.productCode
            ticketItemPackage.promotionComboGroupUId = pendingOrderItem.shopId
            ticketItemPackage.groupPromotionRuleUid = pendingOrderItem.customerId
            ticketItemPackage.promotionRuleUid = pendingOrderItem.customerId
            ticketItemPackage.name = pendingOrderItem.skuName
            ticketItemPackage.sellPrice = pendingOrderItem.refundAmount
            ticketItemPackage.price = pendingOrderItem.pendingAmount
            product.ticketItemPackage = ticketItemPackage
            product.groupUid = pendingOrderItem.shopId
            product.groupBatchUId = pendingOrderItem.productCode.toLong()
        }
        product.giftReason = pendingOrderItem.receiptNo
        // The options are re-serialized so that createPendingOrderItem can parse them again.
        if (pendingOrderItem.options != null) {
            product.pendingOrderItemAdditionalInfo =
                GsonUtil.getGson().toJson(pendingOrderItem.options)
        }
        product.isWaitWeigh = pendingOrderItem.count

        // The stored rows are copied into a new PropertyMergeData.
        pendingOrderItem.items?.let {
            product.pendingOrderItemCombinedTableInfo = PropertyMergeData()
            product.pendingOrderItemCombinedTableInfo.data.addAll(pendingOrderItem.items)
        }

        product.oldQty = pendingOrderItem.payAmount

        // 商品标品优惠
        pendingOrderItem.shelfCode?.let {
            // The standard package's groupBatchUId overwrites the one set from a ticket package
            // when both are present.
            if (it.isNotEmpty()) {
                product.ticketItemStandardPackage = GsonUtil.getGson().fromJson(
                    pendingOrderItem.shelfCode,
                    TicketItemStandardPackage::class.java
                )
                product.groupBatchUId = product.ticketItemStandardPackage.groupBatchUId
            }
        }

        // payment.amount holds the cashier uid set when the Voucher was built. The result is null
        // when there is no payment.
        product.cashierUid = pendingOrderItem.payment?.amount
        return product
    }

    /**
     * 将挂单信息转换成挂单小票
     */
    override fun buildFenleVex(pendingOrderExtend: OrderBundle): FenleVex {
        // pendingOrderExtend.items must be non-empty. The first item's batch id becomes the
        // receipt uid and every product's fenleVexUid.
        val order = pendingOrderExtend.order
        val pendingOrderItems = pendingOrderExtend.items
        val products = toProducts(pendingOrderItems)
        val productList: MutableList<Product> = ArrayList()
        for (product in products) {
            product.fenleVexUid = pendingOrderItems[0].pendingOrderId
            productList.add(product)
        }
        val pendingReceiptUid = pendingOrderItems[0].pendingOrderId

        val now = DateUtil.getReceiptDateTime()
        val orderUid = order.tableUid
        var sdkRestaurantTable: SdkRestaurantTable? = null
        // The table is matched against order.endTime, which buildTableOrderExtend fills with the
        // table uid. The break ends only the inner loop, so later areas are still scanned. The
        // receipt gets a deepCopy of the matched table.
        for (area in RamStatic.restaurantAreas) {
            for (table in area.sdkRestaurantTables) {
                if (table.uid == order.endTime) {
                    sdkRestaurantTable = table.deepCopy()
                    break
                }
            }
        }
        val tables: MutableList<SdkRestaurantTable?> = ArrayList(1)
        if (sdkRestaurantTable != null) {
            tables.add(sdkRestaurantTable)
        }
        val fenleVex = FenleVex(pendingReceiptUid, now, "", productList, null, tables)
        // order.tax includes the service-fee total when buildPendingOrderExtend added one. taxFee
        // and serviceFee are the totals copied from the discount result.
        fenleVex.amount = order.tax
        fenleVex.cnt = order.guestCount
        fenleVex.sameId = orderUid
        fenleVex.sdkRestaurantTables = tables
        fenleVex.cashierUid = RamStatic.cashierData.loginCashier.uid
        fenleVex.remark = order.customerPhone
        // customerName holds the guider JSON: the first guider goes into sdkGuider and the full
        // list into saleGuiderList.
        fenleVex.sdkGuider = parseGuider(order.customerName)
        fenleVex.taxFee = order.cashAmount
        fenleVex.serviceFee = order.receivedAmount
        fenleVex.selfOrderNo = order.remark
        // The remark goes in as a single entry, so a merged "A1,B2" stays one string.
        if (!fenleVex.selfOrderNo.isNullOrEmpty()) {
            fenleVex.selfOrderNos = ArrayList()
            fenleVex.selfOrderNos.add(fenleVex.selfOrderNo)
        }
        fenleVex.flag = 0
        fenleVex.status = 0
        fenleVex.setDiscount(order.precision) // 折扣率
        val saleGuiders = parseSaleGuiders(order.customerName)
        fenleVex.saleGuiderList = saleGuiders
        fenleVex.orderOperationName = PendingOrderPrinter.joinCashierNames(pendingOrderItems)
        fenleVex.pendingOrderNo = order.personCount
        return fenleVex
    }

    /**
     * Returns the whole guider list, or null for empty input.
     */
    override fun parseSaleGuiders(guiders: String?): List<SdkSaleGuider>? {
        if (StringUtil.isEmpty(guiders)) {
            return null
        }
        val type = GuiderListTypeToken().type
        return GsonUtil.getGson().fromJson(guiders, type)
    }

    /**
     * 将挂单条件信息转化成结算数据
     */
    override fun createSellingData(
        pendingOrderExtend: OrderBundle,
        table: SdkRestaurantTable?,
        sdkCustomer: SdkCustomer?,
    ): SellingData {
        // Reverses the header mapping and turns every item into a Product through itemToProduct.
        val sellingData = SellingData()
        val order = pendingOrderExtend.order
        sellingData.discountAmount = order.discountAmount
        sellingData.precision = order.precision
        sellingData.tableGuestCount = order.guestCount
        sellingData.customerPhone = order.customerPhone
        sellingData.guider = parseGuider(order.customerName)
        sellingData.tax = order.tax
        sellingData.changeAmount = order.changeAmount
        val tables: MutableList<SdkRestaurantTable> = ArrayList()
        sellingData.tables = tables
        if (table != null) {
            sellingData.tables.add(table)
        }
        sellingData.customer = sdkCustomer
        sellingData.resultPlus = toProducts(
            pendingOrderExtend.items)
        // salingPlus receives the same Product instances as resultPlus, so a change to one product
        // shows in both lists. isDishesPrepare is reset to false, and delays survive only as flag
        // 5.
        sellingData.salingPlus.addAll(sellingData.resultPlus)
        sellingData.isDishesPrepare = false
        return sellingData
    }

    /**
     * Builds a one-unit product whose three prices, subTotal, amount and discounted price all
     * equal amount. The barcode is the uid written as digits, and this uid is the one
     * createPendingOrderItem keeps Normal.
     */
    fun createServiceFeeProduct(amount: BigDecimal): Product {
        val sdkProduct = SdkProduct(88881238886947888L)
        sdkProduct.name = ManagerApp.getInstance().getString(R.string.service_fee)
        sdkProduct.barcode = "88881238886947888"
        sdkProduct.sellPrice = amount
        sdkProduct.buyPrice = amount
        sdkProduct.customerPrice = amount
        sdkProduct.stock = DecimalUtil.DEFAULT_VALUE
        sdkProduct.enable = 1
        val product = Product(sdkProduct, BigDecimal.ONE)
        product.subTotal = amount
        product.amount = amount
        product.setDiscountedSellPrice(amount)
        return product
    }

    /**
     * 将挂单商品列表转换成商品vo列表
     */
    fun toProducts(pendingOrderItems: List<OrderItem>): List<Product> {
        // Returns one product per item, in the same order as the items.
        val products: MutableList<Product> = ArrayList(pendingOrderItems.size)
        for (pendingOrderItem in pendingOrderItems) {
            products.add(itemToProduct(pendingOrderItem))
        }
        return products
    }

    /**
     * Both convert overloads delegate directly to buildTableOrderExtend and rowToProduct.
     */
    fun convert(sellingData: SellingData, orderUid: Long, tableStatusUid: Long): OrderBundle =
        buildTableOrderExtend(sellingData, orderUid, tableStatusUid)

    fun convert(pendingOrderItem: ProductDetail): Product = rowToProduct(pendingOrderItem)

    /**
     * 将结算数据转换成挂单信息
     */
    fun buildTableOrderExtend(sellingData: SellingData, orderUid: Long, tableStatusUid: Long): OrderBundle {
        // Unlike buildPendingOrderExtend, this takes no old bundle and adds no service-fee items.
        // It fills the header from sellingData: guider JSON into customerName, the first table's
        // area and uid, and the logged-in cashier uid into payTime.
        val pendingOrder = OrderBundle()
        val order = Order()
        order.tableUid = orderUid
        order.updateTime = orderUid
        order.itemCount = RamStatic.valririoAccount.userId
        order.precision = sellingData.precision
        order.tax = sellingData.tax
        val discountResult = sellingData.discountResult
        if (discountResult != null) {
            order.receivedAmount = discountResult.serviceFeeTotal
            order.cashAmount = discountResult.totalWithExtraFee
        }
        order.customerPhone = sellingData.customerPhone
        order.guestCount = sellingData.tableGuestCount
        if (sellingData.guider != null) {
            val saleGuiders = GuiderConverter.toSaleGuiderList(sellingData.guider)
            order.customerName = GsonUtil.getGson().toJson(saleGuiders)
        }
        order.payTime = RamStatic.cashierData.loginCashier.uid
        if (!sellingData.tables.isNullOrEmpty()) {
            val table = sellingData.tables[0]
            order.serviceCharge = table.restaurantAreaUid
            order.endTime = table.uid
        }
        order.printTime = tableStatusUid
        order.orderStatus = OrderSourceType.Normal
        order.discountAmount = sellingData.discountAmount
        order.orderNo = DateUtil.getDateTime()
        order.tableName = DateUtil.getDateTime()
        order.receivable = order.receivable
        order.closeTime = order.closeTime
        order.remark = order.remark
        if (order.remark == null) {
            order.remark = ""
        }
        // orderTime is 0 when there is no customer.
        sellingData.customer?.let {
            order.orderTime = it.uid
        } ?: let {
            order.orderTime = 0
        }
        pendingOrder.order = order
        // Generates one batch uid per call, applied only to products that have no batch yet.
        // Because no old bundle is passed, each new Voucher has used set to true.
        val batchUid = DecimalUtil.generateUid()
        val dateTime = DateUtil.getDateTime()
        val pendingOrderItems = ArrayList<OrderItem>()
        if (sellingData.resultPlus.isNotEmpty()) {
            for (product in sellingData.resultPlus) {
                pendingOrderItems.add(createPendingOrderItem(product, orderUid, pendingOrder.order.payTime,
                    batchUid, sellingData.isDishesPrepare, dateTime, null))
            }
        }
        pendingOrder.items = pendingOrderItems
        return pendingOrder
    }

    /**
     * Gson needs these TypeToken subclasses to keep the List element type at runtime, so that
     * fromJson can build typed lists.
     */
    internal class GuiderTypeToken : TypeToken<List<SdkSaleGuider?>?>()

    internal class GuiderListTypeToken : TypeToken<List<SdkSaleGuider?>?>()

    internal class DiscountDetailListTypeToken : TypeToken<List<SdkDiscountDetail?>?>()
}
