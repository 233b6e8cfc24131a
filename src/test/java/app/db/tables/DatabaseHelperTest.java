/*
 * Robolectric tests on the SQLite layer. DatabaseHelper must open a database file of the expected
 * name that holds every table in TABLE_CLASSES. Several DAOs are exercised with raw SQL inserts
 * and reads. Each test calls createTable before writing, because the CREATE statements are
 * expected to succeed whether or not the table already exists. Tables are reached through their
 * shared singletons (getInstance, instance, INSTANCE).
 */
package app.db.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.valririo.www.hostclient.objects.TableRecord;
import cn.valririo.www.util.GsonUtil;

/** The app database opens from the application context and holds every table. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void opensValririoNewDbAndCreatesEveryTable() throws Exception {
        // Asks the open database which file it is.
        android.database.Cursor files = DatabaseHelper.getDatabase().rawQuery("PRAGMA database_list", null);
        assertTrue(files.moveToFirst());
        File file = new File(files.getString(2));
        files.close();
        assertTrue(file.getName().equals("ValririoNew.db") && file.exists());

        for (String name : DatabaseHelper.TABLE_CLASSES) {
            // Each entry of TABLE_CLASSES is a class name, resolved and passed to tableInstance to
            // get the table object.
            Object table = DatabaseHelper.tableInstance(Class.forName(name));
            // Runs the table's CREATE statements again: they must hold on an existing database.
            table.getClass().getMethod("createTable").invoke(table);
            if (table instanceof BaseTable) {
                BaseTable base = (BaseTable) table;
                // tableName is used when set; otherwise the name falls back to tbName.
                String tableName = base.tableName != null ? base.tableName : base.tbName;
                // Asked of the database the table writes to (a table object outlives one test's app).
                android.database.Cursor found = base.db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
                assertTrue(name + " -> " + tableName, found.moveToFirst());
                found.close();
            }
        }
    }

    @Test
    public void aCashiersSessionIsDeletedByItsCashierUid() {
        CashierSessionDao sessions = CashierSessionDao.getInstance();
        sessions.createTable();
        // Only the columns the delete needs are filled.
        sessions.database.execSQL("INSERT INTO cashiersession (cashierUid,loginDatetime,token) VALUES (1001,'2024-01-01 10:00:00','t')");
        // delete returns the number of rows removed: exactly one, the row just inserted for
        // cashier uid 1001.
        assertEquals(1, sessions.delete(1001L));
    }

    @Test
    public void aServiceFeeConfigStoredWithoutStatusIsActive() {
        app.db.UserServiceFeeConfigDao.instance.createTable();
        app.db.UserServiceFeeForTableDao.INSTANCE.createTable();
        // The status column is left out of the insert, yet the loaded config must report status 1.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userservicefeeconfig (uid,userId,name,feeType,feeValue) VALUES (501,1,'fee',2,'10')");
        // This row links config 501 to table 66, so findByTableUid(66) reaches the config only
        // through it.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userservicefeefortable (configUserId,configUid,tableUserId,tableUid) VALUES (1,501,1,66)");
        assertEquals(Integer.valueOf(1), app.db.UserServiceFeeConfigDao.instance.findByTableUid(66L).get(0).getStatus());
    }

    @Test
    public void aLockRecordFromTheHostIsStoredWithItsLockTime() {
        app.db.TableStatusLockDao locks = app.db.TableStatusLockDao.INSTANCE;
        locks.createTable();
        // The JSON is parsed with the app's Gson into a TableRecord. save must keep lockDateTime
        // exactly as received.
        TableRecord lock = GsonUtil.getGson().fromJson("{\"uid\":901,\"userId\":1,\"tableUid\":66,\"tableSeq\":5,"
                + "\"deviceName\":\"POS-2\",\"lockDateTime\":\"2024-05-01 12:00:00\"}", TableRecord.class);
        assertTrue(locks.save(lock));
        android.database.Cursor row = locks.database.rawQuery("SELECT lockDateTime FROM tablestatuslock WHERE uid=901", null);
        assertTrue(row.moveToFirst());
        assertEquals("2024-05-01 12:00:00", row.getString(0));
        row.close();
    }

    @Test
    public void updatingAnOrdersAdditionalInfoLeavesOtherOrdersOfTheSameUid() {
        SocketOrderAdditionalInfoTable table = SocketOrderAdditionalInfoTable.INSTANCE;
        table.createTable();
        // Two rows share uid 777 and differ only by order number.
        for (String orderNo : new String[]{"W1", "W2"}) {
            cn.valririo.www.vo.SdkSocketOrderAdditionalInfo info = new cn.valririo.www.vo.SdkSocketOrderAdditionalInfo();
            info.setUid(777L);
            info.setOrderNo(orderNo);
            info.setIsPreparationNotice(0);
            info.setPreparationNoticeData("{}");
            table.insertInfo(info);
        }
        cn.valririo.www.vo.SdkSocketOrderAdditionalInfo w2 = table.findByOrderNo("W2");
        w2.setIsPreparationNotice(1);
        // The update must select its row by order number: if it matched on uid alone, W1 would
        // become 1 as well.
        table.updateInfo(w2);
        assertEquals(Integer.valueOf(0), table.findByOrderNo("W1").getIsPreparationNotice());
        assertEquals(Integer.valueOf(1), table.findByOrderNo("W2").getIsPreparationNotice());
    }
}
