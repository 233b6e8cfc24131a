/*
 * Checks that the DAO keeps product links per setting uid, groups one setting's product uids by
 * category uid, and that deleting one setting's links leaves another setting's links in place.
 */
package db;

import static org.junit.Assert.assertEquals;

import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.TreeSet;

/** Products linked to a service project, counted by category. */
@RunWith(RobolectricTestRunner.class)
public class RelateProductDaoTest {

    /**
     * Builds one link row in which only the three uids vary; the name is derived from the product
     * uid and the price and project time are fixed, so the read-back of project time can be
     * checked against 30.
     */
    private static SyncQueueNumberTypeSettingRelateProduct link(long settingUid, long productUid, long categoryUid) {
        SyncQueueNumberTypeSettingRelateProduct p = new SyncQueueNumberTypeSettingRelateProduct();
        p.setQueueNumberTypeSettingUid(settingUid);
        p.setProductUid(productUid);
        p.setCategoryUid(categoryUid);
        p.setProductName("p" + productUid);
        p.setSellPrice(new BigDecimal("9.50"));
        p.setProjectTime(30);
        return p;
    }

    @Test
    public void countsTheSettingsLinkedProductsPerCategory() {
        RelateProductDao dao = RelateProductDao.getInstance();
        // The DAO is a shared singleton, so both settings are cleared first and the counts below
        // start from no rows for settings 1 and 2.
        dao.deleteBySettingUid(1);
        dao.deleteBySettingUid(2);
        dao.insert(link(1, 100, 10));
        dao.insert(link(1, 101, 10));
        dao.insert(link(1, 200, 20));
        // Setting 2 also links product 100 in category 10; the counts for setting 1 must not
        // include it.
        dao.insert(link(2, 100, 10));

        // Expected for setting 1: category 10 holds {100, 101} and category 20 holds {200}, so two
        // keys with sets of size 2 and 1.
        HashMap<Long, TreeSet<Long>> counts = dao.queryCategoryProductUids(1);
        assertEquals(2, counts.size());
        assertEquals(2, counts.get(10L).size());
        assertEquals(1, counts.get(20L).size());
        assertEquals(3, dao.queryBySettingUid(1).size());
        assertEquals(30, dao.queryBySettingUid(1).get(0).getProjectTime());

        // Saving a project replaces its links: the other project keeps its own.
        dao.deleteBySettingUid(1);
        assertEquals(0, dao.queryCategoryProductUids(1).size());
        assertEquals(1, dao.queryBySettingUid(2).size());
    }
}
