/*
 * Feeds hand-built sync definitions through SyncService.consumeWithoutException and reads the
 * results back through the table classes. Each message carries one item, which names an entity and
 * an action. It may also carry assign expressions for the values and condition expressions that
 * select rows. The first test takes the queue type table through insert, update, replace and
 * delete. The other two check a table that keeps its whole row in a content column, and a field
 * left out of the message reading back as null.
 */
package cn.garravan.valririo.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.db.tables.DatabaseHelper;
import app.db.tables.QueueTypeDao;
import app.db.tables.SelfServiceOrderTable;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.util.GsonUtil;

/**
 * The rules by which sync messages land in the local tables: an entity's rows go to the table of
 * its name, a field is the column of its name (fields without a column are dropped), a table with
 * a content column keeps the whole row there, updates and deletes touch only the rows their
 * condition names and never every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class SyncServiceTest {

    private static void consume(String entity, String action, String assigns, String conditions) {
        // Builds the JSON for one definition item and parses it with the app's Gson. A null
        // assigns or conditions leaves that key out entirely, which is how the unconditioned
        // delete below is sent.
        String json = "{\"syncDefinitionItems\":[{\"entityName\":\"" + entity + "\",\"actionName\":\"" + action + "\""
                + (assigns == null ? "" : ",\"assignExpressions\":[" + assigns + "]")
                + (conditions == null ? "" : ",\"condition\":{\"conditionExpressions\":[" + conditions + "]}") + "}]}";
        SyncService.consumeWithoutException(GsonUtil.getGson().fromJson(json, SyncDefinition.class));
    }

    private static String field(String name, String value, String type) {
        // One expression: the field name, the value as a string, and the type the value is read
        // as. Values are pasted in without escaping, so they must not contain quotes.
        return "{\"field\":{\"name\":\"" + name + "\"},\"serializedParameter\":\"" + value + "\",\"parameterType\":\"" + type + "\"}";
    }

    private static List<SyncQueueNumberTypeSetting> types() {
        // Only uids 11 and 12 are counted, so other rows in the table don't affect the counts.
        return QueueTypeDao.getInstance().query("uid IN (11,12)", null);
    }

    @Test
    public void insertsUpdatesAndDeletesOnlyTheNamedRows() {
        // Called first, before any message is consumed.
        DatabaseHelper.getDatabase();
        // noSuchColumn has no column and is dropped, but the row is still inserted.
        consume("SyncQueueNumberTypeSetting", "insert", field("uid", "11", "Long") + "," + field("maxPeopleNumber", "4", "Integer")
                + "," + field("noSuchColumn", "x", "String"), null);
        consume("SyncQueueNumberTypeSetting", "insert", field("uid", "12", "Long") + "," + field("maxPeopleNumber", "8", "Integer"), null);
        assertEquals(2, types().size());

        // Only uid 11 changes, to 6; uid 12 keeps 8.
        consume("SyncQueueNumberTypeSetting", "update", field("maxPeopleNumber", "6", "Integer"), field("uid", "11", "Long"));
        // A condition on a field the table has no column for matches nothing here.
        consume("SyncQueueNumberTypeSetting", "update", field("maxPeopleNumber", "0", "Integer"), field("nope", "1", "Long"));
        assertEquals(6, QueueTypeDao.getInstance().query("uid=?", new String[]{"11"}).get(0).getMaxPeopleNumber());
        assertEquals(8, QueueTypeDao.getInstance().query("uid=?", new String[]{"12"}).get(0).getMaxPeopleNumber());

        // The same uid again replaces its row.
        consume("SyncQueueNumberTypeSetting", "insert", field("uid", "12", "Long") + "," + field("maxPeopleNumber", "9", "Integer"), null);
        // Deletes uid 11. The next delete has no condition and, as the asserts show, removes
        // nothing, so uid 12 remains.
        consume("SyncQueueNumberTypeSetting", "delete", null, field("uid", "11", "Long"));
        consume("SyncQueueNumberTypeSetting", "delete", null, null);
        assertEquals(1, types().size());
        // The replaced row now holds 9 instead of 8.
        assertEquals(9, types().get(0).getMaxPeopleNumber());
    }

    @Test
    public void aTableWithAContentColumnKeepsTheWholeRow() {
        DatabaseHelper.getDatabase();
        consume("SyncSelfServiceOrder", "insert", field("uid", "5", "Long") + "," + field("orderNo", "S9", "String")
                + "," + field("serviceFee", "1.50", "BigDecimal"), null);
        // The update's condition is on orderNo rather than uid, and querying by orderNo still
        // finds the single row with the new fee.
        consume("SyncSelfServiceOrder", "update", field("serviceFee", "2.00", "BigDecimal"), field("orderNo", "S9", "String"));
        List<SyncSelfServiceOrder> orders = SelfServiceOrderTable.getInstance().query("orderNo=?", new String[]{"S9"}, 1);
        assertEquals(1, orders.size());
        // compareTo is used, so both 2.0 and 2.00 match.
        assertTrue(new java.math.BigDecimal("2.00").compareTo(orders.get(0).getServiceFee()) == 0);
    }

    @Test
    public void aSyncedCateWithoutWeighingReadsItsWeighingFlagAsUnset() {
        DatabaseHelper.getDatabase();
        // No isWeighing field is sent.
        consume("SyncCate", "insert", field("uid", "31", "Long") + "," + field("productUid", "7731", "Long")
                + "," + field("printerUids", "1", "String"), null);
        List<cn.garravan.valririo.sync.entity.SyncCate> cates = app.db.tables.CateTable.getInstance().query("productUid=?", new String[]{"7731"});
        assertEquals(1, cates.size());
        // The missing field reads as null, not as false or 0.
        org.junit.Assert.assertNull(cates.get(0).getIsWeighing());
    }
}
