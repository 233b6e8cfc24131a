/*
 * Builds an order query from a discount result and its context and passes it to DiscountMatcher to
 * select the item groups that apply.
 */
package discount;

import app.checkout.model.OrderInfo;
import app.checkout.model.ScopedItemGroups;
import cn.garravan.valririo.checkout.vo.DiscountContext;

/**
 * 构建临时计算时的查询条件。
 */
public class PromotionQueryBuilder {

    private DiscountResult discountResult;
    private DiscountContext discountContext;

    public PromotionQueryBuilder(DiscountResult discountResult) {
        this.discountResult = discountResult;
        discountContext = discountResult.getDiscountContext();
    }

    /**
     * 组装查询条件，并查询适用的内容。
     *
     * @return 查询结果；不使用促销或仅顾客优惠时为空结果
     */
    public ScopedItemGroups buildQuery() {
        // Disabled promotions or customer-only discounts give an empty result without querying.
        if (!discountContext.isUsePromotion() || discountContext.isOnlyCustomer()) {
            return new ScopedItemGroups();
        }

        // 以单据内容作为条件
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUserId(discountContext.getUserId());
        orderInfo.setOrderDate(discountContext.getDiscountDate());
        // Items come from the context's basket, while tags and discount configurations come from
        // the result.
        orderInfo.setItems(discountContext.getBasket().getBasketItems());

        // 整理其它条件
        orderInfo.setTags(discountResult.getTags());
        orderInfo.setPayMethods(discountContext.getPaymethods());
        orderInfo.setDiscounts(discountResult.getDiscountConfigurations());

        return DiscountMatcher.getInstance().select(orderInfo);
    }


}
