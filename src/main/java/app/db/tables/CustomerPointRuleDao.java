/*
 * Creates the member point rule table and five related point tables in one createTable call, then
 * serves typed reads of the rule table only. The extra tables hold category point rules, category
 * point multiples, member-day settings, point exchange rules and the items of those rules. Each
 * statement uses CREATE TABLE IF NOT EXISTS, so repeated opens keep existing rows.
 */
package app.db.tables;

import app.point.PointRule;

import java.util.ArrayList;

/**
 * Singleton DAO for the member point rule (earning and spending points); creates the point tables that the point readers (app.dao) query.
 */
public class CustomerPointRuleDao extends BaseTable {
    private static CustomerPointRuleDao mInstance;

    private CustomerPointRuleDao() {
        tbName = "customerpointrule";
    }

    public static synchronized CustomerPointRuleDao getInstance() {
        if (mInstance == null) {
            mInstance = new CustomerPointRuleDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // One rule row per uid; paymethods is a TEXT column, while the amounts, percentages and
        // limits are DECIMAL(10,5).
        database.execSQL("CREATE TABLE IF NOT EXISTS customerpointrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enablePointReward INT,pointRewardType INT,pointRewardRequiredAmount DECIMAL(10,5),amountExchangePoint DECIMAL(10,5),enablePointExchange INT,pointExchangeType INT,pointExchangeAmount DECIMAL(10,5),amountToExchange DECIMAL(10,5),pointExchangeOneProduct INT,barcodeProductPoint INT,discountNoPoint INT,shortfallExchangeable INT,amountExchangeMode INT,maxPercentage DECIMAL(10,5),vipPriceNotPoint INT,maxExchangePointOnce DECIMAL(10,5),calculateRule INT,lessDiscountNotPoint INT,paymethods TEXT,enable INT,exchangeType INT,UNIQUE(uid));");
        // The mixed-case name is kept as written; SQLite compares table names without regard to
        // case, so queries may use any casing.
        database.execSQL("CREATE TABLE IF NOT EXISTS CategoryPointRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,categoryUid INTEGER,ruleType INT,fixedPoint DECIMAL(10,5),sellPricePercent DECIMAL(10,5),UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS customercategorypointrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,categoryUid INTEGER,nomalMultiple DECIMAL(10,5),birthdayMultiple DECIMAL(10,5),dayRange INT,UNIQUE(uid));");
        // customerDays is a TEXT column next to the integer customerDay and customerDayType and
        // the decimal point multiple.
        database.execSQL("CREATE TABLE IF NOT EXISTS customermanagement (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,customerDay INT,customerDayType INT,customerDays TEXT,customerDayPointMultiple DECIMAL(10,5),UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS customerpointexchangerule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,giftType INT,giftUid INTEGER,giftUserId INTEGER,enable INT,maxQuantity INT,exchangedQuantity INT,exchangePersonLimit INT,UNIQUE(uid));");
        // Items point to their exchange rule only through customerPointExchangeRuleUid; there is
        // no foreign key, so an item row can outlive its rule row.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerpointexchangeruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,customerPointExchangeRuleUid INTEGER,giftQuantity DECIMAL(10,5),amountToExchange DECIMAL(10,5),pointToExchange DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    /**
     * Reads only customerpointrule, mapping each row to PointRule; the other five tables created
     * above are not read here.
     */
    public ArrayList<PointRule> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", PointRule.class);
    }
}
