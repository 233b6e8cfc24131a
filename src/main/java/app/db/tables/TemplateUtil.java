package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the product categories (a tree by parentUid), one row per uid, read as
 * category options (the category with its display settings from categoryoption).
 */
public class TemplateUtil extends BaseTable {
    private static TemplateUtil mInstance;

    private TemplateUtil() {
        tbName = "category";
    }

    public static synchronized TemplateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TemplateUtil();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS category (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "parentUid INTEGER,name TEXT,sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public synchronized void save(SdkCategory category) {
        EntityRows.save(database, tbName, category, "uid");
    }

    public synchronized void delete(SyncCategory category) {
        database.delete(tbName, "uid=?", new String[]{category.getUid() + ""});
    }

    /**
     * The enabled top-level categories. forCase and selfService do not narrow the list here.
     */
    public List<SdkCategoryOption> queryCategories(boolean forCase, boolean selfService) {
        return options("(parentUid IS NULL OR parentUid=0) AND enable=1", null);
    }

    /**
     * The enabled categories under the parent (a tag group). forCase and selfService do not
     * narrow the list here.
     */
    public List<SdkCategoryOption> queryCategoriesByParent(boolean forCase, boolean selfService, long parentUid) {
        return options("parentUid=? AND enable=1", new String[]{parentUid + ""});
    }

    /**
     * The sub-categories of the parent; disabled ones only with showHidden. forCase does not
     * narrow the list here.
     */
    public List<SdkCategoryOption> querySubCategories(long parentUid, boolean forCase, boolean showHidden) {
        return options("parentUid=?" + (showHidden ? "" : " AND enable=1"), new String[]{parentUid + ""});
    }

    private List<SdkCategoryOption> options(String selection, String[] args) {
        List<SdkCategoryOption> options = new ArrayList<>();
        for (SdkCategory category : EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SdkCategory.class)) {
            SdkCategoryOption option = CategoryOptionDao.getInstance().findByCategoryUid(category.getUid());
            if (option == null) {
                option = new SdkCategoryOption();
            }
            option.setSdkCategory(category);
            option.setCategoryUid(category.getUid());
            options.add(option);
        }
        return options;
    }
}
