/*
 * Stores client printers as a uid plus a TEXT content column and reads them back as
 * LocalClientPrinter objects in id order.
 */
package app.db.tables;

import cn.valririo.www.vo.LocalClientPrinter;

import java.util.List;

/**
 * DAO for the printers of the other tills (client printers) known to this one.
 */
public class ClientPrinterDao extends BaseTable {
    /**
     * Created eagerly with no getInstance method; DatabaseHelper.tableInstance finds this public
     * static field because its type is the class itself.
     */
    public static final ClientPrinterDao INSTANCE = new ClientPrinterDao();

    private ClientPrinterDao() {
        tbName = "clientprinter";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS clientprinter (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<LocalClientPrinter> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", LocalClientPrinter.class);
    }
}
