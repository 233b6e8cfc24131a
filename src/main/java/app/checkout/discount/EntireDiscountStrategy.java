/*
 * Turns a whole-order discount into per-item discount records, working in one of three ways chosen
 * by the context flags: a percentage rate, a target final price, or a fixed amount to deduct.
 * apply() filters the basket to the items eligible for this discount model and then picks a path.
 * It runs the percentage path directly; for the other two it first runs the tax allocator, then
 * either spreads the amount over the items' current money or, when the non-virtual items have no
 * money, over their original money. Each path builds one composite group, attaches one composite
 * per item and registers the group on the result. Virtual fixed-price items are dropped from the
 * target list whenever the discount fits within the money of the other items.
 */
package app.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.flow.DiscountEngine;
import app.util2.DecimalUtils;
import app.util2.DiscountEligibility;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import discount.TaxAllocator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static app.util2.DecimalUtils.divideScale;
import static app.util2.DecimalUtils.roundMoney;
import static app.util2.DecimalUtils.scale6;
import static app.util2.DecimalUtils.scale8;
import static cn.garravan.valririo.checkout.vo.DiscountMode.Enjoy_Promotion;
import static cn.garravan.valririo.checkout.vo.DiscountMode.No_Enjoy_Promotion;
import static cn.garravan.valririo.checkout.vo.SubjectType.Additional;
import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;

