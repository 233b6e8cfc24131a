/*
 * Records changes to held orders as operate logs in local tables. saveFenleVex stores cached
 * receipts in hangOrderRecord. logHangOrderChange builds a message for the change type and writes
 * an OperateDtoRecord through addHangItems, deleteHangOrder or cancelHangItems. It then hands off
 * to logOperateDetails, which inserts one OperateLog and one detail row per product.
 * convertLogsToMaps turns stored logs back into flat maps. All of these read shared static state
 * from RamStatic (cashier, cached receipts, basket) and ConfigLoader (client type, key-log
 * switch). The dto helpers read the logged-in cashier's uid with no null check, so change types 0,
 * 1 and 3 need a logged-in cashier.
 */
package app.operatelog;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.FenleVex;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ClientOperateDetailLog;
import cn.valririo.www.vo.HangOrderItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.OperateLog;
import cn.valririo.www.vo.ReturnBackItemQuantityItem;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.ClientOperateDetailLogDao;
import app.db.tables.DatabaseHelper;
import app.db.tables.FenleVexDao;
import app.db.tables.OperateDtoRecordDao;
import app.db.tables.OperateLogDao;
import app.logging.DebugLog;

public class HangOrderLogger {

    /**
     * Read once, when the class is first loaded. convertLogsToMaps puts it in front of every log's
     * content; when it is null, nothing is added.
     */
    public static final String deviceInfo = ManagerApp.instance.getDeviceInfo();

    /**
     * Saves the given receipt, and at most one cached receipt that shares its sameId, to
     * hangOrderRecord. Each is saved only if no row with its uid is already there.
     */
    public static void saveFenleVex(FenleVex oldFenleVex) {
        FenleVexDao fenleVexDbHelper = FenleVexDao.getInstance();
        long sameId = oldFenleVex.getSameId();

        for (FenleVex receipt : RamStatic.hangReceipts) {
            // Skips cached receipts with a different sameId, and the given receipt itself, which
            // is matched by uid.
            if (receipt.getSameId() != sameId || receipt.getUid() == oldFenleVex.getUid()) {
                continue;
            }

            // Only the first cached receipt with the same sameId, other than the receipt passed in,
            // is looked at. It is inserted only when no hangOrderRecord row has its uid yet, so
            // repeated calls add no duplicate rows.
            if (receipt.getUid() != oldFenleVex.getUid() && DatabaseHelper.queryCount("hangOrderRecord", "uid=?", new String[]{receipt.getUid() + ""}) == 0) {
                fenleVexDbHelper.insert(receipt);
            }

            // The loop stops at the first sibling with that sameId, so later cached receipts with
            // that sameId are never saved here.
            break;
        }

        // The given receipt is saved after its sibling. The same existence check means a second
        // call for the same uid inserts nothing.
        if (DatabaseHelper.queryCount("hangOrderRecord", "uid=?", new String[]{oldFenleVex.getUid() + ""}) == 0) {
            fenleVexDbHelper.insert(oldFenleVex);
        }

    }

    /**
     * Type 3 leaves logProducts null in logHangOrderChange. So adding items writes an add-items
     * dto record and one log row, but no detail rows.
     */
    public static void logAddHangItems(FenleVex fenleVex, List<Product> products) {
        logHangOrderChange(3, fenleVex, products, null, null, null, null, null);
    }

    /**
     * 记录类型为3001操作日志 & 记录明细
     *
     * @param type          0 删除;1 删除单个;2 修改数量或价格;3 追加菜品;4 赠送
     */
    public static void logAddItems(FenleVex fenleVex, List<Product> products) {
        // Forwards to logAddHangItems and so always logs as type 3, whatever the products are.
        logAddHangItems(fenleVex, products);
    }

    /**
     * Keeps the time of the last print job.
     */
    public static void saveTime(long time) {
        // Stored as a decimal string, so readers must parse it back to a long.
        KeyValueStore.putString("lastPrintTime", String.valueOf(time));
    }

    /**
     * Keeps the path of the image the last print job rendered.
     */
    public static void saveImagePath(String path) {
        KeyValueStore.putString("lastPrintImagePath", path);
    }

