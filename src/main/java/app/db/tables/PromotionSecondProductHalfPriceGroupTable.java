/*
 * Defines promotionsecondproducthalfpricegroup, which ties a promotion rule uid to a
 * second-product discount, a same-product limit and a product selection rule uid, and indexes the
 * table by promotion rule.
 */
package app.db.tables;

public class PromotionSecondProductHalfPriceGroupTable extends BaseTable {
    private static PromotionSecondProductHalfPriceGroupTable instance;

    private PromotionSecondProductHalfPriceGroupTable() {
        // Only the table name is set here; createTable assigns the database handle.
        tableName = "promotionsecondproducthalfpricegroup";
    }

    public static synchronized PromotionSecondProductHalfPriceGroupTable getInstance() {
        if (null == instance) {
            instance = new PromotionSecondProductHalfPriceGroupTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionsecondproducthalfpricegroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "uid INTEGER," +
                "secondProductDiscount DECIMAL(10,5)," +
                "limitSameProduct SMALLINT(4)," +
                "promotionProductSelectionRuleUid INTEGER," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        // Runs after execSQL, so the table exists before its index is built.
        createIndex();
        return true;
    }
    /**
     * Uses the handle that createTable assigns, so it should run after createTable. The index
     * speeds up finding the groups of one promotionRuleUid.
     */
    public void createIndex(){
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfpricegroup_promotionRuleUid ON promotionsecondproducthalfpricegroup (promotionRuleUid);");
    }
}
