/*
 * Loads the enabled product-redemption groups for a cart, together with the gift items each group
 * offers. findRedemptionGroups builds and runs the group query. attachPackages then gathers the
 * group uids, queries their item rows in partitions through findPackagesByGroups, and sets each
 * resulting list on the matching group. queryPackageMap folds the item rows into CartSummary
 * entries keyed by group uid. Rows that share an option package merge into one entry, which holds
 * one CountSummary per row.
 */
package app.dao;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.CartSummary;
import app.checkout.model.CountSummary;
import app.checkout.model.OrderSummary;
import app.query.PromotionQuery;
import app.db.AppDatabase;

/**
 * Redemption group query (满赠).
 */
public class RedemptionGroupQuery extends BasePromotionDao {
    /**
     * Attach redemption-group gift items to groups.
     */
    private void attachPackages(Integer priority, List<OrderSummary> groups) {
        // With no groups there are no ids to query, so the method returns before building an id
        // list.
        if (groups.size() <= 0) {
            return;
        }
        List<Long> uids = new ArrayList<Long>();
        for (OrderSummary group : groups) {
            uids.add(group.getUid());
        }
        // Each partition returns items only for its own groups, so in the inner loop every other
        // group finds null and is left unchanged.
        for (List<Long> groupUids : partitionIds(uids)) {
            Map<Long, List<CartSummary>> itemMap = findPackagesByGroups(priority, groupUids);
            for (OrderSummary group : groups) {
                List<CartSummary> items = itemMap.get(group.getUid());
                if (items != null) {
                    // setLines replaces the group's list. A group with no item rows is never
                    // touched here.
                    group.setLines(items);
                }
            }
        }
    }

