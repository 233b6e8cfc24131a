/*
 * Loads the enabled second-item half-price groups for a cart, each with the products it covers.
 * findSecondHalfPriceGroups builds the joined SQL with the date and scope conditions.
 * queryHalfPriceGroups folds the result, one row per product, into one MemberOrderSummary per
 * group uid and keeps the order in which each group first appears.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.MemberOrderSummary;
import app.checkout.model.ValueHolder;
import app.query.PromotionQuery;
import app.db.AppDatabase;

/**
 * Second-item half-price group query.
 */
public class SecondHalfPriceQuery extends BasePromotionDao {
    /**
     * Query half-price groups.
     */
    private List<MemberOrderSummary> queryHalfPriceGroups(String query, List<String> queryArgs) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(
                query,
                queryArgs.toArray(new String[queryArgs.size()])
        );
        List<MemberOrderSummary> groups = new ArrayList<MemberOrderSummary>();
        if (cursor == null) {
            return groups;
        }
        // groupMap finds a group that an earlier row already started. groups keeps the groups in
        // the order of their first rows.
        Map<Long, MemberOrderSummary> groupMap = new HashMap<Long, MemberOrderSummary>();
        while (cursor.moveToNext()) {
            long groupUid = getLong(cursor, "promotionSecondProductHalfPriceGroupUid");
            MemberOrderSummary group = groupMap.get(groupUid);
            // The group's own fields are read only from its first row. Later rows with the same
            // uid only add products.
            if (group == null) {
                group = new MemberOrderSummary();
                groupMap.put(groupUid, group);
                groups.add(group);
                group.setUid(groupUid);
                group.setMaxDiscountableQuantity(
                        getBigDecimalOrDefault(cursor, "maxDiscountableQuantity", null)
                );
                group.setLimitSameProduct(
                        getIntegerOrDefault(cursor, "limitSameProduct", null)
                );
                group.setSecondProductDiscount(
                        getBigDecimalOrDefault(cursor, "secondProductDiscount", null)
                );
                group.setPromotionProductSelectionRuleUid(
                        getLongOrDefault(cursor, "promotionProductSelectionRuleUid", null)
                );
                fillPromotionRule(group, cursor);
            }
            // Because the product table is left-joined, a group with no products gives one row
            // with a null productUid. That row creates the group but adds no entry.
            Long productUid = getLongOrDefault(cursor, "productUid", null);
            if (productUid != null) {
                ValueHolder value = new ValueHolder();
                value.setProductUid(productUid);
                group.getEntries().add(value);
            }
        }
        cursor.close();
        return groups;
    }

    /**
     * Find applicable half-price groups.
     */
    public List<MemberOrderSummary> findSecondHalfPriceGroups(PromotionQuery promotionQuery) {
        String query = "select pspg.promotionRuleUid,pspg" +
                ".uid as promotionSecondProductHalfPriceGroupUid,pspg" +
                ".secondProductDiscount,pspg" +
                ".limitSameProduct,pspg.promotionProductSelectionRuleUid,psp.productUid " +
                promotionRuleColumns();
        query += "from promotionrule pr inner join promotionsecondproducthalfpricegroup pspg on" +
                " pspg.promotionRuleUid = pr.uid ";
        // The left join keeps groups that have no product rows. Otherwise each product repeats the
        // group's columns on its own row.
        query += "left join promotionsecondproducthalfprice psp on psp" +
                ".promotionSecondProductHalfPriceGroupUid = pspg.uid ";
        query += "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc" +
                ".`enable`=1 ";
        query += "where pr.`enable`=1 and pr.type in " +
                "('PromotionSecondProductHalfPrice') ";
        List<String> queryArgs = new ArrayList<String>();
        query += buildDateCondition(queryArgs, promotionQuery);
        query += buildScopeCondition(queryArgs, promotionQuery);
        // The map above merges a group's rows wherever they fall in the result, so this ordering
        // only decides the order of the returned list.
        query += "order by pr.uid asc";
        return queryHalfPriceGroups(query, queryArgs);
    }
}
