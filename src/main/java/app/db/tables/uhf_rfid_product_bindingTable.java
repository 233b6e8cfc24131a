package app.db.tables;

import cn.valririo.www.vo.SdkRfidProductBinding;

/**
 * DAO for the UHF RFID tags bound to products (tag EPC to product), one row per EPC.
 */
public class uhf_rfid_product_bindingTable extends BaseTable {
    public static final uhf_rfid_product_bindingTable INSTANCE = new uhf_rfid_product_bindingTable();

    private uhf_rfid_product_bindingTable() {
        tbName = "uhf_rfid_product_binding";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS uhf_rfid_product_binding (id INTEGER PRIMARY KEY AUTOINCREMENT,epc TEXT,productUid INTEGER,barcode TEXT,UNIQUE(epc));");
        return true;
    }

    public synchronized void saveBinding(SdkRfidProductBinding entity) {
        EntityRows.save(database, tbName, entity, "epc");
    }
}