public class EntireDiscountStrategy implements DiscountStrategy {
    /**
     * Percentage path: the context's entire discount is read as the percent of money kept, and
     * only money in the Enjoy_Promotion mode is counted. Returns false when there is nothing to
     * discount. Returns true without creating composites when the plan is inactive.
     */
    private boolean applyEntireDiscount(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        // 1, sum the money of the target items
        DiscountModel entireDiscountModel = new DiscountModel(getModelType());
        // A fresh model of this strategy's type is used so the sums are taken against the
        // entire-discount model.
        BigDecimal totalMoneyWithoutPaid = sumItemsWithoutPaid(targetItems, entireDiscountModel, Enjoy_Promotion);

        // Returning false here lets apply report that nothing was applied, and it also keeps the
        // later division by the total from dividing by zero.
        if (totalMoneyWithoutPaid.compareTo(ZERO) == 0) {
            return false;
        }

        // Discount money is the total minus the rounded kept amount; for example, a total of 200
        // at 85 keeps 170, so 30 is discounted.
        BigDecimal totalDiscountMoney = totalMoneyWithoutPaid.subtract(
                roundMoney(totalMoneyWithoutPaid.multiply(context.getEntireDiscount()).divide(DecimalUtils.hundred, divideScale, BigDecimal.ROUND_HALF_UP)));
        BigDecimal entireDiscount = context.getEntireDiscount();

        // When the non-virtual items alone can carry the whole discount, the virtual fixed-price
        // items are dropped and the rate is rebased so the same money falls on fewer items.
        // Otherwise they stay in and the original rate is used.
        if (totalDiscountMoney.compareTo(sumNonVirtualMoney(targetItems, entireDiscountModel, Enjoy_Promotion)) <= 0) {
            // The loop walks backwards so that removing an element does not shift the indexes
            // still to be visited. The caller's list is modified in place.
            for (int i = targetItems.size() - 1; i >= 0; i--) {
                BasketItem item = targetItems.get(i);
                if (item.isVirtualFixPrice()) {
                    targetItems.remove(i);
                }
            }
            totalMoneyWithoutPaid = sumItemsWithoutPaid(targetItems, entireDiscountModel, Enjoy_Promotion);

            // Rebased rate as a percent kept: if 50 of the 200 was virtual, the new total is 150
            // and (150 - 30) * 100 / 150 gives 80.
            BigDecimal tmp = totalMoneyWithoutPaid.subtract(totalDiscountMoney).multiply(DecimalUtils.hundred);
            entireDiscount = scale8(tmp.divide(totalMoneyWithoutPaid, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
        }

        // With an inactive plan the amounts are still worked out and virtual items still removed,
        // but no group or composite is recorded.
        if (!result.getDiscountPlan().isActive()) {
            return true;
        }

        // Each call to createGroup gives a new group, and every composite below points at this
        // one.
        DiscountCompositeGroup compositeGroup = createGroup(context);
        compositeGroup.addUseCount(1);

        // 2, create composite
        BigDecimal tmpTotal = BigDecimal.ZERO;
        BigDecimal tmpDiscountMoney = tmpTotal;
        // Items are visited from last to first. The last visited item whose running total reaches
        // the full total takes the remainder.
        for (int i = targetItems.size() - 1; i >= 0; i--) {
            BasketItem item = targetItems.get(i);
            BigDecimal before = getItemTotalWithoutPaid(item, compositeGroup.getDiscountModel(), Enjoy_Promotion);
            // Items with no money get no composite, and they add nothing to the running total.
            if (before.compareTo(ZERO) == 0) {
                continue;
            }

            DiscountComposite composite = new DiscountComposite(compositeGroup, item);
            composite.setDiscountMode(Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                composite.setSubjectType(Additional);
            }
            composite.setQuantity(item.getQuantity());
            composite.setDiscount(entireDiscount);

            tmpTotal = tmpTotal.add(before);
            // When the running total reaches the full total, this item takes whatever discount is
            // left. Rounding of the per-item shares then never makes them differ from
            // totalDiscountMoney.
            if (tmpTotal.compareTo(totalMoneyWithoutPaid) == 0) {
                composite.setDiscountMoney(totalDiscountMoney.subtract(tmpDiscountMoney));
            } else {
                // The item's share uses the same kept-percent formula as the total: 40 of money at
                // 80 keeps 32, so 8 is discounted.
                composite.setDiscountMoney(before.subtract(roundMoney(before.multiply(composite.getDiscount()).divide(DecimalUtils.hundred, divideScale, BigDecimal.ROUND_HALF_UP))));
            }
            tmpDiscountMoney = tmpDiscountMoney.add(composite.getDiscountMoney());
            BigDecimal tmpPrice = getItemPrice(item, compositeGroup.getDiscountModel(), Enjoy_Promotion);
            // priceDiscount is the discounted unit price, so discountPrice ends up holding the
            // per-unit reduction: price 10, quantity 3, money 30 and discount 6 give 24 / 3 = 8
            // and a discountPrice of 2.
            BigDecimal priceDiscount = scale6(before.subtract(composite.getDiscountMoney()).divide(composite.getQuantity(), divideScale, BigDecimal.ROUND_HALF_UP));
            composite.setDiscountPrice(tmpPrice.subtract(priceDiscount));
            composite.setCredentialPrice(tmpPrice);
            composite.setCredentialMoney(before);

            // The composite is added both to the item and, through its constructor, linked to the
            // group that is added to the result next.
            item.addDiscountComposite(composite);
        }

        // 3, add group to result
        result.addDiscountGroup(compositeGroup);
        return true;
    }

    /**
     * Spreads totalDiscountMoney over the items that have money in the given mode.
     * totalMoneyWithoutPaid must equal the sum of exactly those items' money. Otherwise no item
     * reaches the total, none takes the remainder, and the shares may not add up.
     */
    private void distributeDiscount(List<BasketItem> targetList,
                                    DiscountCompositeGroup compositeGroup,
                                    BigDecimal totalMoneyWithoutPaid,
                                    BigDecimal totalDiscountMoney,
                                    BigDecimal entireDiscount,
                                    DiscountMode discountMode) {
        BigDecimal tmpTotalMoney = BigDecimal.ZERO;
        BigDecimal tmpDiscountMoney = tmpTotalMoney;
        for (int i = targetList.size() - 1; i >= 0; i--) {
            BasketItem item = targetList.get(i);
            BigDecimal before = getItemTotalWithoutPaid(item, compositeGroup.getDiscountModel(), discountMode);
            if (before.compareTo(ZERO) == 0) {
                continue;
            }

            DiscountComposite composite = new DiscountComposite(compositeGroup, item);
            composite.setDiscountMode(discountMode);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                composite.setSubjectType(Additional);
            }

            composite.setQuantity(item.getQuantity());
            composite.setDiscount(entireDiscount);
            // The credential price and money are fixed before the share is computed, because the
            // non-remainder branch reads the credential money back as its base.
            composite.setCredentialPrice(getItemPrice(item, compositeGroup.getDiscountModel(), discountMode));
            composite.setCredentialMoney(getItemTotalWithoutPaid(item, compositeGroup.getDiscountModel(), discountMode));

            tmpTotalMoney = tmpTotalMoney.add(before);
            // The remainder branch fires only when the sum equals the given total exactly; the
            // precondition in the comment above this method is what guarantees that.
            if (tmpTotalMoney.compareTo(totalMoneyWithoutPaid) == 0) {
                composite.setDiscountMoney(totalDiscountMoney.subtract(tmpDiscountMoney));
            } else {
                BigDecimal paid = composite.getCredentialMoney();
                composite.setDiscountMoney(paid.subtract(roundMoney(paid.multiply(composite.getDiscount()).divide(DecimalUtils.hundred, divideScale, BigDecimal.ROUND_HALF_UP))));
            }
            tmpDiscountMoney = tmpDiscountMoney.add(composite.getDiscountMoney());

            BigDecimal price = composite.getCredentialPrice();
            // As in the percentage path, this is the discounted unit price, and subtracting it
            // from the price stores the per-unit reduction.
            BigDecimal priceDiscount = scale6(composite.getCredentialMoney().subtract(composite.getDiscountMoney()).divide(composite.getQuantity(), divideScale, BigDecimal.ROUND_HALF_UP));
            composite.setDiscountPrice(price.subtract(priceDiscount));
            item.addDiscountComposite(composite);
        }
    }

    /**
     * Spreads a money amount (from the entire price or the deduct amount) over items that still
     * have money. It converts that amount to a kept-percent rate and splits it between the
     * No_Enjoy_Promotion and Enjoy_Promotion parts so that each distributeDiscount pass gets a
     * total matching its own items.
     */
    private boolean applySplitEntireDiscount(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        DiscountModel entireDiscountModel = new DiscountModel(getModelType());
        // A null mode sums the items' money without limiting it to one promotion mode.
        BigDecimal totalMoneyWithoutPaid = sumItemsWithoutPaid(targetItems, entireDiscountModel, null);
        // The discount amount comes from either the entire price or the deduct amount, depending
        // on the context flag.
        BigDecimal totalDiscountMoney = calculateEntireBase(context, result, targetItems);

        // Same virtual-item rule as the percentage path, but the total is re-summed without
        // rebasing any rate, because the rate is derived from the money only afterwards.
        if (totalDiscountMoney.compareTo(sumNonVirtualMoney(targetItems, entireDiscountModel, null)) <= 0) {
            for (int i = targetItems.size() - 1; i >= 0; i--) {
                BasketItem item = targetItems.get(i);
                if (item.isVirtualFixPrice()) {
                    targetItems.remove(i);
                }
            }
            totalMoneyWithoutPaid = sumItemsWithoutPaid(targetItems, entireDiscountModel, null);
        }

        if (!result.getDiscountPlan().isActive()) {
            return true;
        }

        // The rate is the percent of money kept: a total of 100 with 20 discounted gives
        // 80.00000000.
        BigDecimal entireDiscount = scale8(totalMoneyWithoutPaid.subtract(totalDiscountMoney)
                .multiply(DecimalUtils.hundred).divide(totalMoneyWithoutPaid, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));

        DiscountCompositeGroup compositeGroup = createGroup(context);
        compositeGroup.addUseCount(1);

        DiscountModel discountModel = compositeGroup.getDiscountModel();
        DiscountMode discountMode = No_Enjoy_Promotion;
        // The No_Enjoy_Promotion part gets a share in proportion to its money: 20 off a total of
        // 100 where 40 is No_Enjoy gives round(20 * 40 / 100) = 8. The other 12 then goes over the
        // remaining 60.
        BigDecimal noEnjoyMoney = sumItemsWithoutPaid(targetItems, discountModel, discountMode);
        if (noEnjoyMoney.compareTo(ZERO) != 0) {
            BigDecimal noEnjoyDiscountMoney = roundMoney(totalDiscountMoney.multiply(noEnjoyMoney)
                    .divide(totalMoneyWithoutPaid, divideScale, BigDecimal.ROUND_HALF_UP));

            distributeDiscount(targetItems,
                    compositeGroup,
                    noEnjoyMoney,
                    noEnjoyDiscountMoney,
                    entireDiscount,
                    discountMode);

            // Both running figures are reduced so that the second pass spreads exactly what is
            // left over exactly the money it covers.
            totalDiscountMoney = totalDiscountMoney.subtract(noEnjoyDiscountMoney);
            totalMoneyWithoutPaid = totalMoneyWithoutPaid.subtract(noEnjoyMoney);
        }

        // A zero remaining total would make distributeDiscount find no items and leave the
        // leftover discount unassigned, so the pass is skipped.
        if (totalMoneyWithoutPaid.compareTo(ZERO) != 0) {
            distributeDiscount(targetItems,
                    compositeGroup,
                    totalMoneyWithoutPaid,
                    totalDiscountMoney,
                    entireDiscount,
                    Enjoy_Promotion);
        }

        // add group to result
        result.addDiscountGroup(compositeGroup);
        return true;
    }

    /**
     * Proportional spread over original money, used when the items have no current money to scale.
     * Every composite carries a rate of zero, and each share is its slice of totalDiscountMoney by
     * original money.
     */
    private void distributeOriginalDiscount(List<BasketItem> targetList,
                                            DiscountCompositeGroup compositeGroup,
                                            BigDecimal totalMoneyWithoutPaid,
                                            BigDecimal totalDiscountMoney,
                                            DiscountMode discountMode) {
        BigDecimal tmpTotalMoney = BigDecimal.ZERO;
        BigDecimal tmpDiscountMoney = tmpTotalMoney;
        for (int i = targetList.size() - 1; i >= 0; i--) {
            BasketItem item = targetList.get(i);
            // Unlike distributeDiscount, items with zero original money are not skipped; they get
            // a composite with a zero share.
            BigDecimal before = getItemOriginalMoney(item, compositeGroup.getDiscountModel(), discountMode);
            DiscountComposite composite = new DiscountComposite(compositeGroup, item);
            composite.setDiscountMode(discountMode);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                composite.setSubjectType(Additional);
            }
            composite.setQuantity(item.getQuantity());
            composite.setDiscount(BigDecimal.ZERO);
            composite.setCredentialPrice(getItemPrice(item, compositeGroup.getDiscountModel(), discountMode));
            composite.setCredentialMoney(getItemTotalWithoutPaid(item, compositeGroup.getDiscountModel(), discountMode));

            tmpTotalMoney = tmpTotalMoney.add(before);
            // Example: 30 over original totals 60 and 40 (100 in all) gives round(30 * 60 / 100) =
            // 18 to the first visited item. The second item reaches the total and takes 30 - 18 =
            // 12.
            if (tmpTotalMoney.compareTo(totalMoneyWithoutPaid) == 0) {
                composite.setDiscountMoney(totalDiscountMoney.subtract(tmpDiscountMoney));
            } else {
                composite.setDiscountMoney(roundMoney(totalDiscountMoney.multiply(before).divide(totalMoneyWithoutPaid, divideScale, BigDecimal.ROUND_HALF_UP)));
            }
            tmpDiscountMoney = tmpDiscountMoney.add(composite.getDiscountMoney());
            BigDecimal priceDiscount = scale6(composite.getCredentialMoney().subtract(composite.getDiscountMoney()).divide(composite.getQuantity(), divideScale, BigDecimal.ROUND_HALF_UP));
            composite.setDiscountPrice(composite.getCredentialPrice().subtract(priceDiscount));

            item.addDiscountComposite(composite);
            // Once the whole discount is handed out the loop stops, so items earlier in the list
            // get no composite at all. When totalDiscountMoney is zero, that happens after the
            // first item.
            if (tmpDiscountMoney.compareTo(totalDiscountMoney) == 0) {
                return;
            }
        }
    }

