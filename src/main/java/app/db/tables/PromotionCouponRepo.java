/*
 * Holds coupon kinds in a table unique on uid, with their validity dates, usage limits and
 * pricing. The lazy singleton's createTable assigns the database field. query reads with a
 * caller's where clause by ascending id, and save writes one coupon through EntityRows keyed on
 * uid, under the instance lock.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkPromotionCoupon;

import java.util.ArrayList;

/**
 * Singleton DAO for the promotion coupons (coupon kinds), one row per uid.
 */
public class PromotionCouponRepo extends BaseTable {
    private static PromotionCouponRepo mInstance;

    private PromotionCouponRepo() {
        tbName = "promotioncoupon";
    }

    public static synchronized PromotionCouponRepo getInstance() {
        if (mInstance == null) {
            mInstance = new PromotionCouponRepo();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Dates and times such as startDate and avaliableBeginTime are TEXT, so comparing them in
        // a selection is a string comparison; that orders correctly only for a fixed-width layout.
        // Money columns use DECIMAL(10,5), which SQLite holds with numeric affinity.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,description TEXT,couponType INT,couponTemplate INT,enable INT,startDate TEXT,endDate TEXT,makeStartDate TEXT,makeEndDate TEXT,avaliableBeginTime TEXT,avaliableEndTime TEXT,avaliableQuantity INT,canUseJustInTime INT,clientSalable INT,codeLength INT,countAmountInUse INT,couponIncomeCustomPaymethod INT,couponIncomeType INT,couponIncomeValue DECIMAL(10,5),printable INT,printingProductSelectionRuleUid INTEGER,printingRequireAmount DECIMAL(10,5),printingRequireCustomer INT,requiredAmount DECIMAL(10,5),sellingPrice DECIMAL(10,5),usageLimitAmount DECIMAL(10,5),usageLimitAmountType INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkPromotionCoupon> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkPromotionCoupon.class);
    }

    /**
     * Synchronized on the singleton, so two saves never run at once through this DAO.
     */
    public synchronized void save(SdkPromotionCoupon entity) {
        EntityRows.save(database, tbName, entity, "uid");
    }
}
