/*
 * Creates the promotion rule table and the detail tables joined to it, then reads rules and
 * deletes them by uid and type. createTable must run before query or delete, because it assigns
 * the database field they use. Every statement is CREATE TABLE IF NOT EXISTS, so a rerun never
 * changes a table that already exists. A column added to one of these statements therefore does
 * not reach an existing database this way.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkPromotionRule;

import java.util.ArrayList;

/**
 * Singleton DAO for the promotion rules, one row per uid and type; creates the tables of the rule details that the promotion readers (app.dao) join.
 */
public class PromotionRuleDao extends BaseTable {
    private static PromotionRuleDao mInstance;

    private PromotionRuleDao() {
        tbName = "promotionrule";
    }

    public static synchronized PromotionRuleDao getInstance() {
        if (mInstance == null) {
            mInstance = new PromotionRuleDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Uniqueness is on uid together with type, so one uid may hold one rule of each type; that
        // is why delete needs both.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,type TEXT,enable INT,startDatetime TEXT,endDatetime TEXT,useType INT,promotionCouponUid INTEGER,shoppingCardRuleUid INTEGER,discountHighPriceProductFirst INT,maxDiscountableQuantity DECIMAL(10,5),cronExpression TEXT,cronTimeRanges TEXT,excludeDatetime TEXT,enjoyCustomerDiscount INT,forCustomer INT,paymethods TEXT,modes TEXT,customerLimitTimes INT,usageLimitType INT,usageLimitTimes INT,newCustomerLimitable INT,ruleScope INT,UNIQUE(uid,type));");
        // promotiongift keeps gift and basket products as TEXT lists per promotionRuleUid, with
        // option quantities and a limitTimes cap.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotiongift (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,promotionType TEXT,giftProductsAndCount TEXT,basketProductsAndCount TEXT,basketProductOptionQuantity DECIMAL(10,5),giftProductOptionQuantity DECIMAL(10,5),basketSelectionAndCount TEXT,giftSelectionAndCount TEXT,limitTimes INT,UNIQUE(uid));");
        // A product discount names a productUid or categoryUid, or a selection rule through
        // promotionProductSelectionRuleUid, and holds its threshold in requireAmount.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductdiscount (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,productUid INTEGER,categoryUid INTEGER,discount DECIMAL(10,5),discountPrice DECIMAL(10,5),discountType INT,promotionProductSelectionRuleUid INTEGER,requireAmount DECIMAL(10,5),requireAmountCalcType INT,requireAmountSelectionRuleUid INTEGER,UNIQUE(uid));");
        // Combo items hang off a combo group by promotionComboGroupUid and may offer a choice
        // through promotionOptionPackageUid.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncombo (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionComboGroupUid INTEGER,productUid INTEGER,productQuantity DECIMAL(10,5),additionMoney DECIMAL(10,5),promotionOptionPackageUid INTEGER,sortValue INT,enable INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemption (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,requireTotalAmount DECIMAL(10,5),redemptionProductsAndCount TEXT,redemptionPrice DECIMAL(10,5),UNIQUE(uid));");
        // Redemption groups hold the threshold and price for each rule. Their items in
        // promotionproductredemptionnew point back through promotionProductRedemptionGroupUid.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemptiongroup (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,requireType INT,requireTotalAmount DECIMAL(10,5),redemptionPrice DECIMAL(10,5),promotionProductSelectionRuleUid INTEGER,limitTimes INT,isWholeMulti INT,limitSameProduct INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemptionnew (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionProductRedemptionGroupUid INTEGER,productUid INTEGER,promotionOptionPackageUid INTEGER,UNIQUE(uid));");
        // Super rules and their items, linked by superRuleUid, relate promotion rules to each
        // other by levelType and superType.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsuperrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,promotionRuleUserId INTEGER,promotionType TEXT,superPromotionType TEXT,levelType INT,superType INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsuperruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,superRuleUid INTEGER,promotionRuleUid INTEGER,levelType INT,superType INT,UNIQUE(uid));");
        // Sort rules carry a priority per promotionType and couponType, and their items give each
        // promotionRuleUid its own priority.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsortrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionType TEXT,couponType INT,priority INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsortruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionSortRuleUid INTEGER,promotionRuleUid INTEGER,promotionRuleUserId INTEGER,priority INT,UNIQUE(uid));");
        // Each gradient discount item points back by promotionGradientDiscountUid and gives one
        // tier, keyed by requireQuantity.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotiongradientdiscount (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,discountType INT,preferentialType INT,promotionProductSelectionRuleUid INTEGER,limitSameProduct INT,openCountScope INT,countScopeSelectionRuleUid INTEGER,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotiongradientdiscountitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionGradientDiscountUid INTEGER,requireQuantity DECIMAL(10,5),overRequireQuantity INT,discount DECIMAL(10,5),deductAmount DECIMAL(10,5),specialAmount DECIMAL(10,5),UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncashback (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,requireAmount DECIMAL(10,5),backAmount DECIMAL(10,5),promotionProductSelectionRuleUid INTEGER,stackableQuantity INT,UNIQUE(uid));");
        // Ties a rule, by ruleUid, to member categories, with one row per category.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrulecustomercategory (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,ruleUid INTEGER,customerCategoryUid INTEGER,UNIQUE(uid));");
        // Two parallel selection rule schemas follow. The promotion item table adds a `group`
        // column, backquoted because GROUP is an SQL keyword; productselectionruleitem has no such
        // column.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductselectionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,isIncludeAll INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productSelectionRuleUid INTEGER,entityType TEXT,entityKey TEXT,includeType INT,`group` INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS productselectionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,isIncludeAll INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS productselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productSelectionRuleUid INTEGER,entityType TEXT,entityKey TEXT,includeType INT,UNIQUE(uid));");
        // Attribute package participation rules are keyed by packageUid and promotionType. The
        // item table lists the promotion rules each one covers, pointing back through ruleUid.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributepackagepaticipaterule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,packageUid INTEGER,promotionType TEXT,includeType INT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributepackagepaticipateruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,ruleUid INTEGER,ruleUserId INTEGER,promotionRuleUid INTEGER,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfprice (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionSecondProductHalfPriceGroupUid INTEGER,productUid INTEGER,UNIQUE(uid));");
        // cashcouponrule declares its column as Name; SQLite column names are case-insensitive, so
        // name also reaches it.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashcouponrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,Name TEXT,description TEXT,cashAmount DECIMAL(10,5),enable INT,startDatetime TEXT,endDatetime TEXT,avaliableBeginTime TEXT,avaliableEndTime TEXT,promotionProductSelectionRuleUid INTEGER,stackableQuantity INT,UNIQUE(uid));");
        // Scene marketing items point to their rule through ruleUid and use the same entityType,
        // entityKey and includeType trio as the other selection items.
        database.execSQL("CREATE TABLE IF NOT EXISTS scenemarketingproductselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,ruleUid INTEGER,entityType TEXT,entityKey TEXT,includeType INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkPromotionRule> query(String selection, String[] args) {
        // Ordered by id, so rules come back in insertion order.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkPromotionRule.class);
    }

    public synchronized int delete(long uid, String type) {
        // Removes only the row of that type, so a rule with the same uid under another type stays.
        // Under UNIQUE(uid,type) the returned count is 0 or 1.
        return database.delete(tbName, "uid=? AND type=?", new String[]{uid + "", type});
    }
}
