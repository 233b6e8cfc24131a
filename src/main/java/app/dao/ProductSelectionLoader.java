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
        CouponGroup coupons = new CouponGroup();
        if (cursor == null) {
            return coupons;
        }
        while (cursor.moveToNext()) {
            coupons.setGroupNo(getLong(cursor, "uid"));
            // A missing isIncludeAll counts as 1.
            coupons.setGroupType(getIntegerOrDefault(cursor, "isIncludeAll", 1));
            long itemNo = getLong(cursor, "iuid");
            // Only rows with a positive item uid become items, so a rule with no items yields an
            // empty list.
            if (itemNo > 0) {
                CouponItem item = new CouponItem();
                item.setCouponNo(itemNo);
                // expireTime carries entityKey, couponName carries entityType and couponStatus
                // carries includeType.
                item.setExpireTime(getLong(cursor, "entityKey"));
                item.setCouponName(getString(cursor, "entityType"));
                item.setCouponStatus(getInt(cursor, "includeType"));
                coupons.getCoupons().add(item);
            }
        }
        cursor.close();
        return coupons;
    }

    //把规则明细按实体类型和包含类型归类
    private OrderSelection buildSelection(CouponGroup coupons) {
        OrderSelection group = new OrderSelection();
        // A group number of zero or less means no rule row was read, and an empty selection is
        // returned.
        if (coupons.getGroupNo() <= 0) {
            return group;
        }
        group.setOrderNo(coupons.getGroupNo());
        // Locked means the rule includes everything (isIncludeAll is 1).
        group.setLocked(coupons.getGroupType() == 1);
        String entityType;
        for (CouponItem couponItem : coupons.getCoupons()) {
            entityType = couponItem.getCouponName();
            // includeType 1 means include and any other value means exclude. Unknown entity types
            // are ignored.
            if ("product".equals(entityType)) {//商品
                if (couponItem.getCouponStatus() == 1) {//包含
                    group.getAddedIds().add(couponItem.getExpireTime());
                } else {//过滤
                    group.getCancelledIds().add(couponItem.getExpireTime());
                }
            } else if ("category".equals(entityType) || "categoryForVirtually".equals(entityType)) {//分类（含虚拟分类）
                if (couponItem.getCouponStatus() == 1) {//包含
                    group.getGivenIds().add(couponItem.getExpireTime());
                } else {//过滤
                    group.getUsedIds().add(couponItem.getExpireTime());
                }
            } else if ("productTag".equals(entityType)) {//标签
                if (couponItem.getCouponStatus() == 1) {//包含
                    group.getSkippedIds().add(couponItem.getExpireTime());
                } else {//过滤
                    group.getChangedIds().add(couponItem.getExpireTime());
                }
            } else if ("productBrand".equals(entityType)) {//品牌
                if (couponItem.getCouponStatus() == 1) {//包含
                    group.getMergedIds().add(couponItem.getExpireTime());
                } else {//过滤
                    group.getSplitIds().add(couponItem.getExpireTime());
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
        // ruleNo is a long written into the SQL text, so no bind arguments are used.
        sql += "where r.uid = " + ruleNo;
        List<String> argList = new ArrayList<>();
        CouponGroup group = queryRuleItems(sql, argList);
        return buildSelection(group);
    }
}
