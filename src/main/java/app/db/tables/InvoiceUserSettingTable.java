/*
 * Keeps the invoice settings table and reads its rows back as SyncInvoiceUserSetting objects;
 * query uses the database handle that createTable assigns.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;

import java.util.List;

/**
 * Singleton DAO for the account invoice settings, one row per uid.
 */
public class InvoiceUserSettingTable extends BaseTable {
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each build an
     * instance.
     */
    private static InvoiceUserSettingTable mInstance;

    private InvoiceUserSettingTable() {
        tbName = "invoiceusersetting";
    }

    public static synchronized InvoiceUserSettingTable getInstance() {
        if (mInstance == null) {
            mInstance = new InvoiceUserSettingTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per uid, and IF NOT EXISTS lets createTable run again without
        // touching stored rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS invoiceusersetting (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncInvoiceUserSetting> query(String selection, String[] args) {
        // The selection uses ? placeholders filled from args; a null selection returns every row,
        // oldest id first.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncInvoiceUserSetting.class);
    }
}
