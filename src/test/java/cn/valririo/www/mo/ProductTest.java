/*
 * Tests Product, a sale line built from an SdkProduct and a quantity, against the money values it
 * derives. Two helpers build a product with a given sell price and an attribute tag with a price,
 * a picked count and a fixed-price flag. Each test builds its own line, so nothing is shared
 * between them. Together they cover deepCopy independence, the tag total, unit prices and the
 * fallbacks for the original amount.
 */
package cn.valririo.www.mo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A sale line: its amount, its copies (print jobs and table splits change copies freely) and the
 * unit prices and totals derived from it.
 */
public class ProductTest {

    /**
     * Every product gets uid 1001 and the name Tea; only the sell price varies.
     */
    private static SdkProduct product(String sellPrice) {
        SdkProduct sdkProduct = new SdkProduct(1001L);
        sdkProduct.setName("Tea");
        sdkProduct.setSellPrice(new BigDecimal(sellPrice));
        return sdkProduct;
    }

    /**
     * A fixedPrice of null or 0 makes the tag count per unit of the line, while 1 adds its price
     * once, as tagsCountPerUnitUnlessTheirPriceIsFixed shows.
     */
    private static SdkProductAttribute tag(String price, int picked, Integer fixedPrice) {
        SdkProductAttribute tag = new SdkProductAttribute();
        tag.setAttributeName("Sugar");
        tag.setAttributeValue(price);
        tag.setSelectedQty(picked);
        tag.setFixedPrice(fixedPrice);
        return tag;
    }

    @Test
    public void deepCopySharesNothingWithTheLine() {
        Product line = new Product(product("10"), new BigDecimal("2"));
        List<SdkProductAttribute> tags = new ArrayList<>();
        tags.add(tag("1", 1, null));
        line.setTags(tags);
        List<SdkGuider> guiders = new ArrayList<>();
        guiders.add(new SdkGuider());
        line.setSdkGuiders(guiders);

        // Every later change goes to the copy only, so the asserts on the line prove that its
        // quantity, tag list, tag objects and SdkProduct were all duplicated.
        Product copy = line.deepCopy();
        copy.setQty(BigDecimal.ONE);
        copy.getTags().get(0).setAttributeValue("5");
        copy.getTags().add(tag("2", 1, null));
        copy.getSdkProduct().setName("Coffee");

        assertNotSame(line.getSdkProduct(), copy.getSdkProduct());
        assertEquals(0, new BigDecimal("2").compareTo(line.getQty()));
        assertEquals(1, line.getTags().size());
        assertEquals("1", line.getTags().get(0).getAttributeValue());
        assertEquals("Tea", line.getSdkProduct().getName());
        // The guider list is carried into the copy with its one entry.
        assertEquals(1, copy.getSdkGuiders().size());
        // The amounts still match after the copy's quantity went from 2 to 1, so setQty leaves the
        // copied amount as it was.
        assertEquals(0, line.getAmount().compareTo(copy.getAmount()));
    }

    @Test
    public void tagsCountPerUnitUnlessTheirPriceIsFixed() {
        Product line = new Product(product("10"), new BigDecimal("3"));
        List<SdkProductAttribute> tags = new ArrayList<>();
        tags.add(tag("2", 1, null));   // 2 x 1 x 3 = 6
        tags.add(tag("1.5", 2, 0));    // 1.5 x 2 x 3 = 9
        tags.add(tag("4", 1, 1));      // fixed: 4
        line.setTags(tags);
        // The expected 19 is 6 + 9 + 4: the two per-unit tags are price × picked × line quantity
        // 3, and the fixed tag adds 4 once.
        assertEquals(0, new BigDecimal("19").compareTo(line.getTagsAmount()));

        // A null tag list gives a total of zero rather than an exception.
        line.setTags(null);
        assertEquals(0, BigDecimal.ZERO.compareTo(line.getTagsAmount()));
    }

    @Test
    public void unitPricesComeFromTheDiscountOrTheAmount() {
        Product line = new Product(product("10"), new BigDecimal("4"));
        // This amount of 30 over a quantity of 4 gives the fallback unit price used below.
        line.setAmount(new BigDecimal("30"));

        // no discounted price recorded: the amount per unit
        assertEquals(0, new BigDecimal("7.5").compareTo(line.getPriceAfterDiscount()));
        // Without a discounted price, getSpecialPrice() is null, while getSpecialPrice(true) falls
        // back to the amount per unit, 30 / 4 = 7.5.
        assertNull(line.getSpecialPrice());
        assertEquals(0, new BigDecimal("7.5").compareTo(line.getSpecialPrice(true)));

        // A discounted price of 8, below the sell price of 10, becomes both the price after
        // discount and the special price.
        line.setDiscountedSellPrice(new BigDecimal("8"));
        assertEquals(0, new BigDecimal("8").compareTo(line.getPriceAfterDiscount()));
        assertEquals(0, new BigDecimal("8").compareTo(line.getSpecialPrice()));

        // a price not below the original one is no special price
        line.setDiscountedSellPrice(new BigDecimal("10"));
        assertNull(line.getSpecialPrice());
    }

    @Test
    public void originalAmountFallsBackToOriginalPriceTimesQuantity() {
        Product line = new Product(product("10"), new BigDecimal("2"));
        // No original sell price is recorded, so the sell price is used: 10 × 2 = 20.
        assertEquals(0, new BigDecimal("20").compareTo(line.getOriginalAmount()));

        line.setOriginalSellPrice(new BigDecimal("12"));
        // An original sell price takes the place of the sell price: 12 × 2 = 24.
        assertEquals(0, new BigDecimal("24").compareTo(line.getOriginalAmount()));

        line.setOriginalAmount(new BigDecimal("22"));
        // An explicit original amount wins over 12 × 2 even when it differs from it.
        assertEquals(0, new BigDecimal("22").compareTo(line.getOriginalAmount()));
    }
}
