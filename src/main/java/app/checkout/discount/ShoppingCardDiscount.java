/*
 * Records shopping-card payments on basket items as credential amounts with no price reduction.
 * apply first checks the credential flags and the user switch through isShoppingCardApplicable. It
 * then passes each card with a positive balance to applyShoppingCard. That method builds a group
 * whose model carries the card's rule, filters items through the plan's strategy and the card, and
 * takes already-used money off the balance. It then splits items so the remaining balance covers
 * them, attaching a composite to each split part. Every group comes from createGroup, so its model
 * type is always the one getModelType returns.
 */
package app.checkout.discount;

import app.checkout.model.PaymentRecord;
import app.flow.DiscountEngine;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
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
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import discount.SortOrder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物卡策略
 *
 */
public class ShoppingCardDiscount implements DiscountStrategy {

    /**
     * 为商品添加购物卡支付的优惠明细（不产生折扣，仅记录凭证金额）
     *
     * @param group 购物卡优惠组
     * @param item  商品
     */
    private void addCredentialComposite(DiscountCompositeGroup group, BasketItem item) {
        DiscountModel discountModel = group.getDiscountModel();
        // The same Enjoy_Promotion mode is used here and in applyShoppingCard, so the credential
        // money recorded equals the amount subtracted from the card balance there.
        DiscountMode mode = DiscountMode.Enjoy_Promotion;
        // 计算商品的凭证单价和凭证金额
        BigDecimal totalPrice = item.getTotalPrice(discountModel, mode, null);
        BigDecimal totalMoney = item.getTotalMoney(group.getDiscountModel(), mode, null);

        // The composite leaves the price unchanged: discount is DecimalUtils.hundred with zero
        // discount price and money, and only the credential fields carry the card-paid amount.
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(mode);
        composite.setCalculateType(CalculateType.Discount);
        composite.setDiscountType(DiscountType.NONE);
        composite.setQuantity(item.getQuantity());
        composite.setDiscount(DecimalUtils.hundred);
        composite.setDiscountPrice(BigDecimal.ZERO);
        composite.setDiscountMoney(BigDecimal.ZERO);
        composite.setCredentialPrice(totalPrice);
        composite.setCredentialMoney(totalMoney);
        item.addDiscountComposite(composite);
    }

    /**
     * 使用购物卡进行支付
     *
     * @param discountContext 折扣上下文
     * @param discountResult  折扣结果
     * @param card            购物卡
     * @return 布尔值，true表示购物卡可用于当前商品，false表示不可用
     */
    private boolean applyShoppingCard(DiscountContext discountContext, DiscountResult discountResult, ShoppingCard card) {

        // 创建一个新的优惠条件组，并使用购物卡的规则
        DiscountCompositeGroup group = createGroupWithRule(discountContext, card.getShoppingCardRule());

        // 过滤出符合购物卡使用条件的商品列表
        List<BasketItem> items = BasketDiscountHelper.filterByShoppingCard(discountResult.getDiscountPlan().getStrategy().filterItems(discountResult.getBasketItems(), group), card);

        // 如果没有符合条件的商品，直接返回false
        if (items.size() <= 0) {
            // No eligible item means no group is recorded, and apply moves on to the next card.
            return false;
        }

        // 计算购物卡的未支付余额
        BigDecimal balance = card.getBalance().subtract(discountResult.getUsedShoppingCardUnpayMoney(card));
        // 如果购物卡余额不足，直接返回false
        if (balance.compareTo(BigDecimal.ZERO) <= 0) {
            // The usable balance excludes what earlier groups in this result already took from the
            // card: balance 50 with 50 used gives 0, so the card is refused.
            return false;
        }

        // 如果优惠活动被标记为非活动状态，直接返回true
        if (!discountResult.getDiscountPlan().isActive()) {
            // With an inactive plan the card only counts as usable. No group is added and no item
            // is split, and apply then stops its card loop.
            return true;
        }

        // 增加优惠条件组的使用次数
        group.addUseCount(1);

        // 对商品列表进行降序排序
        discountResult.getDiscountPlan().getPricer().sortBy(items, SortOrder.DESC);

        // 遍历商品列表，应用购物卡优惠
        for (int i = items.size() - 1; i >= 0; i--) {
            // After the DESC sort, the index runs from the end, so items at the low end of the
            // pricer's order are paid first.
            BasketItem item = items.get(i);
            // 计算商品的总金额
            BigDecimal amount = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            // 如果商品总金额不为零
            if (amount.compareTo(BigDecimal.ZERO) != 0) {
                // 初始化购物卡支付的商品数量为商品的实际数量
                BigDecimal qty = item.getQuantity();
                // 如果购物卡余额不足以支付商品的全部金额，计算余额能够支付的商品数量
                if (balance.compareTo(amount) < 0) {
                    // Partial cover: with balance 30, unit price 20 and amount 60 for quantity 3,
                    // the division gives 1.5 at divideScale. That value is then set to the scale
                    // cappedScale derives from the quantity, and a result of zero is skipped by
                    // the check below.
                    BigDecimal price = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
                    int scale = DecimalUtils.cappedScale(item.getQuantity());
                    qty = DecimalUtils.setScaleTo(balance.divide(price, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP), scale);
                }

                // 如果能够支付的数量大于0
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    // 分拆商品，并添加到购物卡优惠组中
                    BasketItem currentItem = BasketDiscountHelper.splitBasketItem(discountResult, item, qty, false);
                    // Only the split-off part of quantity qty gets the composite, so any unpaid
                    // remainder of the item stays outside this card's group.
                    addCredentialComposite(group, currentItem);

                    // 更新购物卡余额
                    BigDecimal totalMoney = currentItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
                    // The balance drops by the money of the split part, not by the whole item, so
                    // later items see only what is left.
                    balance = balance.subtract(totalMoney);

                    // 如果购物卡余额已不足，跳出循环
                    if (balance.compareTo(BigDecimal.ZERO) <= 0) {
                        // Stops once the card is used up; later items stay without a card
                        // composite.
                        break;
                    }
                }
            }
        }

