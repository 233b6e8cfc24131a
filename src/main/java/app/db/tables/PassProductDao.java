/*
 * Stores pass product definitions but reads back only their use count and price, as ItemTotal
 * values. query fetches just the times and price columns, so every other ItemTotal field stays at
 * its default. queryAll is query with no condition. Results come back in insertion order by id.
 */
package app.db.tables;

import android.database.Cursor;

import app.checkout.model.ItemTotal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the pass products (cards for a number of uses), one row per uid, read as the uses (times) and price of each.
 */
public class PassProductDao extends BaseTable {
    private static PassProductDao mInstance;

    private PassProductDao() {
        tbName = "passproduct";
    }

    public static synchronized PassProductDao getInstance() {
        if (mInstance == null) {
            mInstance = new PassProductDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS passproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,description TEXT,productUid INTEGER,times INT,price DECIMAL(10,5),sellPrice DECIMAL(10,5),usageLimitType INT,promotionRuleUid INTEGER,timeLimitType INT,limitBeginDateTime TEXT,limitEndDateTime TEXT,durationInDays INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public List<ItemTotal> query(String selection, String[] args) {
        List<ItemTotal> list = new ArrayList<>();
        // Only two columns are fetched, so the getters below read them by index 0 and 1 rather
        // than by name.
        Cursor c = database.query(tbName, new String[]{"times", "price"}, selection, args, null, null, "id ASC");
        while (c.moveToNext()) {
            ItemTotal total = new ItemTotal();
            // The use count (times) becomes the quantity.
            total.setQuantity(c.getLong(0));
            // price is read as text and parsed into a BigDecimal so its decimals stay exact, for
            // example "12.5" becomes 12.5 with no binary rounding; a null price stays null instead
            // of becoming zero.
            total.setAmount(c.isNull(1) ? null : new BigDecimal(c.getString(1)));
            list.add(total);
        }
        c.close();
        return list;
    }

    public List<ItemTotal> queryAll() {
        // A null selection and null args match every row.
        return query(null, null);
    }
}
