/*
 * Manages the productcommonattribute table, which holds one row of shared settings per product
 * uid: commission, reward points, timed pricing, batch and serial flags, PLU code, weight, stock
 * position and sale quantities. createTable builds the table plus an index on pluCode.
 * isEnableBatch and isEnableTraceabilityCode each read a single flag for one product.
 * queryAttributes maps full rows into SyncProductCommonAttribute objects, turning nullable columns
 * into null fields. For timed products without a minimum amount, it derives one from the sale
 * price returned by CaseProductService. The table name comes from the constructor and the database
 * handle from createTable, both stored in fields inherited from BaseTable.
 */
package app.db.tables;

import android.database.Cursor;

import app.logging.DebugLog;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.CursorUtils;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductCommonAttributeDao extends BaseTable {
    private static ProductCommonAttributeDao mInstance;

    private ProductCommonAttributeDao() {
        tbName = "productcommonattribute";
    }

    public static synchronized ProductCommonAttributeDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductCommonAttributeDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The column order here fixes the positional indices that queryAttributes reads: 0 id, 1
        // userId, 2 productUid, 5 rewardPoint, 7 isTiming, and so on up to 33 stockPositionObj. A
        // column added in the middle would shift every later index.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS productcommonattribute (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,productUid BIGINT(19) NOT NULL,commissionType INT(2) NULL DEFAULT NULL,commissionValue DECIMAL(10,2) NULL DEFAULT NULL,rewardPoint DECIMAL(10,2) NULL DEFAULT NULL,");
        sb.append("canAppointed INT(2) NULL DEFAULT NULL,isTiming INT(2) NULL DEFAULT NULL,minutesForSalePrice INT(10) NULL DEFAULT NULL,atLeastMinutes INT(10) NULL DEFAULT NULL,");
        sb.append("enableBatch INT(2) NULL DEFAULT NULL,stockDeductionType INT(2) NULL DEFAULT NULL,rewardPointType DECIMAL(10,2) NULL DEFAULT NULL,brandUid BIGINT(19) NULL DEFAULT NULL,");
        sb.append("pluCode VARCHAR(16) DEFAULT NULL,enableSN SMALLINT(2) DEFAULT NULL,isBarcodeScale SMALLINT(2) DEFAULT NULL,");
        sb.append("stockPosition VARCHAR(64) DEFAULT NULL,atLeastAmount DECIMAL(10,2) DEFAULT NULL,");
        sb.append("minutesForFree INT(10) DEFAULT NULL,");
        sb.append("discardPriceType INT(4) DEFAULT 0,");
        sb.append("weight DECIMAL(10,5) DEFAULT NULL,");
        sb.append("weightUnit SMALLINT(2) DEFAULT NULL,");
        sb.append("isNewly SMALLINT(4) NULL DEFAULT NULL,");
        sb.append("enableTraceabilityCode SMALLINT(2) DEFAULT NULL,");
        sb.append("isPacking SMALLINT(4) DEFAULT NULL,");
        sb.append("ifNeedMake SMALLINT(4) DEFAULT NULL,");
        sb.append("isWeighRefund SMALLINT(4) DEFAULT NULL,");
        sb.append("specProductOrder INT(10) NULL DEFAULT NULL,");
        sb.append("referGrossRate DECIMAL(5,2) NULL DEFAULT NULL,");
        sb.append("stepSellQuantity DECIMAL(11,3) NULL DEFAULT NULL,");
        sb.append("maxSellQuantity DECIMAL(11,3) NULL DEFAULT NULL,");
        sb.append("rShopDisplayName VARCHAR(255) NULL DEFAULT NULL,");
        sb.append("stockPositionObj VARCHAR(64) DEFAULT NULL,");
        sb.append("allowStockFlowOutReturn SMALLINT(4) DEFAULT NULL,");
        sb.append("UNIQUE(productUid));");
        database.execSQL(sb.toString());
        // Speeds up queries that filter on pluCode. It is created in its own statement because
        // SQLite's CREATE TABLE can only declare unique constraints, not plain indexes.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productcommonattributePluCodeIds` ON `productcommonattribute` (`pluCode`);");
        return true;
    }

    /**
     * Reads only the enableBatch column of the product's row, with a limit of 1. It returns true
     * only when the stored value is 1, and false for a missing row, a NULL value or any other
     * number such as 0 or 2.
     */
    public boolean isEnableBatch(long productUid) {
        Integer rtn = null;

        // These locals shadow the inherited fields, and the table name is written out here rather
        // than read from tbName.
        SQLiteDatabase database = this.database;
        String tbName = "productcommonattribute";
        String[] columns = new String[]{"enableBatch"};
        String searchKeywords = "productUid=?";
        String values[] = new String[]{String.valueOf(productUid)};

        Cursor cursor = database.query(tbName, columns, searchKeywords, values, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                rtn = cursor.getInt(0);
            }

            cursor.close();
        }

        return (rtn != null) && (rtn == 1);
    }

    /**
     * Same lookup as isEnableBatch, applied to enableTraceabilityCode: true only for a stored 1,
     * false when the row is absent or the value is NULL or anything else.
     */
    public boolean isEnableTraceabilityCode(long productUid) {
        Integer rtn = null;

        SQLiteDatabase database = this.database;
        String tbName = "productcommonattribute";
        String[] columns = new String[]{"enableTraceabilityCode"};
        String searchKeywords = "productUid=?";
        String values[] = new String[]{String.valueOf(productUid)};

        Cursor cursor = database.query(tbName, columns, searchKeywords, values, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                rtn = cursor.getInt(0);
            }

            cursor.close();
        }

        return (rtn != null) && (rtn == 1);
    }

    /**
     * Returns one SyncProductCommonAttribute per matching row, or an empty list. Most values are
     * read by position, so the indices below must follow the column order in createTable. Nullable
     * columns are tested with isNull first so that NULL becomes a null field instead of a number.
     */
    public ArrayList<SyncProductCommonAttribute> queryAttributes(String searchKeywords, String[] values) {
        ArrayList<SyncProductCommonAttribute> result = new ArrayList<SyncProductCommonAttribute>();

        // values is an array, so string concatenation prints its type and hash code, not the
        // selection arguments.
        DebugLog.printChunked("GGG database = " + this.database + ", tbname = " + tbName + ", searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = this.database.query(tbName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    // Indices 3, 4, 6 and 11 (commissionType, commissionValue, canAppointed,
                    // stockDeductionType) are skipped and never reach the attribute.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    BigDecimal rewardPoint = null;
                    // Decimal columns are read as text and converted with DecimalUtil.toDecimal.
                    if (!cursor.isNull(5)) {
                        rewardPoint = DecimalUtil.toDecimal(cursor.getString(5));
                    }

                    // These three are read without a NULL check. The fallback below uses them only
                    // when isTiming is 1, and divides by minutesForSalePrice only when it is
                    // nonzero.
                    int isTiming = cursor.getInt(7);
                    int minutesForSalePrice = cursor.getInt(8);
                    int atLeastMinutes = cursor.getInt(9);

                    Integer enableBatch = null;
                    if (!cursor.isNull(10)) {
                        enableBatch = cursor.getInt(10);
                    }

                    BigDecimal rewardPointType = null;
                    if (!cursor.isNull(12)) {
                        rewardPointType = DecimalUtil.toDecimal(cursor.getString(12));
                    }

                    long brandUid = cursor.getLong(13);
                    String pluCode = cursor.getString(14);

                    Integer enableSN = null;
                    if (!cursor.isNull(15)) {
                        enableSN = cursor.getInt(15);
                    }

                    Integer isBarcodeScale = null;
                    if (!cursor.isNull(16)) {
                        isBarcodeScale = cursor.getInt(16);
                    }

                    String stockPosition = null;
                    if (!cursor.isNull(17)) {
                        stockPosition = cursor.getString(17);
                    }

                    BigDecimal atLeastAmount = null;
                    if (!cursor.isNull(18)) {
                        atLeastAmount = DecimalUtil.toDecimal(cursor.getString(18));

                        // A stored zero counts as no minimum, so a timed product with 0 here still
                        // gets the price-derived amount computed below.
                        if (atLeastAmount.equals(BigDecimal.ZERO)) {
                            atLeastAmount = null;
                        }
                    }

                    // For timed products without a minimum amount, the minimum becomes
                    // atLeastMinutes × (sellPrice / minutesForSalePrice). The division uses 9
                    // decimals and rounding mode ROUND_HALF_EVEN (6). Example: price 30, 60
                    // minutes for that price, at least 30 minutes gives 0.500000000 × 30 = 15. The
                    // zero check prevents division by zero. If the product is not found, the value
                    // stays null.
                    if (atLeastAmount == null && isTiming == 1) {
                        //根据分钟金额计算
                        SdkProduct sdkProduct = CaseProductService.getInstance().queryProductByUid(productUid);
                        if (sdkProduct != null && minutesForSalePrice != 0) {
                            BigDecimal sellPrice = sdkProduct.getSellPrice();
                            atLeastAmount = new BigDecimal(atLeastMinutes).multiply(sellPrice.divide(new BigDecimal(minutesForSalePrice),
                                    9,
                                    BigDecimal.ROUND_HALF_EVEN));
                        }
                    }

                    // Unlike the Integer fields around them, minutesForFree and discardPriceType
                    // fall back to 0 rather than null when the column is NULL; 0 is also the
                    // column default for discardPriceType.
                    int minutesForFree = 0;
                    if (!cursor.isNull(19)) {
                        minutesForFree = cursor.getInt(19);
                    }

                    short discardPriceType = 0;
                    if (!cursor.isNull(20)) {
                        discardPriceType = cursor.getShort(20);
                    }

                    BigDecimal weight = null;
                    if (!cursor.isNull(21)) {
                        weight = DecimalUtil.toDecimal(cursor.getString(21));
                    }

                    Integer weightUnit = null;
                    if (!cursor.isNull(22)) {
                        weightUnit = cursor.getInt(22);
                    }

                    //是否新品
                    int isNewly = cursor.getInt(23);

                    int enableTraceabilityCode = cursor.getInt(24);

                    // Looked up by column name rather than by index, so its read does not depend
                    // on where the column sits in the row.
                    Integer allowStockFlowOutReturn = CursorUtils.getIntOrNull(cursor, "allowStockFlowOutReturn");

                    SyncProductCommonAttribute attribute = new SyncProductCommonAttribute();
                    attribute.setUserId(userId);
                    attribute.setProductUid(productUid);
                    attribute.setRewardPoint(rewardPoint);
                    attribute.setIsTiming(isTiming);
                    attribute.setMinutesForSalePrice(minutesForSalePrice);
                    attribute.setAtLeastMinutes(atLeastMinutes);
                    attribute.setEnableBatch(enableBatch);
                    attribute.setRewardPointType(rewardPointType);
                    attribute.setBrandUid(brandUid);
                    attribute.setPluCode(pluCode);
                    attribute.setEnableSN(enableSN);
                    attribute.setStockPosition(stockPosition);
                    attribute.setAtLeastAmount(atLeastAmount);
                    attribute.setMinutesForFree(minutesForFree);
                    attribute.setDiscardPriceType(discardPriceType);
                    attribute.setIsBarcodeScale(isBarcodeScale);
                    attribute.setWeight(weight);
                    attribute.setWeightUnit(weightUnit);
                    attribute.setIsNewly(isNewly);
                    attribute.setEnableTraceabilityCode(enableTraceabilityCode);

                    // The remaining optional fields are set only when their column is non-NULL. On
                    // NULL the setter is never called, and the field keeps whatever default
                    // SyncProductCommonAttribute gives it.
                    if (!cursor.isNull(25)) {
                        attribute.setIsPacking(cursor.getInt(25));
                    }

                    if (!cursor.isNull(26)) {
                        attribute.setIfNeedMake(cursor.getInt(26));
                    }

                    if (!cursor.isNull(27)) {
                        attribute.setIsWeighRefund(cursor.getInt(27));
                    }

                    if (!cursor.isNull(28)) {
                        attribute.setSpecProductOrder(cursor.getInt(28));
                    }

                    if (!cursor.isNull(29)) {
                        attribute.setReferGrossRate(DecimalUtil.toDecimal(cursor.getString(29)));
                    }

                    if (!cursor.isNull(30)) {
                        attribute.setStepSellQuantity(DecimalUtil.toDecimal(cursor.getString(30)));
                    }

                    if (!cursor.isNull(31)) {
                        attribute.setMaxSellQuantity(DecimalUtil.toDecimal(cursor.getString(31)));
                    }

                    if (!cursor.isNull(32)) {
                        attribute.setRShopDisplayName(cursor.getString(32));
                    }

                    if (!cursor.isNull(33)) {
                        attribute.setStockPositionObj(cursor.getString(33));
                    }

                    attribute.setAllowStockFlowOutReturn(allowStockFlowOutReturn);
                    result.add(attribute);

                    // Moving past the last row makes isAfterLast true at the top of the next pass,
                    // which ends the loop.
                    cursor.moveToNext();
                } while (true);
            }

            cursor.close();
        }

        return result;
    }
}
