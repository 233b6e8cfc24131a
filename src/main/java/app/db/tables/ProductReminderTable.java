/*
 * Stores product reminders in the productreminder table and reads them back as SyncProductReminder
 * objects, through a shared lazily built instance holding the database handle. Both queryRules and
 * findByProductUid produce a cursor and pass it to readCursor, which maps every column by
 * position, including the local id, and closes the cursor. findByProductUid also reaches reminders
 * linked to a product through the productreminderproduct table.
 */
package app.db.tables;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductReminderTable {
    /**
     * Expects all columns in the order of the CREATE statement; an absent cursor or no rows yields
     * an empty list.
     */
    private List<SyncProductReminder> readCursor(Cursor cursor) {
        ArrayList<SyncProductReminder> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    int cycleDays = cursor.getInt(4);
                    int smsNotice = cursor.getInt(5);
                    String smsContent = cursor.getString(6);
                    int wxNotice = cursor.getInt(7);
                    String wxContent = cursor.getString(8);
                    String datetime = cursor.getString(9);
                    int enable = cursor.getInt(10);
                    Integer doubleCycleWithQuantity;
                    // getInt returns a plain int and cannot express NULL, so isNull keeps an unset
                    // value as null rather than 0.
                    if (!cursor.isNull(11)) {
                        doubleCycleWithQuantity = cursor.getInt(11);
                    } else {
                        doubleCycleWithQuantity = null;
                    }

                    SyncProductReminder reminder = new SyncProductReminder();
                    reminder.setId(id);
                    reminder.setUserId(userId);
                    reminder.setUid(uid);
                    reminder.setProductUid(productUid);
                    reminder.setCycleDays(cycleDays);
                    reminder.setSmsNotice(smsNotice);
                    reminder.setSmsContent(smsContent);
                    reminder.setWxNotice(wxNotice);
                    reminder.setWxContent(wxContent);
                    // The stored text is turned back into a date by DateUtil.
                    reminder.setDatetime(DateUtil.parseDateTime(datetime));
                    reminder.setEnable(enable);
                    reminder.setDoubleCycleWithQuantity(doubleCycleWithQuantity);
                    result.add(reminder);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    public static synchronized ProductReminderTable getInstance() {
        if (ProductReminderTable.instance == null) {
            ProductReminderTable.instance = new ProductReminderTable();
        }

        return ProductReminderTable.instance;
    }

    private static ProductReminderTable instance;
    private ProductReminderTable() {
        this.database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        this.database = DatabaseHelper.getDatabase();
        // uid is unique and NOT NULL; the two notice flags default to 0 and
        // doubleCycleWithQuantity may stay NULL.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS productreminder (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,productUid INTEGER,cycleDays INTEGER,smsNotice INTEGER default 0,smsContent TEXT,wxNotice INTEGER default 0,wxContent TEXT,datetime TEXT,enable INTEGER,doubleCycleWithQuantity TINYINT(2),UNIQUE(uid));");
        return true;
    }

    
    private SQLiteDatabase database;

    public List<SyncProductReminder> queryRules(String selection, String[] selectionArgs) {
        // Selection placeholders are filled from selectionArgs; a null selection returns all
        // reminders.
        return this.readCursor(this.database.query("productreminder", null, selection, selectionArgs, null, null, null));
    }

    public SyncProductReminder findByProductUid(long productUid) {
        // Matches a reminder whose own productUid is the given one, or whose uid appears in
        // productreminderproduct for that product; for 42 the text is SELECT * from
        // productreminder WHERE `productUid`= 42 OR uid IN (SELECT productReminderUid FROM
        // productreminderproduct WHERE `productUid`=42). The value is a long, so it is appended as
        // digits without quoting.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * from productreminder WHERE `productUid`= ").append(productUid).append(" OR ");
        sql.append("uid IN (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=")
                .append(productUid).append(")");
        List<SyncProductReminder> reminders = this.readCursor(this.database.rawQuery(sql.toString(), null));
        // There is no ORDER BY, so when several reminders match, the first row SQLite returns is
        // used; null means no match.
        return CollectionUtil.isNotEmpty(reminders) ? reminders.get(0) : null;
    }

}
