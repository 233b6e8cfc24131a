/*
 * Stores member attribute definitions as uid plus a TEXT content column and reads them back as
 * SyncUserCustomerAttribute objects, oldest row id first.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;

import java.util.ArrayList;

/**
 * Singleton DAO for the extra member attributes the account defines, one row per uid.
 */
public class CustomerAttributeTable extends BaseTable {
    private static CustomerAttributeTable mInstance;

    private CustomerAttributeTable() {
        tbName = "usercustomerattribute";
    }

    public static synchronized CustomerAttributeTable getInstance() {
        if (mInstance == null) {
            mInstance = new CustomerAttributeTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per attribute uid; besides the id, the table has only uid,
        // userId and content columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS usercustomerattribute (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncUserCustomerAttribute> query(String selection, String[] args) {
        // Selection and args pass straight through to EntityRows.query, with id ascending as the
        // fixed order.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncUserCustomerAttribute.class);
    }
}