    /**
     * Used by apply when the non-virtual items have no money to spread over. The amount is spread
     * by original money instead, again split into a No_Enjoy_Promotion part and an Enjoy_Promotion
     * part.
     */
    private boolean applyOriginalPriceDiscount(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        BigDecimal totalDiscountMoney = calculateEntireBase(context, result, targetItems);

        // apply reaches this method only after the same non-virtual sum was zero, so this test
        // drops the virtual items only when the discount amount is zero or below.
        if (totalDiscountMoney.compareTo(sumNonVirtualMoney(targetItems, new DiscountModel(getModelType()), null)) <= 0) {
            for (int i = targetItems.size() - 1; i >= 0; i--) {
                BasketItem item = targetItems.get(i);
                if (item.isVirtualFixPrice()) {
                    targetItems.remove(i);
                }
            }
        }

        if (!result.getDiscountPlan().isActive()) {
            return true;
        }

        DiscountCompositeGroup compositeGroup = createGroup(context);
        compositeGroup.addUseCount(1);

        // 1, get total original money
        BigDecimal totalOriginalMoney = sumOriginalMoney(targetItems, compositeGroup.getDiscountModel(), null);

        DiscountModel discountModel = compositeGroup.getDiscountModel();
        DiscountMode discountMode = No_Enjoy_Promotion;
        BigDecimal noEnjoyOriginalMoney = sumOriginalMoney(targetItems, discountModel, discountMode);
        // No_Enjoy share by original money: 30 off an original 100 of which 20 is No_Enjoy gives
        // 6, and then 24 goes over the remaining 80.
        if (noEnjoyOriginalMoney.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal noEnjoyDiscountMoney = roundMoney(totalDiscountMoney.multiply(noEnjoyOriginalMoney)
                    .divide(totalOriginalMoney, divideScale, BigDecimal.ROUND_HALF_UP));

            distributeOriginalDiscount(targetItems,
                    compositeGroup,
                    noEnjoyOriginalMoney,
                    noEnjoyDiscountMoney,
                    discountMode);

            totalDiscountMoney = totalDiscountMoney.subtract(noEnjoyDiscountMoney);
            totalOriginalMoney = totalOriginalMoney.subtract(noEnjoyOriginalMoney);
        }

        // This pass runs even when the remaining original money is zero; in that case the first
        // item visited reaches the total at once and takes all that is left.
        distributeOriginalDiscount(targetItems,
                compositeGroup,
                totalOriginalMoney,
                totalDiscountMoney,
                Enjoy_Promotion);

        // 3, add group to result
        result.addDiscountGroup(compositeGroup);
        return true;
    }

