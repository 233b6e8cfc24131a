/*
 * Creates the SceneMarketingRule table. Each row holds a marketing type, a required value, and a
 * start and end time with an optional cron expression and excluded dates. It also holds flags that
 * block coupons, promotions and several kinds of discount. createTable builds the table and then
 * its time-range index, through one lazily built instance.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRuleDao {

    private SQLiteDatabase database;

    private SceneMarketingRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static SceneMarketingRuleDao instance;

    public synchronized static SceneMarketingRuleDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleDao();
        }
        return instance;
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid is unique, and the start, end and creation times, marketingType, requireValue and
        // enable are NOT NULL. requireValue keeps two decimal places, unlike the five used in
        // other tables here.
        database.execSQL("CREATE TABLE IF NOT EXISTS SceneMarketingRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10)," +
                "`uid` BIGINT(19) NOT NULL," +
                "`marketingType` TINYINT(4) NOT NULL," +
                "`requireValue` DECIMAL(10,2) NOT NULL," +
                "`limitDay` INT(10) NULL DEFAULT NULL," +
                "`startDatetime` DATETIME NOT NULL," +
                "`endDatetime` DATETIME NOT NULL," +
                "`cronExpression` VARCHAR(200) NULL DEFAULT NULL," +
                "`excludeDateTime` VARCHAR(500) NULL DEFAULT NULL," +
                "`doubleReward` TINYINT(4) NULL DEFAULT NULL," +
                "`createDateTime` DATETIME NOT NULL," +
                "`enable` TINYINT(4) NOT NULL," +
                "`isIncludeAll` INT(2) DEFAULT NULL," +
                "`couponNotAllow` INT(2) DEFAULT NULL," +
                "`payMethodCode` VARCHAR(128) NULL DEFAULT NULL," +
                "`promotionNotAllow` INT(2) DEFAULT NULL," +
                "`customerDiscountNotAllow` INT(2) DEFAULT NULL," +
                "`manualDiscountNotAllow` INT(2) DEFAULT NULL," +
                "`entireDiscountNotAllow` INT(2) DEFAULT NULL," +
                "UNIQUE(uid));");

        createIndex();
        return true;
    }

    /**
     * Indexes startDatetime, then endDatetime, so filters that fix or range on the start time can
     * use it. IF NOT EXISTS lets it run on every createTable call.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS SceneMarketingRule_startDatetime_endDatetime ON SceneMarketingRule (startDatetime, endDatetime);");
    }
}
