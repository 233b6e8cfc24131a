/*
 * Merges pending-order data cached in HostObjectCache into a Ticket at checkout: used coupons,
 * cash-coupon pay items, discount details, rounding, guest count, reward points, sale guiders and
 * temp uids. When asked, it also merges order lines and payments. merge runs mergePendingOrders
 * first, which itself calls mergeCoupons, then mergeCouponPayments, then computeCashCouponTotals,
 * and only then walks each order bundle. mergeOrderItems and mergePayments run after that, and
 * only when mergeItemAndPayment is true. Every step writes into the Ticket or the caller's mutable
 * lists and returns nothing, so the caller's objects carry all results.
 */
package app.promotion

import app.db.TableStatusDao
import app.db.tables.CouponCodeReporter
import app.devicereport.HostObjectCache
import app.hang.ErrorReporter
import app.pendingorder.PendingOrderConverter
import app.pendingorder.PromotionCouponParser
import checkout.CheckoutTicket
import checkout.CloudFileApi
import cn.valririo.www.hostclient.objects.PendingOrderPaymentOtherDatas
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductOrderDiscountInfo
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.CashCouponPaySummary
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketCashCouponPayItem

import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import kotlin.math.max

/**
 * 优惠与订单合并工具类
 * 负责处理挂单中的优惠券、优惠金额等信息合并到 Ticket
 */
object CouponOrderMerge {

    /**
     * 如果有挂单信息则合并优惠信息和订单信息
     *
     * @param saveProducts  保存的商品列表
     * @param ticket        当前 Ticket 对象
     * @param ticketItems   Ticket 商品列表
     * @param ticketPayments Ticket 支付列表
     * @param mergeItemAndPayment 是否合并商品和支付（true=合并全部，false=不合并商品和支付）
     */
    @JvmStatic
    fun merge(
        saveProducts: MutableList<Product>,
        ticket: Ticket,
        ticketItems: MutableList<SdkTicketItem>,
        ticketPayments: MutableList<SdkTicketPayment>,
        mergeItemAndPayment: Boolean,
    ) {
        // Always runs, so coupon, note, point and guider data reach the ticket even when the
        // caller asks not to merge items and payments.
        mergePendingOrders(ticket)
        if (mergeItemAndPayment) {
            mergeOrderItems(saveProducts, ticket, ticketItems)
            mergePayments(ticket, ticketPayments)
        }
    }