    /**
     * When the tax-by-original switch is on for the user, returns the total tax of the basket
     * items that are not in the given list, and zero otherwise.
     */
    private BigDecimal getExcludedTaxMoney(DiscountResult result, List<BasketItem> targetItems) {
        if (!DiscountSwitch.openTaxByOriginal(result.getDiscountContext().getUserId())) {
            return BigDecimal.ZERO;
        }

        BigDecimal taxMoneyByPaid = BigDecimal.ZERO;
        // contains relies on the items' equality, and list lookup makes this quadratic in basket
        // size.
        for (BasketItem item : result.getBasketItems()) {
            if (targetItems.contains(item)) {
                continue;
            }

            taxMoneyByPaid = taxMoneyByPaid.add(item.getTotalTaxMoney(null, null, null));
        }
        return taxMoneyByPaid;
    }

    /**
     * Collects basket items that cannot take the entire discount and are also not targets. Their
     * money is treated as fixed and taken out of the entire-price calculation.
     */
    private List<BasketItem> getNonEntireItems(DiscountResult result, List<BasketItem> targetItems) {
        List<BasketItem> allNonEntireItems = new ArrayList<>();

        for (BasketItem item : result.getBasketItems()) {
            if (DiscountEligibility.canApplyDiscount(item, DiscountModelType.ENTIRE_DISCOUNT) || targetItems.contains(item)) {
                continue;
            }
            allNonEntireItems.add(item);
        }

        return allNonEntireItems;
    }

