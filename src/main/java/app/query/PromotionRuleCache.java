/*
 * Wraps the promotion and point-rule lookups inherited from CloudFileApi with a cache held in one
 * ConcurrentHashMap, keyed by strings built from the method name and some of the arguments. Plain
 * lookups store the first super result under their key and return it on every later hit.
 * PromotionQuery lookups call query.prepare, keep one BarcodeUtil or PaymethodRules wrapper per
 * method, fetch again when a whole category is newly requested or asked-for ids are absent, merge
 * fetched items by id (most merges keep them sorted), and filter the accumulated items against the
 * query before returning. The id-to-list and exchange-rule lookups add only ids not yet held, and
 * refresh empties the whole map on a five-minute timer.
 */
package app.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.checkout.model.CouponInfo;
import app.checkout.model.CouponRule;
import app.checkout.model.CartItem2;
import app.checkout.model.DiscountRule;
import app.checkout.model.DiscountRule2;
import app.checkout.model.ItemTotal;
import app.checkout.model.MemberOrderSummary;
import app.checkout.model.OrderPriceInfo;
import app.checkout.model.OrderSelection;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.OrderSummary;
import app.checkout.model.PaymentRecord;
import app.checkout.model.PaymentRecord2;
import app.checkout.model.PriceRule;
import app.checkout.model.ProductItem;
import app.checkout.model.ProductScope;
import app.checkout.model.PromotionCoupon;
import app.checkout.model.PromotionFlags;
import app.checkout.model.PromotionScope;
import app.checkout.model.RedemptionRule;
import app.checkout.model.RuleEntry;
import app.checkout.model.RuleSummary;
import app.checkout.model.SaleItemState;
import app.checkout.model.SaleLine;
import app.checkout.model.SaleOrder;
import app.checkout.model.SaleRecord;
import app.checkout.model.TicketWindow;
import app.checkout.model.TieredRule;
import app.checkout.model.TradeTotals;

public class PromotionRuleCache extends CloudFileApi {
   /**
    * Maps each key from buildCacheKey to its StudyCountApi entry. Query-based methods change the
    * wrapper inside an entry in place and then put the same entry back under its key when
    * something changed. Within this class, refresh is the only place that removes entries, and it
    * does so by clearing the whole map.
    */
   private Map<String, StudyCountApi> cache = new ConcurrentHashMap<>();
   /**
    * Timer state for refresh. 0 means no start time is recorded, so the next refresh call stores
    * the current time. -1 is written by a forced refresh. Any other value is the time in millis
    * that the five-minute window counts from.
    */
   private long lastRefreshMillis;

   // Joins the arguments with ":" separators; dates are written as epoch millis.
   private String buildCacheKey(Object... args) {
      StringBuilder sb = new StringBuilder();

      for(Object arg : args) {
         // A null argument appends nothing but still gets its separator, so the positions of later
         // arguments stay aligned: ("getCashCouponRules", null, 5L) gives
         // "getCashCouponRules::5:".
         if (arg != null) {
            if (arg instanceof String) {
               sb.append((String)arg);
            } else if (arg instanceof Date) {
               sb.append(((Date)arg).getTime());
            } else {
               // Other types, such as boxed Long and Integer, go through
               // StringBuilder.append(Object), which writes their toString.
               sb.append(arg);
            }
         }

         // The separator follows every argument, including the last, so a key made from the method
         // name alone still ends in ":".
         sb.append(":");
      }

      return sb.toString();
   }

   /**
    * Builds a new map holding only the entries of source whose key is in keys, walking keys in
    * their own order. Keys absent from source are skipped rather than mapped to null, so the
    * result can be smaller than keys. The value lists are the same objects held in source, not
    * copies. Example: source {1:[a], 2:[b]} with keys [2, 3] gives {2:[b]}.
    */
   private Map<Long, List<Long>> filterMapByKeys(Map<Long, List<Long>> source, Collection<Long> keys) {
      Map<Long, List<Long>> result = new HashMap<>();
      Iterator iterator = keys.iterator();

      while(iterator.hasNext()) {
         Long key = (Long)iterator.next();
         List<Long> value = source.get(key);
         if (value != null) {
            result.put(key, value);
         }
      }

      return result;
   }

   /**
    * When couponsRequested is set, every coupon passes; otherwise only those whose getUid is
    * in getCouponIds pass.
    */
   private List<SaleOrder> filterCoupons(List<SaleOrder> source, PromotionQuery query) {
      List<SaleOrder> result = new ArrayList<>();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         SaleOrder coupon = (SaleOrder)iterator.next();
         long couponId = coupon.getUid();
         // couponsRequested is read for each item. A caller that has just cleared the flag on this
         // query therefore gets only the coupons whose uid is listed.
         if (query.isCouponsRequested() || query.getCouponIds().contains(couponId)) {
            result.add(coupon);
         }
      }

