/*
 * Reads members' pass products by any row filter or by uid, and rewrites an existing row in place
 * by uid.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the pass products the members bought (remaining uses, validity), one row per uid.
 */
public class CustomerPassProductTable extends BaseTable {
    private static CustomerPassProductTable mInstance;

    private CustomerPassProductTable() {
        // SQLite matches table names without regard to case, so this mixed-case name and the name
        // in CREATE TABLE refer to one table.
        tbName = "customerPassProduct";
    }

    public static synchronized CustomerPassProductTable getInstance() {
        if (mInstance == null) {
            mInstance = new CustomerPassProductTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // availableTimes and buyAvailableTimes are integers, buyPrice is DECIMAL(10,5), and the
        // dates are stored as text.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerPassProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,customerUid INTEGER,passProductUid INTEGER,productUid INTEGER,availableTimes INT,buyAvailableTimes INT,buyPrice DECIMAL(10,5),buyDate TEXT,validStartTime TEXT,expireDate TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncCustomerPassProduct> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncCustomerPassProduct.class);
    }

    public SyncCustomerPassProduct findByUid(long uid) {
        // No order is needed because UNIQUE(uid) allows at most one row; the result is null when
        // the uid is unknown.
        ArrayList<SyncCustomerPassProduct> list = EntityRows.query(database, tbName, "uid=?", new String[]{uid + ""}, null, SyncCustomerPassProduct.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized int update(SyncCustomerPassProduct entity) {
        // Changes only an existing row with the entity's uid and returns how many rows changed, so
        // 0 means nothing was stored; it never inserts.
        return database.update(tbName, EntityRows.toValues(database, tbName, entity), "uid=?", new String[]{entity.getUid() + ""});
    }
}
