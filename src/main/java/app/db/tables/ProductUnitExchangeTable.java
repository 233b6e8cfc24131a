/*
 * Defines the productUnitExchange table, one row per unit of a product with its exchange quantity,
 * and reads rows back as SyncProductUnitExchange objects. It builds on BaseTable: the constructor
 * sets tableName, createTable assigns the inherited database handle and creates the table and a
 * productUid index, and queryExchanges reads from that handle. The shared instance is created
 * lazily under a lock.
 */
package app.db.tables;

import android.database.Cursor;

import app.logging.DebugLog;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductUnitExchangeTable extends BaseTable {
    private ProductUnitExchangeTable() {
        this.tableName = "productUnitExchange";
    }

    public static synchronized ProductUnitExchangeTable getInstance() {
        if (ProductUnitExchangeTable.instance == null) {
            ProductUnitExchangeTable.instance = new ProductUnitExchangeTable();
        }

        return ProductUnitExchangeTable.instance;
    }

    private static ProductUnitExchangeTable instance;

    @Override
    public boolean createTable() {
        this.database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid, productUnitUid) allows one exchange row per unit of a product;
        // isStockTaking has no default, so it stays NULL unless written.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS productUnitExchange (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid INTEGER,productUnitUid INTEGER,exchangeQuantity DECIMAL(18,8) NOT NULL,isBase INT(2) DEFAULT 0,isRequest INT(2) DEFAULT 0,enable INT(2) DEFAULT 1,isStockTaking TINYINT(2) DEFAULT NULL,UNIQUE(productUid, productUnitUid));");
        this.database.execSQL("CREATE INDEX IF NOT EXISTS `productUnitExchangeProductUidIdx` ON `productUnitExchange` (`productUid`);");
        return true;
    }



    public ArrayList<SyncProductUnitExchange> queryExchanges(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnitExchange> list = new ArrayList<>();
        DebugLog.printChunked("GGG database = " + database + ", tbname = productUnitExchange, searchKeywords = " + searchKeywords + ", values = " + values);
        // isBase DESC puts rows with isBase 1 ahead of those with 0, so the isBase row of a
        // product comes first.
        Cursor cursor = database.query("productUnitExchange", null, searchKeywords, values, null, null, "isBase DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at 1 because column 0 is the local id; exchangeQuantity is
                    // parsed from its text form.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productUnitUid = cursor.getLong(3);
                    BigDecimal exchangeQuantity = DecimalUtil.parseDecimal(cursor.getString(4));
                    int isBase = cursor.getInt(5);
                    int isRequest = cursor.getInt(6);
                    int enable = cursor.getInt(7);
                    SyncProductUnitExchange exchange = new SyncProductUnitExchange();
                    exchange.setUserId(userId);
                    exchange.setProductUid(productUid);
                    exchange.setProductUnitUid(productUnitUid);
                    exchange.setExchangeQuantity(exchangeQuantity);
                    exchange.setIsBase(isBase);
                    exchange.setIsRequest(isRequest);
                    exchange.setEnable(enable);
                    // NULL in isStockTaking leaves the entity's own value untouched instead of
                    // writing 0.
                    if (!cursor.isNull(8)) {
                        exchange.setIsStockTaking(cursor.getInt(8));
                    }
                    list.add(exchange);
                    cursor.moveToNext();
                }
            }
            // Closed before returning; no cursor or no rows gives an empty list.
            cursor.close();
        }
        return list;
    }
}