    /**
     * Everything here is skipped when the cache holds no order bundles, including the coupon and
     * cash-coupon steps, even if sale items or stock records are cached.
     */
    private fun mergePendingOrders(ticket: Ticket) {
        val pendingOrders = HostObjectCache.getOrderBundles()
        if (pendingOrders.isNullOrEmpty()) {
            return
        }

        // The order is required: the two coupon steps append cash-coupon pay items, and
        // computeCashCouponTotals must see all of them, or the summary totals would miss items.
        mergeCoupons(ticket)
        mergeCouponPayments(ticket)
        computeCashCouponTotals(ticket)

        // Reads the cache a second time with !!, so this relies on the bundles still being present
        // after the three calls above.
        for (order in HostObjectCache.getOrderBundles()!!) {
            // A bundle without an order or without items is skipped entirely, so its rounding,
            // notes, points and guiders are not merged either.
            if (order.order == null || order.orderItems.isNullOrEmpty()) {
                continue
            }
            // The group uid is filled only once, from the first usable bundle's table status. It
            // takes serviceCharge from the first returned row and assumes the query finds at least
            // one row.
            if (ticket.getTicketGroupUid() == 0L) {
                val bills = TableStatusDao.getInstance()
                    .queryTableStatuses("uid=?", arrayOf<String>(order.order.uid.toString()))
                ticket.setTicketGroupUid(bills[0].serviceCharge)
            }
            // Rounding adds up across orders, and a null starting value takes the first order's
            // value; for example, 0.02 then -0.01 gives 0.01.
            ticket.getSdkTicket().setRounding(
                if (ticket.getSdkTicket().getRounding() != null)
                    ticket.getSdkTicket().getRounding().add(order.order.rounding)
                else order.order.rounding,
            )
            // Guest count keeps the largest value rather than a sum, with null treated as 0;
            // ticket 2 with orders of 3 and 4 ends at 4.
            ticket.getSdkTicket().setPeopleNum(
                max(
                    ticket.getSdkTicket().getPeopleNum() ?: 0,
                    order.order.guestCount,
                ),
            )
            val orderNote = order.order.orderNote
            val discountDetailText = orderNote?.note
            ErrorReporter.getLogger().debug("CouponOrderMerge: discountDetailText=", discountDetailText)
            // The note is parsed as a JSON array of TicketDiscountDetailDto and appended; the
            // ticket's list is created the first time it is needed.
            if (!discountDetailText.isNullOrEmpty()) {
                if (ticket.getSdkTicket().getDiscountDetails() == null) {
                    ticket.getSdkTicket().setDiscountDetails(ArrayList<TicketDiscountDetailDto?>())
                }
                val discountDetails: ArrayList<TicketDiscountDetailDto?> =
                    GsonUtil.getInstance().fromJson(
                        discountDetailText,
                        object : TypeToken<ArrayList<TicketDiscountDetailDto?>?>() {}.getType(),
                    )
                ticket.getSdkTicket().getDiscountDetails().addAll(discountDetails)
            }

            // Reward points are summed across orders, and a null ticket value counts as zero; for
            // example, 0 + 5 + 3 gives 8.
            if (order.order.rewardPoint != null) {
                val newPoint = if (ticket.getCustomerRewardPoint() != null)
                    ticket.getCustomerRewardPoint() else BigDecimal.ZERO
                ticket.setCustomerRewardPoint(newPoint.add(order.order.rewardPoint))
            }

            // Guiders are parsed from JSON; if the ticket has no list yet, the parsed list itself
            // becomes the ticket's list.
            if (!order.order.saleGuiders.isNullOrEmpty()) {
                val type = object : TypeToken<List<SdkSaleGuider?>?>() {}.getType()
                val sdkSaleGuiders =
                    GsonUtil.getInstance().fromJson<MutableList<SdkSaleGuider>>(order.order.saleGuiders, type)
                if (ticket.getSaleGuiderList() != null) {
                    ticket.getSaleGuiderList().addAll(sdkSaleGuiders)
                } else {
                    ticket.setSaleGuiderList(sdkSaleGuiders)
                }
            }

            // Each hangOrderTempUid is recorded once, even when several bundles share it.
            if (ticket.getHangOrderTempUids() == null) {
                ticket.setHangOrderTempUids(ArrayList<Long>())
                ticket.getHangOrderTempUids().add(order.order.hangOrderTempUid)
            } else if (!ticket.getHangOrderTempUids().contains(order.order.hangOrderTempUid)) {
                ticket.getHangOrderTempUids().add(order.order.hangOrderTempUid)
            }
        }
    }

    /**
     * Removes the -9997 line and then appends one product and one ticket item for every cached
     * order item.
     */
    private fun mergeOrderItems(
        saveProducts: MutableList<Product>,
        ticket: Ticket,
        mTicketItems: MutableList<SdkTicketItem>,
    ) {
        // 存在商品 uid 为 -9997 的明细时，移除该明细以及所有对应的保存商品
        val itemToRemove = mTicketItems.firstOrNull { it.sdkProduct.uid == -9997L }
        // Only the first matching ticket item is removed, but every saved product with that uid is
        // removed. This runs before the cache check, so it also happens when there are no bundles.
        if (itemToRemove != null) {
            mTicketItems.remove(itemToRemove)
            saveProducts.removeAll { it.getSdkProduct().getUid() == -9997L }
        }

        if (HostObjectCache.getOrderBundles().isNullOrEmpty()) {
            return
        }

        val converter = PendingOrderConverter()
        val ticketProcessor = CheckoutTicket()
        for (order in HostObjectCache.getOrderBundles().orEmpty()) {
            if (order.orderItems != null) {
                for (item in order.orderItems) {
                    val product = converter.itemToProduct(item)
                    saveProducts.add(product)
                    // Each converted product becomes a ticket item through CheckoutTicket and is
                    // linked to this ticket's SdkTicket.
                    val ticketItem = ticketProcessor.buildTicketItem(product, DecimalUtil.DEFAULT_VALUE)
                    ticketItem.setSdkTicket(ticket.getSdkTicket())
                    mTicketItems.add(ticketItem)
                    // Profit is added only if the ticket already has a non-null total; a null
                    // total stays null. A null item profit counts as zero, so 10 plus an item
                    // profit of 2.5 gives 12.5.
                    ticket.getSdkTicket().setTotalProfit(
                        if (ticket.getSdkTicket().getTotalProfit() != null)
                            ticket.getSdkTicket().getTotalProfit().add(
                                if (ticketItem.getTotalProfit() != null) ticketItem.getTotalProfit() else BigDecimal.ZERO,
                            )
                        else null,
                    )
                }
            }
        }
    }

