/*
 * Defines the customerPassProductItem table, which links a customer pass product and a pass
 * product to a product uid with buyAvailableTimes and availableTimes counts. The lazily built
 * single instance only creates the table.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerPassProductItemDao {

    private SQLiteDatabase database;

    private CustomerPassProductItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static CustomerPassProductItemDao instance;

    public synchronized static CustomerPassProductItemDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductItemDao();
        }
        return instance;
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid, userId and the three link uids are NOT NULL and uid is unique, while both times
        // columns may stay NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerPassProductItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`passProductUid` BIGINT(19) NOT NULL," +
                "`customerPassProductUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`buyAvailableTimes` INT(10) DEFAULT NULL," +
                "`availableTimes` INT(10) DEFAULT NULL," +
                "UNIQUE(uid));");

        return true;
    }
}
