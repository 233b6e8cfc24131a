/*
 * Stores print rules, one per uid, with an order type, a print type, an enable flag and a content
 * column, and lists the matching rules in insertion order.
 */
package app.db.tables;

import cn.valririo.www.vo.OrderPrintTypeRule;

import java.util.List;

/**
 * Singleton DAO for the rules of which receipts print for which order types, one row per uid.
 */
public class PrintRuleTable extends BaseTable {
    private static PrintRuleTable mInstance;

    private PrintRuleTable() {
        tbName = "orderprinttyperule";
    }

    public static synchronized PrintRuleTable getInstance() {
        if (mInstance == null) {
            mInstance = new PrintRuleTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per rule; enable is stored as an integer.
        database.execSQL("CREATE TABLE IF NOT EXISTS orderprinttyperule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,orderType INT,printType INT,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<OrderPrintTypeRule> query(String selection, String[] args) {
        // A null selection returns every rule; to filter, pass for example "orderType=? AND
        // enable=?" with the values as text args.
        return EntityRows.query(database, tbName, selection, args, "id ASC", OrderPrintTypeRule.class);
    }
}
