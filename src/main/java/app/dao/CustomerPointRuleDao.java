/*
 * Reads the member point settings: per-category point rules, point-to-amount exchange rules,
 * point-to-product exchange rules and the single global point rule. Each finder runs an unfiltered
 * select over its own table and copies columns onto a model object through the BasePromotionDao
 * helpers. The list finders return an empty list for a null cursor, while findCustomerPointRule
 * reads just one row and closes its cursor in a finally block.
 */
package app.dao;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.AppDatabase;
import app.checkout.model.CouponRule;
import app.checkout.model.DiscountRule;
import app.checkout.model.ItemTotal;
import app.checkout.model.SaleLine;

public class CustomerPointRuleDao extends BasePromotionDao
{

    /**
     * 基于分类的积分规则
     */
    public List<DiscountRule> findCategoryPointRules(Integer salePosId) {
        List<DiscountRule> ruleList = new ArrayList<>();
        // There is no where clause, so each CategoryPointRule row yields one DiscountRule, in the
        // order SQLite returns them.
        Cursor cr = AppDatabase.getDatabase().rawQuery("select * from CategoryPointRule", null);
		if (cr == null) {
			return ruleList;
		}
        while (cr.moveToNext()) {
            DiscountRule rule = new DiscountRule();
            // 分类`Uid`/固定积分/规则类型/售价比例
            rule.setCategoryUid(getLong(cr, "categoryUid"));
            rule.setFixedPoint(getBigDecimalOrDefault(cr, "fixedPoint", null));
            rule.setRuleType(getInt(cr, "ruleType"));
            rule.setSellPricePercent(getBigDecimalOrDefault(cr, "sellPricePercent", null));
            ruleList.add(rule);
        }
        cr.close();
        return ruleList;
    }


    /**
     * 积分兑换的金额规则.
     */
    public List<CouponRule> findPointExchangeAmounts(Integer storeId) {
        List<CouponRule> ruleList = new ArrayList<>();
        // Rows are sorted by pointExchangeAmount descending, so the largest comes first, e.g.
        // stored values 500, 100 and 200 come back as 500, 200, 100.
        Cursor cr = AppDatabase.getDatabase().rawQuery("select * from CustomerPointExchangeAmount order by pointExchangeAmount desc", null);
		if (cr == null) {
			return ruleList;
		}
        while (cr.moveToNext()) {
			CouponRule rule = new CouponRule();
			rule.setUid(getLong(cr, "uid"));
			rule.setAmountToExchange(getBigDecimalOrDefault(cr, "amountToExchange", null));
			rule.setPointExchangeAmount(getBigDecimalOrDefault(cr, "pointExchangeAmount", null));
			rule.setAmountExchangeMode(getIntegerOrDefault(cr, "amountExchangeMode", null));
            rule.setMaxPercentage(getBigDecimalOrDefault(cr, "maxPercentage", null));
			ruleList.add(rule);
        }
        cr.close();
        return ruleList;
    }


    /**
     * 积分兑换的商品规则.
     */
    public List<ItemTotal> findPointExchangeProducts(long pointExchangeAmountUid) {
        List<ItemTotal> ruleList = new ArrayList<>();
        Cursor cr = AppDatabase.getDatabase().rawQuery("select * from CustomerPointExchangeProduct ", null);
		if (cr == null) {
			return ruleList;
		}
        while (cr.moveToNext()) {
			ItemTotal rule = new ItemTotal();
			// productUid is stored through setQuantity and the per-product point value through
			// setAmount, so readers of ItemTotal must use those accessors for these columns.
			rule.setQuantity(getLong(cr, "productUid"));
			rule.setAmount(getBigDecimalOrDefault(cr, "pointExchangeOneProduct", null));
			ruleList.add(rule);
        }
        cr.close();
        return ruleList;
    }
	
	/**
     * 获得积分规则的全部参数
     */
	public SaleLine findCustomerPointRule() {
		SQLiteDatabase db = AppDatabase.getDatabase();
		Cursor cr = db.rawQuery("select * from customerpointrule", null);
		if (cr == null) {
			return null;
		}
		// rule stays null when the cursor has no rows; the try/finally closes the cursor even if a
		// column read or the payment method parse below throws.
		SaleLine rule = null;
		try {
		if (cr.moveToNext()) {
			rule = new SaleLine();
			// 积分规则主键/是否启用积分奖励/积分奖励方式
			rule.setLineId(getLong(cr, "uid"));
			rule.setEnablePointReward(getInt(cr, "enablePointReward"));
			rule.setLineIndex(getInt(cr, "pointRewardType"));
			// 积分奖励所需金额/金额兑换积分/是否启用积分兑换/积分兑换方式
			rule.setPromotionPrice(getBigDecimalOrDefault(cr, "pointRewardRequiredAmount", null));
			rule.setUnitPrice(getBigDecimalOrDefault(cr, "amountExchangePoint", null));
			rule.setDiscountType(getInt(cr, "enablePointExchange"));
			rule.setQuantityType(getInt(cr, "pointExchangeType"));
			// 兑换所需积分/兑换金额/单个商品兑换积分/条码商品积分/折扣商品不积分/不足时可兑换/金额兑换模式/最大比例/会员价不积分/单次最多兑换积分/计算规则
			rule.setOriginalPrice(getBigDecimalOrDefault(cr, "pointExchangeAmount", null));
			rule.setSubtotal(getBigDecimalOrDefault(cr, "amountToExchange", null));
			rule.setMemberPrice(getBigDecimalOrDefault(cr, "pointExchangeOneProduct", null));
			rule.setSortOrder(getInt(cr, "barcodeProductPoint"));
			rule.setStockId(getIntegerOrDefault(cr, "discountNoPoint", null));
			rule.setPackageCount(getIntegerOrDefault(cr, "shortfallExchangeable", null));
			rule.setPricingMode(getIntegerOrDefault(cr, "amountExchangeMode", null));
			rule.setLineTotal(getBigDecimalOrDefault(cr, "maxPercentage", null));
			rule.setPieceCount(getIntegerOrDefault(cr, "vipPriceNotPoint", null));
			rule.setWeightValue(getBigDecimalOrDefault(cr, "maxExchangePointOnce", null));
			rule.setUnitTypeId(getIntegerOrDefault(cr, "calculateRule", null));
			// 以逗号分隔的支付方式编号集合
			String paymethodIdText = getString(cr, "paymethods");
			// Null or empty paymethods adds nothing. Otherwise each comma-separated piece is
			// parsed, e.g. "1,3" adds 1 and 3 to getModifierIds, while a blank piece as in "1,,3"
			// or one with a space makes Integer.parseInt throw NumberFormatException, which
			// escapes once the finally block has closed the cursor.
			if (null != paymethodIdText && paymethodIdText.length() > 0) {
				String[] paymethods = paymethodIdText.split(",");
				for (String paymethodId : paymethods) {
					rule.getModifierIds().add(Integer.parseInt(paymethodId));
				}
			}
			// lessDiscountNotPoint,缺省为0
			rule.setTotalWeight(getBigDecimalOrDefault(cr, "lessDiscountNotPoint", BigDecimal.ZERO));

		}
		} finally {
			cr.close();
		}
		return rule;
	}
}
