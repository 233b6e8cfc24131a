/*
 * Lists the basket, promotion, discount and fee kinds a checkout can carry, each tied to an int
 * code that getType returns. The codes fall in bands: 11 to 17 for the PROMOTION_ names, 21 to 34
 * for mostly discount names, and 41 to 51 for the _FEE names, with 1 and 1100 standing alone. No
 * method here maps an int back to a constant.
 */
package cn.garravan.valririo.checkout.vo;

public enum ActivityType {
    /** 购物篮*/
    BASKET(1),
    /** 赠品*/
    PROMOTION_GIFT(11),
    /** 组合*/
    PROMOTION_COMBO(12),
    /** 商品打折*/
    PROMOTION_PRODUCT_DISCOUNT(13),
    PROMOTION_PRODUCT_HALF_PRICE(14),
    /** 梯度满减*/
    PROMOTION_GRADIENT_DISCOUNT(15),
    PROMOTION_PRODUCT_REDEMPTION(16),
    /** 返现*/
    PROMOTION_CASH_BACK(17),
    /** 手工折扣*/
    MANUAL_DISCOUNT(21),
    /** 整单折扣*/
    ENTIRE_DISCOUNT(22),
    /** 会员折扣*/
    CUSTOMER_DISCOUNT(23),
    /** 积分兑换金额*/
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT(24),
    /** 积分兑换商品*/
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT(25),
    CUSTOMER_PASS_PRODUCT_DISCOUNT(26),
    /** 购物卡折扣*/
    SHOPPING_CARD_DISCOUNT(27),
    PAYMENT_DISCOUNT(28),
    /** 四舍五入*/
    ROUND_DISCOUNT(29),
    BATCH_PRICE_DISCOUNT(30),
    FREE_DISCOUNT(31),
    /**
     * 商品手工添加的赠品
     */
    ITEM_MANUAL_GIFT(32),
    PROMOTION_GROUP(33),
    /**
     * 第三方平台的打折活动
     */
    THIRD_DISCOUNT(34),
    /** 税*/
    TAX_FEE(41),
    /** 服务费*/
    SERVICE_FEE(42),
    SHIPPING_FEE(43),
    GRATUITY_FEE(44),
    COVERCHARGE_FEE(45),
    PACKAGE_FEE(46),
    BOX_FEE(47),
    SURCHARGE_FEE(48),
    EXTRA_FEE(49),
    /** 餐位费*/
    MEAL_FEE(50),
    /** 小费*/
    TIP_FEE(51),
    /** 美团团购券折扣*/
    MEITUAN_COUPON_DISCOUNT(1100),
    ;
    /**
     * This field is not final, so the code a constant reports can change at run time through
     * setType.
     */
    private int type;

    private ActivityType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Each enum constant is one shared instance, so this call changes the code that every user of
     * that constant sees for the rest of the JVM's life.
     */
    public void setType(int type) {
        this.type = type;
    }
}
