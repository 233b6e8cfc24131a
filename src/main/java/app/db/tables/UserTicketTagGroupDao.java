/*
 * Stores receipt tag groups in userticketTagGroup, one per uid, with isRequired and groupType
 * beside the name, sort value and enable flag. query orders matches by sortValue and then by id,
 * once createTable has assigned the database.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;

import java.util.ArrayList;

/**
 * Singleton DAO for the groups of receipt tags, one row per uid.
 */
public class UserTicketTagGroupDao extends BaseTable {
    private static UserTicketTagGroupDao mInstance;

    private UserTicketTagGroupDao() {
        tbName = "userticketTagGroup";
    }

    public static synchronized UserTicketTagGroupDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserTicketTagGroupDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userticketTagGroup (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,isRequired INT,groupType INT,sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncUserTicketTagGroup> query(String selection, String[] args) {
        // Rows with equal sortValue fall back to insertion order through id.
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SyncUserTicketTagGroup.class);
    }
}
