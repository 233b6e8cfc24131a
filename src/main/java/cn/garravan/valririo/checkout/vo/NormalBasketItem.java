/*
 * Models one basket line as a main sell part plus an ordered list of additional priced items, and
 * tracks original and discounted money, price and tax for both. initDiscounted derives sell money
 * from price and quantity, resets every discounted value, then replays the stored discount
 * composites through shareDiscount. New composites arrive through addDiscountComposite, which
 * splits a composite with no subject into a sell share and an additional share by money ratio. The
 * getTotal* queries sum the sell part and the matching additional items by subject type and
 * discount mode, setTax spreads a tax amount over the same parts, and splitByQuantity divides the
 * line and its composites in two. The discounted sell fields start null, so initDiscounted has to
 * run before any discounted total is read.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.checkout.model.OrderSnapshot;
import app.checkout.model.SaleItemState;

import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

public class NormalBasketItem extends BasketItem {
   /**
    * Order matters: shareAdditionalDiscount walks this list from last to first, while setTax walks
    * it from first to last.
    */
   private List<AdditionalPriceItem> additionalPriceItems = new ArrayList();
   /**
    * Unit sell price before any discount; also compared against customerPrice and manualPrice to
    * decide whether those are open.
    */
   private BigDecimal sellPrice;
   /**
    * Set by initDiscounted to sellPrice times quantity, rounded by roundMoney; getDiscount divides
    * by it.
    */
   private BigDecimal sellMoney;
   /**
    * Running discounted values for the sell part; shareSellDiscount subtracts each sell share from
    * them, and initDiscounted restores them to the undiscounted values.
    */
   private BigDecimal discountedSellPrice;
   private BigDecimal discountedSellMoney;
   /**
    * Tax portions for the sell part, filled by setTax and added only when needCollectTax() is
    * true.
    */
   private BigDecimal discountedSellTaxMoney;
   private BigDecimal discountedSellTaxPrice;

   /**
    * The tax fields start at zero so the *WithTax getters can add them before setTax has run; the
    * discounted sell fields stay null until initDiscounted.
    */
   public NormalBasketItem() {
      this.discountedSellTaxPrice = this.discountedSellTaxMoney = BigDecimal.ZERO;
   }

   /**
    * Turns a decimal into a key fragment without trailing fractional zeros, so equal values with
    * different scales give the same text; null gives the literal "null".
    */
   public static String handelDecimal2String(BigDecimal bigDecimal) {
      if (bigDecimal == null) {
         return "null";
      } else {
         String bigDecimalString = bigDecimal.toString();
         // Only strings with a dot are trimmed, so integer text such as "120" keeps its zeros;
         // "12.500" becomes "12.5" and "12.000" loses its zeros and then its dot to become "12".
         return bigDecimalString.indexOf(".") > 0 ? bigDecimalString.replaceAll("0+?$", "").replaceAll("[.]$", "") : bigDecimalString;
      }
   }


   /**
    * Fills the additional composite with whatever part of the source discount the sell composite
    * did not take, so the two shares add up to the source amount.
    */
   private void handleAdditionalBusiDiscount(DiscountComposite source, DiscountComposite sellComposite, DiscountComposite additionalComposite) {
      // Money and MoneyAfter both fall through to the money path at the end; Price uses the price
      // difference; every other type goes to applyDiscountFromPrice without any subtraction.
      if (source.getCalculateType() != CalculateType.Money) {
         if (source.getCalculateType() != CalculateType.MoneyAfter) {
            if (source.getCalculateType() == CalculateType.Price) {
               BigDecimal discountPrice = source.getDiscountPrice();
               BigDecimal additionalPrice;
               if (sellComposite != null) {
                  additionalPrice = discountPrice.subtract(sellComposite.getDiscountPrice());
               } else {
                  additionalPrice = discountPrice;
               }

               additionalComposite.setDiscountPrice(additionalPrice);
               BasketDiscountHelper.deriveDiscountFromPrice(additionalComposite);
               return;
            }

            // Calculate types other than Money, MoneyAfter and Price take no share here and are
            // handled by BasketDiscountHelper.applyDiscountFromPrice alone.
            BasketDiscountHelper.applyDiscountFromPrice(additionalComposite);
            return;
         }
      }

      // Example: a source discount money of 10 with a sell share of 8 leaves 2 for the additional
      // items; with no sell composite the additional side takes the full 10.
      BigDecimal discountMoney = source.getDiscountMoney();
      BigDecimal additionalMoney;
      if (sellComposite != null) {
         additionalMoney = discountMoney.subtract(sellComposite.getDiscountMoney());
      } else {
         additionalMoney = discountMoney;
      }

      additionalComposite.setDiscountMoney(additionalMoney);
      BasketDiscountHelper.deriveDiscountFromMoney(additionalComposite);
   }

   /**
    * Scales the source discount by the sell ratio, which addSellDiscountComposite computes, and
    * writes the result into the sell composite.
    */
   private void handleSellBusiDiscount(DiscountComposite source, DiscountComposite sellComposite, BigDecimal ratio) {
      if (source.getCalculateType() != CalculateType.Money) {
         if (source.getCalculateType() != CalculateType.MoneyAfter) {
            if (source.getCalculateType() == CalculateType.Price) {
               // The price share is kept at six decimals with scale6, while the money share below
               // is rounded with roundMoney.
               sellComposite.setDiscountPrice(DecimalUtils.scale6(source.getDiscountPrice().multiply(ratio)));
               BasketDiscountHelper.deriveDiscountFromPrice(sellComposite);
               return;
            } else {
               BasketDiscountHelper.applyDiscountFromPrice(sellComposite);
               return;
            }
         }
      }

      // Example: a ratio of 0.8 on a money discount of 10 gives roundMoney(8.0) as the sell share;
      // the rounding remainder is left for the additional composite.
      sellComposite.setDiscountMoney(DecimalUtils.roundMoney(source.getDiscountMoney().multiply(ratio)));
      BasketDiscountHelper.deriveDiscountFromMoney(sellComposite);
   }

   /**
    * Builds the additional-item share of a source composite, taking what the sell share left over;
    * it returns null and builds nothing when the matching additional items have zero discounted
    * money.
    */
   private DiscountComposite addAdditionalDiscountComposite(DiscountComposite source, DiscountComposite sellComposite) {
      DiscountModel sourceModel = source.getDiscountCompositeGroup().getDiscountModel();
      // The key is null, so additional items with any key count, filtered only by the source's
      // discount mode.
      BigDecimal totalAdditionalMoney = this.getTotalAdditionalMoney(sourceModel, source.getDiscountMode(), null);
      if (totalAdditionalMoney.compareTo(BigDecimal.ZERO) == 0) {
         return null;
      } else {
         // Works on a clone so the source composite keeps its own amounts; only the clone is bound
         // and shared into the items.
         DiscountComposite additionalComposite = source.clone();
         additionalComposite.setSubjectType(SubjectType.Additional);
         additionalComposite.setCredentialMoney(totalAdditionalMoney);
         // Credential price is the matching additional items' current discounted price, taken
         // after the sell share has already been applied to the sell part.
         BigDecimal totalAdditionalPrice = this.getTotalAdditionalPrice(source.getDiscountCompositeGroup().getDiscountModel(), source.getDiscountMode(), null);
         additionalComposite.setCredentialPrice(totalAdditionalPrice);
         // The discount amount is settled first, then the customer points and point money are
         // split the same way, by subtracting the sell share or taking all of it when there is no
         // sell composite.
         this.handleAdditionalBusiDiscount(source, sellComposite, additionalComposite);
         BigDecimal moneyFromCustomerPoint = source.getMoneyFromCustomerPoint();
         BigDecimal additionalMoneyFromPoint;
         if (sellComposite != null) {
            additionalMoneyFromPoint = moneyFromCustomerPoint.subtract(sellComposite.getMoneyFromCustomerPoint());
         } else {
            additionalMoneyFromPoint = moneyFromCustomerPoint;
         }

         additionalComposite.setMoneyFromCustomerPoint(additionalMoneyFromPoint);
         BigDecimal customerPoint = source.getCustomerPoint();
         BigDecimal additionalCustomerPoint;
         if (sellComposite != null) {
            additionalCustomerPoint = customerPoint.subtract(sellComposite.getCustomerPoint());
         } else {
            additionalCustomerPoint = customerPoint;
         }

         additionalComposite.setCustomerPoint(additionalCustomerPoint);
         // bind() runs before shareDiscount, and the subject is Additional, so shareDiscount
         // routes the amount to shareAdditionalDiscount.
         additionalComposite.bind();
         DiscountModel model = additionalComposite.getDiscountCompositeGroup().getDiscountModel();
         DiscountMode mode = additionalComposite.getDiscountMode();
         SubjectType subjectType = additionalComposite.getSubjectType();
         this.shareDiscount(model, mode, subjectType, additionalComposite.getDiscountMoney(), additionalComposite.getDiscountPrice());
         return additionalComposite;
      }
   }

   /**
    * Builds the sell-part share of a source composite in proportion to the sell part's discounted
    * money; only Enjoy_Promotion composites get a sell share, and all other modes return null.
    */
   private DiscountComposite addSellDiscountComposite(DiscountComposite source, BigDecimal totalMoney) {
      if (!source.getDiscountMode().equals(DiscountMode.Enjoy_Promotion)) {
         return null;
      } else {
         DiscountComposite sellComposite = source.clone();
         sellComposite.setSubjectType(SubjectType.Goods);
         sellComposite.setCredentialMoney(this.getSellMoneyAfterDiscount());
         sellComposite.setCredentialPrice(this.getSellPriceAfterDiscount());
         // Defaults to 1 so a zero total gives the whole discount to the sell part instead of
         // dividing by zero.
         BigDecimal ratio = new BigDecimal(1);
         // Example: discounted sell money 80 and a total of 100 (sell 80 plus additional 20) give
         // a ratio of 0.8.
         if (totalMoney.compareTo(BigDecimal.ZERO) != 0) {
            ratio = sellComposite.getCredentialMoney().divide(totalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
         }

         this.handleSellBusiDiscount(source, sellComposite, ratio);
         // Point money is rounded with roundMoney and point count with scale2, both at the same
         // ratio as the discount.
         sellComposite.setMoneyFromCustomerPoint(DecimalUtils.roundMoney(source.getMoneyFromCustomerPoint().multiply(ratio)));
         sellComposite.setCustomerPoint(DecimalUtils.scale2(source.getCustomerPoint().multiply(ratio)));
         sellComposite.bind();
         DiscountModel model = sellComposite.getDiscountCompositeGroup().getDiscountModel();
         DiscountMode mode = sellComposite.getDiscountMode();
         SubjectType subjectType = sellComposite.getSubjectType();
         // This lowers discountedSellMoney before addAdditionalDiscountComposite runs, but the
         // additional totals that method reads do not include the sell part.
         this.shareDiscount(model, mode, subjectType, sellComposite.getDiscountMoney(), sellComposite.getDiscountPrice());
         return sellComposite;
      }
   }

   private boolean isAdditionalItemEnjoyPromotion(AdditionalPriceItem item, DiscountModel model) {
      if (!item.isEnjoyDiscount()) {
         return false;
      } else {
         SaleItemState partRule = item.getPartRule();
         if (partRule != null && model != null) {
            OrderSnapshot configuration = model.getPromotionRuleConfiguration();
            if (configuration.hasCouponOrLoyalty()) {
               if (!partRule.isCouponExcludeAll() && !partRule.getCouponExcludeRuleUids().contains(configuration.getRule().getId())) {
                  return partRule.isCouponIncludeAll() || partRule.getCouponIncludeRuleUids().contains(configuration.getRule().getId());
               } else {
                  return false;
               }
            } else if (model.getPromotionRuleConfiguration().hasRule()) {
               if (!partRule.isPromotionExcludeAll() && !partRule.getPromotionExcludeRuleUids().contains(configuration.getRule().getId())) {
                  return partRule.isPromotionIncludeAll() || partRule.getPromotionIncludeRuleUids().contains(configuration.getRule().getId());
               } else {
                  return false;
               }
            } else {
               return true;
            }
         } else {
            return true;
         }
      }
   }

   /**
    * A null key matches any key, and a null mode matches every item; otherwise Enjoy_Promotion
    * selects items that enjoy discount and No_Enjoy_Promotion selects the rest. Any other mode
    * matches no item, and the model argument is not read.
    */
   private boolean matchAdditionalItem(AdditionalPriceItem item, DiscountModel model, DiscountMode mode, String key) {
      if (key != null && !item.getKey().equals(key)) {
         return false;
      } else if (mode == null) {
         return true;
      } else if (mode.equals(DiscountMode.Enjoy_Promotion) && item.isEnjoyDiscount()) {
         return true;
      } else {
         return mode.equals(DiscountMode.No_Enjoy_Promotion) && !item.isEnjoyDiscount();
      }
   }

   /**
    * Spreads a discount over the matching additional items in proportion to their basket price,
    * lowering each item's discounted money and price.
    */
   private void shareAdditionalDiscount(DiscountModel model, DiscountMode mode, BigDecimal discountMoney, BigDecimal discountPrice) {
      // The sum over matching items includes zero-priced ones, which add nothing, so the
      // accumulated price can still reach this total exactly.
      BigDecimal totalPrice = this.getTotalOriginalAdditionalPrice(model, mode, null);
      int size = this.additionalPriceItems.size();
      BigDecimal accumulatedPrice = BigDecimal.ZERO;
      BigDecimal remainingMoney = discountMoney;
      BigDecimal remainingPrice = discountPrice;

      // The item that completes the total takes the remainder, so rounding leaves no gap
      for(int index = size - 1; index >= 0; --index) {
         AdditionalPriceItem item = this.additionalPriceItems.get(index);
         // Zero-priced items take no share, which also means an all-zero total never reaches the
         // division below.
         if (item.getBasketPrice().compareTo(BigDecimal.ZERO) != 0) {
            if (this.matchAdditionalItem(item, model, mode, null)) {
               BigDecimal newAccumulatedPrice = accumulatedPrice.add(item.getBasketPrice());
               // Example: a discount of 1.00 over three items priced 1 each; walking from the last
               // item, if each of the first two shares rounds to 0.33, the first item in the list
               // reaches the total of 3 and takes the remaining 0.34.
               if (newAccumulatedPrice.compareTo(totalPrice) == 0) {
                  item.setDiscountedMoney(item.getDiscountedMoney().subtract(remainingMoney));
                  item.setDiscountedPrice(item.getDiscountedPrice().subtract(remainingPrice));
               } else {
                  // The ratio is divided to divideScale before multiplying; money is then rounded
                  // with roundMoney and price kept at six decimals.
                  BigDecimal shareMoney = DecimalUtils.roundMoney(discountMoney.multiply(item.getBasketPrice().divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
                  BigDecimal sharePrice = DecimalUtils.scale6(discountPrice.multiply(item.getBasketPrice().divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
                  item.setDiscountedMoney(item.getDiscountedMoney().subtract(shareMoney));
                  item.setDiscountedPrice(item.getDiscountedPrice().subtract(sharePrice));
                  remainingMoney = remainingMoney.subtract(shareMoney);
                  remainingPrice = remainingPrice.subtract(sharePrice);
               }

               accumulatedPrice = newAccumulatedPrice;
            }
         }
      }

   }

   /**
    * The whole sell share is subtracted directly, because the sell part is a single entry.
    */
   private void shareSellDiscount(BigDecimal discountMoney, BigDecimal discountPrice) {
      this.discountedSellMoney = this.discountedSellMoney.subtract(discountMoney);
      this.discountedSellPrice = this.discountedSellPrice.subtract(discountPrice);
   }

   /**
    * Maps Goods to Sell and Others to Additional, so composites added with an explicit subject use
    * one pair of names; any other subject is left as it is.
    */
   private void updateDiscountCompositeSubject(DiscountComposite composite) {
      SubjectType subjectType = composite.getSubjectType();
      if (subjectType == SubjectType.Goods) {
         composite.setSubjectType(SubjectType.Sell);
      } else if (subjectType == SubjectType.Others) {
         composite.setSubjectType(SubjectType.Additional);
      }

   }

   /**
    * Only the given fields are set here; basket quantity, basket unit quantity and basket price
    * are set elsewhere, for example by resetQuantity. Returns this so calls can be chained.
    */
   public NormalBasketItem addAdditionalPriceItems(String key, long packageUid, BigDecimal price, boolean enjoyDiscount, boolean fixedPrice, BigDecimal quantity) {
      AdditionalPriceItem item = new AdditionalPriceItem();
      item.setPrice(price);
      item.setEnjoyDiscount(enjoyDiscount);
      item.setKey(key);
      item.setPackageUid(packageUid);
      item.setFixedPrice(fixedPrice);
      item.setQuantity(quantity);
      this.additionalPriceItems.add(item);
      return this;
   }

   @Override
   public void addDiscountComposite(DiscountComposite composite) {
      // A composite with no subject is split into sell and additional shares; the sell share is
      // computed first because its result is passed into the additional step.
      if (composite.getSubjectType() == null) {
         DiscountModel model = composite.getDiscountCompositeGroup().getDiscountModel();
         // getTotalMoney with a null type covers the sell part (when the mode is Enjoy_Promotion)
         // plus the matching additional items, which forms the base of the sell ratio.
         this.addAdditionalDiscountComposite(composite, this.addSellDiscountComposite(composite, this.getTotalMoney(model, composite.getDiscountMode(), null)));
      } else {
         // A composite that already has a subject is bound and shared as a whole, with no
         // splitting.
         composite.bind();
         this.updateDiscountCompositeSubject(composite);
         DiscountModel model = composite.getDiscountCompositeGroup().getDiscountModel();
         DiscountMode mode = composite.getDiscountMode();
         SubjectType subjectType = composite.getSubjectType();
         this.shareDiscount(model, mode, subjectType, composite.getDiscountMoney(), composite.getDiscountPrice());
      }
   }

   /**
    * Identifies lines that have the same product, price settings, flags, properties and additional
    * items. The key is built on the first call and cached, so later changes to these fields are
    * not seen until baseMatchKey is null again.
    */
   @Override
   public String getBaseMatchKey() {
      if (this.baseMatchKey == null) {
         StringBuilder builder = new StringBuilder();
         builder.append(this.productUid);
         builder.append(";");
         // Decimals go through handelDecimal2String so that 12.50 and 12.5 produce the same key
         // text.
         builder.append(handelDecimal2String(this.sellPrice));
         builder.append(";");
         builder.append(handelDecimal2String(this.retailPrice));
         builder.append(";");
         builder.append(handelDecimal2String(this.customerDiscount));
         builder.append(";");
         builder.append(handelDecimal2String(this.customerPrice));
         builder.append(";");
         builder.append(handelDecimal2String(this.manualDiscount));
         builder.append(";");
         builder.append(handelDecimal2String(this.manualPrice));
         builder.append(";");
         builder.append(this.fixPrice);
         builder.append(";");
         builder.append(this.manualRecoveryPrice);
         builder.append(";");
         builder.append(this.virtualFixPrice);
         builder.append(";");
         builder.append(this.disableMergeAndSplit);
         builder.append(";");
         builder.append(this.barcode);
         builder.append(";");
         builder.append(this.categoryUid);
         builder.append(";");
         builder.append(this.manualGift);
         builder.append(";");
         builder.append(this.propertyBag.getMatchKey());
         builder.append(";");
         // Each additional item's key is appended in list order, so the same items in a different
         // order give a different key.
         Iterator iterator = this.getAdditionalPriceItems().iterator();

         while(iterator.hasNext()) {
            AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
            builder.append(item.getMatchKey());
            builder.append(";");
         }

         this.baseMatchKey = builder.toString();
      }

      return this.baseMatchKey;
   }

   /**
    * Returns discounted sell money as a percentage of original sell money; for example 40 out of
    * 50 gives 80.
    */
   public BigDecimal getDiscount() {
      BigDecimal sellMoney = this.sellMoney;
      BigDecimal sellMoneyAfterDiscount = this.getSellMoneyAfterDiscount();
      // divideOrDefault is given BigDecimal.ONE as its fallback, which makes the result 100.
      BigDecimal ratio = DecimalUtils.divideOrDefault(sellMoneyAfterDiscount, sellMoney, BigDecimal.ONE);
      return DecimalUtils.scale8(ratio.multiply(DecimalUtils.hundred));
   }

   @Override
   public String getMatchKey() {
      // Unlike the base key, this is rebuilt on every call, because the composite list changes as
      // discounts are added and split.
      StringBuilder builder = new StringBuilder(this.getBaseMatchKey());
      Iterator iterator = this.discountComposites.iterator();

      while(iterator.hasNext()) {
         DiscountComposite composite = (DiscountComposite)iterator.next();
         builder.append(composite.getMatchKey());
         builder.append(";");
      }

      return builder.toString();
   }

   /**
    * Tax is added only when needCollectTax() is true; otherwise the result is the net discounted
    * value.
    */
   public BigDecimal getSellMoneyAfterDiscountWithTax() {
      BigDecimal discountedSellMoney = this.discountedSellMoney;
      return this.needCollectTax() ? discountedSellMoney.add(this.discountedSellTaxMoney) : discountedSellMoney;
   }

   public BigDecimal getSellPriceAfterDiscountWithTax() {
      BigDecimal discountedSellPrice = this.discountedSellPrice;
      return this.needCollectTax() ? discountedSellPrice.add(this.discountedSellTaxPrice) : discountedSellPrice;
   }

   /**
    * Sums discounted money over the additional items that pass matchAdditionalItem; with a null
    * mode and key this covers every item.
    */
   public BigDecimal getTotalAdditionalMoney(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal total = BigDecimal.ZERO;

      BigDecimal updated;
      // The loop's update clause copies updated into total, so an item that does not match leaves
      // total unchanged.
      for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         updated = total;
         if (this.matchAdditionalItem(item, model, mode, key)) {
            updated = total.add(item.getDiscountedMoney());
         }
      }

      return total;
   }

   /**
    * Adds the matching items' tax money only when needCollectTax() is true.
    */
   public BigDecimal getTotalAdditionalMoneyWithTax(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal totalAdditionalMoney = this.getTotalAdditionalMoney(model, mode, key);
      return this.needCollectTax() ? totalAdditionalMoney.add(this.getTotalAdditionalTaxMoney(model, mode, key)) : totalAdditionalMoney;
   }

   public BigDecimal getTotalAdditionalPrice(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal total = BigDecimal.ZERO;

      BigDecimal updated;
      for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         updated = total;
         if (this.matchAdditionalItem(item, model, mode, key)) {
            updated = total.add(item.getDiscountedPrice());
         }
      }

      return total;
   }

   public BigDecimal getTotalAdditionalPriceWithTax(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal totalAdditionalPrice = this.getTotalAdditionalPrice(model, mode, key);
      return this.needCollectTax() ? totalAdditionalPrice.add(this.getTotalAdditionalTaxPrice(model, mode, key)) : totalAdditionalPrice;
   }

   /**
    * With no tax rate set, the result is zero without reading the items' tax fields.
    */
   public BigDecimal getTotalAdditionalTaxMoney(DiscountModel model, DiscountMode mode, String key) {
      if (this.taxFeeRate == null) {
         return BigDecimal.ZERO;
      } else {
         BigDecimal total = BigDecimal.ZERO;

         BigDecimal updated;
         for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
            AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
            updated = total;
            if (this.matchAdditionalItem(item, model, mode, key)) {
               updated = total.add(item.getDiscountedTaxMoney());
            }
         }

         return total;
      }
   }

   public BigDecimal getTotalAdditionalTaxPrice(DiscountModel model, DiscountMode mode, String key) {
      if (this.taxFeeRate == null) {
         return BigDecimal.ZERO;
      } else {
         BigDecimal total = BigDecimal.ZERO;

         BigDecimal updated;
         for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
            AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
            updated = total;
            if (this.matchAdditionalItem(item, model, mode, key)) {
               updated = total.add(item.getDiscountedTaxPrice());
            }
         }

         return total;
      }
   }

   /**
    * Each matching item contributes its discounted unit price times usableQuantity, rounded per
    * item, so the sum can differ slightly from rounding the total once.
    */
   public BigDecimal getTotalAdditionalUsableMoney(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal total = BigDecimal.ZERO;

      BigDecimal updated;
      for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         updated = total;
         if (this.matchAdditionalItem(item, model, mode, key)) {
            updated = total.add(DecimalUtils.roundMoney(item.getDiscountedPrice().multiply(this.usableQuantity)));
         }
      }

      return total;
   }

   /**
    * The sell part counts only for a null, Goods or Sell type and a null or Enjoy_Promotion mode;
    * additional items count for a null, Others or Additional type and are filtered by the mode.
    */
   @Override
   public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
      BigDecimal total = BigDecimal.ZERO;
      // Example: a No_Enjoy_Promotion query with a null type returns only the additional items
      // that do not enjoy discount, because the sell part is always treated as enjoying promotion.
      if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
         if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
            total = total.add(this.discountedSellMoney);
         }
      }

      if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
         total = total.add(this.getTotalAdditionalMoney(model, mode, null));
      }

      return total;
   }

   public BigDecimal getTotalOriginalAdditionalMoney(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal total = BigDecimal.ZERO;

      BigDecimal updated;
      for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         updated = total;
         if (this.matchAdditionalItem(item, model, mode, key)) {
            updated = total.add(item.getMoney());
         }
      }

      return total;
   }

   public BigDecimal getTotalOriginalAdditionalPrice(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal total = BigDecimal.ZERO;

      BigDecimal updated;
      for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         updated = total;
         if (this.matchAdditionalItem(item, model, mode, key)) {
            updated = total.add(item.getBasketPrice());
         }
      }

      return total;
   }

   public BigDecimal getTotalOriginalAdditionalUsableMoney(DiscountModel model, DiscountMode mode, String key) {
      BigDecimal total = BigDecimal.ZERO;

      BigDecimal updated;
      for(Iterator iterator = this.additionalPriceItems.iterator(); iterator.hasNext(); total = updated) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         updated = total;
         if (this.matchAdditionalItem(item, model, mode, key)) {
            updated = total.add(DecimalUtils.roundMoney(item.getBasketPrice().multiply(this.usableQuantity)));
         }
      }

      return total;
   }

   /**
    * Same selection rules as getTotalMoney, but it reads the undiscounted sellMoney and the items'
    * original money.
    */
   @Override
   public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
      BigDecimal total = BigDecimal.ZERO;
      if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
         if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
            total = total.add(this.sellMoney);
         }
      }

      if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
         total = total.add(this.getTotalOriginalAdditionalMoney(model, mode, null));
      }

      return total;
   }

   @Override
   public BigDecimal getTotalOriginalPrice(DiscountModel model, DiscountMode mode, SubjectType type) {
      BigDecimal total = BigDecimal.ZERO;
      if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
         if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
            total = total.add(this.sellPrice);
         }
      }

      if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
         total = total.add(this.getTotalOriginalAdditionalPrice(model, mode, null));
      }

      return total;
   }

   /**
    * When isUseAll() is true, the usable amount is the full original money; otherwise sellPrice is
    * scaled by usableQuantity.
    */
   @Override
   public BigDecimal getTotalOriginalUsableMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
      if (this.isUseAll()) {
         return this.getTotalOriginalMoney(model, mode, type);
      } else {
         BigDecimal total = BigDecimal.ZERO;
         if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
            if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
               total = total.add(DecimalUtils.roundMoney(this.sellPrice.multiply(this.usableQuantity)));
            }
         }

         if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
            total = total.add(this.getTotalOriginalAdditionalUsableMoney(model, mode, null));
         }

         return total;
      }
   }

   /**
    * Same selection rules as getTotalMoney, summing discounted unit prices instead of money.
    */
   @Override
   public BigDecimal getTotalPrice(DiscountModel model, DiscountMode mode, SubjectType type) {
      BigDecimal total = BigDecimal.ZERO;
      if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
         if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
            total = total.add(this.discountedSellPrice);
         }
      }

      if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
         total = total.add(this.getTotalAdditionalPrice(model, mode, null));
      }

      return total;
   }

   @Override
   public BigDecimal getTotalTaxMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
      BigDecimal total = BigDecimal.ZERO;
      if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
         if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
            total = total.add(this.discountedSellTaxMoney);
         }
      }

      if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
         total = total.add(this.getTotalAdditionalTaxMoney(model, mode, null));
      }

      return total;
   }

   @Override
   public BigDecimal getTotalTaxPrice(DiscountModel model, DiscountMode mode, SubjectType type) {
      BigDecimal total = BigDecimal.ZERO;
      if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
         if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
            total = total.add(this.discountedSellTaxPrice);
         }
      }

      if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
         total = total.add(this.getTotalAdditionalTaxPrice(model, mode, null));
      }

      return total;
   }

   /**
    * Like getTotalOriginalUsableMoney, but based on discounted prices, so the discounts already
    * shared are reflected in the result.
    */
   @Override
   public BigDecimal getTotalUsableMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
      if (this.isUseAll()) {
         return this.getTotalMoney(model, mode, type);
      } else {
         BigDecimal total = BigDecimal.ZERO;
         if (type == null || type == SubjectType.Goods || type == SubjectType.Sell) {
            if (mode == null || mode == DiscountMode.Enjoy_Promotion) {
               total = total.add(DecimalUtils.roundMoney(this.discountedSellPrice.multiply(this.usableQuantity)));
            }
         }

         if (type == null || type == SubjectType.Others || type == SubjectType.Additional) {
            total = total.add(this.getTotalAdditionalUsableMoney(model, mode, null));
         }

         return total;
      }
   }

   /**
    * The order matters: values are reset first and the discounts replayed afterwards, so calling
    * this again gives the same result instead of subtracting each discount twice.
    */
   @Override
   public void initDiscounted() {
      // sellMoney is recomputed from the current quantity, so this must follow any resetQuantity
      // call.
      this.sellMoney = DecimalUtils.roundMoney(this.sellPrice.multiply(this.quantity));
      this.discountedSellPrice = this.sellPrice;
      this.discountedSellMoney = this.sellMoney;
      Iterator iterator = this.additionalPriceItems.iterator();

      while(iterator.hasNext()) {
         ((AdditionalPriceItem)iterator.next()).initDiscounted();
      }

      iterator = this.discountComposites.iterator();

      while(iterator.hasNext()) {
         DiscountComposite composite = (DiscountComposite)iterator.next();
         DiscountModel model = composite.getDiscountCompositeGroup().getDiscountModel();
         DiscountMode mode = composite.getDiscountMode();
         SubjectType subjectType = composite.getSubjectType();
         BigDecimal discountMoney = composite.getDiscountMoney();
         BigDecimal discountPrice = composite.getDiscountPrice();
         // Each stored composite is replayed with the subject it already has; composites are not
         // split again here.
         this.shareDiscount(model, mode, subjectType, discountMoney, discountPrice);
      }

   }

   /**
    * Updates each additional item for a new line quantity, then stores the quantity itself.
    */
   @Override
   public void resetQuantity(BigDecimal quantity) {
      Iterator iterator = this.additionalPriceItems.iterator();

      while(iterator.hasNext()) {
         AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
         item.setBasketQuantity(quantity);
         // Fixed-price items keep their total quantity, so their per-unit share and basket price
         // are recalculated; a zero quantity here makes the divide throw ArithmeticException.
         if (item.isFixedPrice()) {
            // Example: a fixed item with quantity 2 on a line reset to quantity 4 gets a unit
            // quantity of 0.5 and a basket price of half its price.
            item.setBasketUnitQty(DecimalUtils.scale4(item.getQuantity().divide(quantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
            item.setBasketPrice(DecimalUtils.scale6(item.getPrice().multiply(item.getBasketUnitQty())));
         } else {
            // Other items keep their per-unit quantity and scale their total with the line; for
            // example, unit quantity 1 at line quantity 3 gives quantity 3.
            item.setQuantity(quantity.multiply(item.getBasketUnitQty()));
         }
      }

      this.quantity = quantity;
   }

   /**
    * Spreads a total tax amount over the sell part and the additional items, putting any rounding
    * gap on the entry that finishes the basket amount.
    */
   @Override
   public void setTax(BigDecimal tax) {
      // A zero tax clears every tax field, including the items', so no stale tax remains from an
      // earlier call.
      if (tax.compareTo(BigDecimal.ZERO) == 0) {
         this.discountedSellTaxMoney = this.discountedSellTaxPrice = BigDecimal.ZERO;
         Iterator iterator = this.additionalPriceItems.iterator();

         while(iterator.hasNext()) {
            AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
            item.setDiscountedTaxMoney(BigDecimal.ZERO);
            item.setDiscountedTaxPrice(BigDecimal.ZERO);
         }
      } else {
         BigDecimal totalBasketAmount = this.getTotalBasketAmount();
         // When hasPassProductDiscount() is true, the sell part gets no tax of its own here, and
         // the whole amount and tax go to the additional items.
         if (!this.hasPassProductDiscount()) {
            // If the sell part is the whole basket amount, it takes the full tax unchanged, so no
            // rate-based rounding is applied.
            if (this.discountedSellMoney.compareTo(totalBasketAmount) == 0) {
               this.discountedSellTaxMoney = tax;
            } else {
               this.discountedSellTaxMoney = BasketDiscountHelper.calculateDiscountByRate(this.sellPriceContainsTaxFee.booleanValue(), this.discountedSellMoney, this.taxFeeRate);
            }

            // A zero quantity uses the tax money as the unit tax, which avoids dividing by zero.
            if (this.quantity.compareTo(BigDecimal.ZERO) == 0) {
               this.discountedSellTaxPrice = DecimalUtils.scale6(this.discountedSellTaxMoney);
            } else {
               this.discountedSellTaxPrice = DecimalUtils.scale6(this.discountedSellTaxMoney.divide(this.quantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
            }

            // What is left of the amount and tax is passed to the additional items; for example,
            // with sell 8 out of 10 and a rate-based sell tax of 0.80 out of 1.00, the items share
            // 2 and 0.20.
            totalBasketAmount = totalBasketAmount.subtract(this.discountedSellMoney);
            tax = tax.subtract(this.discountedSellTaxMoney);
         }

         Iterator iterator = this.additionalPriceItems.iterator();
         BigDecimal remainingAmount = totalBasketAmount;
         BigDecimal remainingTax = tax;

         // The item that matches the remaining amount takes the remaining tax
         while(iterator.hasNext()) {
            AdditionalPriceItem item = (AdditionalPriceItem)iterator.next();
            BigDecimal discountedMoney = item.getDiscountedMoney();
            BigDecimal basketQuantity = item.getBasketQuantity();
            BigDecimal itemTax = remainingTax;
            // Continuing the example: an item with discounted money 2 equals the remaining amount
            // 2 and so takes exactly the remaining 0.20.
            if (discountedMoney.compareTo(remainingAmount) != 0) {
               itemTax = BasketDiscountHelper.calculateDiscountByRate(this.sellPriceContainsTaxFee, discountedMoney, this.taxFeeRate);
            }

            item.setDiscountedTaxMoney(itemTax);
            // As for the sell part, a zero basket quantity keeps the tax money as the unit tax.
            if (basketQuantity.compareTo(BigDecimal.ZERO) == 0) {
               item.setDiscountedTaxPrice(DecimalUtils.scale6(itemTax));
            } else {
               item.setDiscountedTaxPrice(DecimalUtils.scale6(itemTax.divide(basketQuantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
            }

            remainingAmount = remainingAmount.subtract(discountedMoney);
            remainingTax = remainingTax.subtract(itemTax);
         }

      }
   }

   /**
    * A zero discount money skips sharing altogether, even when the price is non-zero.
    */
   @Override
   public void shareDiscount(DiscountModel model, DiscountMode mode, SubjectType type, BigDecimal discountMoney, BigDecimal discountPrice) {
      if (discountMoney.compareTo(BigDecimal.ZERO) != 0) {
         // Goods and Sell go to the sell fields, and Others and Additional go to the items; any
         // other subject type changes nothing.
         if (type != SubjectType.Goods && type != SubjectType.Sell) {
            if (type == SubjectType.Others || type == SubjectType.Additional) {
               this.shareAdditionalDiscount(model, mode, discountMoney, discountPrice);
            }
         } else {
            this.shareSellDiscount(discountMoney, discountPrice);
         }
      }

   }

   /**
    * The split line takes splitQuantity and this line keeps the rest; the discount composites are
    * then divided between the two lines.
    */
   @Override
   public BasketItem splitByQuantity(BigDecimal splitQuantity, boolean moveFixedPriceItems) {
      NormalBasketItem splitItem = this.clone();
      // The clone starts with no composites, so it only receives the split shares added below.
      splitItem.setDiscountComposites(new ArrayList());

      boolean hasFixedPrice = false;
      // The loop runs backwards so removals do not shift indices that are still to be visited; the
      // index works in both lists because the clone holds the items in the same order.
      for(int index = splitItem.getAdditionalPriceItems().size() - 1; index >= 0; --index) {
         if (splitItem.getAdditionalPriceItems().get(index).isFixedPrice()) {
            // Each fixed-price item stays in exactly one line: it moves to the split line when
            // moveFixedPriceItems is true and otherwise stays here.
            if (moveFixedPriceItems) {
               this.additionalPriceItems.remove(index);
            } else {
               splitItem.getAdditionalPriceItems().remove(index);
            }

            hasFixedPrice = true;
         }
      }

      // Quantities are reset before initDiscounted so both lines recompute sell money from their
      // new quantities.
      splitItem.resetQuantity(splitQuantity);
      BigDecimal remainingQuantity = this.quantity.subtract(splitQuantity);
      this.resetQuantity(remainingQuantity);
      // The old composites are taken off this line before initDiscounted, so both lines start
      // undiscounted and then receive only the shares added below.
      List oldComposites = this.discountComposites;
      this.discountComposites = new ArrayList();
      splitItem.initDiscounted();
      this.initDiscounted();
      Iterator iterator = oldComposites.iterator();

      while(iterator.hasNext()) {
         DiscountComposite composite = (DiscountComposite)iterator.next();
         // Sell-side composites are split by quantity every time: the split line gets the split
         // part and this line keeps the original composite.
         if (composite.getSubjectType() != SubjectType.Additional && composite.getSubjectType() != SubjectType.Others) {
            splitItem.addDiscountComposite(composite.splitByQuantity(splitItem, this, null));
            this.addDiscountComposite(composite);
         } else {
            // With fixed-price items the additional discount is split by the original additional price
            BigDecimal ratio;
            if (hasFixedPrice) {
               BigDecimal splitPrice = splitItem.getTotalOriginalAdditionalPrice(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(), null);
               BigDecimal totalPrice = splitPrice.add(this.getTotalOriginalAdditionalPrice(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(), null));
               // Example: additional prices of 0 on the split line and 6 here give a ratio of 0,
               // so the composite stays only on this line.
               ratio = DecimalUtils.scale8(splitPrice.divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
            } else {
               ratio = null;
            }

            // The split composite is built before any add, even when the ratio then sends
            // everything to one line.
            DiscountComposite splitComposite = composite.splitByQuantity(splitItem, this, ratio);
            // A null ratio (no fixed-price items) keeps both parts; a ratio of 1 gives the whole
            // composite to the split line, and a ratio of 0 keeps it only on this line.
            if (ratio == null) {
               splitItem.addDiscountComposite(splitComposite);
               this.addDiscountComposite(composite);
            } else if (ratio.compareTo(BigDecimal.ZERO) == 0) {
               this.addDiscountComposite(composite);
            } else if (ratio.compareTo(BigDecimal.ONE) == 0) {
               splitItem.addDiscountComposite(splitComposite);
            } else {
               splitItem.addDiscountComposite(splitComposite);
               this.addDiscountComposite(composite);
            }
         }
      }

      return splitItem;
   }

   /**
    * The additional items are cloned one by one, so the copy's list and items can be changed, as
    * splitByQuantity does, without touching this line's items.
    */
   @Override
   public NormalBasketItem clone() {
      NormalBasketItem copy = (NormalBasketItem)super.clone();
      ArrayList items = new ArrayList();
      Iterator iterator = this.additionalPriceItems.iterator();

      while(iterator.hasNext()) {
         items.add(((AdditionalPriceItem)iterator.next()).clone());
      }

      copy.setAdditionalPriceItems(items);
      return copy;
   }

   /**
    * Returns the live list, so changes made by callers affect this line and its cached base key.
    */
   public List<AdditionalPriceItem> getAdditionalPriceItems() {
      return this.additionalPriceItems;
   }

   public BigDecimal getSellMoney() {
      return this.sellMoney;
   }

   /**
    * Current discounted sell money, lowered by each sell share; it is the credential money for new
    * sell composites.
    */
   public BigDecimal getSellMoneyAfterDiscount() {
      return this.discountedSellMoney;
   }

   public BigDecimal getSellPrice() {
      return this.sellPrice;
   }

   public BigDecimal getSellPriceAfterDiscount() {
      return this.discountedSellPrice;
   }

   public BigDecimal getSellTaxMoney() {
      return this.discountedSellTaxMoney;
   }

   public BigDecimal getSellTaxPrice() {
      return this.discountedSellTaxPrice;
   }

   /**
    * Subtracts getPaidAmount() from the same selection getTotalMoney returns.
    */
   @Override
   public BigDecimal getTotalMoneyWithoutPaid(DiscountModel model, DiscountMode mode, SubjectType type) {
      return this.getTotalMoney(model, mode, type).subtract(this.getPaidAmount());
   }

   /**
    * The comparison is XORed with true, which negates it: the discount counts as open only when it
    * is set and is not 100.
    */
   @Override
   public boolean isOpenCustomerDiscount() {
      return this.customerDiscount == null ? false : this.customerDiscount.compareTo(DecimalUtils.hundred) == 0 ^ true;
   }

   @Override
   public boolean isOpenCustomerPrice() {
      // A customer price counts as open only when it is set and differs from sellPrice.
      return this.customerPrice == null ? false : this.customerPrice.compareTo(this.sellPrice) == 0 ^ true;
   }

   @Override
   public boolean isOpenManualDiscount() {
      return this.manualDiscount == null ? false : this.manualDiscount.compareTo(DecimalUtils.hundred) == 0 ^ true;
   }

   @Override
   public boolean isOpenManualGift() {
      // A null manual gift flag counts as not open.
      return this.manualGift == null ? false : this.manualGift;
   }

   @Override
   public boolean isOpenManualPrice() {
      return this.manualPrice == null ? false : this.manualPrice.compareTo(this.sellPrice) == 0 ^ true;
   }

   /**
    * Replaces the list without clearing the cached base key.
    */
   public void setAdditionalPriceItems(List<AdditionalPriceItem> additionalPriceItems) {
      this.additionalPriceItems = additionalPriceItems;
   }

   public void setSellMoney(BigDecimal sellMoney) {
      this.sellMoney = sellMoney;
   }

   public void setSellPrice(BigDecimal sellPrice) {
      this.sellPrice = sellPrice;
   }
}
