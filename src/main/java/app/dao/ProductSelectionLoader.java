/*
 * Reads one product selection rule with its items and sorts the item keys into include and except
 * sets for each entity type. loadSelection runs a left join query, queryRuleItems folds every row
 * into a single CouponGroup, and buildSelection turns that group into an OrderSelection. A rule
 * with no items still gives one row whose item columns are null, and the item uid check skips that
 * row.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.CouponGroup;
import app.checkout.model.CouponItem;
import app.checkout.model.OrderSelection;

import app.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectionLoader extends BasePromotionDao {

    //查询商品选择规则及其明细
    private CouponGroup queryRuleItems(String sql, List<String> argList) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        CouponGroup rule = new CouponGroup();
        if (cursor == null) {
            return rule;
        }
        while (cursor.moveToNext()) {
            // Every row carries the same rule columns, so uid and isIncludeAll are overwritten
            // with equal values on each row; a missing isIncludeAll reads as 1.
            rule.setUid(getLong(cursor, "uid"));
            rule.setIsIncludeAll(getIntegerOrDefault(cursor, "isIncludeAll", 1));
            long itemNo = getLong(cursor, "iuid");
            // Only item uids above zero become items, which skips rows where the left join found
            // no item.
            if (itemNo > 0) {
                CouponItem item = new CouponItem();
                item.setUid(itemNo);
                item.setEntityKey(getLong(cursor, "entityKey"));
                item.setEntityType(getString(cursor, "entityType"));
                item.setIncludeType(getInt(cursor, "includeType"));
                rule.getItems().add(item);
            }
        }
        cursor.close();
        return rule;
    }

    //把规则明细按实体类型和包含类型归类
    private OrderSelection buildSelection(CouponGroup rule) {
        OrderSelection group = new OrderSelection();
        // A rule uid of zero or less means no rule row was read, and an empty selection is
        // returned.
        if (rule.getUid() <= 0) {
            return group;
        }
        group.setUid(rule.getUid());
        // includeAll means the rule includes everything (isIncludeAll is 1).
        group.setIncludeAll(rule.getIsIncludeAll() == 1);
        String entityType;
        // Each item goes into exactly one set, chosen by entity type. includeType 1 means include
        // and any other value means except, e.g. a product item with includeType 2 goes to the
        // except products. Category and virtual category share the same sets, and unknown entity
        // types are ignored.
        for (CouponItem couponItem : rule.getItems()) {
            entityType = couponItem.getEntityType();
            if ("product".equals(entityType)) {//商品
                if (couponItem.getIncludeType() == 1) {//包含
                    group.getIncludeProductUids().add(couponItem.getEntityKey());
                } else {//过滤
                    group.getExceptProductUids().add(couponItem.getEntityKey());
                }
            } else if ("category".equals(entityType) || "categoryForVirtually".equals(entityType)) {//分类（含虚拟分类）
                if (couponItem.getIncludeType() == 1) {//包含
                    group.getIncludeCategoryUids().add(couponItem.getEntityKey());
                } else {//过滤
                    group.getExceptCategoryUids().add(couponItem.getEntityKey());
                }
            } else if ("productTag".equals(entityType)) {//标签
                if (couponItem.getIncludeType() == 1) {//包含
                    group.getIncludeTagUids().add(couponItem.getEntityKey());
                } else {//过滤
                    group.getExceptTagUids().add(couponItem.getEntityKey());
                }
            } else if ("productBrand".equals(entityType)) {//品牌
                if (couponItem.getIncludeType() == 1) {//包含
                    group.getIncludeBrandUids().add(couponItem.getEntityKey());
                } else {//过滤
                    group.getExceptBrandUids().add(couponItem.getEntityKey());
                }
            }
        }

        return group;
    }

    //按规则 uid 查询规则明细并转换
    //不带用户（userId）过滤
    public OrderSelection loadSelection(long ruleNo) {
        String sql = "select r.uid, r.isIncludeAll, ri.uid as iuid, ri.entityType, ri.entityKey, ri.includeType ";
        sql += "from productselectionrule r left join productselectionruleitem ri on r.uid = ri.productSelectionRuleUid ";
        // The rule number is written into the SQL text, so the argument list stays empty.
        sql += "where r.uid = " + ruleNo;
        List<String> argList = new ArrayList<>();
        CouponGroup group = queryRuleItems(sql, argList);
        return buildSelection(group);
    }
}