    /**
     * Turns each cached promotion into a payment line and raises the ticket total by its price.
     */
    private fun mergePayments(
        ticket: Ticket,
        mTicketPayments: MutableList<SdkTicketPayment>,
    ) {
        if (HostObjectCache.getOrderBundles().isNullOrEmpty()) {
            return
        }
        for (order in HostObjectCache.getOrderBundles().orEmpty()) {
            if (order.promotions != null) {
                for (promotion in order.promotions) {
                    val existingPayment = findPaymentWithPaymentModeId(mTicketPayments, promotion.level)
                    // A promotion whose level matches a non-coupon payment's method code adds to
                    // that payment. Otherwise a new payment is created. For example, an existing
                    // code-1 payment of 20 plus a level-1 promotion of 5 becomes 25.
                    if (existingPayment != null && !existingPayment.isCoupon) {
                        existingPayment.amount = existingPayment.amount.add(promotion.price)
                    } else {
                        val payment = SdkTicketPayment()
                        payment.amount = promotion.price
                        payment.payMethod = promotion.name
                        payment.payMethodCode = promotion.level
                        // A null color gives a payment id of 0.
                        payment.paymentId = if (promotion.color != null) promotion.color.toLong() else 0L
                        payment.name = promotion.description
                        payment.localOrderNo = promotion.unit
                        payment.externalOrderNo = promotion.image
                        mTicketPayments.add(payment)
                    }
                    // The total grows by every promotion price, whether it was merged or added,
                    // and assumes getTotalAmount is not null.
                    ticket.getSdkTicket().setTotalAmount(
                        ticket.getSdkTicket().getTotalAmount().add(promotion.price),
                    )
                }
            }
        }

        // 没有任何支付时，添加一笔金额为 0 的现金支付
        if (mTicketPayments.isEmpty()) {
            // Ensures the list is never left empty, even when no bundle had promotions.
            val payment = SdkTicketPayment()
            payment.amount = BigDecimal.ZERO
            payment.payMethod = "现金"
            payment.payMethodCode = 1
            mTicketPayments.add(payment)
        }
    }

