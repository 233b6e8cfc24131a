/*
 * Loads enabled cash-back promotion rules that match a query, largest required amount first.
 * loadCashBacks builds the SQL from its own columns, the shared rule columns, the type clause and
 * the base class date and scope conditions. Those conditions append their values to the same
 * argument list, so their order must match the order of their placeholders. queryCashBacks then
 * maps each row, and fillPromotionRule fills the shared rule fields.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.CartItem2;
import app.query.PromotionQuery;

import app.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class PromotionCashBackLoader extends BasePromotionDao {

    //查询现金返现促销规则
    private List<CartItem2> queryCashBacks(String sql, List<String> argList) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        List<CartItem2> items = new ArrayList<>();
        // A missing cursor gives an empty list, the same result as a query with no rows.
        if (cursor == null) {//查询结果为空
            return items;
        }
        CartItem2 item;
        while (cursor.moveToNext()) {
            item = new CartItem2();
            item.setPromotionCashBackUid(getLong(cursor, "promotionCashBackUid"));
            item.setBackAmount(getBigDecimalOrDefault(cursor, "backAmount", null));
            item.setRequireAmount(getBigDecimalOrDefault(cursor, "requireAmount", null));
            item.setPromotionProductSelectionRuleUid(getLongOrDefault(cursor, "promotionProductSelectionRuleUid", null));
            item.setStackableQuantity(getIntegerOrDefault(cursor, "stackableQuantity", null));
            // The shared rule fields are filled by the base class from the same row.
            fillPromotionRule(item, cursor);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Builds the type filter: only 'PromotionCashBack' by default, and with privilege cards
     * included it gives "and pr.type in ('PromotionCashBack', 'PrivilegeCardCashBack') ".
     */
    protected String cashBackClause(PromotionQuery query) {
        String cashBackTypes = "'PromotionCashBack'";
        if (query.isIncludePrivilegeCard()) {
            cashBackTypes += ", 'PrivilegeCardCashBack'";
        }
        return "and pr.type in (" + cashBackTypes + ") ";
    }

    //加载现金返现促销规则
    public List<CartItem2> loadCashBacks(PromotionQuery query) {
        String sql = "select pcb.promotionRuleUid, pcb.uid as promotionCashBackUid, pcb.requireAmount, pcb.backAmount, pcb.promotionProductSelectionRuleUid, pcb.stackableQuantity ";
        sql += promotionRuleColumns();
        sql += "from promotionrule pr inner join promotionCashBack pcb on pcb.promotionRuleUid = pr.uid ";
        // The left join keeps rules that have no coupon or a disabled one, because the enable
        // check sits in the join condition and not in the where clause.
        sql += "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ";
        sql += "where pr.`enable`=1 ";
        sql += cashBackClause(query);
        ArrayList<String> argList = new ArrayList<>();
        sql += buildDateCondition(argList, query);
        sql += buildScopeCondition(argList, query);
        // Highest threshold first, with ties broken by ascending rule uid.
        sql += "order by pcb.requireAmount desc, pr.uid asc ";
        return queryCashBacks(sql, argList);
    }
}