    /**
     * Returns without writing anything when fenleVex is null. Types 1 to 4 need a non-null
     * products list. Type 2 also needs all four quantity and price values. For type 4,
     * deleteReason is used as the reason for the gift. Every handled type ends in one log row of
     * type 3001 whose key content names the table or the card number.
     */
    public static void logHangOrderChange(int type, FenleVex fenleVex, List<Product> products, BigDecimal oldQty, BigDecimal newQty, BigDecimal oldPrice, BigDecimal newPrice, String deleteReason) {
        if (fenleVex == null) {
            return;
        }

        String tableNo = null;
        List<SdkRestaurantTable> sdkRestaurantTables = fenleVex.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && fenleVex.getSdkRestaurantTables().size() > 0) {
            // Only the first table is used. The text ends with a comma, so area A with table 3
            // gives "A(3),".
            tableNo = fenleVex.getSdkRestaurantTables().get(0).getRestaurantAreaName() + "(" + fenleVex.getSdkRestaurantTables().get(0).getName() + "),";
        }

        String markNo = fenleVex.getMarkNO();
        String opContent = null;
        List<Product> logProducts = null;
        switch (type) {
            case 0:
                if (StringUtil.isNotNullOrEmpty(deleteReason)) {
                    opContent = "删除挂单[" + fenleVex.getUid() + "]，原因：" + deleteReason + "。";
                } else {
                    opContent = "删除挂单[" + fenleVex.getUid() + "]。";
                }

                // Type 0 logs every product of the order as detail rows. It then writes a dto
                // record that cancels the whole order.
                logProducts = new ArrayList<>();
                logProducts.addAll(fenleVex.getProducts());
                deleteHangOrder(fenleVex, deleteReason);
                break;
            case 1:
                StringBuilder productNames = new StringBuilder(512);
                for (Product product : products) {
                    productNames.append(product.getSdkProduct().getName()).append(",");
                }

                // Drops the trailing comma. With an empty list nothing is appended or dropped, and
                // the brackets stay empty.
                if (productNames.length() > 0) {
                    productNames.deleteCharAt(productNames.length() - 1);
                }

                if (StringUtil.isNotNullOrEmpty(deleteReason)) {
                    opContent = "删除挂单商品(" + productNames + ")，原因：" + deleteReason + "。";
                } else {
                    opContent = "删除挂单商品(" + productNames + ")。";
                }

                logProducts = new ArrayList<>(products.size());
                logProducts.addAll(products);
                cancelHangItems(fenleVex, products, deleteReason);
                break;
            case 2:
                Product changeProduct = products.get(0);
                // compareTo ignores scale, so 2.0 and 2.00 count as unchanged. If both quantity
                // and price are unchanged, opContent stays null. Only the first product is logged.
                if (newQty.compareTo(oldQty) != 0 && newPrice.compareTo(oldPrice) != 0) {
                    opContent = "修改挂单商品(" + changeProduct.getSdkProduct().getName() + ")" +
                            "数量由" + oldQty + "改为" + newQty + ",价格由" + oldPrice + "改为" + newPrice + "。";
                } else if (newQty.compareTo(oldQty) != 0) {
                    opContent = "修改挂单商品(" + changeProduct.getSdkProduct().getName() + ")" +
                            "数量由" + oldQty + "改为" + newQty + "。";
                } else if (newPrice.compareTo(oldPrice) != 0) {
                    opContent = "修改挂单商品(" + changeProduct.getSdkProduct().getName() + ")" +
                            "价格由" + oldPrice + "改为" + newPrice + "。";
                }

                logProducts = new ArrayList<>();
                logProducts.add(changeProduct);
                break;
            case 3:
                // Joins the names with commas, such as "a,b,c", with no comma at the end.
                // logProducts stays null here.
                String productName = "";
                for (int i = 0; i < products.size(); i++) {
                    productName += products.get(i).getSdkProduct().getName();
                    if (i < products.size() - 1) {
                        productName += ",";
                    }
                }
                opContent = "追加菜品(" + productName + ")到挂单。";
                addHangItems(fenleVex, products);
                break;
            case 4:
                // Only the first product is named. Its quantity is shown through formatQuantity.
                // This type writes no dto record.
                Product p = products.get(0);
                opContent = "赠送挂单商品(" + p.getSdkProduct().getName() + " X " + DecimalUtil.formatQuantity(p.getQty()) + ")";
                if (StringUtil.isNotNullOrEmpty(deleteReason)) {
                    opContent = opContent + "，原因：" + deleteReason + "。";
                } else {
                    opContent = opContent + "。";
                }
                break;
            default:
                // An unknown type still writes a log row, with "tag=" and the number as content,
                // but no dto or detail rows.
                opContent = "tag=" + type;
                break;
        }

