/*
 * Assigns shopping card money to basket items through the shared amount maps of a PayFeeContext.
 * allocateToItems is the rule-driven pass: an item whose discount composites carry a shopping card
 * rule receives money from cards with a matching rule uid. Each assignment is capped by the card's
 * remaining usable amount and the item's remaining money. computeCardAmounts runs afterwards, card
 * by card. It first does a trial allocation on scratch maps to set the can-use amount, then
 * allocates the card's leftover usable money into the context's maps to set the real-use amount.
 * An item's remaining money always adds its fee share from basketItemExt. Cards sharing a rule
 * share one percentage limit.
 */
package discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.PaymentRecord;
import app.checkout.model.OrderSnapshot;

public class ShoppingCardAllocator {
    private DiscountContext discountContext;
    private DiscountResult session;

    public ShoppingCardAllocator(DiscountContext discountContext, DiscountResult session) {
        this.discountContext = discountContext;
        this.session = session;
    }

    /**
     * 累加item金额
     */
    private void addItemAmount(Map<BasketItem, BigDecimal> itemAmounts, BasketItem item, BigDecimal amount) {
        BigDecimal itemAmount = itemAmounts.get(item);
        if (itemAmount == null) {
            itemAmount = BigDecimal.ZERO;
        }
        itemAmounts.put(item, itemAmount.add(amount));
    }

    private void addCardAmount(Map<ShoppingCard, BigDecimal> shoppingCardAmounts, ShoppingCard card, BigDecimal amount) {
        BigDecimal cardAmount = shoppingCardAmounts.get(card);
        if (cardAmount == null) {
            cardAmount = BigDecimal.ZERO;
        }
        shoppingCardAmounts.put(card, cardAmount.add(amount));
    }