    /**
     * Turns each cached sale item into a used-coupon entry. Coupons with a third-party code become
     * cash-coupon pay items; coupons without one pull pay items stored on matching pending orders.
     */
    private fun mergeCoupons(ticket: Ticket) {
        if (HostObjectCache.getSaleItems().isNullOrEmpty()) {
            return
        }
        if (ticket.getTicketUsedCoupons() == null) {
            // The list capacity is set to the number of cached sale items.
            ticket.setTicketUsedCoupons(ArrayList<TicketUsedCoupon?>(HostObjectCache.getSaleItems()!!.size))
        }
        val converter = PromotionCouponParser()
        val hangOrderTempUidList: MutableList<Long> = ArrayList<Long>()
        for (coupon in HostObjectCache.getSaleItems().orEmpty()) {
            val ticketCoupon = converter.parseCoupon(coupon)
            if (!ticketCoupon.thirdPartCouponCode.isNullOrEmpty()) {
                if (ticket.getCashCouponPaySummary() == null) {
                    ticket.setCashCouponPaySummary(
                        CashCouponPaySummary(
                            BigDecimal.ZERO,
                            BigDecimal.ZERO,
                            BigDecimal.ZERO,
                            ArrayList<TicketCashCouponPayItem?>(4),
                        ),
                    )
                }
                // Null pay and platform amounts count as zero. With pay 30 and platform 5, the
                // total, used and merged amounts are each 35, and the item is built with a zero
                // second amount.
                val amount = if (ticketCoupon.thirdPartCouponPayAmount == null)
                    BigDecimal.ZERO else ticketCoupon.thirdPartCouponPayAmount
                val platformAmount = if (ticketCoupon.thirdPartCouponPlatformAmount == null)
                    BigDecimal.ZERO else ticketCoupon.thirdPartCouponPlatformAmount
                val totalAmount = amount.add(platformAmount)
                val zeroAmount = BigDecimal.ZERO
                val usedAmount = amount.add(platformAmount)
                val couponType = ticketCoupon.thirdPartCouponSourceType.toString()
                val couponName = ticketCoupon.name
                val couponCode = ticketCoupon.promotionCouponCode
                val mergedAmount = amount.add(platformAmount)
                val item = TicketCashCouponPayItem(
                    totalAmount, zeroAmount, usedAmount, couponType, couponName, couponCode, mergedAmount,
                )
                ticket.getCashCouponPaySummary().getCashCouponPayItems().add(item)
            } else {
                // Only coupons without a third-party code record their categoryUid here.
                hangOrderTempUidList.add(coupon.categoryUid)
            }
            // indexOf returns the first occurrence, so this is true only when this categoryUid has
            // just been added for the first time. With [7] it gives 0 == 0 and items are pulled;
            // with [7, 7] it gives 0 != 1 and they are skipped, so each uid's stored items are
            // added once.
            if (ticketCoupon.thirdPartCouponCode.isNullOrEmpty()
                && hangOrderTempUidList.indexOf(coupon.categoryUid) == hangOrderTempUidList.lastIndex
            ) {
                for (order in HostObjectCache.getOrderBundles().orEmpty()) {
                    // Matches bundles whose hangOrderTempUid equals the coupon's categoryUid and
                    // parses every promotion that has a spec.
                    if (order.order != null && order.order.hangOrderTempUid == coupon.categoryUid && order.promotions != null) {
                        for (promotion in order.promotions) {
                            if (!promotion.spec.isNullOrEmpty()) {
                                val paymentOtherData =
                                    GsonUtil.getInstance().fromJson(promotion.spec, PendingOrderPaymentOtherDatas::class.java)
                                if (ticket.getCashCouponPaySummary() == null) {
                                    ticket.setCashCouponPaySummary(
                                        CashCouponPaySummary(
                                            BigDecimal.ZERO,
                                            BigDecimal.ZERO,
                                            BigDecimal.ZERO,
                                            ArrayList<TicketCashCouponPayItem?>(4),
                                        ),
                                    )
                                }
                                if (!paymentOtherData.ticketCashCouponPayItems.isNullOrEmpty()) {
                                    ticket.getCashCouponPaySummary().getCashCouponPayItems()
                                        .addAll(paymentOtherData.ticketCashCouponPayItems!!)
                                }
                            }
                        }
                    }
                }
            }

            // indexOf relies on TicketUsedCoupon's equals to decide whether this coupon is already
            // listed.
            val usedCoupon = TicketUsedCoupon()
            usedCoupon.uid = ticketCoupon.uid
            usedCoupon.ticketUid = ticket.getSdkTicket().getUid()
            usedCoupon.name = ticketCoupon.name
            val index = ticket.getTicketUsedCoupons().indexOf(usedCoupon)
            // A new entry starts with count 1 and this coupon's discountMoney. For a repeat, only
            // the count rises, and the stored discount stays that of the first coupon.
            if (index == -1) {
                usedCoupon.count = 1
                usedCoupon.totalDiscountPrice = ticketCoupon.discountMoney
                ticket.getTicketUsedCoupons().add(usedCoupon)
            } else {
                val existCoupon = ticket.getTicketUsedCoupons().get(index)
                existCoupon.count = existCoupon.count + 1
            }
            val codeInfo = ticketCoupon.simpleCodeInfo
            // Reports coupon use for each sale item whose source type is syncable, every time this
            // merge runs.
            if (CloudFileApi.isSyncableSourceType(codeInfo.sourceType.toInt())) {
                CouponCodeReporter.reportCouponUse(
                    ticket.getSdkTicket().getUid(),
                    ticketCoupon.promotionCouponCode,
                    codeInfo.type,
                    codeInfo.sourceType.toInt(),
                )
            }
        }
    }

