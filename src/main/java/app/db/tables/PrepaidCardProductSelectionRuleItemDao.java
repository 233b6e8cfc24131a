/*
 * Creates the prepaidcardproductselectionruleitem table and then indexes it by ruleUid. Each row
 * ties a rule (ruleUserId, ruleUid) to one entity, given by entityType and entityKey, with an
 * includeType value. createTable runs before createIndex because the index needs the table.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PrepaidCardProductSelectionRuleItemDao {
    private SQLiteDatabase database;

    private PrepaidCardProductSelectionRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static PrepaidCardProductSelectionRuleItemDao instance;

    public synchronized static PrepaidCardProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardProductSelectionRuleItemDao();
        }
        return instance;
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS prepaidcardproductselectionruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "ruleUserId INT(10) NOT NULL," +
                "ruleUid BIGINT(19) NOT NULL," +
                "entityType VARCHAR(32) NOT NULL," +
                "entityKey BIGINT(19) NOT NULL," +
                "includeType INT(2) NOT NULL," +
                "UNIQUE(uid));");

        createIndex();
        return true;
    }

    /**
     * IF NOT EXISTS lets this run again without error; the index speeds filtering rows by ruleUid.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS prepaidcardproductselectionruleitem_ruleUid ON prepaidcardproductselectionruleitem (ruleUid);");
    }

}
