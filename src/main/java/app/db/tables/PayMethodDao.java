package app.db.tables;

/**
 * Singleton DAO for the pay method switches (turning a pay method on or off), one row per pay method code.
 */
public class PayMethodDao extends BaseTable {
    private static PayMethodDao mInstance;

    private PayMethodDao() {
        tbName = "paymentswitch";
    }

    public static synchronized PayMethodDao getInstance() {
        if (mInstance == null) {
            mInstance = new PayMethodDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS paymentswitch (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,payMethodCode INT,enable INT,UNIQUE(payMethodCode));");
        return true;
    }

    /**
     * Applies the switches to the pay methods: a switched code takes the switch's enable.
     */
    public synchronized void refresh() {
        for (String table : new String[]{"basepaymethod", "onlinepaymethod", "cooperationpaymethod"}) {
            database.execSQL("UPDATE " + table + " SET enable=(SELECT s.enable FROM paymentswitch s WHERE s.payMethodCode=" + table
                    + ".code) WHERE code IN (SELECT payMethodCode FROM paymentswitch)");
        }
    }
}
