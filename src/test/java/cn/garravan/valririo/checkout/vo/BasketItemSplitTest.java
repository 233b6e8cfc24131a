/*
 * Builds a 5-unit line at 10.00 carrying one whole-order money discount of 10.00. It then splits
 * the line, merges it back, and checks the quantities, the totals, and the discount composites
 * held by both the items and their shared group. Splitting off 2 of the 5 units divides the 10.00
 * into 4.00 and 6.00. The last test checks that the usable quantity narrows the usable total
 * without changing the line total.
 */
package cn.garravan.valririo.checkout.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

import app.util2.BasketDiscountHelper;

/**
 * A basket line split by quantity shares its discount by quantity, and merging the parts back
 * gives the line and its discount again.
 */
public class BasketItemSplitTest {

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "2" matches 2.00. The message shows both values when they
        // differ.
        assertEquals(expected + " vs " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    /** 5 units at 10.00 with 10.00 off the sell part. */
    private static NormalBasketItem discountedLine(DiscountCompositeGroup group) {
        NormalBasketItem item = new NormalBasketItem();
        item.setProductUid(7L);
        item.setBatchUid(100L);
        item.setSellPrice(new BigDecimal("10.00"));
        item.setQuantity(new BigDecimal("5"));
        // initDiscounted runs only after the price and quantity are set.
        item.initDiscounted();
        DiscountModel model = group.getDiscountModel();
        // The composite links the group and this item. It is added to the item only at the end,
        // once its figures are filled in.
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setSubjectType(SubjectType.Goods);
        composite.setCalculateType(CalculateType.Money);
        composite.setQuantity(item.getQuantity());
        // The credential money and price are read from the item while the composite is not yet
        // attached to it.
        composite.setCredentialMoney(item.getTotalMoney(model, DiscountMode.Enjoy_Promotion, SubjectType.Goods));
        composite.setCredentialPrice(item.getTotalPrice(model, DiscountMode.Enjoy_Promotion, SubjectType.Goods));
        composite.setDiscountMoney(new BigDecimal("10.00"));
        // This runs after the discount money is set, so whatever it derives starts from the 10.00.
        BasketDiscountHelper.deriveDiscountFromMoney(composite);
        item.addDiscountComposite(composite);
        return item;
    }

    @Test
    public void splitSharesQuantityAndDiscountByQuantity() {
        DiscountCompositeGroup group = new DiscountCompositeGroup(new DiscountModel(DiscountModelType.ENTIRE_DISCOUNT));
        NormalBasketItem item = discountedLine(group);
        // 5 × 10.00 = 50.00, less the 10.00 discount, gives 40.00.
        assertAmount("40.00", item.getTotalMoney(null, null, null));

        // Splits 2 units off into a new item; the original keeps the other 3.
        BasketItem split = item.splitByQuantity(new BigDecimal("2"), false);

        assertAmount("2", split.getQuantity());
        assertAmount("3", item.getQuantity());
        // 2 × 10.00 = 20.00, less 2/5 of the 10.00 (4.00), is 16.00. The 3 units left give 30.00 −
        // 6.00 = 24.00.
        assertAmount("16.00", split.getTotalMoney(null, null, null));
        assertAmount("24.00", item.getTotalMoney(null, null, null));
        assertAmount("4.00", split.getDiscountComposites().get(0).getDiscountMoney());
        assertAmount("6.00", item.getDiscountComposites().get(0).getDiscountMoney());
        // Both parts stay in the one group, whose discount is unchanged.
        assertEquals(2, group.getDiscountComposites().size());
        assertAmount("10.00", group.getTotalDiscountMoney());
        assertTrue(split.hasDiscountType(DiscountType.ENTIRE_DISCOUNT));
    }

    @Test
    public void mergeBackRestoresTheLine() {
        DiscountCompositeGroup group = new DiscountCompositeGroup(new DiscountModel(DiscountModelType.ENTIRE_DISCOUNT));
        NormalBasketItem item = discountedLine(group);
        BasketItem split = item.splitByQuantity(new BigDecimal("2"), false);
        // Before merging, the test checks that the two parts share a group key.
        assertEquals(item.getGroupKey(), split.getGroupKey());

        // The split part is absorbed back into the original item.
        item.mergeByQuantity(split);

        assertAmount("5", item.getQuantity());
        assertAmount("5", item.getUsableQuantity());
        assertAmount("40.00", item.getTotalMoney(null, null, null));
        assertEquals(1, item.getDiscountComposites().size());
        assertAmount("10.00", item.getDiscountComposites().get(0).getDiscountMoney());
        // The absorbed part leaves the group.
        assertEquals(1, group.getDiscountComposites().size());
        // The composite left in the group belongs to the original item, not to the absorbed part.
        assertSame(item, group.getDiscountComposites().get(0).getBasketItem());
    }

    @Test
    public void quantityAndUsableQuantity() {
        NormalBasketItem item = new NormalBasketItem();
        item.setSellPrice(new BigDecimal("2.50"));
        item.setQuantity(new BigDecimal("4"));
        item.initDiscounted();
        // The usable quantity starts equal to the quantity, 4, so the usable total is 4 × 2.50 =
        // 10.00.
        assertAmount("4", item.getUsableQuantity());
        assertAmount("10.00", item.getTotalUsableMoney(null, null, null));
        // Lowering the usable quantity to 1 makes the usable total 2.50, while the line total
        // stays 10.00.
        item.setUsableQuantity(new BigDecimal("1"));
        assertAmount("2.50", item.getTotalUsableMoney(null, null, null));
        assertAmount("10.00", item.getTotalMoney(null, null, null));
    }
}