    /**
     * Adds cash-coupon pay items and discount details from promotions of levels -5000 and -5008.
     * This step is gated on stock records being cached, not on bundles.
     */
    private fun mergeCouponPayments(ticket: Ticket) {
        if (HostObjectCache.getStockRecords().isNullOrEmpty()) {
            return
        }
        for (pendingOrder in HostObjectCache.getOrderBundles().orEmpty()) {
            if (pendingOrder.promotions == null) {
                continue
            }
            for (promotion in pendingOrder.promotions) {
                // 只处理支付方式编码为 -5000 或 -5008 的支付
                if (promotion.level == -5000 || promotion.level == -5008) {
                    // The pay items stored in the promotion's spec JSON are appended to the
                    // summary, which is created if it is missing.
                    if (!promotion.spec.isNullOrEmpty()) {
                        val paymentOtherData =
                            GsonUtil.getInstance().fromJson(promotion.spec, PendingOrderPaymentOtherDatas::class.java)
                        if (ticket.getCashCouponPaySummary() == null) {
                            ticket.setCashCouponPaySummary(
                                CashCouponPaySummary(
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    ArrayList<TicketCashCouponPayItem?>(4),
                                ),
                            )
                        }
                        if (!paymentOtherData.ticketCashCouponPayItems.isNullOrEmpty()) {
                            ticket.getCashCouponPaySummary().getCashCouponPayItems()
                                .addAll(paymentOtherData.ticketCashCouponPayItems!!)
                        }
                    }

                    // A stock record belongs to this promotion when its mode equals the level and
                    // its expireTime is equal.
                    val couponUsages = HostObjectCache.getStockRecords()
                        ?.filter { it.mode == promotion.level && it.expireTime == promotion.expireTime }
                    if (!couponUsages.isNullOrEmpty()) {
                        if (ticket.getSdkTicket().getDiscountDetails() == null) {
                            ticket.getSdkTicket().setDiscountDetails(ArrayList<TicketDiscountDetailDto?>())
                        }
                        for (usage in couponUsages) {
                            if (usage.icon.isNullOrEmpty()) continue
                            val prepareCoupon =
                                GsonUtil.getInstance().fromJson(usage.icon, PrepareCouponResponseDTO::class.java)
                            // Records whose prepared discount is zero or negative add no detail.
                            if (prepareCoupon.discountAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                continue
                            }
                            // Each qualifying record becomes one discount detail with a usage
                            // count of 1, named after the promotion's description.
                            val detail = ProductOrderDiscountInfo.DiscountDetailsBean()
                            detail.activityName = promotion.description
                            detail.discountAmount = prepareCoupon.discountAmount
                            detail.usedTimes = 1
                            val dto = TicketDiscountDetailDto(detail)
                            ticket.getSdkTicket().getDiscountDetails().add(dto)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums the three amounts across all pay items into the summary. For example, items of 35/0/35
     * and 10/4/6 give totals of 45, 4 and 41.
     */
    private fun computeCashCouponTotals(ticket: Ticket) {
        // With no summary or no items, the existing totals are left unchanged.
        if (ticket.getCashCouponPaySummary() == null
            || ticket.getCashCouponPaySummary().getCashCouponPayItems().isEmpty()
        ) {
            return
        }
        var total = BigDecimal.valueOf(0L)
        val items = ticket.getCashCouponPaySummary().getCashCouponPayItems()
        for (item in items) {
            total = total.add(item.cashCouponAmount)
        }
        ticket.getCashCouponPaySummary().setCashCouponTotalAmount(total)

        var unusedTotal = BigDecimal.valueOf(0L)
        for (item in items) {
            unusedTotal = unusedTotal.add(item.cashCouponUnUseAmount)
        }
        ticket.getCashCouponPaySummary().setCashCouponUnUseTotalAmount(unusedTotal)

        var usedTotal = BigDecimal.valueOf(0L)
        for (item in items) {
            usedTotal = usedTotal.add(item.cashCouponUseAmount)
        }
        ticket.getCashCouponPaySummary().setCashCouponUseTotalAmount(usedTotal)
    }

    /**
     * Linear search returning the first payment whose method code equals the id; a null id matches
     * only a payment whose code is also null.
     */
    private fun findPaymentWithPaymentModeId(
        payments: MutableList<SdkTicketPayment>,
        paymentModeId: Int?,
    ): SdkTicketPayment? {
        for (p in payments) {
            if (paymentModeId == p.payMethodCode) {
                return p
            }
        }
        return null
    }
}
