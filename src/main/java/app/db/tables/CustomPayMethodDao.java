/*
 * Keeps the custom payment methods in the custompaymethod table, one row per code. save checks
 * whether a row with the method's code exists and then calls insert or update, so code is the key
 * for both the check and the update. query reads the older columns back by fixed position and
 * reads showInClient and the surcharge promotion columns by name, filling in defaults where values
 * are missing. The table name is set in the constructor and the database handle is fetched in
 * createTable; both are fields from BaseTable.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.logging.DebugLog;
import cn.valririo.www.util.CursorUtils;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;

/**
 * @描述 查询自定义支付方式
 */
public class CustomPayMethodDao extends BaseTable {

    private static CustomPayMethodDao instance;

    private CustomPayMethodDao() {
        tableName = "custompaymethod";
    }

    public synchronized static CustomPayMethodDao getInstance() {
        if (instance == null) {
            instance = new CustomPayMethodDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(code) makes code the identifying key used by save and update. The DEFAULT values
        // (orderNum 100, showInClient 1, and 0 for useForRecharge, isOem and enablePayDevice)
        // apply only to rows inserted without those columns. IF NOT EXISTS means an older table
        // keeps its old column set.
        database.execSQL("CREATE TABLE IF NOT EXISTS custompaymethod ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(19),"
                + "uid INT(19),"
                + "code INTEGER NOT NULL,"
                + "name VARCHAR NOT NULL,"
                + "enable INT,"
                + "datetime DATETIME,"
                + "useForRecharge INT DEFAULT '0',"
                + "surcharge DECIMAL(10,5),"
                + "orderNum INT DEFAULT '100',"
                + "isOem INT DEFAULT '0', "
                + "enablePayDevice INT DEFAULT '0', "
                + "showInClient INTEGER DEFAULT '1', "
                + "surchargeDiscountType SMALLINT(4) DEFAULT NULL, "
                + "surchargePromotionRuleUserId BIGINT(19) DEFAULT NULL, "
                + "surchargePromotionRuleUid BIGINT(19) DEFAULT NULL, "
                + "UNIQUE(code)"
                + ");");
        return true;
    }

    /**
     * Overwrites every mapped column, including uid, of the row whose code matches; neither update
     * nor insert sets userId. If no row has that code nothing changes, which is why save checks
     * first.
     */
    public synchronized void update(SdkCustomerPayMethod sdkCustomerPayMethod) {
        final ContentValues cv = new ContentValues();
        cv.put("uid", sdkCustomerPayMethod.getUid());
        cv.put("code", sdkCustomerPayMethod.getCode());
        cv.put("name", sdkCustomerPayMethod.getName());
        cv.put("enable", sdkCustomerPayMethod.getEnable());
        cv.put("datetime", sdkCustomerPayMethod.getDatetime());
        cv.put("useForRecharge", sdkCustomerPayMethod.getUseForRecharge());
        cv.put("surcharge", DecimalUtil.toDbValue(sdkCustomerPayMethod.getSurcharge()));
        cv.put("orderNum", sdkCustomerPayMethod.getOrderNum());
        cv.put("isOem", sdkCustomerPayMethod.getIsOem());
        cv.put("enablePayDevice", sdkCustomerPayMethod.getEnablePayDevice());
        cv.put("showInClient", sdkCustomerPayMethod.getShowInClient());
        cv.put("surchargeDiscountType", sdkCustomerPayMethod.getSurchargeDiscountType());
        cv.put("surchargePromotionRuleUserId", sdkCustomerPayMethod.getSurchargePromotionRuleUserId());
        cv.put("surchargePromotionRuleUid", sdkCustomerPayMethod.getSurchargePromotionRuleUid());

        database.update("custompaymethod", cv, "code=?", new String[]{"" + sdkCustomerPayMethod.getCode()});
    }

    /**
     * Writes the same columns as update. A code already in the table breaks UNIQUE(code) and no
     * row is added; save sends such a method to update instead.
     */
    public synchronized void insert(SdkCustomerPayMethod sdkCustomerPayMethod) {
        final ContentValues cv = new ContentValues();
        cv.put("uid", sdkCustomerPayMethod.getUid());
        cv.put("code", sdkCustomerPayMethod.getCode());
        cv.put("name", sdkCustomerPayMethod.getName());
        cv.put("enable", sdkCustomerPayMethod.getEnable());
        cv.put("datetime", sdkCustomerPayMethod.getDatetime());
        cv.put("useForRecharge", sdkCustomerPayMethod.getUseForRecharge());
        cv.put("surcharge", DecimalUtil.toDbValue(sdkCustomerPayMethod.getSurcharge()));
        cv.put("orderNum", sdkCustomerPayMethod.getOrderNum());
        cv.put("isOem", sdkCustomerPayMethod.getIsOem());
        cv.put("enablePayDevice", sdkCustomerPayMethod.getEnablePayDevice());
        cv.put("showInClient", sdkCustomerPayMethod.getShowInClient());
        cv.put("surchargeDiscountType", sdkCustomerPayMethod.getSurchargeDiscountType());
        cv.put("surchargePromotionRuleUserId", sdkCustomerPayMethod.getSurchargePromotionRuleUserId());
        cv.put("surchargePromotionRuleUid", sdkCustomerPayMethod.getSurchargePromotionRuleUid());

        database.insert("custompaymethod", null, cv);
    }

    /**
     * Decides by code alone. If code 7 is absent the method is inserted; if code 7 is present the
     * stored row for code 7 is overwritten.
     */
    public void save(SdkCustomerPayMethod sdkCustomerPayMethod) {
        if (!exists("code=?", new String[]{"" + sdkCustomerPayMethod.getCode()})) {
            insert(sdkCustomerPayMethod);
        } else {
            update(sdkCustomerPayMethod);
        }
    }

    /**
     * Returns matching methods in the order the database yields them, since no ORDER BY is given,
     * or an empty list when none match. Column 0 (id) and column 1 (userId) are not read, so
     * positions start at 2 for uid.
     */
    public ArrayList<SdkCustomerPayMethod> query(String searchKeywords, String[] values) {
        ArrayList<SdkCustomerPayMethod> methods = new ArrayList<>();
        DebugLog.printChunked("GGG database = " + database + ", tbname = custompaymethod" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("custompaymethod", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    int code = cursor.getInt(3);
                    String name = cursor.getString(4);
                    int enable = cursor.getInt(5);
                    String datetime = cursor.getString(6);
                    Integer useForRecharge = cursor.getInt(7);
                    String surcharge = cursor.getString(8);
                    int orderNum;
                    // A NULL or empty orderNum falls back to 100, the same value as the column
                    // default. For example, a stored 5 yields 5 and a NULL yields 100.
                    if (!StringUtil.isNullOrEmpty(cursor.getString(9))) {
                        orderNum = cursor.getInt(9);
                    } else {
                        orderNum = 100;
                    }
                    int isOem = cursor.getInt(10);
                    int enablePayDevice = cursor.getInt(11);

                    // older tables may lack this column
                    int columnIndex = cursor.getColumnIndex("showInClient");
                    // getColumnIndex gives -1 when the column is absent, and the fallback of 1
                    // matches the column's DEFAULT '1'.
                    int showInClient = columnIndex >= 0 ? cursor.getInt(columnIndex) : 1;

                    // These three are looked up by column name and held in boxed types, so they
                    // can carry null for the DEFAULT NULL columns instead of a primitive value.
                    Integer surchargeDiscountType = CursorUtils.getNullableInt(cursor, "surchargeDiscountType");
                    Integer surchargePromotionRuleUserId = CursorUtils.getNullableInt(cursor, "surchargePromotionRuleUserId");
                    Long surchargePromotionRuleUid = CursorUtils.getNullableLong(cursor, "surchargePromotionRuleUid");

                    SdkCustomerPayMethod method = new SdkCustomerPayMethod();
                    method.setUid(uid);
                    method.setCode(code);
                    method.setName(name);
                    method.setEnable(enable);
                    method.setDatetime(datetime);
                    // apiName is filled from the same stored name, since the table has no separate
                    // column for it.
                    method.setApiName(name);
                    method.setUseForRecharge(useForRecharge);
                    // surcharge is read as text and parsed into a BigDecimal through DecimalUtil,
                    // pairing with DecimalUtil.toDbValue in insert and update.
                    method.setSurcharge(DecimalUtil.toBigDecimal(surcharge));
                    method.setOrderNum(orderNum);
                    method.setIsOem(isOem);
                    method.setEnablePayDevice(enablePayDevice);
                    method.setShowInClient(showInClient);
                    method.setSurchargeDiscountType(surchargeDiscountType);
                    method.setSurchargePromotionRuleUserId(surchargePromotionRuleUserId);
                    method.setSurchargePromotionRuleUid(surchargePromotionRuleUid);

                    methods.add(method);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return methods;
    }

}
