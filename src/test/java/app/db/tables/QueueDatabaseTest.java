/*
 * Robolectric tests for QueueDatabase, the store of queue-number records, and QueueTypeDao, the
 * store of queue type settings. record() builds each record with its queue number equal to its
 * uid, prefix A and type 1. Results are compared as uid lists through uids(), so each assertion
 * fixes both membership and order. clear() empties the records before every test; the type test
 * removes old settings itself.
 */
package app.db.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The queue screens' record and type stores. */
@RunWith(RobolectricTestRunner.class)
public class QueueDatabaseTest {
    /**
     * Formatted once when the class loads. Records stamped with it count as today for the
     * date-filtered queries as long as the run stays on one day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    private final QueueDatabase records = QueueDatabase.getInstance();

    @Before
    public void clear() {
        // Each test starts with no records.
        records.clearAll();
    }

    private static SyncQueueNumberRecord record(long uid, String project, int status, String dateTime) {
        SyncQueueNumberRecord r = new SyncQueueNumberRecord();
        r.setUid(uid);
        r.setQueueNumber((int) uid);
        r.setQueueNumberPrefix("A");
        r.setProjectName(project);
        r.setNumberStatus(status);
        r.setDateTime(dateTime);
        r.setType(1);
        return r;
    }

    private static List<Long> uids(List<SyncQueueNumberRecord> list) {
        List<Long> uids = new ArrayList<>();
        for (SyncQueueNumberRecord r : list) {
            uids.add(r.getUid());
        }
        return uids;
    }

    @Test
    public void listsTodaysRecordsByStatusAndProject() {
        records.insert(record(1, "1-2", 0, TODAY));
        records.insert(record(2, "1-2", 3, TODAY));
        records.insert(record(3, "3-4", 0, TODAY));
        records.insert(record(4, "1-2", 1, TODAY));
        records.insert(record(5, "3-4", 2, TODAY));
        // Same project and status as record 1 but dated long ago, so only queries without a date
        // filter can return it.
        records.insert(record(6, "1-2", 0, "2000-01-01 10:00:00"));

        // Active means today's statuses 0 and 3: records 1, 2 and 3. Record 6 has status 0 but is
        // dropped by date.
        assertEquals(List.of(1L, 2L, 3L), uids(records.queryActive()));
        assertEquals(List.of(1L, 2L), uids(records.queryByProjectName("1-2")));
        // Finished means statuses 1 and 2: records 4 and 5.
        assertEquals(List.of(4L, 5L), uids(records.queryFinished()));
        assertEquals(List.of(5L), uids(records.queryFinishedByProject("3-4")));
        // Within project 1-2, waiting is status 0 (record 1) and calling is status 3 (record 2).
        assertEquals(List.of(1L), uids(records.queryWaitingRecords("1-2")));
        assertEquals(List.of(2L), uids(records.queryCallingRecords("1-2")));
        // Pending is today's status 0 only, across projects: records 1 and 3.
        assertEquals(List.of(1L, 3L), uids(records.queryPending()));
        // The keyboard search's own condition reaches every stored day.
        assertEquals(List.of(6L), uids(records.queryRecords("dateTime < '2001-01-01'", null)));
    }

    @Test
    public void savingAgainUpdatesAndDeletesFollowTheSetting() {
        records.insert(record(1, "1-2", 0, TODAY));
        SyncQueueNumberRecord called = record(1, "1-2", 3, TODAY);
        called.setCallTimes(2);
        // updateRecord on an existing uid changes that row in place, with no second row.
        records.updateRecord(called);

        List<SyncQueueNumberRecord> found = records.queryWhere("uid=?", new String[]{"1"});
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(3), found.get(0).getNumberStatus());
        assertEquals(2, found.get(0).getCallTimes());

        records.insert(record(2, "3-4", 0, TODAY));
        SyncQueueNumberTypeSetting setting = new SyncQueueNumberTypeSetting();
        setting.setProjectName("1-2");
        // deleteBySetting removes every record of the setting's project name. Only record 2 of 3-4
        // is left.
        records.deleteBySetting(setting);
        assertEquals(List.of(2L), uids(records.queryAll()));

        records.clearAll();
        // A null selection with null arguments matches every row.
        assertTrue(records.queryWhere(null, null).isEmpty());
    }

    @Test
    public void typeSettingsAreStoredByUidAndQueriedByType() {
        QueueTypeDao types = QueueTypeDao.getInstance();
        // Settings are not cleared by the @Before method, so leftovers are deleted here.
        for (SyncQueueNumberTypeSetting s : types.query(null, null)) {
            types.delete(s);
        }
        types.insertSetting(new SyncQueueNumberTypeSetting(7, 11L, 1, 2, "A", "1-2", 0, 1));
        types.insertSetting(new SyncQueueNumberTypeSetting(7, 12L, 3, 4, "B", "3-4", 0, 1));
        types.saveData(new SyncQueueNumberTypeSetting(7, 13L, "A", "wash", 30, 4));

        // Same uid 12 with new values. The asserts below expect the fourth argument in
        // maxPeopleNumber, the sixth in projectName and the seventh in maxTableCount. The last
        // argument is the type that type=? filters on.
        SyncQueueNumberTypeSetting changed = new SyncQueueNumberTypeSetting(7, 12L, 3, 6, "B", "3-6", 5, 1);
        types.updateSetting(changed);

        List<SyncQueueNumberTypeSetting> food = types.query("type=?", new String[]{"1"});
        // Two settings were stored with type 1; the one from saveData has another type and is the
        // single match of type<>1.
        assertEquals(2, food.size());
        // The second match is the updated uid 12 row.
        assertEquals("3-6", food.get(1).getProjectName());
        assertEquals(6, food.get(1).getMaxPeopleNumber());
        assertEquals(5, food.get(1).getMaxTableCount());
        assertEquals(1, types.queryByCondition("type<>?", new String[]{"1"}).size());

        types.deleteSetting(food.get(0));
        // Deleting the uid 11 row leaves one type-1 setting.
        assertEquals(1, types.searchData("type=?", new String[]{"1"}).size());
    }
}
