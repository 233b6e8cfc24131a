/*
 * Stores the Alipay NFC member-card settings in table alipaybpaasnfcmembersetting and reads them
 * back as SyncAlipayBPaasNfcMemberSetting objects through EntityRows, in ascending id order; the
 * single shared instance is created eagerly.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;

import java.util.List;

/**
 * DAO for the Alipay NFC member-card settings, one row per uid.
 */
public class AlipayNfcMemberSettingTable extends BaseTable {
    public static final AlipayNfcMemberSettingTable INSTANCE = new AlipayNfcMemberSettingTable();

    private AlipayNfcMemberSettingTable() {
        tbName = "alipaybpaasnfcmembersetting";
    }

    @Override
    public boolean createTable() {
        // This stores the shared handle in the inherited database field that query reads, so
        // createTable has to run before query.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS alipaybpaasnfcmembersetting (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncAlipayBPaasNfcMemberSetting> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncAlipayBPaasNfcMemberSetting.class);
    }
}
