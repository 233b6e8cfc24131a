/*
 * Returns the configValue of the first userconfig row whose configTypeNumber matches, or null when
 * the cursor is null or no row matches.
 */
package app.dao;

import android.database.Cursor;

import app.db.AppDatabase;

public class UserConfigDao extends BasePromotionDao
{

    /**
     * 按配置类型编号查询用户配置值
     * @param configTypeNumber 配置类型编号
     */
    public String findConfigValue(Integer configTypeNumber) {
        String sql = "select configValue from userconfig where configTypeNumber = ?";
        // String.valueOf turns a null number into the text "null", which is then bound as the
        // parameter.
        Cursor cr = AppDatabase.getDatabase().rawQuery(sql, new String[] { String.valueOf(configTypeNumber)});
		if (cr == null) {
			return null;
		}
		String value = null;
        if (cr.moveToNext()) {
            value = getString(cr, "configValue");
        }
        cr.close();
        return value;
    }
}
