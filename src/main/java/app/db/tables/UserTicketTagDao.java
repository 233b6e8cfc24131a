/*
 * Stores receipt tags in userticketTag, one per uid, each with a groupUid column. query returns
 * matches ordered by sortValue with id breaking ties, after createTable has assigned the database.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncUserTicketTag;

import java.util.ArrayList;

/**
 * Singleton DAO for the receipt tags a cashier can put on a sale, one row per uid.
 */
public class UserTicketTagDao extends BaseTable {
    private static UserTicketTagDao mInstance;

    private UserTicketTagDao() {
        tbName = "userticketTag";
    }

    public static synchronized UserTicketTagDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserTicketTagDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userticketTag (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,groupUid INTEGER,name TEXT,sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncUserTicketTag> query(String selection, String[] args) {
        // For example, tags with sortValue 2, 1, 1 and ids 5, 7, 6 come back as ids 6, 7, 5.
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SyncUserTicketTag.class);
    }
}