    /**
     * 为购物卡条目分配费用
     * 根据给定的购物卡和可用金额，计算并分配金额
     * 该方法遍历属于该购物卡的购物车条目，把可用金额分配到对应的购物车条目
     */
    private void allocateCardToItems(PayFeeContext payFeeContext, Map<ShoppingCard, BigDecimal> shoppingCardAmounts, Map<BasketItem, BigDecimal> itemAmounts, ShoppingCard card, BigDecimal canUseAmount) {
        // 遍历购物车中属于当前购物卡的条目，进行金额分配
        List<BasketItem> basketItems = BasketDiscountHelper.filterByShoppingCard(payFeeContext.getBasketItems(), card);
        for (BasketItem basketItem : basketItems) {
            // 如果开启了购物卡不叠加促销的开关
            // 并且当前条目没有购物卡折扣模型，则不继续计算
            if (DiscountSwitch.shoppingCardUnsuperPromotion(discountContext.getUserId()) && (!basketItem.hasDiscountModel(new DiscountModel(DiscountModelType.SHOPPING_CARD)))) {
                continue;
            }
            // 计算当前条目剩余可分配的金额
            BigDecimal remainingItemMoney = getRemainingItemMoney(payFeeContext.getBasketItemExt(), itemAmounts, basketItem);
            // 如果当前条目剩余金额小于等于0，则跳过该条目
            if (remainingItemMoney.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // 初始化分配给当前条目的金额
            BigDecimal allocation = BigDecimal.ZERO;
            // 如果剩余购物卡金额大于当前条目剩余金额，则分配当前条目剩余金额
            if (canUseAmount.compareTo(remainingItemMoney) > 0) {
                allocation = remainingItemMoney;
            } else {
                allocation = canUseAmount;
            }
            // 累加当前条目分配的金额
            addItemAmount(itemAmounts, basketItem, allocation);
            // 计算剩余购物卡金额，累计购物卡分配金额
            addCardAmount(shoppingCardAmounts, card, allocation);
            remainingItemMoney.subtract(allocation);
            canUseAmount = canUseAmount.subtract(allocation);
            // 如果购物卡金额已分配完，则跳出循环
            if (canUseAmount.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }

        }
    }

    /**
     * 计算并设置购物卡的可使用金额
     *
     * @param payFeeContext 包含支付费用相关信息的上下文对象
     * @param card          代表购物卡的对象
     */
    private void computeCanUseAmount(PayFeeContext payFeeContext, ShoppingCard card) {
        // 计算购物卡的可用金额
        BigDecimal canUseAmount = computeAvailableBalance(payFeeContext, card);
        // 如果可用金额小于等于0，直接设置为0并返回
        if (canUseAmount.compareTo(BigDecimal.ZERO) <= 0) {
            card.setCanUseAmount(BigDecimal.ZERO);
            return;
        }

        // 初始化两个Map，用于记录购物卡和购物车条目的分配金额
        Map<ShoppingCard, BigDecimal> shoppingCardAmounts = new HashMap<>();
        Map<BasketItem, BigDecimal> itemAmounts = new HashMap<>();

        // 计算各条目
        allocateCardToItems(payFeeContext, shoppingCardAmounts, itemAmounts, card, canUseAmount);
        // 从Map中获取购物卡的总分配金额，如果没有，则设置为0
        BigDecimal totalUseShoppingCardAmounts = shoppingCardAmounts.get(card);
        card.setCanUseAmount(totalUseShoppingCardAmounts == null ? BigDecimal.ZERO : totalUseShoppingCardAmounts);
    }

    /**
     * 计算并应用购物卡的实际使用金额
     * 如果剩余可用金额大于0，则在购物车条目之间分配该金额
     * 最后，记录购物卡的实际使用金额
     *
     * @param payFeeContext 包含支付费用上下文的上下文对象
     * @param card          待计算实际使用金额的购物卡对象
     */
    private void computeRealUseAmount(PayFeeContext payFeeContext, ShoppingCard card) {
        // 计算购物卡剩余的可用金额
        BigDecimal remainingMoney = computeRemainingUsable(payFeeContext, card);
        // 如果剩余可用金额大于0，则进行相应的分配操作
        if (remainingMoney.compareTo(BigDecimal.ZERO) > 0) {
            allocateCardToItems(payFeeContext, payFeeContext.getShoppingCardAmount(), payFeeContext.getBasketItemAmount(), card, remainingMoney);
        }
        // 获取并设置购物卡的实际使用金额，如果没有则默认为0
        BigDecimal realUseAmount = payFeeContext.getShoppingCardAmount().get(card);
        card.setRealUseAmount(realUseAmount == null ? BigDecimal.ZERO : realUseAmount);
    }

    /**
     * 获取购物车条目中剩余可用的金额
     * <p>
     * 此方法用于计算特定购物车条目（BasketItem）在给定条件下的剩余可用金额
     * 它通过调用getTotalMoneyWithoutPaid方法并传入null作为参数，来获取条目的总金额
     * 这个总金额是指条目中没有支付部分的总金额，用于计算剩余可用金额
     *
     * @param basketBonusAmount 附加金额映射，键为购物车条目，值为分摊到该条目的附加金额
     * @param basketItemAmount  已分配金额映射，键为购物车条目，值为已分配的金额
     * @param basketItem        购物车条目，用于计算剩余可用金额
     * @return 购物车条目的剩余可用金额
     */
    private BigDecimal getRemainingItemMoney(Map<BasketItem, BigDecimal> basketBonusAmount, Map<BasketItem, BigDecimal> basketItemAmount, BasketItem basketItem) {
        BigDecimal allocatedAmount = basketItemAmount.get(basketItem);
        allocatedAmount = allocatedAmount == null ? BigDecimal.ZERO : allocatedAmount;
        BigDecimal bonusAmount = basketBonusAmount.get(basketItem);
        bonusAmount = bonusAmount == null ? BigDecimal.ZERO : bonusAmount;
        // Remaining equals unpaid total minus fina offset minus what is already assigned, plus the
        // fee share. Example: 100 − 10 − 20 + 5 = 75.
        return basketItem.getTotalMoneyWithoutPaid(null, null, null).subtract(
                basketItem.getTotalFinaOffsetMoney()).subtract(allocatedAmount).add(bonusAmount);
    }

    /**
     * The limit is (unpaid total of the card's items − their fina offset + the context's ext total
     * amount) × usePercentage / 100, rounded by roundMoney. Example: 200 − 0 + 0 at 50 gives 100.
     */
    private BigDecimal computeCardRuleLimit(PayFeeContext payFeeContext, ShoppingCard card) {
        PaymentRecord shoppingCardRule = card.getShoppingCardRule();
        List<BasketItem> basketItems = BasketDiscountHelper.filterByShoppingCard(payFeeContext.getBasketItems(), card);
        return DecimalUtils.roundMoney(
                BasketDiscountHelper.sumTotalMoneyWithoutPaid(null, null, null, basketItems)
                        .subtract(BasketDiscountHelper.sumTotalFinaOffsetMoney(basketItems))
                        .add(payFeeContext.getExtTotalAmount())
                        .multiply(shoppingCardRule.getUsePercentage())
                        .divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
    }

    private BigDecimal computeAvailableBalance(PayFeeContext payFeeContext, ShoppingCard card) {
        BigDecimal amount = card.getBalance();
        PaymentRecord shoppingCardRule = card.getShoppingCardRule();
        // With no rule or no percentage, the whole balance is available; otherwise the next lines
        // take the smaller of the rule limit and the balance.
        if (shoppingCardRule == null || (shoppingCardRule.getUsePercentage()) == null) {
            return amount;
        }
        BigDecimal ruleLimit = computeCardRuleLimit(payFeeContext, card);
        amount = ruleLimit.compareTo(amount) < 0 ? ruleLimit : amount;
        return amount;
    }

    private BigDecimal computeUsableAmount(PayFeeContext payFeeContext, ShoppingCard card) {
        // A positive requested use amount replaces the balance as the starting cap.
        BigDecimal amount = card.getUseAmount();
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            amount = card.getBalance();
        }
        PaymentRecord shoppingCardRule = card.getShoppingCardRule();
        if (shoppingCardRule == null || (shoppingCardRule.getUsePercentage()) == null) {
            return amount;
        }

        BigDecimal ruleLimit = computeCardRuleLimit(payFeeContext, card);
        Map<ShoppingCard, BigDecimal> shoppingCardAmounts = payFeeContext.getShoppingCardAmount();
        // Money already assigned to other cards of the same rule is taken off the shared limit.
        // Entries with a different rule uid, and the entry whose uid equals this card's, are
        // skipped. Example: limit 100 minus 40 on a sibling card leaves 60, so a requested 80
        // becomes 60.
        for (Map.Entry<ShoppingCard, BigDecimal> entry : shoppingCardAmounts.entrySet()) {
            if (entry.getKey().getShoppingCardRuleUid() != card.getShoppingCardRuleUid()) {
                continue;
            }
            if (entry.getKey().getUid() == card.getUid()) {
                continue;
            }
            ruleLimit = ruleLimit.subtract(entry.getValue());
        }
        amount = ruleLimit.compareTo(amount) < 0 ? ruleLimit : amount;
        return amount;
    }


    /**
     * 计算剩余可用金额
     * <p>
     * 此方法用于计算指定购物卡在共享折扣上下文中的剩余可用金额
     * 它首先获取购物卡的已消费金额，如果获取不到则默认为零
     * 然后计算总可用金额，并从中减去已消费金额，得到剩余可用金额
     *
     * @param payFeeContext 共享折扣上下文对象，用于获取购物卡的可用金额信息
     * @param card          购物卡对象，用于查询其在上下文中的消费情况和计算剩余金额
     * @return 返回购物卡的剩余可用金额
     */
    private BigDecimal computeRemainingUsable(PayFeeContext payFeeContext, ShoppingCard card) {
        // The result can be zero or negative once the card has been used up, so callers only
        // continue when it is above zero.
        BigDecimal usedCardMoney = payFeeContext.getShoppingCardAmount().get(card);
        usedCardMoney = usedCardMoney == null ? BigDecimal.ZERO : usedCardMoney;

        BigDecimal usableAmount = computeUsableAmount(payFeeContext, card);
        return usableAmount.subtract(usedCardMoney);
    }

    /**
     * Takes the first composite whose promotion rule configuration has a shopping card rule and
     * returns that rule's uid, or null when none has one.
     */
    private Long findPromotionRuleUid(BasketItem basketItem) {
        for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
            OrderSnapshot promotionRuleConfiguration = discountComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
            if (!promotionRuleConfiguration.hasShoppingCardRule()) {
                continue;
            }
            return promotionRuleConfiguration.getShoppingCardRule().getUid();
        }
        return null;
    }

