package app.db.tables;

/**
 * DAO for the history of the products sold at this till (recently sold products).
 */
public class ProductHistoryDao extends BaseTable {
    public static final ProductHistoryDao INSTANCE = new ProductHistoryDao();

    private ProductHistoryDao() {
        tbName = "productHistory";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productHistory (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,quantity DECIMAL(10,5),datetime TEXT);");
        return true;
    }

    public synchronized void clear() {
        database.delete(tbName, null, null);
    }
}