      return result;
   }

   /**
    * Keeps items whose getGiftUid is in giftUids, in source order.
    */
   private List<TradeTotals> filterExchangeRules(List<TradeTotals> source, List<Long> giftUids) {
      List<TradeTotals> result = new ArrayList<>();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         TradeTotals rule = (TradeTotals)iterator.next();
         if (giftUids.contains(rule.getGiftUid())) {
            result.add(rule);
         }
      }

      return result;
   }

   /**
    * getRealUseType selects which flag and id set decide. 0 uses the rules flag alone, 1 uses coupon
    * ids via getCoupon, 2 uses card ids via getShoppingCardRule, and 3 and 4 use the rule id in their own
    * sets. getCoupon and getShoppingCardRule are only called for 1 and 2. Any other value never matches, so
    * such items are dropped by filterMatchingRules.
    */
   private <T extends OrderSnapshot> boolean matchesRule(T item, PromotionQuery query) {
      DiscountRule2 rule = item.getRule();
      int realUseType = rule.getRealUseType();
      if (realUseType == 0) {
         return query.isRulesRequested();
      } else if (realUseType == 1) {
         // getCoupon is dereferenced without a null check, so a type 1 item whose getCoupon is
         // null throws NullPointerException here.
         long couponId = item.getCoupon().getUid();
         return query.isCouponsRequested() || query.getCouponIds().contains(couponId);
      } else if (realUseType == 2) {
         long cardId = item.getShoppingCardRule().getUid();
         return query.isCardsRequested() || query.getCardIds().contains(cardId);
      } else if (realUseType == 3) {
         long ruleId = rule.getRuleId();
         return query.isTypeThreeRequested() || query.getTypeThreeIds().contains(ruleId);
      } else if (realUseType == 4) {
         long ruleId = rule.getRuleId();
         return query.isTypeFourRequested() || query.getTypeFourIds().contains(ruleId);
      } else {
         return false;
      }
   }

   /**
    * Keeps rules whose getRuleId is in getRuleIds, or every rule when rulesRequested is set,
    * preserving source order. getPromotionRules uses it to filter its cached wrapper on cache
    * hits.
    */
   private List<DiscountRule2> filterAllowedRules(List<DiscountRule2> source, PromotionQuery query) {
      List<DiscountRule2> result = new ArrayList<>();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         DiscountRule2 rule = (DiscountRule2)iterator.next();
         long ruleId = rule.getRuleId();
         if (query.isRulesRequested() || query.getRuleIds().contains(ruleId)) {
            result.add(rule);
         }
      }

      return result;
   }

   /**
    * Applies matchesRule to each item and returns a new list in source order. Every
    * PaymethodRules-based lookup ends its cache-hit path with this call. Example: with
    * rulesRequested false and getCouponIds holding 7, an item of use type 0 is dropped and a type
    * 1 item whose coupon uid is 7 is kept.
    */
   private <T extends OrderSnapshot> List<T> filterMatchingRules(List<T> source, PromotionQuery query) {
      List<T> result = new ArrayList<>();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         T item = (T)iterator.next();
         if (this.matchesRule(item, query)) {
            result.add(item);
         }
      }

      return result;
   }

   /**
    * Keeps cards whose getUid is in getCardIds, or all of them when cardsRequested is set, in
    * source order. getShoppingCardRules returns its cache-hit result through this filter.
    */
   private List<PaymentRecord> filterShoppingCards(List<PaymentRecord> source, PromotionQuery query) {
      List<PaymentRecord> result = new ArrayList<>();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         PaymentRecord card = (PaymentRecord)iterator.next();
         long cardId = card.getUid();
         if (query.isCardsRequested() || query.getCardIds().contains(cardId)) {
            result.add(card);
         }
      }

      return result;
   }

   /**
    * Returns the ids from keys that cachedMap does not yet hold, in their original order. It works
    * on a new list, so keys itself is not changed. Walking from the end lets remove(i) run without
    * shifting the positions still to be visited. Example: keys [4, 9, 2] with cached keys {9}
    * gives [4, 2].
    */
   private List<Long> removeCachedKeys(Map<Long, List<Long>> cachedMap, Collection<Long> keys) {
      List<Long> missingKeys = new ArrayList<>(keys);

      for(int i = missingKeys.size() - 1; i >= 0; --i) {
         Long key = missingKeys.get(i);
         if (cachedMap.containsKey(key)) {
            // i is an int, so this calls List.remove(int) and drops by position. Passing a Long
            // here would remove by value instead.
            missingKeys.remove(i);
         }
      }

      return missingKeys;
   }

   /**
    * This uses the same backward walk as removeCachedKeys. An id is dropped as soon as any cached
    * item has an equal getGiftUid, so the cached list is scanned once per id.
    */
   private List<Long> removeExchangeRuleKeys(List<TradeTotals> cachedRules, List<Long> giftUids) {
      List<Long> missingKeys = new ArrayList<>(giftUids);

      for(int i = missingKeys.size() - 1; i >= 0; --i) {
         Long giftUid = missingKeys.get(i);
         Iterator ruleIterator = cachedRules.iterator();

         while(ruleIterator.hasNext()) {
            TradeTotals rule = (TradeTotals)ruleIterator.next();
            if (giftUid.equals(rule.getGiftUid())) {
               // The break ends the scan of cachedRules after the first match. Without it, a
               // second cached rule with the same gift uid would call remove(i) again and drop a
               // different id.
               missingKeys.remove(i);
               break;
            }
         }
      }

      return missingKeys;
   }

   /**
    * This removes every id already in the wrapper from the collection returned by
    * getMissingCouponIds and reports whether any remain. An empty collection returns false without
    * scanning. The long from getUid is boxed to Long for remove.
    */
   private boolean hasMissingCouponIds(BarcodeUtil<SaleOrder> wrapper, PromotionQuery query) {
      Collection<Long> ids = query.getMissingCouponIds();
      if (ids.isEmpty()) {
         return false;
      } else {
         Iterator iterator = wrapper.getItems().iterator();

         while(iterator.hasNext()) {
            SaleOrder coupon = (SaleOrder)iterator.next();
            ids.remove(coupon.getUid());
         }

         return !ids.isEmpty();
      }
   }

   /**
    * Works like hasMissingCouponIds, matching getRuleId of each cached rule against
    * getMissingRuleIds. getPromotionRules calls it on first load and again on every cache hit.
    */
   private boolean hasMissingRuleIds(BarcodeUtil<DiscountRule2> wrapper, PromotionQuery query) {
      Collection<Long> ids = query.getMissingRuleIds();
      if (ids.isEmpty()) {
         return false;
      } else {
         Iterator iterator = wrapper.getItems().iterator();

         while(iterator.hasNext()) {
            DiscountRule2 rule = (DiscountRule2)iterator.next();
            ids.remove(rule.getRuleId());
         }

         return !ids.isEmpty();
      }
   }

   // Removes every id already held by the wrapper; true if any requested id is still missing.
   private <T extends OrderSnapshot> boolean hasMissingIds(PaymethodRules<T> wrapper, PromotionQuery query) {
      Collection<Long> couponIds = query.getMissingCouponIds();
      Collection<Long> cardIds = query.getMissingCardIds();
      Collection<Long> typeThreeIds = query.getMissingTypeThreeIds();
      Collection<Long> typeFourIds = query.getMissingTypeFourIds();
      // When all four missing-id collections are empty there is nothing to look up. The wrapper is
      // then not scanned and false is returned.
      if (!couponIds.isEmpty() || !cardIds.isEmpty() || !typeThreeIds.isEmpty() || !typeFourIds.isEmpty()) {
         Iterator iterator = wrapper.getItems().iterator();

         while(iterator.hasNext()) {
            T item = (T)iterator.next();
            DiscountRule2 rule = item.getRule();
            int realUseType = rule.getRealUseType();
            if (realUseType == 0) {
               // Type zero items carry no id from any of the four sets.
            } else if (realUseType == 1) {
               couponIds.remove(item.getCoupon().getUid());
            } else if (realUseType == 2) {
               cardIds.remove(item.getShoppingCardRule().getUid());
            } else if (realUseType == 3) {
               typeThreeIds.remove(rule.getRuleId());
            } else if (realUseType == 4) {
               typeFourIds.remove(rule.getRuleId());
            }
         }

         // One non-empty collection is enough for the caller to run the extra fetch with
         // copyWithoutFlags. Example: coupon ids {3, 8} with only coupon 3 cached leave {8}, so
         // true is returned.
         if (!couponIds.isEmpty()) {
            return true;
         } else if (!cardIds.isEmpty()) {
            return true;
         } else if (!typeThreeIds.isEmpty()) {
            return true;
         } else {
            return !typeFourIds.isEmpty();
         }
      } else {
         return false;
      }
   }

   /**
    * Works like hasMissingCouponIds, matching getUid of each cached card against
    * getMissingCardIds.
    */
   private boolean hasMissingCardIds(BarcodeUtil<PaymentRecord> wrapper, PromotionQuery query) {
      Collection<Long> ids = query.getMissingCardIds();
      if (ids.isEmpty()) {
         return false;
      } else {
         Iterator iterator = wrapper.getItems().iterator();

         while(iterator.hasNext()) {
            PaymentRecord card = (PaymentRecord)iterator.next();
            ids.remove(card.getUid());
         }

         return !ids.isEmpty();
      }
   }

   /**
    * True when the query asks for a whole category (coupons, cards, type three or type four) that
    * the wrapper has not yet been checked for; the caller then runs syncFlags and refetches. The
    * rules flag is not consulted here, so a query asking only for type-zero rules never triggers
    * this reload.
    */
   private <T extends OrderSnapshot> boolean needsReload(PaymethodRules<T> wrapper, PromotionQuery query) {
      if (query.isCouponsRequested() && !wrapper.isCouponsChecked()) {
         return true;
      } else if (query.isCardsRequested() && !wrapper.isCardsChecked()) {
         return true;
      } else if (query.isTypeThreeRequested() && !wrapper.isTypeThreeChecked()) {
         return true;
      } else {
         return query.isTypeFourRequested() && !wrapper.isTypeFourChecked();
      }
   }

   /**
    * This keeps target ascending by getUid and skips ids already present. That includes
    * repeats within incoming, since each insert lands in target before the next item is scanned.
    * The scan stops at the first larger id, which relies on the existing items already being
    * ascending. Example: [3, 7] plus [5, 7, 9] gives [3, 5, 7, 9]. The work is done on a copy of
    * getItems, installed with setItems.
    */
   private void mergeCoupons(BarcodeUtil<SaleOrder> wrapper, List<SaleOrder> incoming) {
      if (!incoming.isEmpty()) {
         List<SaleOrder> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            SaleOrder coupon = (SaleOrder)iterator.next();
            long couponId = coupon.getUid();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               long existingId = target.get(i).getUid();
               if (couponId == existingId) {
                  insertIndex = -1;
                  break;
               }

               if (couponId < existingId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, coupon);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Drops incoming rules whose getRuleId is already in target and appends the rest in arrival
    * order, because insertIndex only ever stays at target.size() or becomes -1. Example: [5, 2]
    * plus [2, 9] gives [5, 2, 9]. Each lookup scans target linearly, so merging n rules into m
    * takes about n times m comparisons.
    */
   private void mergeRules(BarcodeUtil<DiscountRule2> wrapper, List<DiscountRule2> incoming) {
      if (!incoming.isEmpty()) {
         List<DiscountRule2> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            DiscountRule2 rule = (DiscountRule2)iterator.next();
            long ruleId = rule.getRuleId();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               long existingId = target.get(i).getRuleId();
               if (ruleId == existingId) {
                  insertIndex = -1;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, rule);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Items are ordered by getRequireAmount descending, with ties broken by rule id ascending. An item
    * whose rule id is met in the scan before its insertion point is skipped. BigDecimal.compareTo
    * ignores scale, so 2.0 and 2.00 tie. A null price on either side throws NullPointerException.
    * Example: [10 (rule 5), 8 (rule 2)] plus 8 (rule 1) gives [10 (rule 5), 8 (rule 1), 8 (rule
    * 2)].
    */
   private void mergeCashBacks(PaymethodRules<CartItem2> wrapper, List<CartItem2> incoming) {
      if (!incoming.isEmpty()) {
         List<CartItem2> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            CartItem2 item = (CartItem2)iterator.next();
            long ruleId = item.getRule().getRuleId();
            BigDecimal requireAmount = item.getRequireAmount();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               CartItem2 existing = target.get(i);
               long existingRuleId = existing.getRule().getRuleId();
               int compare = requireAmount.compareTo(existing.getRequireAmount());
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (compare > 0 || compare == 0 && ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Items are ordered by getComboPrice descending, with ties by rule id ascending, as in
    * mergeCashBacks.
    */
   private void mergeComboGroups(PaymethodRules<ProductItem> wrapper, List<ProductItem> incoming) {
      if (!incoming.isEmpty()) {
         List<ProductItem> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            ProductItem item = (ProductItem)iterator.next();
            long ruleId = item.getRule().getRuleId();
            BigDecimal comboPrice = item.getComboPrice();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               ProductItem existing = target.get(i);
               long existingRuleId = existing.getRule().getRuleId();
               int compare = comboPrice.compareTo(existing.getComboPrice());
               // Example: existing [30 (rule 4), 20 (rule 6)] and incoming 20 (rule 6). The scan
               // compares 20 with 30 and moves on, then meets rule 6, so the item is dropped. An
               // incoming 25 (rule 9) would land at index 1.
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (compare > 0 || compare == 0 && ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Keeps target ascending by rule id and skips rule ids already present, like mergeCoupons but
    * keyed by getRule().getRuleId(). Example: rules [2, 6] plus [4, 6] gives [2, 4, 6].
    */
   private void mergeGifts(PaymethodRules<PriceRule> wrapper, List<PriceRule> incoming) {
      if (!incoming.isEmpty()) {
         List<PriceRule> target = new ArrayList<>(wrapper.getItems());

         for(PriceRule item : incoming) {
            long ruleId = item.getRule().getRuleId();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               long existingRuleId = target.get(i).getRule().getRuleId();
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Uses the same ascending rule-id merge as mergeGifts, here for TieredRule items. The order
    * does not depend on any amount.
    */
   private void mergeGradientDiscounts(PaymethodRules<TieredRule> wrapper, List<TieredRule> incoming) {
      if (!incoming.isEmpty()) {
         List<TieredRule> target = new ArrayList<>(wrapper.getItems());

         for(TieredRule item : incoming) {
            long ruleId = item.getRule().getRuleId();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               long existingRuleId = target.get(i).getRule().getRuleId();
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Uses the same ascending rule-id merge as mergeGifts, here for MemberOrderSummary items.
    * Duplicates by rule id are skipped.
    */
   private void mergeSecondHalfPriceGroups(PaymethodRules<MemberOrderSummary> wrapper, List<MemberOrderSummary> incoming) {
      if (!incoming.isEmpty()) {
         List<MemberOrderSummary> target = new ArrayList<>(wrapper.getItems());

         for(MemberOrderSummary item : incoming) {
            long ruleId = item.getRule().getRuleId();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               long existingRuleId = target.get(i).getRule().getRuleId();
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * The sort key is getDiscount of the first entry, and an item with no entries counts as zero.
    * Such items therefore fall after every item with a positive discount. Order is descending, with
    * ties by rule id ascending, as in mergeCashBacks.
    */
   private void mergeProductDiscounts(PaymethodRules<RuleSummary> wrapper, List<RuleSummary> incoming) {
      if (!incoming.isEmpty()) {
         List<RuleSummary> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            RuleSummary item = (RuleSummary)iterator.next();
            long ruleId = item.getRule().getRuleId();
            List<RuleEntry> entries = item.getEntries();
            // Example: entries [0.5, 0.2] give a sort key of 0.5. Only index 0 is read, so later
            // entries never affect placement.
            BigDecimal discount = entries.isEmpty() ? BigDecimal.ZERO : entries.get(0).getDiscount();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               RuleSummary existing = target.get(i);
               long existingRuleId = existing.getRule().getRuleId();
               List<RuleEntry> existingEntries = existing.getEntries();
               BigDecimal existingDiscount = existingEntries.isEmpty() ? BigDecimal.ZERO : existingEntries.get(0).getDiscount();
               int compare = discount.compareTo(existingDiscount);
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (compare > 0 || compare == 0 && ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Items are ordered by getRequireTotalAmount descending, with ties by rule id ascending, as in
    * mergeCashBacks.
    */
   private void mergeProductRedemptionGroups(PaymethodRules<OrderSummary> wrapper, List<OrderSummary> incoming) {
      if (!incoming.isEmpty()) {
         List<OrderSummary> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            OrderSummary item = (OrderSummary)iterator.next();
            long ruleId = item.getRule().getRuleId();
            BigDecimal requireTotalAmount = item.getRequireTotalAmount();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               OrderSummary existing = target.get(i);
               long existingRuleId = existing.getRule().getRuleId();
               int compare = requireTotalAmount.compareTo(existing.getRequireTotalAmount());
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (compare > 0 || compare == 0 && ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Orders items like mergeProductRedemptionGroups: getRequireTotalAmount descending, ties by
    * rule id ascending. Example: [100 (rule 3)] plus 150 (rule 7) gives [150 (rule 7), 100 (rule
    * 3)].
    */
   private void mergeProductRedemptions(PaymethodRules<RedemptionRule> wrapper, List<RedemptionRule> incoming) {
      if (!incoming.isEmpty()) {
         List<RedemptionRule> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            RedemptionRule item = (RedemptionRule)iterator.next();
            long ruleId = item.getRule().getRuleId();
            BigDecimal requireTotalAmount = item.getRequireTotalAmount();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               RedemptionRule existing = target.get(i);
               long existingRuleId = existing.getRule().getRuleId();
               int compare = requireTotalAmount.compareTo(existing.getRequireTotalAmount());
               if (ruleId == existingRuleId) {
                  insertIndex = -1;
                  break;
               }

               if (compare > 0 || compare == 0 && ruleId < existingRuleId) {
                  insertIndex = i;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, item);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * This removes duplicates by getUid and appends new cards in arrival order, like
    * mergeRules.
    */
   private void mergeShoppingCards(BarcodeUtil<PaymentRecord> wrapper, List<PaymentRecord> incoming) {
      if (!incoming.isEmpty()) {
         List<PaymentRecord> target = new ArrayList<>(wrapper.getItems());
         Iterator iterator = incoming.iterator();

         while(iterator.hasNext()) {
            PaymentRecord card = (PaymentRecord)iterator.next();
            long cardId = card.getUid();
            int insertIndex = target.size();

            for(int i = 0; i < target.size(); ++i) {
               long existingId = target.get(i).getUid();
               if (cardId == existingId) {
                  insertIndex = -1;
                  break;
               }
            }

            if (insertIndex != -1) {
               target.add(insertIndex, card);
            }
         }

         wrapper.setItems(target);
      }
   }

   /**
    * Reconciles a PaymethodRules wrapper with the query before a reload, in two steps. First it
    * clears each query flag whose category the wrapper already reports as checked (isRefreshed
    * stands for the rules flag), so the following super call does not ask for those categories
    * again. Then it sets the matching synced flag on the wrapper for every flag still set.
    * Swapping the two steps would also mark categories that the wrapper had already checked.
    */
   private void syncFlags(PaymethodRules wrapper, PromotionQuery query) {
      if (wrapper.isRefreshed()) {
         query.setRulesRequested(false);
      }

      if (wrapper.isCouponsChecked()) {
         query.setCouponsRequested(false);
      }

      if (wrapper.isCardsChecked()) {
         query.setCardsRequested(false);
      }

      if (wrapper.isTypeThreeChecked()) {
         query.setTypeThreeRequested(false);
      }

      if (wrapper.isTypeFourChecked()) {
         query.setTypeFourRequested(false);
      }

      if (query.isRulesRequested()) {
         wrapper.setRulesSynced(true);
      }

      if (query.isCouponsRequested()) {
         wrapper.setCouponsSynced(true);
      }

      if (query.isCardsRequested()) {
         wrapper.setCardsSynced(true);
      }

      if (query.isTypeThreeRequested()) {
         wrapper.setTypeThreeSynced(true);
      }

      if (query.isTypeFourRequested()) {
         wrapper.setTypeFourSynced(true);
      }

   }

   /**
    * The key holds configTypeNumber only; shopId is passed to super but does not separate entries.
    */
   @Override
   public String getUserConfigValue(Integer shopId, Integer configTypeNumber) {
      String key = this.buildCacheKey("getUserConfigValue", configTypeNumber);
      StudyCountApi entry = this.cache.get(key);
      // On a miss, the super value is wrapped in StudyCountApi before it is stored.
      // ConcurrentHashMap rejects null values, and the wrapper lets a null result be cached so
      // that super is not asked again. Get and put are separate steps, so two threads that miss at
      // the same time can both call super, and the later put replaces the earlier entry.
      if (entry == null) {
         String value = super.getUserConfigValue(shopId, configTypeNumber);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (String)entry.getValue();
   }

   /**
    * The key is the method name alone, so a single wrapper collects coupons across all queries,
    * whatever their ids or flags. query.prepare is called before any flag or missing-id collection
    * is read.
    */
   @Override
   public List<SaleOrder> getPromotionCoupons(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionCoupons");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         // On a first call, if requested ids are still absent after the initial fetch,
         // couponsRequested is cleared and super is asked again with the same query object. That
         // second result is merged in ascending uid order.
         BarcodeUtil<SaleOrder> wrapper = BarcodeUtil.of(query, super.getPromotionCoupons(query));
         if (this.hasMissingCouponIds(wrapper, query)) {
            query.setCouponsRequested(false);
            this.mergeCoupons(wrapper, super.getPromotionCoupons(query));
         }

         entry = new StudyCountApi(wrapper);
         this.cache.put(key, entry);
         // The first call returns a copy of every item in the new wrapper without applying
         // filterCoupons. Cache hits below return the filtered list instead.
         return new ArrayList<>(wrapper.getItems());
      } else {
         BarcodeUtil<SaleOrder> wrapper = (BarcodeUtil)entry.getValue();
         // setRefreshed(true) is written before the merge. This whole-category fetch therefore
         // runs only once per cached wrapper, until refresh clears the map.
         if (this.needsCouponRefresh(wrapper, query)) {
            wrapper.setRefreshed(true);
            this.mergeCoupons(wrapper, super.getPromotionCoupons(query));
            changed = true;
         }

         if (this.hasMissingCouponIds(wrapper, query)) {
            query.setCouponsRequested(false);
            List<SaleOrder> queried = super.getPromotionCoupons(query);
            this.mergeCoupons(wrapper, queried);
            // An empty reply leaves changed as it was, so looking up ids that are not found causes
            // no put. Those ids stay missing and are asked for again on the next call.
            if (!queried.isEmpty()) {
               changed = true;
            }
         }

         // This puts the same entry back under its key; the wrapper inside it was already changed
         // in place through setItems.
         if (changed) {
            this.cache.put(key, entry);
         }

         // If the missing-id branch ran, couponsRequested is now false, so filterCoupons keeps
         // only coupons whose uid is in getCouponIds.
         return this.filterCoupons(wrapper.getItems(), query);
      }
   }

   /**
    * The key is the method name only. The result for the first shopId is returned for every later
    * shopId until refresh clears the map.
    */
   @Override
   public List<DiscountRule> getCategoryPointRules(Integer shopId) {
      String key = this.buildCacheKey("getCategoryPointRules");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<DiscountRule> value = super.getCategoryPointRules(shopId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Keyed by the date's epoch millis, so two Date objects for the same instant share an entry.
    * shopId does not take part in the key. A null date gives the key "getSceneMarketingRules::".
    */
   @Override
   public List<PromotionScope> getSceneMarketingRules(Date date, Integer shopId) {
      String key = this.buildCacheKey("getSceneMarketingRules", date);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<PromotionScope> value = super.getSceneMarketingRules(date, shopId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Keyed by ruleId. userId is passed to super on a miss but is not part of the key.
    */
   @Override
   public ProductScope getPromotionProductSelectionRule(Long ruleId, Integer userId) {
      String key = this.buildCacheKey("getPromotionProductSelectionRule", ruleId);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         ProductScope value = super.getPromotionProductSelectionRule(ruleId, userId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (ProductScope)entry.getValue();
   }

   /**
    * Each PaymethodRules-based lookup follows this flow. A first call fetches with the prepared
    * query; if hasMissingIds reports ids still absent, it fetches again with copyWithoutFlags and
    * merges, then returns a copy of all items unfiltered. A later call first reloads through
    * syncFlags when needsReload finds a newly requested category. It then fetches any
    * still-missing ids with copyWithoutFlags and returns the items that pass filterMatchingRules.
    */
   @Override
   public List<OrderSummary> getPromotionProductRedemptionGroups(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionProductRedemptionGroups");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<OrderSummary> wrapper = PaymethodRules.of(query, super.getPromotionProductRedemptionGroups(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<OrderSummary> queried = super.getPromotionProductRedemptionGroups(query.copyWithoutFlags());
            this.mergeProductRedemptionGroups(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<OrderSummary> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         // syncFlags changes the caller's query before the super call. That call sees the cleared
         // flags, and filterMatchingRules at the end reads the same changed flags.
         this.syncFlags(wrapper, query);
         this.mergeProductRedemptionGroups(wrapper, super.getPromotionProductRedemptionGroups(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         // copyWithoutFlags is used for this extra fetch and the caller's query is not changed.
         // The coupon, rule and card lookups instead clear their flag on the query itself before
         // fetching.
         List<OrderSummary> queried = super.getPromotionProductRedemptionGroups(query.copyWithoutFlags());
         this.mergeProductRedemptionGroups(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * page is not part of the key, but date (as epoch millis) and skip are. Example: a call with
    * the same date and skip but another page returns the list stored for the first page.
    */
   @Override
   public List<SaleRecord> getCashCouponRules(Integer page, Date date, Long skip) {
      String key = this.buildCacheKey("getCashCouponRules", date, skip);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<SaleRecord> value = super.getCashCouponRules(page, date, skip);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Follows the same path as getPromotionCoupons, with getRuleIds, rulesRequested and mergeRules
    * in place of the coupon parts. Because mergeRules appends, rules fetched later sit after those
    * loaded first.
    */
   @Override
   public List<DiscountRule2> getPromotionRules(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionRules");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         BarcodeUtil<DiscountRule2> wrapper = BarcodeUtil.of(query, super.getPromotionRules(query));
         if (this.hasMissingRuleIds(wrapper, query)) {
            query.setRulesRequested(false);
            this.mergeRules(wrapper, super.getPromotionRules(query));
         }

         entry = new StudyCountApi(wrapper);
         this.cache.put(key, entry);
         return new ArrayList<>(wrapper.getItems());
      } else {
         BarcodeUtil<DiscountRule2> wrapper = (BarcodeUtil)entry.getValue();
         if (this.needsRuleRefresh(wrapper, query)) {
            wrapper.setRefreshed(true);
            this.mergeRules(wrapper, super.getPromotionRules(query));
            changed = true;
         }

         if (this.hasMissingRuleIds(wrapper, query)) {
            query.setRulesRequested(false);
            List<DiscountRule2> queried = super.getPromotionRules(query);
            this.mergeRules(wrapper, queried);
            if (!queried.isEmpty()) {
               changed = true;
            }
         }

         if (changed) {
            this.cache.put(key, entry);
         }

         // filterAllowedRules reads rulesRequested after the missing-id branch may have cleared
         // it. In that case only rules whose id is in getRuleIds are returned.
         return this.filterAllowedRules(wrapper.getItems(), query);
      }
   }

   /**
    * Keyed by date millis and promotionCouponUid. userId is not in the key.
    */
   @Override
   public List<PromotionCoupon> getPromotionSuperRules(Integer userId, Date date, Long promotionCouponUid) {
      String key = this.buildCacheKey("getPromotionSuperRules", date, promotionCouponUid);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<PromotionCoupon> value = super.getPromotionSuperRules(userId, date, promotionCouponUid);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Same flow as getPromotionProductRedemptionGroups. mergeGradientDiscounts keeps the collected
    * items ascending by rule id.
    */
   @Override
   public List<TieredRule> getPromotionGradientDiscounts(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionGradientDiscounts");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<TieredRule> wrapper = PaymethodRules.of(query, super.getPromotionGradientDiscounts(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<TieredRule> queried = super.getPromotionGradientDiscounts(query.copyWithoutFlags());
            this.mergeGradientDiscounts(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<TieredRule> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeGradientDiscounts(wrapper, super.getPromotionGradientDiscounts(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<TieredRule> queried = super.getPromotionGradientDiscounts(query.copyWithoutFlags());
         this.mergeGradientDiscounts(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * Keyed by method name only, so the shopId of the first call decides what every later call gets
    * until the map is cleared.
    */
   @Override
   public SaleLine getCustomerPointRule(Integer shopId) {
      String key = this.buildCacheKey("getCustomerPointRule");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         SaleLine value = super.getCustomerPointRule(shopId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (SaleLine)entry.getValue();
   }

   /**
    * Keyed by method name only. shopId reaches super only on the first miss after a clear.
    */
   @Override
   public List<TicketWindow> getCustomerCategoryFestivalPointRules(Integer shopId) {
      String key = this.buildCacheKey("getCustomerCategoryFestivalPointRules");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<TicketWindow> value = super.getCustomerCategoryFestivalPointRules(shopId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * selectionRuleUid is a primitive long, boxed for buildCacheKey and written with toString, so
    * rule 42 gives "getProductSelectRule:42:". shopId is left out of the key.
    */
   @Override
   public OrderSelection getProductSelectRule(Integer shopId, long selectionRuleUid) {
      String key = this.buildCacheKey("getProductSelectRule", selectionRuleUid);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         OrderSelection value = super.getProductSelectRule(shopId, selectionRuleUid);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (OrderSelection)entry.getValue();
   }

   /**
    * This follows the same flow as getPromotionProductRedemptionGroups; items are ordered by
    * getRequireTotalAmount descending.
    */
   @Override
   public List<RedemptionRule> getPromotionProductRedemptions(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionProductRedemptions");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<RedemptionRule> wrapper = PaymethodRules.of(query, super.getPromotionProductRedemptions(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<RedemptionRule> queried = super.getPromotionProductRedemptions(query.copyWithoutFlags());
            this.mergeProductRedemptions(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<RedemptionRule> wrapper = (PaymethodRules)entry.getValue();
      // As in the other PaymethodRules lookups, the reload runs only on cache hits. The first-call
      // branch above returns every item without filterMatchingRules.
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeProductRedemptions(wrapper, super.getPromotionProductRedemptions(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<RedemptionRule> queried = super.getPromotionProductRedemptions(query.copyWithoutFlags());
         this.mergeProductRedemptions(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   // Clears the whole cache once more than five minutes have passed since the last reset.
   @Override
   public void refresh(boolean force) {
      long now = System.currentTimeMillis();
      long last = this.lastRefreshMillis;
      // A zero timestamp is the start state and is also what a completed clear writes. This call
      // then only records the current time, and the five-minute window starts there.
      if (last == 0L) {
         this.lastRefreshMillis = now;
      } else if (force) {
         this.lastRefreshMillis = -1L;
      } else if (now - last > 300000L) {
         this.lastRefreshMillis = 0L;
         this.cache.clear();
      }

   }

   /**
    * The key holds orderDate as epoch millis, productUid and batchNo; shopId does not take part.
    */
   @Override
   public PaymentRecord2 getProductBatchPrice(Integer shopId, Date orderDate, long productUid, String batchNo) {
      String key = this.buildCacheKey("getProductBatchPrice", orderDate, productUid, batchNo);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         PaymentRecord2 value = super.getProductBatchPrice(shopId, orderDate, productUid, batchNo);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (PaymentRecord2)entry.getValue();
   }

   /**
    * The first call stores the super map and returns it without filterMapByKeys. Later calls ask
    * super only for the ids the cached map lacks and return a filtered view. The key holds no
    * argument, so userId does not separate entries.
    */
   @Override
   public Map<Long, List<Long>> getPromotionRuleEnterpriseCategories(Integer userId, Collection<Long> ruleIds) {
      String key = this.buildCacheKey("getPromotionRuleEnterpriseCategories");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      if (entry == null) {
         Map<Long, List<Long>> value = super.getPromotionRuleEnterpriseCategories(userId, ruleIds);
         this.cache.put(key, new StudyCountApi(value));
         return value;
      } else {
         List<Long> missingIds = this.removeCachedKeys((Map)entry.getValue(), ruleIds);
         if (!missingIds.isEmpty()) {
            Map<Long, List<Long>> queried = super.getPromotionRuleEnterpriseCategories(userId, missingIds);
            // An empty reply stores nothing, so ids that super does not return are requested again
            // on each later call.
            if (!queried.isEmpty()) {
               // Cached entries are copied over the fresh map, so for a key present in both, the
               // cached list wins; the fresh map then replaces the entry's value. Example: cached
               // keys {1, 2} and request [2, 3], super returns {3}, so {1, 2, 3} is stored and {2,
               // 3} is returned.
               queried.putAll((Map)entry.getValue());
               entry.setValue(queried);
               changed = true;
            }
         }

         if (changed) {
            this.cache.put(key, entry);
         }

         return this.filterMapByKeys((Map)entry.getValue(), ruleIds);
      }
   }

   /**
    * Same flow as getPromotionProductRedemptionGroups. mergeComboGroups orders items by
    * getComboPrice descending, ties by rule id ascending.
    */
   @Override
   public List<ProductItem> getPromotionComboGroups(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionComboGroups");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<ProductItem> wrapper = PaymethodRules.of(query, super.getPromotionComboGroups(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<ProductItem> queried = super.getPromotionComboGroups(query.copyWithoutFlags());
            this.mergeComboGroups(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<ProductItem> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeComboGroups(wrapper, super.getPromotionComboGroups(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<ProductItem> queried = super.getPromotionComboGroups(query.copyWithoutFlags());
         this.mergeComboGroups(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * Keyed by method name only, so shopId does not separate entries.
    */
   @Override
   public List<CouponRule> getCustomerPointExchangeAmount(Integer shopId) {
      String key = this.buildCacheKey("getCustomerPointExchangeAmount");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<CouponRule> value = super.getCustomerPointExchangeAmount(shopId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Keyed by method name only. The first result, including a null one, is kept until refresh
    * clears the map.
    */
   @Override
   public PromotionFlags getCustomerManagement(Integer shopId) {
      String key = this.buildCacheKey("getCustomerManagement");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         PromotionFlags value = super.getCustomerManagement(shopId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (PromotionFlags)entry.getValue();
   }

   /**
    * Same flow as getPromotionProductRedemptionGroups. mergeGifts keeps items ascending by rule
    * id.
    */
   @Override
   public List<PriceRule> getPromotionGifts(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionGifts");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<PriceRule> wrapper = PaymethodRules.of(query, super.getPromotionGifts(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<PriceRule> queried = super.getPromotionGifts(query.copyWithoutFlags());
            this.mergeGifts(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<PriceRule> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeGifts(wrapper, super.getPromotionGifts(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<PriceRule> queried = super.getPromotionGifts(query.copyWithoutFlags());
         this.mergeGifts(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * Same flow as getPromotionProductRedemptionGroups. Items are ordered by the discount of their
    * first entry, with an item that has no entries counted as zero.
    */
   @Override
   public List<RuleSummary> getPromotionProductDiscounts(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionProductDiscounts");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<RuleSummary> wrapper = PaymethodRules.of(query, super.getPromotionProductDiscounts(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<RuleSummary> queried = super.getPromotionProductDiscounts(query.copyWithoutFlags());
            this.mergeProductDiscounts(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<RuleSummary> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeProductDiscounts(wrapper, super.getPromotionProductDiscounts(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<RuleSummary> queried = super.getPromotionProductDiscounts(query.copyWithoutFlags());
         this.mergeProductDiscounts(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * Same flow as getPromotionProductRedemptionGroups. mergeCashBacks orders items by
    * getRequireAmount descending.
    */
   @Override
   public List<CartItem2> getPromotionCashBacks(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionCashBacks");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<CartItem2> wrapper = PaymethodRules.of(query, super.getPromotionCashBacks(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<CartItem2> queried = super.getPromotionCashBacks(query.copyWithoutFlags());
            this.mergeCashBacks(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<CartItem2> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeCashBacks(wrapper, super.getPromotionCashBacks(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<CartItem2> queried = super.getPromotionCashBacks(query.copyWithoutFlags());
         this.mergeCashBacks(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * page is not in the key, but date millis and couponUid are.
    */
   @Override
   public List<SaleOrder> getPromotionPunchCoupons(Integer page, Date date, Long couponUid) {
      String key = this.buildCacheKey("getPromotionPunchCoupons", date, couponUid);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<SaleOrder> value = super.getPromotionPunchCoupons(page, date, couponUid);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Keyed by pointExchangeAmountUid. userId is not in the key.
    */
   @Override
   public List<ItemTotal> getCustomerPointExchangeProducts(Long pointExchangeAmountUid, Integer userId) {
      String key = this.buildCacheKey("getCustomerPointExchangeProducts", pointExchangeAmountUid);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<ItemTotal> value = super.getCustomerPointExchangeProducts(pointExchangeAmountUid, userId);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Keyed by giftType only, and shopId is sent to super but not used in the key. Exchange rules
    * for every giftUid of one giftType therefore collect in one list. The first call stores and
    * returns the super list directly, without filterExchangeRules.
    */
   @Override
   public List<TradeTotals> getCustomerPointExchangeRules(Integer shopId, Integer giftType, List<Long> giftUids) {
      String key = this.buildCacheKey("getCustomerPointExchangeRules", giftType);
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      if (entry == null) {
         List<TradeTotals> loaded = super.getCustomerPointExchangeRules(shopId, giftType, giftUids);
         this.cache.put(key, new StudyCountApi(loaded));
         return loaded;
      } else {
         // The giftUids are matched against getGiftUid of each cached item, both here and in
         // filterExchangeRules.
         List<Long> missingIds = this.removeExchangeRuleKeys((List)entry.getValue(), giftUids);
         if (!missingIds.isEmpty()) {
            List<TradeTotals> queried = super.getCustomerPointExchangeRules(shopId, giftType, missingIds);
            if (!queried.isEmpty()) {
               // Fetched rules go first and the cached ones follow, and that list replaces the
               // entry's value. Example: cached rules for gifts [1, 2] and request [2, 5], super
               // returns the rule for 5, so [5, 1, 2] is stored and [5, 2] is returned by
               // filterExchangeRules.
               queried.addAll((List)entry.getValue());
               entry.setValue(queried);
               changed = true;
            }
         }

         if (changed) {
            this.cache.put(key, entry);
         }

         return this.filterExchangeRules((List)entry.getValue(), giftUids);
      }
   }

   /**
    * page is not part of the key, so the first page's list answers every later page until the map
    * is cleared.
    */
   @Override
   public List<CouponInfo> getPromotionSortRules(Integer page) {
      String key = this.buildCacheKey("getPromotionSortRules");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<CouponInfo> value = super.getPromotionSortRules(page);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * The key holds only the method name. After the first call the stored list is returned whatever
    * productIds are passed.
    */
   @Override
   public List<SaleItemState> getProductAttrPackPartRules(Integer shopId, List<Long> productIds) {
      String key = this.buildCacheKey("getProductAttrPackPartRules");
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         List<SaleItemState> value = super.getProductAttrPackPartRules(shopId, productIds);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (List)entry.getValue();
   }

   /**
    * Keyed by categoryUid. shopId is not in the key.
    */
   @Override
   public OrderPriceInfo getCustomerCategoryPointRule(Integer shopId, Long categoryUid) {
      String key = this.buildCacheKey("getCustomerCategoryPointRule", categoryUid);
      StudyCountApi entry = this.cache.get(key);
      if (entry == null) {
         OrderPriceInfo value = super.getCustomerCategoryPointRule(shopId, categoryUid);
         entry = new StudyCountApi(value);
         this.cache.put(key, entry);
      }

      return (OrderPriceInfo)entry.getValue();
   }

   /**
    * Follows the same path as getPromotionCoupons, with card ids, cardsRequested and
    * needsCardRefresh. mergeShoppingCards appends new cards after those already held.
    */
   @Override
   public List<PaymentRecord> getShoppingCardRules(PromotionQuery query) {
      String key = this.buildCacheKey("getShoppingCardRules");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         BarcodeUtil<PaymentRecord> wrapper = BarcodeUtil.of(query, super.getShoppingCardRules(query));
         if (this.hasMissingCardIds(wrapper, query)) {
            query.setCardsRequested(false);
            this.mergeShoppingCards(wrapper, super.getShoppingCardRules(query));
         }

         entry = new StudyCountApi(wrapper);
         this.cache.put(key, entry);
         return new ArrayList<>(wrapper.getItems());
      } else {
         BarcodeUtil<PaymentRecord> wrapper = (BarcodeUtil)entry.getValue();
         if (this.needsCardRefresh(wrapper, query)) {
            wrapper.setRefreshed(true);
            this.mergeShoppingCards(wrapper, super.getShoppingCardRules(query));
            changed = true;
         }

         if (this.hasMissingCardIds(wrapper, query)) {
            query.setCardsRequested(false);
            List<PaymentRecord> queried = super.getShoppingCardRules(query);
            this.mergeShoppingCards(wrapper, queried);
            if (!queried.isEmpty()) {
               changed = true;
            }
         }

         if (changed) {
            this.cache.put(key, entry);
         }

         // If the missing-id branch ran, cardsRequested is now false, so only cards whose uid is
         // in getCardIds are returned.
         return this.filterShoppingCards(wrapper.getItems(), query);
      }
   }

   /**
    * Same flow as getPromotionProductRedemptionGroups. mergeSecondHalfPriceGroups keeps items
    * ascending by rule id.
    */
   @Override
   public List<MemberOrderSummary> getPromotionSecondProductHalfPriceGroups(PromotionQuery query) {
      String key = this.buildCacheKey("getPromotionSecondProductHalfPriceGroups");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      query.prepare();
      if (entry == null) {
         PaymethodRules<MemberOrderSummary> wrapper = PaymethodRules.of(query, super.getPromotionSecondProductHalfPriceGroups(query));
         if (this.hasMissingIds(wrapper, query)) {
            List<MemberOrderSummary> queried = super.getPromotionSecondProductHalfPriceGroups(query.copyWithoutFlags());
            this.mergeSecondHalfPriceGroups(wrapper, queried);
         }

         this.cache.put(key, new StudyCountApi(wrapper));
         return new ArrayList<>(wrapper.getItems());
      }

      PaymethodRules<MemberOrderSummary> wrapper = (PaymethodRules)entry.getValue();
      if (this.needsReload(wrapper, query)) {
         this.syncFlags(wrapper, query);
         this.mergeSecondHalfPriceGroups(wrapper, super.getPromotionSecondProductHalfPriceGroups(query));
         changed = true;
      }

      if (this.hasMissingIds(wrapper, query)) {
         List<MemberOrderSummary> queried = super.getPromotionSecondProductHalfPriceGroups(query.copyWithoutFlags());
         this.mergeSecondHalfPriceGroups(wrapper, queried);
         if (!queried.isEmpty()) {
            changed = true;
         }
      }

      if (changed) {
         this.cache.put(key, entry);
      }

      return this.filterMatchingRules(wrapper.getItems(), query);
   }

   /**
    * Works like getPromotionRuleEnterpriseCategories but under its own key, so the two maps grow
    * independently. The ids missing from the cached map are fetched, cached entries win on shared
    * keys, and the result is filtered to ruleIds.
    */
   @Override
   public Map<Long, List<Long>> getPromotionRuleCustomerCategories(Integer userId, List<Long> ruleIds) {
      String key = this.buildCacheKey("getPromotionRuleCustomerCategories");
      StudyCountApi entry = this.cache.get(key);
      boolean changed = false;
      if (entry == null) {
         Map<Long, List<Long>> value = super.getPromotionRuleCustomerCategories(userId, ruleIds);
         this.cache.put(key, new StudyCountApi(value));
         return value;
      } else {
         List<Long> missingIds = this.removeCachedKeys((Map)entry.getValue(), ruleIds);
         if (!missingIds.isEmpty()) {
            Map<Long, List<Long>> queried = super.getPromotionRuleCustomerCategories(userId, missingIds);
            if (!queried.isEmpty()) {
               queried.putAll((Map)entry.getValue());
               entry.setValue(queried);
               changed = true;
            }
         }

         if (changed) {
            this.cache.put(key, entry);
         }

         return this.filterMapByKeys((Map)entry.getValue(), ruleIds);
      }
   }

   /**
    * True only while the wrapper's refreshed flag is unset and the query asks for all coupons.
    * After getPromotionCoupons sets the flag, whole-category requests are served from the cached
    * wrapper.
    */
   private boolean needsCouponRefresh(BarcodeUtil<SaleOrder> wrapper, PromotionQuery query) {
      return query.isCouponsRequested() && !wrapper.isRefreshed();
   }

   /**
    * True only while the wrapper's refreshed flag is unset and the query asks for all rules.
    * getPromotionRules sets the flag before its merge.
    */
   private boolean needsRuleRefresh(BarcodeUtil<DiscountRule2> wrapper, PromotionQuery query) {
      return query.isRulesRequested() && !wrapper.isRefreshed();
   }

   /**
    * True only while the wrapper's refreshed flag is unset and the query asks for all cards. Each
    * BarcodeUtil wrapper carries its own flag, so the coupon, rule and card lookups do not affect
    * one another.
    */
   private boolean needsCardRefresh(BarcodeUtil<PaymentRecord> wrapper, PromotionQuery query) {
      return query.isCardsRequested() && !wrapper.isRefreshed();
   }
}