        String content = opContent;
        // A clientType of 0 picks the first prefix; any other value picks the second.
        if (ConfigLoader.clientType == 0) {
            content = "主机" + opContent;
        } else {
            content = "分机" + opContent;
        }

        JSONObject jb = new JSONObject();
        try {
            // A table, when present, wins over the card number. The JSON key and the suffix added
            // to the content both follow that choice.
            if (tableNo != null) {
                jb.put("tableName", tableNo);
                 content += "桌号:" + tableNo;
            } else {
                jb.put("tableCardNo", markNo);
                content += "牌号:" + markNo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String keyContent = jb.toString();
        DebugLog.printChunked("keyContent...." + keyContent);
        // The keyContent string built here is stored on the log row. convertLogsToMaps later
        // expands it back into separate map entries.
        logOperateDetails(content, "3001", null, jb.toString(), logProducts);
    }

    private static void addHangItems(FenleVex fenleVex, List<Product> products) {
        // One timestamp is shared by all item records. The dto's own update time comes from a
        // separate call, so it can differ slightly.
        String currTime = DateUtil.getDateTimeStr();
        OperateDtoRecord dtoRecord = new OperateDtoRecord();
        dtoRecord.setHangOrderUid(fenleVex.getUid());
        dtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        dtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
        ArrayList<HangOrderItemRecord> records = new ArrayList<>(products.size());
        for (int i = 0; i < products.size(); i++) {
            Product hangItem = products.get(i);
            // The loop index i is passed to each item record, giving each product its position in
            // the list.
            HangOrderItemRecord hangOrderItemRecord = new HangOrderItemRecord(hangItem, i, currTime);
            hangOrderItemRecord.setHangOrderUid(fenleVex.getUid());
            hangOrderItemRecord.setUpdateDateTime(currTime);
            records.add(hangOrderItemRecord);
        }

        dtoRecord.setAddItems(records);
        // Type 2 marks an add-items dto. The items go in addItems, and the cancel set is left
        // unset.
        dtoRecord.setType(2);
        dtoRecord.setOperateRemark("加菜");
        OperateDtoRecordDao.getInstance().insert(dtoRecord);
    }

    /**
     * 编辑挂单，删除操作记录
     */
    private static void deleteHangOrder(FenleVex fenleVex, @Nullable String cancelReason) {
        // Type 0 puts the order's own uid in the cancel set, not any item uids, with an empty add
        // list. A null or empty reason is stored as "--".
        OperateDtoRecord dtoRecord = new OperateDtoRecord();
        dtoRecord.setHangOrderUid(fenleVex.getUid());
        dtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        dtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
        dtoRecord.setOperateRemark(StringUtil.isNullOrEmpty(cancelReason) ? "--" : cancelReason);

        Set<Long> itemUidSet = new HashSet<>(1);
        itemUidSet.add(fenleVex.getUid());

        dtoRecord.setCancelItemUidSet(itemUidSet);
        dtoRecord.setAddItems(new ArrayList<>(0));
        dtoRecord.setType(0);
        OperateDtoRecordDao.getInstance().insert(dtoRecord);
    }

    private static void cancelHangItems(FenleVex fenleVex, List<Product> products, @Nullable String cancelReason) {
        // Splits the products into two groups. A product whose oldQty is set and larger than its
        // qty becomes a quantity item carrying its current qty. For example, oldQty 5 and qty 2
        // gives an item with 2. Any other product, including one with a null oldQty or an equal
        // one, is cancelled whole by its hang item uid.
        Set<Long> itemUidSet = new HashSet<>(products.size());
        List<ReturnBackItemQuantityItem> quantityItems = new ArrayList<>();

        for (Product p : products) {
            if (p.getOldQty() != null && p.getOldQty().compareTo(p.getQty()) > 0) {
                quantityItems.add(new ReturnBackItemQuantityItem(p.getHangItemUid(), p.getQty()));
            } else {
                itemUidSet.add(p.getHangItemUid());
            }
        }

        // Whole cancels go into one type 1 record, and quantity changes into a separate type 3
        // record. An empty products list writes neither.
        if (!itemUidSet.isEmpty()) {
            OperateDtoRecord dtoRecord = new OperateDtoRecord();
            dtoRecord.setHangOrderUid(fenleVex.getUid());
            dtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
            dtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
            dtoRecord.setOperateRemark(StringUtil.isNullOrEmpty(cancelReason) ? "--" : cancelReason);
            dtoRecord.setCancelItemUidSet(itemUidSet);
            dtoRecord.setAddItems(new ArrayList<>(0));
            dtoRecord.setType(1);
            OperateDtoRecordDao.getInstance().insert(dtoRecord);
        }

        if (!quantityItems.isEmpty()) {
            OperateDtoRecord dtoRecord = new OperateDtoRecord();
            dtoRecord.setHangOrderUid(fenleVex.getUid());
            dtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
            dtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
            dtoRecord.setOperateRemark(StringUtil.isNullOrEmpty(cancelReason) ? "--" : cancelReason);
            dtoRecord.setAddItems(new ArrayList<>(0));
            dtoRecord.setType(3);
            dtoRecord.setItems(quantityItems);
            OperateDtoRecordDao.getInstance().insert(dtoRecord);
        }
    }

    /**
     * ===========================================
     * 记录操作日志 开始
     * ===========================================
     */
    public static void logOperation4001(String operateContent) {
        // The three wrappers pass a fixed type code, with no guider, no key content and no detail
        // rows.
        logOperateRecord(operateContent, "4001", null, null);
    }

    public static void logOperation2001(String operateContent) {
        logOperateRecord(operateContent, "2001", null, null);
    }

    public static void logOperation9001(String operateContent) {
        logOperateRecord(operateContent, "9001", null, null);
    }

    /**
     * 按按键设置中记录 4001 日志，添加了按键设置中的总开关
     */
    public static void logOperationIfEnabled(String operateContent) {
        // The switch is read on every call, so changing it takes effect on the next logged key.
        if (ConfigLoader.keyOperationLogEnabled) {
            logOperation4001(operateContent);
        }
    }

    public static void logOperateRecord(String operateContent, String operateType, Long guiderUid, String keyContent) {
        // Passes null products, so only the log row is written.
        logOperateDetails(operateContent, operateType, guiderUid, keyContent, null);
    }

    public static void logOperateDetails(String operateContent, String operateType, Long guiderUid, String keyContent, List<Product> logProducts) {
        // The cashier name goes in front only when a cashier is logged in. With no cashier, the
        // content is stored as given.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            operateContent = "收银员[" + RamStatic.cashierData.getLoginCashier().getName() + "]" + operateContent;
        }
        OperateLog logContent = buildOperateLog(operateContent, operateType, guiderUid, keyContent);
        // The log is inserted before its details. Each detail row points at this log's uid.
        OperateLogDao.getInstance().insert(logContent);
        if (CollectionUtil.hasItems(logProducts)) {
            for (Product product : logProducts) {
                ClientOperateDetailLog detailLog = new ClientOperateDetailLog();
                detailLog.setUid(DecimalUtil.generateUid());
                detailLog.setClientOperateLogUid(logContent.getUid());
                // The customer comes from the current basket session, not from the held order, and
                // is read again for each product. A null customer leaves the field unset.
                SdkCustomer sdkCustomer = RamStatic.sessionState.basketState.customer;
                {
                    if (sdkCustomer != null) {
                        detailLog.setCustomerUid(sdkCustomer.getUid());
                    }
                }
                detailLog.setProductUid(product.getSdkProduct().getUid());
                detailLog.setQuantity(product.getQty());
                detailLog.setColor(product.getSdkProduct().getAttribute1());
                detailLog.setSize(product.getSdkProduct().getAttribute2());
                // The unit uid is set only when a base unit exists.
                if (product.getSdkProduct().getBaseUnit() != null) {
                    detailLog.setUnitUid(product.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid());
                }

                if (CollectionUtil.hasItems(product.getTags())) {
                    StringBuilder sb = new StringBuilder();
                    for (SdkProductAttribute tag : product.getTags()) {
                        sb.append(tag.getAttributeName())
                                .append(";");
                    }

                    // hasItems ensures at least one name and ";" were appended, so dropping the
                    // last character gives "a;b" from "a;b;".
                    sb.deleteCharAt(sb.length() - 1);
                    detailLog.setFlavorName(sb.toString());
                    detailLog.setFlavorAmount(product.getTagsAmount());
                }

                detailLog.setTotalAmount(product.getAmount());
                if (CollectionUtil.hasItems(product.getSdkGuiders())) {
                    StringBuilder sb = new StringBuilder();
                    for (SdkGuider tag : product.getSdkGuiders()) {
                        sb.append(tag.getName())
                                .append(";");
                    }

                    // The same trimming applies to guider names, which are joined with ";".
                    sb.deleteCharAt(sb.length() - 1);
                    detailLog.setGuiderName(sb.toString());

                }

                ClientOperateDetailLogDao.getInstance().insert(detailLog);
            }
        }
    }

