/*
 * Creates the local adjustProductPrice table of product uid, barcode, old and current price and
 * unit name, through one lazily built instance whose table name and database fields come from
 * BaseTable.
 */
package app.db.tables;

/**
 * 本地调整商品价格的dao
 */
public class AdjustProductPriceDao extends BaseTable {
    private static AdjustProductPriceDao instance;

    private AdjustProductPriceDao() {
        tableName = "adjustProductPrice";
    }

    public synchronized static AdjustProductPriceDao getInstance() {
        if (instance == null) {
            instance = new AdjustProductPriceDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS lets this run on every call without error once the table exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS adjustProductPrice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid BIGINT(19)," +
                "productBarcode TEXT," +
                "oldPrice decimal(10,5)," +
                "currentPrice decimal(10,5)," +
                "unitName TEXT" +
                ");");

        return true;
    }
}
