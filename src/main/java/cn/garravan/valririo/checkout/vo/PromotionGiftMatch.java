/*
 * Accumulates, for one price rule, how much of each basket item a gift promotion match uses as
 * required purchase and as gift, plus quantities keyed by fixed uids, counts per expected bind
 * item and selection totals. Callers build it with the rule and a starting count, then call the
 * add methods repeatedly; each add folds into the existing entry instead of replacing it. The
 * quantity lookups read the same maps the add methods fill, report zero for absent keys, and
 * getMatchQuantity combines the require and gift sides. Getters hand out the live maps, so changes
 * made through them show up in every later lookup.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.checkout.model.PriceRule;

public class PromotionGiftMatch extends PromotionMatch{
    private int type;
    private int quantity = 0;
    /**
     * Keyed through HashMap, so two basket items share one entry exactly when their equals and
     * hashCode agree.
     */
    private Map<BasketItem, BigDecimal> requireDict = new HashMap<BasketItem, BigDecimal>();
    private Map<BasketItem, BigDecimal> giftDict = new HashMap<BasketItem, BigDecimal>();
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new HashMap<ExpectedMatchingBindItem, Integer>();
    private Map<Long, BigDecimal> giftWithFixed = new HashMap<Long, BigDecimal>();
    private Map<Long, BigDecimal> requireWithFixed = new HashMap<Long, BigDecimal>();
    private BigDecimal giftQtyWithSelect;
    /**
     * The chained assignment also sets giftQtyWithSelect to zero, which works because that field
     * is declared above; without it addGiftQtyWithSelect would call add on null.
     */
    private BigDecimal requireQtyWithSelect = giftQtyWithSelect = BigDecimal.ZERO;
    private PriceRule promotion;

    /**
     * The optional expected item starts with the same count as the match; a null item leaves
     * expectedItemDict empty.
     */
    public PromotionGiftMatch(PriceRule promotion2, int count, ExpectedMatchingBindItem expectMatchItem) {
        this.promotion = promotion2;
        this.quantity = count;
        if(expectMatchItem != null) {
           this.expectedItemDict.put(expectMatchItem, quantity);
        }
    }
    
    /**
     * Adds qty to the item's running count, treating a missing entry as zero; an entry at 2 plus
     * qty 3 becomes 5.
     */
    public void addExpectBindItem(ExpectedMatchingBindItem item, int qty){
        Integer quantity= this.expectedItemDict.get(item);

        if (quantity == null)
            quantity = 0;

        this.expectedItemDict.put(item, quantity + qty);
    }

    /**
     * The first call for an item stores the given quantity as is and later calls add to it; adding
     * 1 then 2 leaves 3.
     */
    public final void addGift(BasketItem basketItem, BigDecimal quantity) {
        BigDecimal qty = this.giftDict.get(basketItem);
        if (qty != null) {
            qty = qty.add(quantity);
        } else {
            qty = quantity;
        }
        this.giftDict.put(basketItem, qty);
    }

    /**
     * Same accumulation as addGift but keyed by a fixed uid and starting from zero, so calls with
     * 2 and 1 for one uid store 3.
     */
    public void addGiftWithFixed(long fixedUid, BigDecimal quantity) {
        BigDecimal qty = this.giftWithFixed.get(fixedUid);
        if (qty == null) {
            qty = BigDecimal.ZERO;
        }
        qty = qty.add(quantity);
        this.giftWithFixed.put(fixedUid, qty);
    }

    public final void addRequire(BasketItem basketItem, BigDecimal qty) {
        BigDecimal v = this.requireDict.get(basketItem);
        if (v != null) {
            v = v.add(qty);
        } else {
            v = qty;
        }
        this.requireDict.put(basketItem, v);
    }

    public void addRequireWithFixed(long fixedUid, BigDecimal quantity) {
        BigDecimal v = this.requireWithFixed.get(fixedUid);
        if (v == null) {
            v = BigDecimal.ZERO;
        }
        v = v.add(quantity);
        this.requireWithFixed.put(fixedUid, v);
    }

    public final BigDecimal getGiftQuantity(BasketItem basketItem) {
        BigDecimal qty = this.giftDict.get(basketItem);
        if (qty == null) {
            qty = BigDecimal.ZERO;
        }
        return qty;
    }

    public final BigDecimal getRequireQuantity(BasketItem basketItem) {
        BigDecimal qty = this.requireDict.get(basketItem);
        if (qty == null) {
            qty = BigDecimal.ZERO;
        }
        return qty;
    }

    /**
     * Scans every gift entry and sums those whose basket item has this batch uid; two items in
     * batch 5 holding 1 and 2 return 3, and no match returns zero.
     */
    public BigDecimal getGiftQuantity(long batchUid) {
        BigDecimal qty = BigDecimal.ZERO;
        for(Map.Entry<BasketItem, BigDecimal> pair: this.giftDict.entrySet()){
            BasketItem basketItem = pair.getKey();
            if(basketItem.getBatchUid() == batchUid)
                qty = qty.add(pair.getValue());
        }
        return qty;
    }

    public BigDecimal getRequireQuantity(long batchUid) {
        BigDecimal qty = BigDecimal.ZERO;
        for(Map.Entry<BasketItem, BigDecimal> pair: this.requireDict.entrySet()){
            BasketItem basketItem = pair.getKey();
            if(basketItem.getBatchUid() == batchUid)
                qty = qty.add(pair.getValue());
        }
        return qty;
    }
    /**
     * Adds the require and gift totals for the batch; require 2 and gift 1 give 3.
     */
    public BigDecimal getMatchQuantity(long batchUid){
        return BigDecimal.ZERO.add(getRequireQuantity(batchUid)).add(getGiftQuantity(batchUid));
    }

    public final BigDecimal getMatchQuantity(BasketItem basketItem){
        return BigDecimal.ZERO.add(getRequireQuantity(basketItem)).add(getGiftQuantity(basketItem));
    }

    public void addGiftQtyWithSelect(BigDecimal qty) {
        this.giftQtyWithSelect = this.giftQtyWithSelect.add(qty);
    }

    /**
     * Changes only the match count; expectedItemDict keeps the count it received at construction.
     */
    public final void addQuantity(int qty) {
        this.quantity += qty;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public final Map<BasketItem, BigDecimal> getGiftDict() {
        return giftDict;
    }

    public BigDecimal getGiftQtyWithSelect() {
        return giftQtyWithSelect;
    }

    public Map<Long, BigDecimal> getGiftWithFixed() {
        return giftWithFixed;
    }

    public final PriceRule getPromotion() {
        return promotion;
    }

    public final int getQuantity() {
        return quantity;
    }

    public final Map<BasketItem, BigDecimal> getRequireDict() {
        return requireDict;
    }

    public BigDecimal getRequireQtyWithSelect() {
        return requireQtyWithSelect;
    }

    public Map<Long, BigDecimal> getRequireWithFixed() {
        return requireWithFixed;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters replace the whole map reference, so maps obtained earlier from the getters no longer
     * reflect this match.
     */
    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    public final void setGiftDict(Map<BasketItem, BigDecimal> giftDict) {
        this.giftDict = giftDict;
    }

    public void setGiftQtyWithSelect(BigDecimal giftQtyWithSelect) {
        this.giftQtyWithSelect = giftQtyWithSelect;
    }

    public void setGiftWithFixed(Map<Long, BigDecimal> giftWithFixed) {
        this.giftWithFixed = giftWithFixed;
    }

    public final void setPromotion(PriceRule promotion) {
        this.promotion = promotion;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setRequireDict(Map<BasketItem, BigDecimal> requireDict) {
        this.requireDict = requireDict;
    }

    public void setRequireQtyWithSelect(BigDecimal requireQtyWithSelect) {
        this.requireQtyWithSelect = requireQtyWithSelect;
    }

    public void setRequireWithFixed(Map<Long, BigDecimal> requireWithFixed) {
        this.requireWithFixed = requireWithFixed;
    }

    public void setType(int type) {
        this.type = type;
    }
}