    private BigDecimal sumTotalMoneyWithoutPaid(DiscountModel discountModel, DiscountMode mode, List<BasketItem> allFixedItems) {
        BigDecimal totalMoneyWithoutPaid = BigDecimal.ZERO;
        for (BasketItem item : allFixedItems) {
            totalMoneyWithoutPaid = totalMoneyWithoutPaid.add(getItemTotalWithoutPaid(item, discountModel, mode));
        }
        return totalMoneyWithoutPaid;
    }

    private BigDecimal sumTotalMoneyWithTax(DiscountModel discountModel, DiscountMode mode, List<BasketItem> allFixedItems) {
        BigDecimal totalMoneyWithTax = BigDecimal.ZERO;
        for (BasketItem item : allFixedItems) {
            totalMoneyWithTax = totalMoneyWithTax.add(getItemTotalWithTax(item, discountModel, mode));
        }
        return totalMoneyWithTax;
    }

    /**
     * With the switch off, the result's full service fee and tax is used. With it on, the fee is
     * taken from the given items, and is zero when the given amount is zero.
     */
    private BigDecimal getServiceFee(DiscountContext context, DiscountResult result, List<BasketItem> allFixedItems, BigDecimal totalDiscountMoney) {
        if (!DiscountSwitch.serviceFeeBaseOnDiscountResult(context.getUserId())) {
            return result.getServiceFeeAndTax();
        }

        if (totalDiscountMoney.compareTo(BigDecimal.ZERO) != 0) {
            return result.getServiceFeeAndTax(allFixedItems);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The entire-price flag takes precedence; otherwise the amount comes from the deduct amount.
     */
    private BigDecimal calculateEntireBase(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        if (context.isOpenEntirePrice()) {
            return calculateBaseByEntirePrice(context, result, targetItems);
        } else {
            return calculateBaseByDeductAmount(context, result, targetItems);
        }
    }

    /**
     * The deduct amount is capped at the money of the whole basket: deducting 50 from a basket of
     * 30 yields 30.
     */
    private BigDecimal calculateBaseByDeductAmount(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        DiscountModel discountModel = new DiscountModel(getModelType());

        BigDecimal totalMoneyWithoutPaid = sumItemsWithoutPaid(result.getBasketItems(), discountModel, null);

        if (context.getEntireDeductAmount().compareTo(totalMoneyWithoutPaid) > 0) {
            return totalMoneyWithoutPaid;
        }

        return context.getEntireDeductAmount();
    }

    /**
     * Derives the entire discount money from the entire price, taking the service fee,
     * the tax and the non entire discount items into account.
     */
    private BigDecimal calculateBaseByEntirePrice(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        // Works out how much must come off the eligible money so that the order lands on the
        // entire price. It first strips from both the current payable amount and the target price
        // the parts this discount cannot change.
        DiscountModel discountModel = new DiscountModel(getModelType());

        // 1, get all non entire discount items
        List<BasketItem> allFixedItems = getNonEntireItems(result, targetItems);

        // 2, get the total money without the non entire discount items
        BigDecimal allTotalMoneyWithoutPaid = sumItemsWithoutPaid(result.getBasketItems(), discountModel, null);
        // The eligible money is the whole basket's money minus the money of the fixed items.
        BigDecimal totalMoneyWithoutPaid = allTotalMoneyWithoutPaid.subtract(sumTotalMoneyWithoutPaid(discountModel, null, allFixedItems));

        // 3, remaining money after the paid total
        BigDecimal remainMoneyWithPaid = result.getTotalAfterRounding().subtract(result.getPaidTotal());

        // 4, minus pass products discount total
        BigDecimal original = context.getEntirePrice().subtract(result.getPassProductDiscountTotalWithTax());

        // 5, get service fee
        BigDecimal serviceFeeAndTax = getServiceFee(context, result, allFixedItems, allTotalMoneyWithoutPaid);

        // Both sides lose the service fee, the fixed items' money with tax and the excluded tax,
        // so only the eligible part is compared.
        BigDecimal totalPaidTotalMoney = remainMoneyWithPaid.subtract(serviceFeeAndTax);
        BigDecimal totalOriginalPriceMoney = original.subtract(serviceFeeAndTax);

        BigDecimal totalMoneyWithTax = sumTotalMoneyWithTax(discountModel, null, allFixedItems);
        totalPaidTotalMoney = totalPaidTotalMoney.subtract(totalMoneyWithTax);
        totalOriginalPriceMoney = totalOriginalPriceMoney.subtract(totalMoneyWithTax);

        BigDecimal taxExcluded = getExcludedTaxMoney(result, allFixedItems);
        totalPaidTotalMoney = totalPaidTotalMoney.subtract(taxExcluded);
        totalOriginalPriceMoney = totalOriginalPriceMoney.subtract(taxExcluded);

        // A target below the fixed parts is clamped to zero, which asks for the eligible part to
        // become free.
        if (totalOriginalPriceMoney.compareTo(BigDecimal.ZERO) < 0) {
            totalOriginalPriceMoney = BigDecimal.ZERO;
        }

        // 6, calculate the entire discount money
        if (totalPaidTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
            // With nothing payable on the eligible side there is no ratio to scale, so the target
            // is converted back through the fee rate. A target of 20 with a fee rate of 0.1 gives
            // -20 / 1.1, which rounds to -18.18; a negative amount is returned as the discount.
            BigDecimal realOriginalPriceMoney = ZERO.subtract(totalOriginalPriceMoney);
            BigDecimal feeRate = calculateFeeRate(context, result);
            return roundMoney(realOriginalPriceMoney.divide(ONE.add(feeRate), divideScale, BigDecimal.ROUND_HALF_UP));
        } else {
            // The eligible money is scaled by target over payable. For a target of 90, an eligible
            // money of 100 and a payable amount of 120: 90 * 100 / 120 = 75, so 25 is returned as
            // the discount.
            BigDecimal totalDiscountMoney = totalOriginalPriceMoney.multiply(totalMoneyWithoutPaid)
                    .divide(totalPaidTotalMoney, divideScale, BigDecimal.ROUND_HALF_UP);
            totalDiscountMoney = roundMoney(totalDiscountMoney);
            return totalMoneyWithoutPaid.subtract(totalDiscountMoney);
        }
    }

    /**
     * Money over all target items except the virtual fixed-price ones. It decides both whether
     * virtual items are dropped and, in apply, which spreading path is taken.
     */
    private BigDecimal sumNonVirtualMoney(List<BasketItem> targetItems, DiscountModel discountModel, DiscountMode mode) {
        BigDecimal realTotal = ZERO;
        for (BasketItem item : targetItems) {
            if (item.isVirtualFixPrice()) {
                continue;
            }

            realTotal = realTotal.add(getItemTotalWithoutPaid(item, discountModel, mode));
        }
        return realTotal;
    }

    /**
     * Returns the combined fee rate as a fraction. For example, a tax of 10, a service fee of 5
     * and a taxed service fee give 0.10 + 0.05 + 0.005 = 0.155.
     */
    private BigDecimal calculateFeeRate(DiscountContext context, DiscountResult result) {
        BigDecimal feeRate = BigDecimal.ZERO;
        BigDecimal taxFeeRate = context.getTaxFeeRate();
        // 1, tax rate, if the items collect tax
        if (taxFeeRate != null && result.getBasketItems().get(0).needCollectTax()) {
            // Only the first basket item decides whether tax is collected, and an empty basket
            // list would make get(0) throw.
            feeRate = feeRate.add(taxFeeRate.divide(DecimalUtils.hundred, divideScale, BigDecimal.ROUND_HALF_UP));
        }

        // 2, service fee rate, plus its tax when the service fee is taxed
        BigDecimal serviceFeeRate = context.getServiceFeeRate();
        if (serviceFeeRate != null && DiscountSwitch.serviceFeeBaseOnDiscountResult(context.getUserId())) {
            serviceFeeRate = serviceFeeRate.divide(DecimalUtils.hundred, divideScale, BigDecimal.ROUND_HALF_UP);
            feeRate = feeRate.add(serviceFeeRate);
            // The tax on the service fee is the service fee rate times the tax rate, both as
            // fractions.
            if (DiscountSwitch.serviceFeeLevyTax(context.getUserId()) && context.getTaxFeeRate() != null) {
                feeRate = feeRate.add(serviceFeeRate.multiply(
                        context.getTaxFeeRate().divide(DecimalUtils.hundred, divideScale, BigDecimal.ROUND_HALF_UP)));
            }
        }
        return feeRate;
    }

    /**
     * Items carrying the customer pass product discount are read through the Others subject; all
     * other items use no subject filter. The three helpers below follow the same rule.
     */
    private BigDecimal getItemTotalWithoutPaid(BasketItem item, DiscountModel model, DiscountMode mode) {
        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return item.getTotalMoneyWithoutPaid(model, mode, SubjectType.Others);
        } else {
            return item.getTotalMoneyWithoutPaid(model, mode, null);
        }
    }

    /**
     * Sum of getItemTotalWithoutPaid over the list; an empty list gives zero.
     */
    private BigDecimal sumItemsWithoutPaid(List<BasketItem> targetItems, DiscountModel discountModel1, DiscountMode mode) {
        BigDecimal totalMoneyWithoutPaid = BigDecimal.ZERO;
        for (BasketItem item : targetItems) {
            totalMoneyWithoutPaid = totalMoneyWithoutPaid.add(getItemTotalWithoutPaid(item, discountModel1, mode));
        }
        return totalMoneyWithoutPaid;
    }

    private BigDecimal getItemTotalWithTax(BasketItem item, DiscountModel discountModel, DiscountMode mode) {
        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return item.getTotalMoneyWithTax(discountModel, mode, SubjectType.Others);
        } else {
            return item.getTotalMoneyWithTax(discountModel, mode, null);
        }
    }

