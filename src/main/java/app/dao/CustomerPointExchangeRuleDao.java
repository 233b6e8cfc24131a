/*
 * Loads enabled point-exchange gift rules that still have quantity left, then attaches their gift
 * items. findExchangeRules first calls queryExchangeRules, then passes that list to
 * loadExchangeItems, which fetches all item rows for those rules in one IN query and appends each
 * item to its parent rule's items list. The list is changed in place, so items can only be loaded
 * after the rules exist.
 */
package app.dao;

import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.AppDatabase;
import app.checkout.model.ItemAmounts;
import app.checkout.model.TradeTotals;

public class CustomerPointExchangeRuleDao extends BasePromotionDao
{
	// <editor-fold desc="组装兑换礼品项列表">
	/**
	 * 组装礼品项.
	 */
	private void loadExchangeItems(List<TradeTotals> ruleList) {
		// The early return is required: with no keys, the trailing-comma removal below would
		// delete the opening parenthesis and produce invalid SQL.
		if (ruleList.size() <= 0) {
			return;
		}
		// map>rule: key=rule.uid
		Map<Long, TradeTotals> ruleMap = new HashMap<>();
		for (TradeTotals rule : ruleList) {
			// Rules are keyed by getRecordId; if two rules share a key, the later one replaces the
			// earlier, and only the later one receives items.
			ruleMap.put(rule.getRecordId(), rule);
		}
        // 1.1拼接优惠规则兑换明细`SQL`语句
		StringBuffer sql = new StringBuffer("select * from customerpointexchangeruleitem ");
        // 1.2构造查询参数
		List<String> params = new ArrayList<>();
		sql.append("where customerPointExchangeRuleUid in (");
        for (Long ruleUid : ruleMap.keySet()) {
			sql.append("?,");
			params.add(ruleUid.toString());
		}
		// Removes the last comma, e.g. two keys give "in (?,?," and then "in (?,?" before the
		// closing parenthesis; placeholders and params are added in the same keySet loop, so their
		// order matches.
		sql.delete(sql.length() - 1, sql.length());
		sql.append(") ");
        // 1.3数据库查询返回`Cursor`对象
		Cursor cr = AppDatabase.getDatabase().rawQuery(sql.toString(), params.toArray(new String[params.size()]));
		if (cr == null) {
			return;
		}
        // 1.4组装礼品项数据
		while (cr.moveToNext()) {
			TradeTotals rule = ruleMap.get(getLong(cr, "customerPointExchangeRuleUid"));
			if (rule == null) {
				continue;
			}
			ItemAmounts item = new ItemAmounts();
			item.setUid(getLong(cr, "uid"));
            // 礼品数量/兑换金额/兑换积分
			item.setGiftQuantity(getBigDecimalOrDefault(cr, "giftQuantity", null));
			item.setAmountToExchange(getBigDecimalOrDefault(cr, "amountToExchange", null));
			item.setPointToExchange(getBigDecimalOrDefault(cr, "pointToExchange", null));
			rule.getItems().add(item);
		}
		// 1.5关闭`Cursor`
		cr.close();
	}
	// </editor-fold>
	/**
	 * 查询启用且仍可兑换的积分兑换礼品规则
	 * @param giftType 礼品类型
	 * @param giftUids 礼品主键列表
	 */
	private List<TradeTotals> queryExchangeRules(Integer enable, Integer giftType, List<Long> giftUids) {
		// giftType is added first because its ? comes before the gift uid placeholders; a null
		// giftType throws on toString.
		List<String> params = new ArrayList<>();
		// 0.1拼接积分兑换礼品主表`SQL`语句
		params.add(giftType.toString());
		Pair pair = buildPlaceholders(giftUids);
		// IFNULL keeps rules whose remaining quantity cannot be computed. If maxQuantity or
		// exchangedQuantity is NULL, the difference is NULL and becomes 1, so the row passes; max
		// 10 with 10 exchanged gives 0, and the row is dropped.
		String sql = "select * from customerpointexchangerule where enable = 1 and giftType = ? and IFNULL(maxQuantity - exchangedQuantity, 1)>0 and giftUid in ( "
						+ (String) pair.first;
		params.addAll((Collection) pair.second);
		sql += ")";
		// 0.2查询积分兑换礼品主表
		Cursor cr = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
		List<TradeTotals> ruleList = new ArrayList<>();
		if (cr == null) {
			return ruleList;
		}
		// 0.3组装积分兑换礼品数据
		while (cr.moveToNext()) {
			TradeTotals rule = new TradeTotals();
			// 积分兑换礼品规则主键
			rule.setUid(getLong(cr, "uid"));
			// 礼品用户标识/礼品主键
			rule.setGiftUserId(getInt(cr, "giftUserId"));
			rule.setGiftUid(getLong(cr, "giftUid"));
			// 礼品数量/兑换金额/兑换积分
			rule.setGiftQuantity(getBigDecimalOrDefault(cr, "giftQuantity", null));
			rule.setAmountToExchange(getBigDecimalOrDefault(cr, "amountToExchange", null));
			rule.setPointToExchange(getBigDecimalOrDefault(cr, "pointToExchange", null));
			// 最大兑换数量/已兑换数量/每人兑换限制
			rule.setMaxQuantity(getIntegerOrDefault(cr, "maxQuantity", null));
			rule.setExchangedQuantity(getIntegerOrDefault(cr, "exchangedQuantity", null));
			rule.setExchangePersonLimit(getIntegerOrDefault(cr, "exchangePersonLimit", null));
			ruleList.add(rule);
		}
		// 0.4关闭`Cursor`返回积分兑换礼品`List`集合
		cr.close();
		return ruleList;
	}

	/**
	 * 查询积分兑换礼品规则及其礼品项
	 * @param giftType 礼品类型
	 * @param giftUids 礼品Uid集合
	 */
	public List<TradeTotals> findExchangeRules(Integer enable, Integer giftType, List<Long> giftUids) {
		// 1.1查询积分兑换规则主表数据
		List<TradeTotals> ruleList = queryExchangeRules(enable, giftType, giftUids);
		// 1.2组装礼品项列表
		loadExchangeItems(ruleList);
		return ruleList;
    }
}
