/*
 * Loads the scene marketing rules active on a given date and expands their product selection
 * items. findSceneRules reads enabled rules whose date range covers the date, ordered by
 * marketingType descending. It then fetches all items of those rules in one query and groups them
 * by rule uid. For each rule, it sorts the items into include and exclude uid sets by entity type
 * and derives the enabled flag; the item step runs only when at least one rule was found.
 */
package app.dao;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.db.AppDatabase;
import app.checkout.model.PromotionScope;
import app.checkout.model.TimedEntry;

/**
 * 场景营销规则
 */

public class SceneMarketingRuleDao extends BasePromotionDao {
	// 加载场景营销规则明细
	private Map<Long, List<TimedEntry>> loadRuleItems(List<PromotionScope> ruleList) {
		// 0.1根据规则主键批量查询场景营销规则明细
		StringBuilder sql = new StringBuilder("select * from scenemarketingproductselectionruleitem where ruleUid in(");
		for (PromotionScope rule : ruleList) {
			// Scope ids are written into the IN list as literal numbers and the trailing comma is
			// then removed, e.g. ids 4 and 9 give "in(4,9) ".
			sql.append(rule.getScopeId()).append(",");
		}
		sql.deleteCharAt(sql.length() - 1).append(") ");
		Cursor cr = AppDatabase.getDatabase().rawQuery(sql.toString(), null);
		Map<Long, List<TimedEntry>> itemMap = new HashMap<>();
		if (cr == null) {
			return itemMap;
		}
		// 0.2组装场景营销规则明细数据
		while (cr.moveToNext()) {
			TimedEntry item = new TimedEntry();
			long uid = getLong(cr, "ruleUid");
			item.setEntityKey(getLong(cr, "entityKey"));
			item.setEntityType(getString(cr, "entityType"));
			item.setIncludeType(getInt(cr, "includeType"));
			// 所属场景营销规则主键
			item.setRuleUid(uid);
			// 场景营销规则明细主键
			item.setUid(getLong(cr, "uid"));
			// 按规则主键归集到明细`Map`中
			List<TimedEntry> itemList = itemMap.get(uid);
			// Each ruleUid's list is created when that uid is first seen, so applyRuleItems can
			// fetch all of one rule's items with a single map lookup.
			if (null == itemList) {
				itemList = new ArrayList<>();
				itemMap.put(uid, itemList);
			}
			itemList.add(item);
		}
		// 0.3关闭`Cursor`返回场景营销规则明细`Map`
		cr.close();
		return itemMap;
	}

	private List<PromotionScope> querySceneRules(String sql, String[] params) {
		Cursor cr = AppDatabase.getDatabase().rawQuery(sql, params);
		List<PromotionScope> ruleList = new ArrayList<>();
		if (cr == null) {
			return ruleList;
		}
		while (cr.moveToNext()) {
			PromotionScope rule = new PromotionScope();
			rule.setUid(getLong(cr, "uid"));
			rule.setExcludeDateTime(getString(cr, "excludeDateTime"));
			rule.setCronExpression(getString(cr, "cronExpression"));
			rule.setUserId(getInt(cr, "userId"));
			rule.setIsIncludeAll(getIntegerOrDefault(cr, "isIncludeAll", null));
			rule.setCouponNotAllow(getIntegerOrDefault(cr, "couponNotAllow", null));
			rule.setPromotionNotAllow(getIntegerOrDefault(cr, "promotionNotAllow", null));
			rule.setCustomerDiscountNotAllow(getIntegerOrDefault(cr, "customerDiscountNotAllow", null));
			rule.setManualDiscountNotAllow(getIntegerOrDefault(cr, "manualDiscountNotAllow", null));
			rule.setEntireDiscountNotAllow(getIntegerOrDefault(cr, "entireDiscountNotAllow", null));
			ruleList.add(rule);
		}
		cr.close();
		return ruleList;
	}

