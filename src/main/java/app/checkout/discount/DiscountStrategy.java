package app.checkout.discount;

import app.flow.DiscountEngine;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import discount.DiscountResult;

import java.util.List;

/**
 * 折扣策略
 *
 */
public interface DiscountStrategy extends DiscountModelTypeProvider {

    /**
     * 过滤商品
     * 根据折扣上下文、折扣引擎和购物篮中的商品列表，过滤出符合折扣条件的商品
     *
     * @param discountContext 折扣上下文，包含有关当前折扣的相关信息
     * @param discountEngine 折扣引擎，用于执行折扣计算
     * @param basketItems 购物篮中的商品列表
     * @return 返回符合折扣条件的商品列表
     */
    List<BasketItem> filterItems(DiscountContext discountContext, DiscountEngine discountEngine, List<BasketItem> basketItems);


    /**
     * 构建优惠组
     */
    DiscountCompositeGroup createGroup(DiscountContext discountContext);

    /**
     * 应用优惠规则
     */
    boolean apply(DiscountContext discountContext, DiscountResult discountResult);

}