    /**
     * Query gift item rows.
     */
    private Map<Long, List<CartSummary>> queryPackageMap(String query, List<String> queryArgs) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(
                query,
                queryArgs.toArray(new String[queryArgs.size()])
        );
        Map<Long, List<CartSummary>> packageMap = new HashMap<Long, List<CartSummary>>();
        if (cursor == null) {
            return packageMap;
        }
        // cartMap merges item rows by package uid across the whole result, so each positive
        // package uid becomes exactly one CartSummary.
        Map<Long, CartSummary> cartMap = new HashMap<Long, CartSummary>();
        while (cursor.moveToNext()) {
            // A null packageUid is read as 0 and takes the else branch below.
            long cartUid = getLongOrDefault(cursor, "packageUid", 0L);
            CartSummary item;
            // Example: the rows (group 5, package 9, product 1) and (group 5, package 9, product
            // 2) give one CartSummary for package 9 in group 5's list, and it holds two
            // CountSummary entries.
            if (cartUid > 0) {
                item = cartMap.get(cartUid);
                if (item == null) {
                    item = new CartSummary();
                    item.setPackageUid(cartUid);
                    item.setOptionQuantity(
                            getBigDecimalOrDefault(cursor, "packageOptionQuantity", BigDecimal.ZERO)
                    );
                    // A package is added only to the list of the group on its first row. Later
                    // rows reuse the cached item without adding it to another group's list.
                    cartMap.put(cartUid, item);
                    long packageUid = getLong(cursor, "promotionProductRedemptionGroupUid");
                    List<CartSummary> items = packageMap.get(packageUid);
                    if (items == null) {
                        items = new ArrayList<CartSummary>();
                        packageMap.put(packageUid, items);
                    }
                    items.add(item);
                }
            }
            else {
                // Each row without a package becomes its own item with option quantity 1, and no
                // later row merges into it.
                item = new CartSummary();
                item.setPackageUid(cartUid);
                item.setOptionQuantity(BigDecimal.ONE);
                long packageUid = getLong(cursor, "promotionProductRedemptionGroupUid");
                List<CartSummary> items = packageMap.get(packageUid);
                if (items == null) {
                    items = new ArrayList<CartSummary>();
                    packageMap.put(packageUid, items);
                }
                items.add(item);
            }
            // One entry per row, with productUid 0 when null.
            CountSummary payment = new CountSummary();
            payment.setPackageUid(cartUid);
            payment.setUid(getLong(cursor, "uid"));
            payment.setProductUid(getLongOrDefault(cursor, "productUid", 0L));
            // item is either the merged package entry or the new one from the else branch. Either
            // way, this row's CountSummary is attached to it.
            item.getRedemptionProducts().add(payment);
        }
        cursor.close();
        return packageMap;
    }

    /**
     * Query redemption groups.
     */
    private List<OrderSummary> queryRedemptionGroups(String query, List<String> queryArgs) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(
                query,
                queryArgs.toArray(new String[queryArgs.size()])
        );
        List<OrderSummary> groups = new ArrayList<OrderSummary>();
        if (cursor == null) {
            return groups;
        }
        while (cursor.moveToNext()) {
            OrderSummary group = new OrderSummary();
            // uid is the group uid, the key that attachPackages matches package rows on.
            group.setUid(getLong(cursor, "uid"));
            group.setRequireType(
                    getIntegerOrDefault(cursor, "requireType", 0)
            );
            group.setRequireTotalAmount(
                    getBigDecimalOrDefault(cursor, "requireTotalAmount", null)
            );
            group.setRedemptionPrice(
                    getBigDecimalOrDefault(cursor, "redemptionPrice", null)
            );
            group.setSelectionRuleId(
                    getLongOrDefault(cursor, "promotionProductSelectionRuleUid", null)
            );
            group.setLimitTimes(
                    getIntegerOrDefault(cursor, "limitTimes", null)
            );
            // A flag counts as true only when the column is exactly 1. Null or any other value
            // gives false.
            group.setWholeMulti(getIntegerOrDefault(cursor, "isWholeMulti", 0) == 1);
            group.setLimitSameProduct(getIntegerOrDefault(cursor, "limitSameProduct", 0) == 1);
            fillPromotionRule(group, cursor);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * Find gift item rows.
     */
    public Map<Long, List<CartSummary>> findPackagesByGroups(
            Integer priority,
            List<Long> groupIds
    ) {
        // The inner join drops redemption rows that have no matching option package.
        StringBuilder query = new StringBuilder(
                "select pn.promotionProductRedemptionGroupUid, pn.uid,pn.productUid, pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid "
        );
        query.append("from promotionproductredemptionnew pn ");
        query.append("inner join promotionoptionpackage pop on pn" +
                ".promotionOptionPackageUid = pop.uid ");
        query.append("where pn.promotionProductRedemptionGroupUid in (");
        List<String> queryArgs = new ArrayList<String>();
        // Adds one ? per group id and binds each id as its decimal string.
        for (Long groupId : groupIds) {
            query.append("?,");
            queryArgs.add(groupId.toString());
        }
        // This strips the comma after the last placeholder. groupIds must not be empty, because
        // otherwise the character removed would be the opening parenthesis.
        query = new StringBuilder(query.substring(0, query.length() - 1));
        query.append(")");
        return queryPackageMap(query.toString(), queryArgs);
    }

    /**
     * Find redemption groups for one cart.
     */
    public List<OrderSummary> findRedemptionGroups(PromotionQuery promotionQuery) {
        String query = "select ppr.requireType,ppr.requireTotalAmount, ppr" +
                ".redemptionPrice, ppr.promotionRuleUid, ppr.uid, ppr.promotionProductSelectionRuleUid, ppr.limitTimes, ppr.isWholeMulti, ppr.limitSameProduct " +
                promotionRuleColumns();
        query += "from promotionrule pr inner join promotionproductredemptiongroup ppr on pr" +
                ".uid = ppr.promotionRuleUid ";
        query += "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc" +
                ".`enable`=1 ";
        query += "where pr.`enable`=1 and pr.type in " +
                "('PromotionProductRedemption') ";
        List<String> queryArgs = new ArrayList<String>();
        query += buildDateCondition(queryArgs, promotionQuery);
        query += buildScopeCondition(queryArgs, promotionQuery);
        query += "order by ppr.requireTotalAmount desc, pr.uid asc ";
        List<OrderSummary> groups = queryRedemptionGroups(query, queryArgs);
        // Items are attached only after all group rows have been read, so the groups are already
        // in their final order.
        attachPackages(promotionQuery.getPriceLevel(), groups);
        return groups;
    }
}
