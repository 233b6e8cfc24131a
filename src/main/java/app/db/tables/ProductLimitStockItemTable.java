package app.db.tables;

/**
 * DAO for the products of the limited-stock setting: listed ones (excluded 0) or left out ones (excluded 1).
 */
public class ProductLimitStockItemTable extends BaseTable {
    public static final ProductLimitStockItemTable instance = new ProductLimitStockItemTable();

    private ProductLimitStockItemTable() {
        tbName = "productlimitstockitem";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productlimitstockitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,categoryUid INTEGER,excluded INT DEFAULT 0,UNIQUE(uid));");
        return true;
    }

    /** The uid when the product is listed as limited, else null. */
    public String findProduct(String productUid) {
        return isExist("productUid=? AND IFNULL(excluded,0)=0", new String[]{productUid}) ? productUid : null;
    }

    /** The uid when the category is listed as limited, else null. */
    public String findCategory(String categoryUid) {
        return isExist("categoryUid=? AND IFNULL(excluded,0)=0", new String[]{categoryUid}) ? categoryUid : null;
    }

    /** The uid when the product is left out of the limit, else null. */
    public String findExcludedProduct(String productUid) {
        return isExist("productUid=? AND excluded=1", new String[]{productUid}) ? productUid : null;
    }
}
