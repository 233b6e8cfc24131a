package app.db.tables;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.util.ArrayList;

/**
 * Singleton DAO for the cloud printers set up for the shop, one row per uid; brand is the cloud
 * type (Feie, Yly, XP, Chase).
 */
public class CloudPrinterTable extends BaseTable {
    private static CloudPrinterTable mInstance;

    private CloudPrinterTable() {
        tbName = "cloudprinter";
    }

    public static synchronized CloudPrinterTable getInstance() {
        if (mInstance == null) {
            mInstance = new CloudPrinterTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cloudprinter (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,brand INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized long insert(SdkCloudPrinter entity) {
        return EntityRows.save(database, tbName, entity, "uid");
    }

    /**
     * The printers whose brand is one of the cloud types (all when none is given). The table holds
     * only this device's printers, so vSnCode does not narrow the result.
     */
    public ArrayList<SdkCloudPrinter> query(String vSnCode, String[] cloudType) {
        StringBuilder where = new StringBuilder("1=1");
        ArrayList<String> args = new ArrayList<>();
        if (cloudType != null && cloudType.length > 0) {
            where.append(" AND brand IN (");
            for (int i = 0; i < cloudType.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(cloudType[i]);
            }
            where.append(")");
        }
        return EntityRows.query(database, tbName, where.toString(), args.toArray(new String[0]), "id ASC", SdkCloudPrinter.class);
    }
}