    private BigDecimal getItemOriginalMoney(BasketItem item, DiscountModel discountModel, DiscountMode mode) {
        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return item.getTotalOriginalMoney(discountModel, mode, SubjectType.Others);
        } else {
            return item.getTotalOriginalMoney(discountModel, mode, null);
        }
    }

    private BigDecimal sumOriginalMoney(List<BasketItem> targetItems, DiscountModel discountModel, DiscountMode mode) {
        BigDecimal originalMoney = BigDecimal.ZERO;
        for (BasketItem item : targetItems) {
            originalMoney = originalMoney.add(getItemOriginalMoney(item, discountModel, mode));
        }
        return originalMoney;
    }

    private BigDecimal getItemPrice(BasketItem item, DiscountModel discountModel, DiscountMode mode) {
        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return item.getTotalPrice(discountModel, mode, SubjectType.Others);
        } else {
            return item.getTotalPrice(discountModel, mode, null);
        }
    }

    /**
     * Keeps the items the plan's strategy accepts for a single entire-discount model.
     */
    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine plan, List<BasketItem> totalItems) {
        DiscountModel model1 = new DiscountModel(getModelType());
        List<DiscountModel> models = Collections.singletonList(model1);
        return plan.getStrategy().filterByModels(totalItems, models);
    }

    /**
     * Each call returns a new group with its own model, so one apply call creates exactly one
     * group.
     */
    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        DiscountModel discountModel = new DiscountModel(getModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    /**
     * Returns false when no entire flag is open or no item qualifies. Otherwise the result comes
     * from the chosen path.
     */
    @Override
    public boolean apply(DiscountContext context, DiscountResult result) {
        if (!context.isOpenEntirePrice() && !context.isOpenEntireDiscount() && !context.isOpenEntireDeductAmount()) {
            return false;
        }

        // 1, collect all items that can be applied to discount
        List<BasketItem> targetItems = filterItems(context, result.getDiscountPlan(), result.getBasketItems());

        if (targetItems.size() <= 0) {
            return false;
        }

        // The percentage path wins over the other flags and skips the tax allocation.
        if (context.isOpenEntireDiscount()) {
            return applyEntireDiscount(context, result, targetItems);
        }

        // Tax is allocated before any sums are taken, so the price and deduct paths read the money
        // that allocation leaves behind.
        new TaxAllocator(context, result).allocate();

        BigDecimal canSpreadMoney = sumNonVirtualMoney(targetItems, new DiscountModel(getModelType()), null);

        // When only virtual items or zero-money items remain, there is nothing to scale by current
        // money, so original money is used.
        if (canSpreadMoney.compareTo(BigDecimal.ZERO) == 0) {
            // 原价的折扣。实际摊派的费用=商品的原价
            return applyOriginalPriceDiscount(context, result, targetItems);
        } else {
            return applySplitEntireDiscount(context, result, targetItems);
        }
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.ENTIRE_DISCOUNT;
    }

    /**
     * Adds this instance to the shared rule registry; it has to be called for the strategy to be
     * known there.
     */
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }

}