    /**
     * 为购物车项分配购物卡金额
     * 此方法负责根据购物车中的商品和购物卡的规则，为每个商品分配可用的购物卡金额
     * 它会考虑商品所属的促销规则，以及购物卡上的剩余金额是否足以覆盖商品的金额
     *
     * @param payFeeContext 共享折扣上下文，包含购物车、商品折扣模型和购物卡等相关信息
     */
    public void allocateToItems(PayFeeContext payFeeContext) {
        // 获取购物车中所有的购物卡，如果购物卡数量为0，直接返回
        List<ShoppingCard> shoppingCards = payFeeContext.getShoppingCards();
        if (shoppingCards.size() <= 0) {
            return;
        }
        // 遍历购物车中的所有商品项
        for (BasketItem basketItem : payFeeContext.getBasketItems()) {
            // 计算商品项的剩余金额
            BigDecimal remainingMoney = getRemainingItemMoney(payFeeContext.getBasketItemExt(), payFeeContext.getBasketItemAmount(), basketItem);
            // 如果剩余金额不大于0，继续下一个商品项
            if (remainingMoney.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // 找到商品项所属的促销规则UID，如果不存在，继续下一个商品项
            Long promotionRuleUid = findPromotionRuleUid(basketItem);
            if (promotionRuleUid == null) {
                continue;
            }
            // 遍历所有的购物卡，如果购物卡的规则UID与商品项的促销规则UID一致，进行下一步操作
            for (ShoppingCard tmpCard : shoppingCards) {
                if (!promotionRuleUid.equals(tmpCard.getShoppingCardRuleUid())) {
                    continue;
                }
                // 计算购物卡的剩余可用金额
                BigDecimal card_available_money = computeRemainingUsable(payFeeContext, tmpCard);
                // 如果购物卡的剩余可用金额不大于0，继续下一张购物卡
                if (card_available_money.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                // 计算购物卡可分配的金额，即购物卡剩余金额和商品项剩余金额中较小的一个
                BigDecimal cardUseableAmount = BigDecimal.ZERO;
                if (card_available_money.compareTo(remainingMoney) > 0) {
                    cardUseableAmount = remainingMoney;
                } else {
                    cardUseableAmount = card_available_money;
                }
                // 为商品项添加分配的购物卡金额
                addItemAmount(payFeeContext.getBasketItemAmount(), basketItem, cardUseableAmount);
                // 更新购物卡的已分配金额
                addCardAmount(payFeeContext.getShoppingCardAmount(), tmpCard, cardUseableAmount);
                // 更新商品项和购物卡的剩余金额
                remainingMoney = remainingMoney.subtract(cardUseableAmount);
                card_available_money.subtract(cardUseableAmount);
                // 如果商品项的剩余金额不大于0，跳出循环
                if (remainingMoney.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * 计算卡片金额
     * 此方法负责处理与购物车中的购物卡相关的金额计算
     * 它首先检查是否存在购物卡，如果不存在，则直接返回
     * 如果存在，它会遍历每张购物卡，并对每张购物卡执行金额计算操作
     *
     * @param payFeeContext 包含支付费用上下文的对象
     */
    public void computeCardAmounts(PayFeeContext payFeeContext) {
        List<ShoppingCard> shoppingCards = payFeeContext.getShoppingCards();
        if (shoppingCards.size() <= 0) {
            return;
        }

        for (ShoppingCard card : shoppingCards) {
            computeCanUseAmount(payFeeContext, card);
            computeRealUseAmount(payFeeContext, card);
        }
    }

    /**
     * 购物卡分摊商品
     */
    public Map<BasketItem, BigDecimal> allocateShoppingCards() {
        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        PayFeeContext payFeeContext = new PayFeeContext(session.getBasketItems(), discountCredential.getShoppingCards(), discountCredential.getPrepaidCards());
        allocateToItems(payFeeContext);
        return payFeeContext.getBasketItemAmount();
    }
}