        // 将应用了购物卡的优惠组添加到优惠结果中
        discountResult.addDiscountGroup(group);
        // The group is added and its use count stays raised even when every item had zero money
        // and got no composite.
        return true;
    }


    /**
     * 过滤购物车中的商品，以确定哪些商品可以使用购物卡支付。
     *
     * @param context 折扣上下文，包含用户ID和其他相关信息。
     * @param engine 折扣引擎，用于应用折扣策略。
     * @param items 待过滤的购物车商品列表。
     * @return 过滤后的商品列表，这些商品可以使用购物卡支付。
     */
    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine engine, List<BasketItem> items) {
        // 创建购物卡折扣组，但不使用购物卡支付，用于获取可支付的商品列表
        DiscountCompositeGroup group = createGroupWithRule( context, new PaymentRecord());
        // An empty PaymentRecord gives a group with no specific card rule, so no per-card
        // filtering is applied, unlike applyShoppingCard.
        return engine.getStrategy().filterItems(items, group);
    }

    /**
     * 创建用于购物卡打折的优惠组
     *
     * @param discountContext 折扣上下文，包含折扣计算所需的各种信息
     * @return 创建的优惠组，包含用于折扣计算的模型
     */
    @Override
    public DiscountCompositeGroup createGroup(DiscountContext discountContext) {
        // 初始化折扣模型，使用当前策略的模型类型
        DiscountModel model = new DiscountModel(getModelType());
        // 返回新创建的优惠组
        return new DiscountCompositeGroup(model);
    }


    /**
     * 应用购物卡折扣
     *
     * @param discountContext 折扣上下文，包含折扣计算所需的信息
     * @param discountResult  折扣结果，用于记录折扣应用后的结果
     * @return 布尔值，表示是否成功应用了购物卡折扣
     */
    @Override
    public boolean apply(DiscountContext discountContext, DiscountResult discountResult) {
        // 判断是否应用购物卡折扣
        if (!isShoppingCardApplicable(discountContext, discountResult)) {
            // Only this early exit returns false.
            return false;
        }

        // 遍历购物卡
        for (ShoppingCard card : discountResult.getDiscountContext().getDiscountCredential().getShoppingCards()) {
            // 如果购物卡余额大于0
            if (card.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                // 尝试应用购物卡
                if (applyShoppingCard(discountContext, discountResult, card)) {
                    // 如果优惠计划不活跃，跳出循环
                    if (!discountResult.getDiscountPlan().isActive()) {
                        // An inactive plan only needs to know that one card works, so the first
                        // usable card ends the loop.
                        break;
                    }
                }
            }
        }
        // Returns true whether or not any card was actually applied.
        return true;
    }


    /**
     * 创建具有特定规则的折扣组
     *
     * 此方法根据给定的折扣上下文（discountContext）和支付记录（paymentRecord）创建一个新的折扣组，
     * 并通过支付记录配置折扣模型。
     *
     * @param discountContext 折扣上下文，包含折扣计算所需的信息。
     * @param paymentRecord 支付记录，用于指定折扣模型的规则配置。
     * @return 配置好的折扣组
     */
    public DiscountCompositeGroup createGroupWithRule(DiscountContext discountContext, PaymentRecord paymentRecord) {
        // 根据折扣上下文创建一个新的折扣组
        DiscountCompositeGroup group = createGroup(discountContext);

        // 根据支付记录配置折扣模型
        group.getDiscountModel().getPromotionRuleConfiguration().setShoppingCardRule(paymentRecord);

        // 返回配置好的折扣组
        return group;
    }


    /**
     * 判断当前购物卡是否可用
     * @param discountContext 折扣上下文
     * @param discountResult 折扣结果
     * @return true: 可使用购物卡；false: 不可使用购物卡
     */
    public boolean isShoppingCardApplicable(DiscountContext discountContext, DiscountResult discountResult) {
        // 检查是否应用购物卡和购物卡数量
        if (!discountContext.getDiscountCredential().isApplyShoppingCard() || discountContext.getDiscountCredential().getShoppingCards().size() <= 0) {
            // Needs both the apply flag and at least one card in the credential.
            return false;
        }

        // 检查购物卡与促销不叠加的开关
        if (!DiscountSwitch.shoppingCardUnsuperPromotion(discountContext.getUserId())) {
            // The switch is looked up per user id, so the same basket can get different answers
            // for different users.
            return false;
        }

        return true;
    }


    /**
     * createGroup builds every model from this type.
     */
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.SHOPPING_CARD;
    }


    /**
     * 注册当前规则到促销规则注册表
     */
    public void register() {
        // Registers this instance in the singleton registry.
        PromotionRuleRegistry.getInstance().addRule(this);
    }

}
