/*
 * Keeps one option row per category, keyed by categoryUid both in the table's UNIQUE constraint
 * and in the key column given to EntityRows.save, and looks a category's row up by that same
 * column.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;

/**
 * Singleton DAO for the display settings of the categories (discount, shop display name), one row
 * per category.
 */
public class CategoryOptionDao extends BaseTable {
    private static CategoryOptionDao mInstance;

    private CategoryOptionDao() {
        tbName = "categoryoption";
    }

    public static synchronized CategoryOptionDao getInstance() {
        if (mInstance == null) {
            mInstance = new CategoryOptionDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS categoryoption (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "userId INTEGER,categoryUid INTEGER,discount DECIMAL(10,5),eShopDisplayName TEXT,UNIQUE(categoryUid));");
        return true;
    }

    public synchronized void save(SdkCategoryOption option) {
        // The key column is categoryUid, not uid, matching UNIQUE(categoryUid); the uid value is
        // stored but does not pick the row.
        EntityRows.save(database, tbName, option, "categoryUid");
    }

    SdkCategoryOption findByCategoryUid(long categoryUid) {
        // No order is given, which is harmless since the unique constraint leaves at most one
        // matching row; the result is null when the category has none.
        ArrayList<SdkCategoryOption> list = EntityRows.query(database, tbName, "categoryUid=?", new String[]{categoryUid + ""}, null, SdkCategoryOption.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
