/*
 * Loads the enabled product-redemption rules that match a cart's date and scope, one
 * RedemptionRule per joined promotionproductredemption row. findProductRedemptions puts together
 * the SQL and its bound arguments. queryProductRedemptions runs that SQL, maps each row and adds
 * the shared promotion-rule fields through fillPromotionRule.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.checkout.model.RedemptionRule;
import app.query.PromotionQuery;
import app.db.AppDatabase;

/**
 * Product redemption query (满赠).
 */
public class ProductRedemptionQuery extends BasePromotionDao {
    /**
     * Query product-redemption rows.
     */
    private List<RedemptionRule> queryProductRedemptions(String query, List<String> queryArgs) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(
                query,
                queryArgs.toArray(new String[queryArgs.size()])
        );
        List<RedemptionRule> redemptions = new ArrayList<RedemptionRule>();
        if (cursor == null) {
            return redemptions;
        }
        while (cursor.moveToNext()) {
            RedemptionRule redemption = new RedemptionRule();
            // When the column is null, the price and the required amount stay null rather than
            // becoming zero.
            redemption.setRedemptionPrice(
                    getBigDecimalOrDefault(cursor, "redemptionPrice", null)
            );
            redemption.setRedemptionProductsAndCount(getString(cursor, "redemptionProductsAndCount"));
            redemption.setRequireTotalAmount(
                    getBigDecimalOrDefault(cursor, "requireTotalAmount", null)
            );
            fillPromotionRule(redemption, cursor);
            redemptions.add(redemption);
        }
        cursor.close();
        return redemptions;
    }

    /**
     * Find applicable redemption options.
     */
    public List<RedemptionRule> findProductRedemptions(PromotionQuery promotionQuery) {
        String query = "select ppr.requireTotalAmount,ppr.redemptionProductsAndCount,ppr" +
                ".redemptionPrice,ppr.promotionRuleUid " + promotionRuleColumns();
        query += "from promotionrule pr inner join promotionproductredemption ppr on ppr" +
                ".promotionRuleUid = pr.uid ";
        // The coupon is left-joined, so a rule without an enabled coupon still produces a row.
        query += "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc" +
                ".`enable`=1 ";
        query += "where pr.`enable`=1 and pr.type in " +
                "('PromotionProductRedemption') ";
        List<String> queryArgs = new ArrayList<String>();
        // Each builder gets queryArgs along with the query text, so the order of these two calls
        // fixes the order of the bound values.
        query += buildDateCondition(queryArgs, promotionQuery);
        query += buildScopeCondition(queryArgs, promotionQuery);
        // Rules that need the largest total come first. Ties fall back to rule uid, so the order
        // is stable.
        query += "order by ppr.requireTotalAmount desc, pr.uid asc ";
        return queryProductRedemptions(query, queryArgs);
    }
}
