package app.pendingorder;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.ConfigLoader;
import app.db.tables.DatabaseHelper;
import app.db.tables.ProductStockOccupationTable;
import cn.valririo.www.hostclient.objects.ProductStockOccupation;

/** The stock a product has occupied, leaving out what the cart's own pending order holds. */
@RunWith(RobolectricTestRunner.class)
public class OccupiedQuantityTest {

    @After
    public void occupancyOff() {
        ConfigLoader.occupancyEnabled = false;
    }

    @Test
    public void thePendingOrdersOwnLinesOfTheProductAreLeftOut() {
        ConfigLoader.occupancyEnabled = true;
        DatabaseHelper.getDatabase(); // opens the database with every table, as the app start does
        // 5 colas (product 7) are occupied; pending order 900 holds 2 + 1 of them and 4 of product 8.
        ProductStockOccupationTable.instance.save(new ProductStockOccupation(1, 7L, new BigDecimal("5")));
        DatabaseHelper.getDatabase().execSQL("INSERT INTO pendingOrderItem (userId,uid,pendingOrderUid,productUid,quantity) VALUES "
                + "(1,901,900,7,'2'),(1,902,900,7,'1'),(1,903,900,8,'4')");

        assertEquals(0, new BigDecimal("2").compareTo(new OccupiedQuantityResolver().queryOccupiedQuantity(7L, 900L)));
    }
}