    public static OperateLog buildOperateLog(String operateContent, String operateType, Long guiderUid, String keyContent) {
        OperateLog operateLog = new OperateLog();
        // Milliseconds are times 1,000,000, plus a random value from 0 to 999,998, since the
        // nextInt bound is exclusive. For example, 5 ms gives 5,000,000 plus the random part. Two
        // logs in the same millisecond get the same uid only if their random parts match.
        long uid = System.currentTimeMillis() * 1000000L + (new Random().nextInt(999999));
        String operateDatetime = DateUtil.getDateTimeStr();
        operateLog.setOperateDateTime(operateDatetime);
        operateLog.setOperateContent(operateContent);
        operateLog.setOperateType(operateType);
        operateLog.setUid(uid);
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            operateLog.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        } else {
            // With no logged-in cashier, the log is stored with cashier uid 0 instead of null.
            operateLog.setCashierUid(0L);
        }
        operateLog.setGuiderUid(guiderUid);
        operateLog.setKeyContent(keyContent);
        return operateLog;
    }

    /**
     * Builds one raw map per non-null log, in input order, and skips null entries. The list is
     * sized from the input count, and an empty input gives an empty list.
     */
    public static List convertLogsToMaps(List<OperateLog> operateLogs) {
        List result = new ArrayList(operateLogs.size());
        for (OperateLog operateLog : operateLogs) {
            if (operateLog == null) {
                continue;
            }
            Map json = new HashMap();
            json.put("uid", operateLog.getUid());
            json.put("operateType", operateLog.getOperateType());
            json.put("operateDateTime", operateLog.getOperateDateTime());
            String content = operateLog.getOperateContent();
            // Logs keep their content without the device prefix. The prefix is added only in the
            // output map.
            content = (deviceInfo == null ? "" : "设备信息[" + deviceInfo + "]") + content;
            json.put("operateContent", content);
            json.put("cashierUid", operateLog.getCashierUid());
            json.put("guiderUid", operateLog.getGuiderUid());
            json.put("clientOperateDetailLogs", operateLog.getClientOperateDetailLogs());
            
            String keyContent = operateLog.getKeyContent();
            // Each key of the stored JSON object becomes a top-level map entry, with its value
            // read as a string through optString. Text that is not valid JSON is only printed, and
            // the map is still added without those keys.
            if (keyContent != null && keyContent.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(keyContent);
                    Iterator<String> iterator = jsonObject.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.optString(key);
                        DebugLog.printChunked("keyContent....."+key+"...."+value);
                        // These entries are put after the fixed fields, so a JSON key with the
                        // same name, such as uid, replaces that field.
                        json.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result.add(json);
        }

        return result;
    }


}
