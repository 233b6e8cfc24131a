/*
 * Creates the chargeRuleGiftItem table and turns its rows into SyncChargeRuleGiftItem objects,
 * using one shared instance that holds the database handle. queryRules runs a filtered query over
 * all columns and hands the cursor to readCursor, which reads most columns by position and the two
 * rate columns by name. Because readCursor is public and closes the cursor it is given, any cursor
 * passed in must carry the full column set in table order and must not be used afterwards.
 */
package app.db.tables;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.util.CursorUtils;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GiftItemTable {
    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized GiftItemTable getInstance() {
        if (GiftItemTable.instance == null) {
            GiftItemTable.instance = new GiftItemTable();
        }

        return GiftItemTable.instance;
    }

    private static GiftItemTable instance;
    private GiftItemTable() {
        this.database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        this.database = DatabaseHelper.getDatabase();
        // uid is unique per gift item while id is a local AUTOINCREMENT key; amounts, points and
        // rates are DECIMAL(10,2).
        this.database.execSQL("CREATE TABLE IF NOT EXISTS chargeRuleGiftItem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,chargeRuleUid INTEGER,giftAmount DECIMAL(10,2),giftPoint DECIMAL(10,2),giftCouponUid INTEGER,giftType INT(2),rewardType INTEGER,rewardCycle INTEGER,rewardTimes INTEGER,giftShoppingCardRuleUid INTEGER,giftPassProductUid INTEGER,giftAmountRate DECIMAL(10,2),giftPointRate DECIMAL(10,2),UNIQUE(uid));");
        return true;
    }

    
    private SQLiteDatabase database;

    public List<SyncChargeRuleGiftItem> queryRules(String selection, String[] selectionArgs) {
        // selection uses ? placeholders that selectionArgs fill in order; a null selection returns
        // every row.
        return this.readCursor(this.database.query("chargeRuleGiftItem", null, selection, selectionArgs, null, null, null));
    }

    public List<SyncChargeRuleGiftItem> readCursor(Cursor cursor) {
        List<SyncChargeRuleGiftItem> results = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions start at 1 because column 0 is the local id, which is not mapped.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long chargeRuleUid = cursor.getLong(3);
                    // DecimalUtil parses the text form of each decimal column.
                    BigDecimal giftAmount = DecimalUtil.parseDecimal(cursor.getString(4));
                    BigDecimal giftPoint = DecimalUtil.parseDecimal(cursor.getString(5));
                    long giftCouponUid = cursor.getLong(6);
                    int giftType = cursor.getInt(7);
                    int rewardType = cursor.getInt(8);
                    int rewardCycle = cursor.getInt(9);
                    int rewardTimes = cursor.getInt(10);
                    long giftShoppingCardRuleUid = cursor.getLong(11);
                    long giftPassProductUid = cursor.getLong(12);
                    // These two pass the column name to CursorUtils instead of a position.
                    BigDecimal giftAmountRate = CursorUtils.getDecimal(cursor, "giftAmountRate");
                    BigDecimal giftPointRate = CursorUtils.getDecimal(cursor, "giftPointRate");
                    SyncChargeRuleGiftItem giftItem = new SyncChargeRuleGiftItem();
                    giftItem.setUserId(userId);
                    giftItem.setUid(uid);
                    giftItem.setChargeRuleUid(chargeRuleUid);
                    giftItem.setGiftAmount(giftAmount);
                    giftItem.setGiftPoint(giftPoint);
                    giftItem.setGiftCouponUid(giftCouponUid);
                    giftItem.setGiftType(giftType);
                    giftItem.setRewardType(rewardType);
                    giftItem.setRewardCycle(rewardCycle);
                    giftItem.setRewardTimes(rewardTimes);
                    giftItem.setGiftShoppingCardRuleUid(giftShoppingCardRuleUid);
                    giftItem.setGiftPassProductUid(giftPassProductUid);
                    giftItem.setGiftAmountRate(giftAmountRate);
                    giftItem.setGiftPointRate(giftPointRate);
                    results.add(giftItem);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed here; an absent cursor or no rows gives an empty list.
            cursor.close();
        }

        return results;
    }
}
