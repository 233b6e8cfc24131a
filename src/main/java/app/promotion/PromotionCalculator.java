/*
 * Picks and prices products against the current user's promotion rules. findFirstProduct loads the
 * rules and can drop those whose rule id is 1. It then asks queryProducts for one product, using
 * uid lists that buildExclusions gathers from every rule entry, and prices that product with
 * calculateProducts. Pricing walks rules and entries in order over a map of still-unpriced
 * products; applyRule removes each product it prices, so the first entry that matches a product
 * sets its amount and later entries never see it. The singleton keeps no state between calls,
 * because each call builds its own map and ExclusionSet.
 */
package app.promotion;

import app.checkout.model.ProductScope;
import app.checkout.model.RuleEntry;
import app.checkout.model.RuleSummary;
import app.config.RamStatic;
import app.db.tables.CaseProductService;
import app.db.tables.ProductTagMappingDao;
import app.discount2.PromotionLoader;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromotionCalculator {
    private static PromotionCalculator INSTANCE = new PromotionCalculator();

    public static PromotionCalculator getInstance() {
        return INSTANCE;
    }

    private PromotionCalculator() {
    }

    /**
     * Sets the all-excluded flag only when the scope covers children; it never clears a flag that
     * is already set.
     */
    private void markAllExcluded(ProductScope type, ExclusionSet exclusions) {
        if (type.isWithChildren()) {
            exclusions.setAllExcluded(true);
        }
    }

    /**
     * Adds each of the scope's tag ids that is not also in its supplier ids to the set's tag uids,
     * skipping ones already there. For example, tag ids [5, 6, 7], supplier ids [6] and set tags
     * [5] give [5, 7].
     */
    private void collectExcludedProducts(ProductScope type, ExclusionSet exclusions) {
        List<Long> productTagUids = type.getTagIds();
        List<Long> supplierIds = type.getSupplierIds();
        List<Long> allExcludeProductTagUids = exclusions.getTagUids();
        for (Long productTagUid : productTagUids) {
            if (!supplierIds.contains(productTagUid)) {
                if (!allExcludeProductTagUids.contains(productTagUid)) {
                    allExcludeProductTagUids.add(productTagUid);
                }
            }
        }
    }

    /**
     * Adds each scope product id that is absent from the scope's category ids to the set's product
     * uids, without duplicates.
     */
    private void collectExcludedTags(ProductScope type, ExclusionSet exclusions) {
        List<Long> productUids = type.getProductIds();
        List<Long> categoryUids = type.getCategoryIds();
        List<Long> allExcludeProductUids = exclusions.getProductUids();
        for (Long productUid : productUids) {
            if (!categoryUids.contains(productUid)) {
                if (!allExcludeProductUids.contains(productUid)) {
                    allExcludeProductUids.add(productUid);
                }
            }
        }
    }

    /**
     * Adds each customer tag id that is absent from the scope's member level ids to the set's
     * category uids, without duplicates.
     */
    private void collectExcludedCategories(ProductScope type, ExclusionSet exclusions) {
        List<Long> memberTagIds = type.getCustomerTagIds();
        List<Long> customerIds = type.getMemberLevelIds();
        List<Long> allExcludeCategoryUids = exclusions.getCategoryUids();
        for (Long customerTagId : memberTagIds) {
            if (!customerIds.contains(customerTagId)) {
                if (!allExcludeCategoryUids.contains(customerTagId)) {
                    allExcludeCategoryUids.add(customerTagId);
                }
            }
        }
    }

    /**
     * Prices the products one entry covers and removes them from productMap, so that later entries
     * cannot reprice them.
     */
    private void applyRule(RuleEntry entry, Map<Long, Product> productMap, Map<Long, List<Long>> tagMap) {
        long definiteProduct = entry.getProductUid();
        ProductScope type = entry.getPromotionProductSelectionRule();
        if (definiteProduct > 0) {
            // A specific product uid prices only that product. If it was already priced or never
            // scanned, remove returns null and applyAmount does nothing.
            applyAmount(entry, productMap.remove(Long.valueOf(definiteProduct)));
        } else if (type.getRuleId() == 0) {
            // iterate over a copy because entries are removed while looping
            for (Long productId : new ArrayList<>(productMap.keySet())) {
                applyAmount(entry, productMap.remove(productId));
            }
        } else {
            applyRuleFilters(entry, productMap, tagMap, type);
        }
    }

    /**
     * A product is left for later entries when its uid is in the category ids, its category uid is
     * in the supplier ids, or one of its tags is in the member level ids. Otherwise it is priced
     * when the scope covers children, its uid is in the product ids, its category uid is in the
     * tag ids, or one of its tags is in the customer tag ids. Products matching none of these stay
     * unpriced.
     */
    private void applyRuleFilters(RuleEntry entry, Map<Long, Product> productMap, Map<Long, List<Long>> tagMap, ProductScope type) {
        boolean withChildren = type.isWithChildren();
        List<Long> productUids = type.getProductIds();
        List<Long> categoryUids = type.getCategoryIds();
        List<Long> includeTagUids = type.getTagIds();
        List<Long> supplierIds = type.getSupplierIds();
        List<Long> memberTagIds = type.getCustomerTagIds();
        List<Long> levelIds = type.getMemberLevelIds();
        Set<Long> productIds = productMap.keySet();
        // Loops over a copy of the live key set because priced products are removed inside the
        // loop. get never returns null here, since only the current key is removed.
        for (Long productId : new ArrayList<>(productIds)) {
            Product product = productMap.get(productId);
            SdkProduct sdkProduct = product.getSdkProduct();
            long productUid = sdkProduct.getUid();
            long categoryUid = sdkProduct.getCategoryUid();
            if (categoryUids.contains(productUid) || supplierIds.contains(categoryUid) || hasMatchingTag(productUid, levelIds, tagMap)) {
                continue;
            }
            if (withChildren) {
                applyAmount(entry, product);
                productMap.remove(productId);
            } else if (productUids.contains(productUid)) {
                applyAmount(entry, product);
                productMap.remove(productId);
            } else if (includeTagUids.contains(categoryUid)) {
                applyAmount(entry, product);
                productMap.remove(productId);
            } else if (hasMatchingTag(productUid, memberTagIds, tagMap)) {
                applyAmount(entry, product);
                productMap.remove(productId);
            }
        }
    }

    /**
     * A positive updateProductUid short-circuits: the set holds only that uid and the rules are
     * not read. Otherwise every entry adds to the set until one marks everything excluded, which
     * ends both loops.
     */
    private ExclusionSet buildExclusions(List<RuleSummary> rules, long updateProductUid) {
        ExclusionSet set = new ExclusionSet();
        ExclusionSet exclusionSet = set;
        if (updateProductUid > 0) {
            exclusionSet.getProductUids().add(Long.valueOf(updateProductUid));
            return exclusionSet;
        }
        for (RuleSummary ruleSummary : rules) {
            for (RuleEntry entry : ruleSummary.getEntries()) {
                collectExclusion(entry, exclusionSet);
                if (exclusionSet.getAllExcluded()) {
                    break;
                }
            }
            if (exclusionSet.getAllExcluded()) {
                break;
            }
        }
        return exclusionSet;
    }

    /**
     * Returns true when any tag mapped to the product appears in tagIds; a product with no
     * mapping, or an empty one, gives false.
     */
    private boolean hasMatchingTag(long productUid, List<Long> tagIds, Map<Long, List<Long>> tagMap) {
        List<Long> productTags = tagMap.get(Long.valueOf(productUid));
        if (productTags != null) {
            if (!productTags.isEmpty()) {
                for (Long productTagUid : productTags) {
                    if (tagIds.contains(productTagUid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles three cases. A specific product adds its uid once, a scope with children marks
     * everything excluded, and any other scope is split across the set's lists.
     */
    private void collectExclusion(RuleEntry entry, ExclusionSet exclusions) {
        long definiteProduct = entry.getProductUid();
        ProductScope type = entry.getPromotionProductSelectionRule();
        if (definiteProduct > 0) {
            List<Long> allExcludeProductUids = exclusions.getProductUids();
            if (!allExcludeProductUids.contains(Long.valueOf(definiteProduct))) {
                allExcludeProductUids.add(Long.valueOf(definiteProduct));
            }
        } else if (type.isWithChildren()) {
            exclusions.setAllExcluded(true);
        } else {
            collectRuleExclusions(type, exclusions);
        }
    }

    /**
     * Each helper writes a different part of the set (the flag, product uids, tag uids and
     * category uids), so their order does not change the result.
     */
    private void collectRuleExclusions(ProductScope type, ExclusionSet exclusions) {
        markAllExcluded(type, exclusions);
        collectExcludedTags(type, exclusions);
        collectExcludedProducts(type, exclusions);
        collectExcludedCategories(type, exclusions);
    }

    /**
     * Groups the tag mappings by product uid. Products with no mapping get no key, and a repeated
     * mapping is listed twice, which hasMatchingTag tolerates.
     */
    private Map<Long, List<Long>> loadProductTags(List<Long> parseUids) {
        Map<Long, List<Long>> productTagMap = new HashMap();
        for (SdkProductTagMapping mapping : ProductTagMappingDao.getInstance().queryByProductUids(parseUids)) {
            long productUid = mapping.getProductUid();
            long tagUid = mapping.getProductTagUid();
            List<Long> tagUids = productTagMap.get(Long.valueOf(productUid));
            if (tagUids == null) {
                tagUids = new ArrayList();
                productTagMap.put(Long.valueOf(productUid), tagUids);
            }
            tagUids.add(Long.valueOf(tagUid));
        }
        return productTagMap;
    }

    /**
     * Mode null or 1 prices the product at sell price times discount divided by DISCOUNT_BASE. The
     * result keeps 6 decimals, with rounding mode 4 (half up). Any other mode sets a fixed amount
     * of discountPrice.
     */
    private void applyAmount(RuleEntry entry, Product product) {
        // Null arrives when applyRule removes a uid that is no longer in the map.
        if (product == null) {
            return;
        }
        Integer promotionMode = entry.getDiscountType();
        if (promotionMode == null || promotionMode.intValue() == 1) {
            product.setAmount(product.getSdkProduct().getSellPrice().multiply(entry.getDiscount()).divide(DecimalUtil.DISCOUNT_BASE, 6, BigDecimal.ROUND_HALF_UP));
        } else {
            product.setAmount(entry.getDiscountPrice());
        }
    }

    /**
     * Returns every scanned product in scan order, priced or not. If two scanned products share a
     * uid, the map keeps only the later one, so only that one can be priced. The loops stop once
     * the map is empty because no product is left to price.
     */
    public List<Product> calculateProducts(List<SdkProduct> scanProducts, List<RuleSummary> rules) {
        List<Product> orderProducts = new ArrayList();
        Map<Long, Product> productMap = new HashMap();
        for (SdkProduct sdkProduct : scanProducts) {
            Product orderProduct = new Product(sdkProduct, BigDecimal.ONE);
            orderProducts.add(orderProduct);
            productMap.put(Long.valueOf(sdkProduct.getUid()), orderProduct);
        }
        // Tags are loaded once for all scanned uids and shared by every entry.
        Map<Long, List<Long>> productTags = loadProductTags(new ArrayList(productMap.keySet()));
        for (RuleSummary rule : rules) {
            for (RuleEntry entry : rule.getEntries()) {
                applyRule(entry, productMap, productTags);
                if (productMap.isEmpty()) {
                    break;
                }
            }
            if (productMap.isEmpty()) {
                break;
            }
        }
        return orderProducts;
    }

    public Product findFirstProduct(long updateProductUid, boolean withoutFirstOrder) {
        Integer customerId = RamStatic.userOption.getUserId();
        Date thisTime = new Date();
        List<RuleSummary> rules = PromotionLoader.getInstance().getPromotions(customerId, thisTime, false, false);
        // A null rule list yields no product.
        if (rules == null) {
            return null;
        }
        // withoutFirstOrder drops every rule whose rule id is 1 before querying and pricing.
        if (withoutFirstOrder && rules != null) {
            if (rules.size() > 0) {
                List<RuleSummary> needRemoveRules = new ArrayList(rules.size());
                for (RuleSummary rule : rules) {
                    if (rule.getRule().getRuleId() == 1) {
                        needRemoveRules.add(rule);
                    }
                }
                rules.removeAll(needRemoveRules);
            }
        }
        // Queries from offset 0 with size 1, then prices the result against the same filtered
        // rules.
        List<SdkProduct> sdkProducts = queryProducts(rules, 0, 1, updateProductUid);
        List<Product> products = calculateProducts(sdkProducts, rules);
        return products.size() > 0 ? products.get(0) : null;
    }

    /**
     * Turns the rules into two uid lists for CaseProductService. For example, updateProductUid 42
     * gives product uids [42] plus any uids mapped from the empty category list, and tag uids [];
     * that pair is passed along with the offset and size.
     */
    public List<SdkProduct> queryProducts(List<RuleSummary> rules, int offset, int size, long updateProductUid) {
        ExclusionSet exclusions = buildExclusions(rules, updateProductUid);
        if (exclusions.getAllExcluded()) {
            // When any entry covers everything, the collected lists are dropped and the query gets
            // two empty lists.
            return CaseProductService.getInstance().queryProducts(offset, size, new ArrayList(), new ArrayList());
        }
        List<Long> allExcludeProductUids = exclusions.getProductUids();
        List<Long> allExcludeProductTagUids = exclusions.getTagUids();
        // Category uids are resolved to product uids through ProductTagMappingDao and appended to
        // the product list.
        allExcludeProductUids.addAll(ProductTagMappingDao.getInstance().queryProductUids(exclusions.getCategoryUids()));
        if (allExcludeProductUids.isEmpty() && allExcludeProductTagUids.isEmpty()) {
            // With nothing collected, the service is not called and an empty list comes back.
            return new ArrayList();
        }
        return CaseProductService.getInstance().queryProducts(offset, size, allExcludeProductUids, allExcludeProductTagUids);
    }
}
