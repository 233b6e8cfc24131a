/*
 * Groups the basket items a promotion rule expects, together with an expected match count, price
 * and extra properties, and checks them against a real cart. Items are stored in a SortData under
 * each item's own match key. Adding an item whose key already exists adds its quantity to the
 * stored item instead of creating a second entry. containBasketItems totals the required and
 * available quantities by product uid when matchType is 1, and by batch uid otherwise. getMatchKey
 * lazily builds a text key from the items' quantities and batch uids and caches it until
 * refreshMatchKey rebuilds it.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

/**
 * 购物车利益促销规则与购物车的匹配绑定项.
 *
 */
public class ExpectedMatchingBindItem
{
    public ExpectedMatchingBindItem()
    {
    	super();
    }
    
    /**
     * Sets matchCount, then merges each item through addBasketItem. matchType is still 0 at this
     * point, and the keys come from the items themselves. A null list throws NullPointerException.
     */
    public ExpectedMatchingBindItem(int matchCount, java.util.List<ExpectedMatchingBasketItem> basketItems)
    {
        this.matchCount = matchCount;
        for (ExpectedMatchingBasketItem basketItem : basketItems)
        {
            addBasketItem(basketItem);
        }
    }

    private SortData<String, ExpectedMatchingBasketItem> basketItems = new SortData<String, ExpectedMatchingBasketItem>();
    public SortData<String, ExpectedMatchingBasketItem> getBasketItems()
    {
        return basketItems;
    }

    public void setBasketItems(SortData<String, ExpectedMatchingBasketItem> basketItems)
    {
        this.basketItems = basketItems;
    }

    private void buildKey()
    {
        // Builds "quantity;batchUid;" pairs after sorting by batch uid, so the order of items does
        // not change the key. For example, quantity 2 on batch 7 and quantity 1 on batch 3 give
        // "1;3;2;7;", with each quantity written by DecimalUtils.toStrippedPlainString.
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        java.util.List<ExpectedMatchingBasketItem> lst = basketItems.getDatas();
        java.util.Collections.sort(lst, new java.util.Comparator<ExpectedMatchingBasketItem>()
        {
            @Override
            public int compare(ExpectedMatchingBasketItem o1, ExpectedMatchingBasketItem o2)
            {
                long sub = o1.getBatchUid() - o2.getBatchUid();
                if (sub > 0)
                {
                    return 1;
                }
                else if (sub < 0)
                {
                    return -1;
                }
                return 0;
            }
        });
        for (ExpectedMatchingBasketItem basketItem : lst)
        {
            sb.append(DecimalUtils.toStrippedPlainString(basketItem.getQuantity())).append(";").append(basketItem.getBatchUid()).append(";");
        }
        matchKey = sb.toString();
    }

    public void addBasketItem(ExpectedMatchingBasketItem expectedMatchingBasketItem)
    {
        // A merge changes the stored item and leaves the passed one untouched. The cached matchKey
        // is not rebuilt, so call refreshMatchKey after adding if the key was already read.
        ExpectedMatchingBasketItem temp = basketItems.getData(expectedMatchingBasketItem.getMatchKey());

        if (temp != null)
        {

            java.math.BigDecimal quantity = temp.getQuantity().add(expectedMatchingBasketItem.getQuantity());

            temp.setQuantity(quantity);
        }
        else
        {

            basketItems.addData(expectedMatchingBasketItem.getMatchKey(), expectedMatchingBasketItem);
        }
    }

