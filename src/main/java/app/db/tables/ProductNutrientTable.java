/*
 * Holds each product's nutrients, unique on the pair of productUid and nutrientUid, and serves
 * them scaled to a sold quantity. The lazy singleton's createTable assigns the database field that
 * queryNutrients reads.
 */
package app.db.tables;

import cn.valririo.www.mo.SdkProductNutrient;

import java.math.BigDecimal;
import java.util.List;

/**
 * Singleton DAO for the nutrients of the products (amount per unit), one row per product and nutrient.
 */
public class ProductNutrientTable extends BaseTable {
    private static ProductNutrientTable mInstance;

    private ProductNutrientTable() {
        tbName = "productnutrient";
    }

    public static synchronized ProductNutrientTable getInstance() {
        if (mInstance == null) {
            mInstance = new ProductNutrientTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productnutrient (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,nutrientUid INTEGER,nutrientName TEXT,nutrientUnitName TEXT,quantity DECIMAL(10,5),standardQuantity DECIMAL(10,5),sortValue INT,UNIQUE(productUid,nutrientUid));");
        return true;
    }

    /**
     * The product's nutrients, their amounts multiplied by the quantity.
     */
    public List<SdkProductNutrient> queryNutrients(long productUid, BigDecimal quantity) {
        // Ordered by sortValue, with id breaking ties.
        List<SdkProductNutrient> nutrients = EntityRows.query(database, tbName, "productUid=?", new String[]{productUid + ""}, "sortValue ASC, id ASC",
                SdkProductNutrient.class);
        for (SdkProductNutrient nutrient : nutrients) {
            // A row with no amount stays null rather than becoming zero. For example, 2.5 per unit
            // with quantity 3 becomes 7.5, while a null amount is left as it is.
            if (nutrient.getAmount() != null) {
                // BigDecimal.multiply throws NullPointerException when quantity is null and an
                // amount is present. Its result scale is the sum of both scales, so 2.50 times 3
                // gives 7.50.
                nutrient.setAmount(nutrient.getAmount().multiply(quantity));
            }
        }
        return nutrients;
    }
}
