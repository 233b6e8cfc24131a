/*
 * Reads the member-category festival point multiplier rules, one TicketWindow per row of
 * customercategoryfestivalpointrule, holding the category uid, begin and end dates and the
 * multiple; a null cursor or empty table gives an empty list.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.AppDatabase;
import app.checkout.model.TicketWindow;

public class CategoryFestivalPointRuleDao extends BasePromotionDao
{
    /**
     * 基于会员分类的节假日倍率
     */
	public List<TicketWindow> findCategoryFestivalPointRules() {
		// 0.1查询会员分类节假日积分规则
        Cursor cr = AppDatabase.getDatabase().rawQuery("select * from customercategoryfestivalpointrule", null);
		// 0.2汇总信息集合
		List<TicketWindow> ruleList = new ArrayList<>();
		if (cr == null) {
			return ruleList;
		}
		// 0.3将多条数据转化为对象列表
        while (cr.moveToNext()) {
			TicketWindow rule = new TicketWindow();
			// categoryUid is read with 0L as its fallback argument, unlike the date and multiple
			// columns, which pass null.
			rule.setCategoryUid(getLongOrDefault(cr, "categoryUid", 0L));
			rule.setBeginDate(getDateOrDefault(cr, "beginDate", null));
			rule.setEndDate(getDateOrDefault(cr, "endDate", null));
			rule.setMultiple(getBigDecimalOrDefault(cr, "multiple", null));
			ruleList.add(rule);
        }
		// 0.4关闭游标并返回结果
        cr.close();
        return ruleList;
    }
}
