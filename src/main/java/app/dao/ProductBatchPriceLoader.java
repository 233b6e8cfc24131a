/*
 * Looks up one batch price for a product and batch number. loadBatchPrice builds the SQL and its
 * arguments, and queryBatchPrice runs them and maps at most the first row into a PaymentRecord2.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.PaymentRecord2;

import app.db.AppDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductBatchPriceLoader extends BasePromotionDao {

    /**
     * Returns null both when no cursor comes back and when the query has no rows, so callers
     * cannot tell the two cases apart.
     */
    private PaymentRecord2 queryBatchPrice(String sql, List<String> args) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        if (cursor == null) {
            return null;
        }
        PaymentRecord2 price = null;
        // Only the first row is read; with the descending uid order from loadBatchPrice, that is
        // the row with the highest uid.
        if (cursor.moveToNext()) {
            price = new PaymentRecord2();
            price.setUid(getLong(cursor, "uid"));
            price.setProductUid(getLong(cursor, "productUid"));
            price.setBatchNo(getString(cursor, "batchNO"));
            price.setBatchPrice(getBigDecimalOrDefault(cursor, "batchPrice", null));
            price.setExpiryDate(getDateOrDefault(cursor, "expiryDate", null));
        }
        cursor.close();
        return price;
    }

    //查询指定商品在某批次下的批次价（只取uid最大的一条）
    //不带用户（userId）过滤
    public PaymentRecord2 loadBatchPrice(Integer siteId, Date date, long productId, String batchNo) {
        ArrayList<String> argList = new ArrayList<>();
        String sql = "select p.uid,p.userId,p.productUid,p.batchNO,p.batchPrice,p.expiryDate ";
        sql += "from productbatchprice p where p.productUid = ? and p.batchNO = ? ";
        // The two placeholders are bound in order: product id, then batch number.
        argList.add(String.valueOf(productId));
        argList.add(batchNo);
        sql += "order by p.uid desc ";//查询批次价，如果有多条记录，取uid最大的；

        return queryBatchPrice(sql, argList);
    }
}