	// 应用规则明细
	private void applyRuleItems(PromotionScope rule, Map<Long, List<TimedEntry>> itemMap) {
		// 按实体类型和包含类型(1为包含,其余为排除)归集明细`Uid`
		List<TimedEntry> itemList = itemMap.get(rule.getScopeId());
		// A rule without items goes straight to the include-all check below. includeType 1 means
		// include; any other includeType excludes; unknown entity types are ignored.
		if (itemList != null) {
			// Items were looked up by getScopeId, the same value the item query filtered ruleUid
			// on; each item goes into at most one of the eight include or exclude uid sets.
			for (TimedEntry item : itemList) {
				String entityType = item.getEntityType();
				if ("product".equals(entityType)) {
					if (item.getIncludeType() == 1) {
						// 包含的商品`Uid`
						rule.getIncludeProductUids().add(item.getEntityKey());
					} else {
						// 排除的商品`Uid`
						rule.getExcludeProductUids().add(item.getEntityKey());
					}
				} else if ("category".equals(entityType)) {
					if (item.getIncludeType() == 1) {
						// 包含的分类`Uid`
						rule.getIncludeCategoryUids().add(item.getEntityKey());
					} else {
						// 排除的分类`Uid`
						rule.getExcludeCategoryUids().add(item.getEntityKey());
					}
				} else if ("productTag".equals(entityType)) {
					if (item.getIncludeType() == 1) {
						// 包含的商品标签`Uid`
						rule.getIncludeProductTagUids().add(item.getEntityKey());
					} else {
						// 排除的商品标签`Uid`
						rule.getExcludeProductTagUids().add(item.getEntityKey());
					}
				} else if ("productBrand".equals(entityType)) {
					if (item.getIncludeType() == 1) {
						// 包含的品牌`Uid`
						rule.getIncludeProductBrandUids().add(item.getEntityKey());
					} else {
						// 排除的品牌`Uid`
						rule.getExcludeProductBrandUids().add(item.getEntityKey());
					}
				}
			}
		}
		// 包含全部,或未设置包含全部且没有任何包含明细时,适用于全部商品
		Integer salePosIsIncludeAll = rule.getIsIncludeAll();
		// Traced cases: isIncludeAll 1 gives true whatever items exist; isIncludeAll null with no
		// include uids gives true; isIncludeAll null with any include uid gives false;
		// isIncludeAll 0, or any other value but 1, gives false even with no items. Exclude uids
		// never change the result.
		boolean enable = !((salePosIsIncludeAll != null ||
		!rule.getIncludeProductUids().isEmpty() || !rule.getIncludeCategoryUids().isEmpty() ||
		!rule.getIncludeProductTagUids().isEmpty() || !rule.getIncludeProductBrandUids().isEmpty()) &&
		(salePosIsIncludeAll == null || salePosIsIncludeAll != 1));
		rule.setEnabled(enable);
	}

	/**
	 * 查询在营销日期内启用的场景营销规则
	 */
	public List<PromotionScope> findSceneRules(Date marketingDate) {
		// 0.1拼接查询`SQL`语句
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(marketingDate);
		// The formatted marketing date fills both placeholders; because date() yields only the day
		// text, which sorts below the full timestamp, a rule starting later that same day still
		// matches.
		String sql = "select * from scenemarketingrule r where r.enable = 1 and date(r.startdatetime) <= ?" +
					" and r.enddatetime >= ? ORDER BY marketingType DESC";
		// 0.2场景营销规则主表
		List<PromotionScope> ruleList = querySceneRules(sql, new String[] { dateTime, dateTime });
		// The guard is needed: with no rules, loadRuleItems would strip the opening parenthesis
		// and send invalid SQL.
		if (ruleList.size() > 0) {
			// 0.3查询场景营销规则明细并组装
			Map<Long, List<TimedEntry>> itemMap = loadRuleItems(ruleList);
			for (PromotionScope rule : ruleList) {
				// 0.4应用规则明细
				applyRuleItems(rule, itemMap);
			}
		}
		return ruleList;
	}
}