    /**
     * 判断是否包含目录购物车,目录购物车中的item是有分批过的
     *
     * @param cartItemSnapshots 购物车项集合
     * @return 是否满足条件
     */
    public boolean containBasketItems(java.util.List<BasketItem> cartItemSnapshots)
    {
        java.util.Map<Long, BigDecimal> basketItemQuantitys;

        // 1: 按商品匹配, 其余按批次匹配
        if (matchType == 1)
        {
            basketItemQuantitys = BasketDiscountHelper.sumQuantityByProductUid(cartItemSnapshots);
        }
        else
        {
            basketItemQuantitys = BasketDiscountHelper.sumQuantityByBatchUid(cartItemSnapshots);
        }

        // Required quantities are summed per key first, so two expected items on one product with
        // quantities 1 and 2 need 3 in the cart, not 2 each.
        java.util.Map<Long, BigDecimal> ruleItemQuantitys = new java.util.HashMap<Long, BigDecimal>();

        for (ExpectedMatchingBasketItem basketItem : basketItems.getDatas())
        {
            long key;
            if (matchType == 1)
            {
                key = basketItem.getProductUid();
            }
            else
            {
                key = basketItem.getBatchUid();
            }

            BigDecimal q = ruleItemQuantitys.get(key);

            if (q == null) {
                q = BigDecimal.ZERO;
            }

            q = q.add(basketItem.getQuantity());

            ruleItemQuantitys.put(key, q);
        }

        // Returns false at the first key the cart lacks or holds less of, and ignores cart keys
        // the rule does not name. In product mode, a requirement of 3 for product 5 passes against
        // two cart lines of 2 each, because the cart side sums to 4. With no expected items the
        // loop does nothing and the result is true.
        for (java.util.Map.Entry<Long, BigDecimal> entry : ruleItemQuantitys.entrySet()) {

            BigDecimal cartItemQuantity = basketItemQuantitys.get(entry.getKey());

            if (cartItemQuantity == null) {
                return false;
            }

            if (cartItemQuantity.compareTo(entry.getValue()) < 0) {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// 统计符合享受类型的项数
    /// </summary>
    public int getItemCount(EnjoyPromotionType type)
    {
        int count = 0;
        for (ExpectedMatchingBasketItem basketItem : basketItems.getDatas())
        {
            EnjoyPromotionType ept = basketItem.getEnjoyType();
            // Passing Both counts every item; any other type counts only items whose enjoy type
            // equals it, so an item typed Both is not counted then.
            if (type == EnjoyPromotionType.Both || type == ept)
            {
                count++;
            }
        }
        return count;
    }

    private java.math.BigDecimal expectPrice;

    public java.math.BigDecimal getExpectPrice()
    {
        return expectPrice;
    }

    public void setExpectPrice(java.math.BigDecimal expectPrice)
    {
        this.expectPrice = expectPrice;
    }

    // 期望的匹配数量
    private int matchCount;

    public int getMatchCount()
    {
        return matchCount;
    }

    public void setMatchCount(int matchCount)
    {
        this.matchCount = matchCount;
    }

    // 匹配类型
    private int matchType = 0;

    public int getMatchType()
    {
        return matchType;
    }

    /**
     * Changing matchType switches containBasketItems and tryGetItem between product and batch
     * keys, but stored items keep the keys they were added under.
     */
    public void setMatchType(int matchType)
    {
        this.matchType = matchType;
    }

    private String matchKey;

    public String getMatchKey()
    {
        // Built on the first read only; refreshMatchKey forces a rebuild after items or quantities
        // change.
        if (matchKey == null)
        {
            buildKey();
        }
        return matchKey;
    }

    // 额外的属性
    private PropertyBag propertyBag = new PropertyBag();

    public PropertyBag getPropertyBag()
    {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag)
    {
        this.propertyBag = propertyBag;
    }

    public void refreshMatchKey()
    {
        buildKey();
    }

    public ExpectedMatchingBasketItem tryGetItem(BasketItem basketItem, EnjoyPromotionType enjoyPromotionType)
    {
        // Rebuilds the key an expected item would have for this cart item under this bind item's
        // matchType and the given enjoy type. A stored item is found only if its own key was built
        // from the same values.
        String key = ExpectedMatchingBasketItem.buildMatchKey(basketItem.getBatchUid(), basketItem.getProductUid(), matchType, enjoyPromotionType);
        return basketItems.getData(key);
    }
}
