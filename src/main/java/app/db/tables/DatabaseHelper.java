/*
 * Opens one SQLite database per Application instance through the app context, wraps the Android
 * handle for the table classes, and creates the tables by loading the classes named in
 * TABLE_CLASSES by reflection. getDatabase is the entry point: it opens lazily, reopens when
 * ManagerApp's instance changes, and each open hands the new handle to each listed class that
 * loads and extends BaseTable, then refreshes the cached table names. The class also holds helpers
 * that work on any table (counting, dumping, emptying, id lists) and static sync state: the entity
 * lists, sync mode, syncing flag and last sync time that other screens set and read.
 */
package app.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.operatelog.FileStorage;
import app.config.RamStatic;

import api.AccountStore;

import cn.garravan.valririo.sync.entity.Entity;
import cn.valririo.www.app.ManagerApp;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Opens the app database (ValririoNew.db) from the application context, creates every table and
 * keeps the data-update and sync state that the login and settings screens share.
 */
public class DatabaseHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * File name passed to openOrCreateDatabase; with MODE_PRIVATE it lives in the app's own
     * database directory.
     */
    public static final String DB_NAME = "ValririoNew.db";
    public static final int DB_VERSION = 58;

    /**
     * The table classes, by name, so that one table that does not load leaves the others usable.
     */
    static final String[] TABLE_CLASSES = {
            "app.db.ClientPadOrderRuleItemTable",
            "app.db.ClientPadOrderRuleTable",
            "app.db.LianTaiConfigTable",
            "app.db.PendingOrderCouponCostTable",
            "app.db.PendingOrderDao",
            "app.db.PendingOrderItemDao",
            "app.db.PendingOrderPaymentDao",
            "app.db.PendingOrderPreSettlementTable",
            "app.db.PendingOrderRefundItemTable",
            "app.db.PendingOrderTemporaryTable",
            "app.db.PendingOrderThirdCouponInfoTable",
            "app.db.RestaurantMapTable",
            "app.db.ServiceBellDao",
            "app.db.TableOrderLockDataTable",
            "app.db.TableStatusDao",
            "app.db.TableStatusLockDao",
            "app.db.UserServiceFeeConfigDao",
            "app.db.UserServiceFeeForTableDao",
            "app.db.product.ProductAreaRuleTable",
            "app.db.product.ProductAreaStockTable",
            "app.db.product.StallCheckTaskProductTable",
            "app.db.stocktake.StockTakingRuleItemTable",
            "app.db.stocktake.StockTakingTemplateTable",
            "app.db.tables.AdjustProductPriceDao",
            "app.db.tables.AiFreshLogDao",
            "app.db.tables.AiStudyLogStore",
            "app.db.tables.AiTaskStatusTable",
            "app.db.tables.AllocationItemTable",
            "app.db.tables.AllocationPlanDao",
            "app.db.tables.AppointmentTable2",
            "app.db.tables.AppointmentTableStatusDao",
            "app.db.tables.AuthDao",
            "app.db.tables.AutoSellOffTable",
            "app.db.tables.BakeryKitchenProductItemTable",
            "app.db.tables.BarcodeDataFormatTable",
            "app.db.tables.BasePayMethodDao",
            "app.db.tables.BleDeviceExtTable",
            "app.db.tables.BrandNoRuleHelper",
            "app.db.tables.BroadcastVoiceDao",
            "app.db.tables.CaseProductItemDao",
            "app.db.tables.CaseProductService",
            "app.db.tables.CashierAreaMappingTable",
            "app.db.tables.CashierDao",
            "app.db.tables.CashierSessionDao",
            "app.db.tables.CateTable",
            "app.db.tables.CategoryOptionDao",
            "app.db.tables.ChainStoreReceiveSheetTable",
            "app.db.tables.ClientOperateDetailLogDao",
            "app.db.tables.ClientPadOrderRuleDetailTable",
            "app.db.tables.ClientPrintTemplateTable",
            "app.db.tables.ClientPrinterDao",
            "app.db.tables.ClientSystemSettingCategoryTable",
            "app.db.tables.ClientSystemSettingOptionTable",
            "app.db.tables.ClientSystemSettingPlanItemTable",
            "app.db.tables.ClientSystemSettingPlanTable",
            "app.db.tables.CloudPrinterTable",
            "app.db.tables.CooperationPayMethodDao",
            "app.db.tables.CouponCodeReporter",
            "app.db.tables.CouponPaySwitchTable",
            "app.db.tables.CreateCouponTable",
            "app.db.tables.CustomPayMethodDao",
            "app.db.tables.CustomerAttributeTable",
            "app.db.tables.CustomerCategoryDiscountTable",
            "app.db.tables.CustomerCategoryFestivalPointRuleTable",
            "app.db.tables.CustomerFaceDao",
            "app.db.tables.CustomerPassProductItemDao",
            "app.db.tables.CustomerPassProductTable",
            "app.db.tables.CustomerPointPaySwitchTable",
            "app.db.tables.CustomerPointRuleDao",
            "app.db.tables.DatabaseHelper2",
            "app.db.tables.DeliveryDowngradeHistoryDao",
            "app.db.tables.DiscardReasonDao",
            "app.db.tables.DomainCache",
            "app.db.tables.EmployeeRoleCashAuthTable",
            "app.db.tables.FenleVexDao",
            "app.db.tables.FlowRequestItemDao",
            "app.db.tables.FreshMappingDao",
            "app.db.tables.GiftItemTable",
            "app.db.tables.GiftPackageTable",
            "app.db.tables.GratuityRuleTable",
            "app.db.tables.GuiderDao",
            "app.db.tables.GuiderTagMappingDao",
            "app.db.tables.HandoverDao",
            "app.db.tables.HotkeyTable",
            "app.db.tables.InvoiceUserSettingForInternationalTable",
            "app.db.tables.InvoiceUserSettingTable",
            "app.db.tables.LabelPrintCollectProductTable",
            "app.db.tables.LearnedListDao",
            "app.db.tables.LocalFileTable",
            "app.db.tables.LogDao",
            "app.db.tables.LotInfo",
            "app.db.tables.NotificationDao",
            "app.db.tables.OnlinePayMethodDao",
            "app.db.tables.OperateDtoRecordDao",
            "app.db.tables.OperateLogDao",
            "app.db.tables.OrcAnalyzeTicketTable",
            "app.db.tables.OrderDao",
            "app.db.tables.PassProductCostTable",
            "app.db.tables.PassProductDao",
            "app.db.tables.PayMethodDao",
            "app.db.tables.PaymentDatabase",
            "app.db.tables.PaymentTable",
            "app.db.tables.PaymethodMergeSettingDao",
            "app.db.tables.PointExchangeAmountDao",
            "app.db.tables.PointExchangeProductDao",
            "app.db.tables.PointExchangeRuleTable",
            "app.db.tables.PosShowCustomCodeRuleTable",
            "app.db.tables.PrepaidCardProductSelectionRuleItemDao",
            "app.db.tables.PrintConfigTable",
            "app.db.tables.PrintDayNoDao",
            "app.db.tables.PrintItemBase",
            "app.db.tables.PrintRuleTable",
            "app.db.tables.PrinterConfig",
            "app.db.tables.PrinterImageDao",
            "app.db.tables.PrinterJobTable",
            "app.db.tables.PrivilegeCardRuleDao",
            "app.db.tables.ProductAiQualityControlTable",
            "app.db.tables.ProductAttributeDao",
            "app.db.tables.ProductAttributeMappingDao",
            "app.db.tables.ProductAttributePackageDao",
            "app.db.tables.ProductBatchPriceTable",
            "app.db.tables.ProductBrandDao",
            "app.db.tables.ProductCheckExtDao",
            "app.db.tables.ProductCkDao",
            "app.db.tables.ProductColorSizeBaseDao",
            "app.db.tables.ProductCommonAttributeDao",
            "app.db.tables.ProductCustomerPriceDao",
            "app.db.tables.ProductHistoryDao",
            "app.db.tables.ProductImageDbManager",
            "app.db.tables.ProductLimitStockItemTable",
            "app.db.tables.ProductLimitStockSettingTable",
            "app.db.tables.ProductNutrientTable",
            "app.db.tables.ProductReminderCycleTable",
            "app.db.tables.ProductReminderProductTable",
            "app.db.tables.ProductReminderTable",
            "app.db.tables.ProductRequestTemplateTable",
            "app.db.tables.ProductSellAdjustTable",
            "app.db.tables.ProductSellInfoTable",
            "app.db.tables.ProductStockOccupationDetailTable",
            "app.db.tables.ProductStockOccupationTable",
            "app.db.tables.ProductTagDao",
            "app.db.tables.ProductTagGroupTable",
            "app.db.tables.ProductTagMappingDao",
            "app.db.tables.ProductUnitDao",
            "app.db.tables.ProductUnitExchangeTable",
            "app.db.tables.PromotionAssignCashierTable",
            "app.db.tables.PromotionComboCategoryTable",
            "app.db.tables.PromotionComboGroupTable",
            "app.db.tables.PromotionCoupon",
            "app.db.tables.PromotionCouponCustomCodeCategoryTable",
            "app.db.tables.PromotionCouponRepo",
            "app.db.tables.PromotionOptionPackageDao",
            "app.db.tables.PromotionRuleDao",
            "app.db.tables.PromotionSecondProductHalfPriceGroupTable",
            "app.db.tables.PurchaseOrderItemHoldTable",
            "app.db.tables.QueueDatabase",
            "app.db.tables.QueueEmptyTable",
            "app.db.tables.QueueNumberSettingDao",
            "app.db.tables.QueueTableRuleItemTable",
            "app.db.tables.QueueTableRuleTable",
            "app.db.tables.QueueTypeDao",
            "app.db.tables.QuickCashProductTable",
            "app.db.tables.ReceiptDao",
            "app.db.tables.RefundRequestDao",
            "app.db.tables.RestaurantAreaDao",
            "app.db.tables.RestaurantTableDao",
            "app.db.tables.SaleLineDao",
            "app.db.tables.SceneMarketingRuleDao",
            "app.db.tables.SecondScreenAdDao",
            "app.db.tables.SelfServiceOrderItemTable",
            "app.db.tables.SelfServiceOrderPayInfoTable",
            "app.db.tables.SelfServiceOrderTable",
            "app.db.tables.SelfServiceSettingTable",
            "app.db.tables.SelfTakeLocationDao",
            "app.db.tables.SettlementRuleSelectTable",
            "app.db.tables.SettlementRuleTable",
            "app.db.tables.ShoppingCardRuleRepo",
            "app.db.tables.SocketOrderAdditionalInfoTable",
            "app.db.tables.SocketOrderItemDao",
            "app.db.tables.StockFlowCheckDeliveryDao",
            "app.db.tables.StockFlowItemSnTable",
            "app.db.tables.StockflowRemarksOptionTable",
            "app.db.tables.SubsidyRuleItemTable",
            "app.db.tables.SupplierTable",
            "app.db.tables.SyncDao",
            "app.db.tables.SyncPackageDao",
            "app.db.tables.SyncRecordDao",
            "app.db.tables.SystemBroadcastDao",
            "app.db.tables.TableHangDao",
            "app.db.tables.TagWeighLogTempTable",
            "app.db.tables.TakeawaySubItemTable",
            "app.db.tables.TakeoutOrderExtTable",
            "app.db.tables.TemplateTable",
            "app.db.tables.TemplateUtil",
            "app.db.tables.ThirdPartyDrivePayConfigTable",
            "app.db.tables.TicketCustomerTable",
            "app.db.tables.TicketItemDao",
            "app.db.tables.TicketTable",
            "app.db.tables.TipConfig",
            "app.db.tables.TrackUploader",
            "app.db.tables.UnionPayResultDao",
            "app.db.tables.UsedCouponTable",
            "app.db.tables.UserConfigDao",
            "app.db.tables.UserFixedPayMethodDao",
            "app.db.tables.UserLocalizationTable",
            "app.db.tables.UserLocationTable",
            "app.db.tables.UserOperationReasonTable",
            "app.db.tables.UserPrinterDao",
            "app.db.tables.UserTable",
            "app.db.tables.uhf_rfid_product_bindingTable",
            "app.db.tables.UserTicketTagDao",
            "app.db.tables.UserTicketTagGroupDao",
            "app.db.tables.ValririoH5PayTable",
            "app.db.tables.WanYouSyncDataTable",
            "app.db.tables.WholesaleShoppingCartRecordTable",
            "app.db.tables.WholesaleTemplateTable",
            "database.SourceNumberCache",
            "db.AlipayNfcMemberSettingTable",
            "db.AlipayTouchWhiteListTable",
            "db.CustomerDepositRuleTable",
            "db.FeatureTable",
            "db.LabelPrintingTemplateTable",
            "db.PackageLabelModeTable",
            "db.RelateProductDao",
            "db.SpeechSynthesisTable",
            "db.TravelToCustomerRuleTable",
            "db.UserOptionExtTable",
            "db.UserOptionTable",
            "db.UserProductAttributeConfigTable"
    };

    /**
     * The Android handle, kept to set the schema version and to read sqlite_master in
     * readTableNames.
     */
    private static android.database.sqlite.SQLiteDatabase sqlite;
    /**
     * The wrapper built around sqlite; this is the handle getDatabase returns and each BaseTable
     * receives.
     */
    private static SQLiteDatabase database;
    /**
     * The Application the handle was opened for, compared by identity in getDatabase.
     */
    private static Context openedFor;

    /** Names of the tables in the database. */
    public static final List<String> tables = new ArrayList<>();
    /** Entities whose tables changed and must be downloaded again. */
    public static final List<Class<? extends Entity>> syncTables = new ArrayList<>();
    /**
     * Same list object as syncTables, not a copy, so an entity added through either name is seen
     * through both.
     */
    public static final List<Class<? extends Entity>> pendingTables = syncTables;
    /** Entities that the account-settings re-sync downloads. */
    public static final List<Class<? extends Entity>> pendingSyncs = new ArrayList<>();
    /**
     * Epoch milliseconds of the last onSyncSuccess call; clearLocalData resets it to 0.
     */
    public static long lastSyncTime;
    /** Set while a data download runs (AccountStore), and by the settings screen after a failed one. */
    private static boolean syncing;
    /**
     * 1 from syncQueueRecords until finishSync sets 0; setSyncMode and setSyncStatus store any
     * value they get.
     */
    private static int syncMode;

    /**
     * Synchronized on the class, so two threads asking at once open the database only once. Each
     * table's createTable calls back into getDatabase on the same thread during open; the
     * reentrant lock lets it in, and since open has already set openedFor and database, it returns
     * the new handle instead of opening again.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // a new Application (a new process) opens its own database
        if (database == null || openedFor != ManagerApp.getInstance()) {
            open(ManagerApp.getInstance());
        }
        return database;
    }

    /**
     * Same handle as getDatabase, including its reopen check.
     */
    public static SQLiteDatabase getInstance() {
        return getDatabase();
    }

    /**
     * The order matters: openedFor and database must be set before createTables, or the
     * createTable calls reaching getDatabase would see a mismatch and open again, recursing
     * without end.
     */
    private static void open(Context context) {
        openedFor = context;
        sqlite = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        database = new SQLiteDatabase(sqlite);
        createTables();
    }

    private static void createTables() {
        // Tables are created in array order; a failure on one name moves on to the next.
        for (String name : TABLE_CLASSES) {
            try {
                // An unknown name throws ClassNotFoundException, which the catch below logs before
                // moving on.
                Object table = tableInstance(Class.forName(name));
                // Objects that are not BaseTable still get createTable called if they have one;
                // they just keep whatever handle they already hold.
                if (table instanceof BaseTable) {
                    // a table made for an earlier Application (process) moves to this database
                    ((BaseTable) table).db = database;
                    ((BaseTable) table).database = database;
                }
                // Only a public no-argument createTable is found, and its boolean result is
                // ignored; a runtime error inside it arrives wrapped in InvocationTargetException
                // and is caught with the rest.
                table.getClass().getMethod("createTable").invoke(table);
            } catch (ReflectiveOperationException | LinkageError e) {
                // Logs with the cause; the database stays open and the remaining tables are still
                // created.
                Log.e(TAG, "table " + name + " not created", e);
            }
        }
        // Runs after all creates, so tables lists every table that now exists, including ones made
        // on earlier opens.
        readTableNames();
    }

    // Java tables are singletons with getInstance() or a static instance field, Kotlin tables are
    // objects (INSTANCE) or have a companion with getInstance().
    static Object tableInstance(Class<?> cls) throws ReflectiveOperationException {
        // First try a public static getInstance(), the pattern most Java tables here follow.
        try {
            return cls.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            // Next, a public static field whose type is exactly the class, such as
            // ClientPrinterDao.INSTANCE or a Kotlin object's INSTANCE.
            for (Field field : cls.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    return field.get(null);
                }
            }
            // Last, a Kotlin companion; a missing Companion field throws NoSuchFieldException,
            // which createTables catches for that name.
            Object companion = cls.getField("Companion").get(null);
            Method getInstance = companion.getClass().getMethod("getInstance");
            return getInstance.invoke(companion);
        }
    }

    private static void readTableNames() {
        tables.clear();
        // sqlite_sequence is left out, so clearLocalData does not reset AUTOINCREMENT counters:
        // after clearing, a table whose highest id was 40 hands out 41 next.
        Cursor cursor = sqlite.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
    }

    public static boolean tableExists(String tableName) {
        // The name is bound as a parameter; the result is true as soon as one row matches the
        // exact name.
        Cursor cursor = getDatabase().rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /** Ids as "1,2,3" for an IN clause. */
    public static String joinIds(Collection<? extends Number> ids) {
        // For example [3, 7, 12] gives "3,7,12"; an empty collection gives "", and each value goes
        // through longValue, so 2.9 becomes 2.
        StringBuilder sb = new StringBuilder();
        for (Number id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id.longValue());
        }
        return sb.toString();
    }

    /**
     * Same as joinIds.
     */
    public static String toInClause(Collection<? extends Number> ids) {
        return joinIds(ids);
    }

    /**
     * table and where go into the SQL text as given, and args bind the ? marks in where; a null
     * where counts every row.
     */
    public static long queryCount(String table, String where, String[] args) {
        String sql = "SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where);
        Cursor cursor = getDatabase().rawQuery(sql, args);
        // A result without a row counts as 0.
        long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Same as queryCount.
     */
    public static long count(String table, String where, String[] args) {
        return queryCount(table, where, args);
    }

    /**
     * Writes the rows of one table, tab separated with a header line, to FileStorage.dataPath +
     * name + ".txt". False when there is no such table.
     */
    public static boolean dumpTable(String tableName) throws IOException {
        // Checked first, so the backtick-quoted name below names an existing table.
        if (!tableExists(tableName)) {
            return false;
        }
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM `" + tableName + "`", null);
        FileWriter writer;
        try {
            // FileWriter overwrites an existing dump of the same table.
            writer = new FileWriter(FileStorage.dataPath + tableName + ".txt");
        } catch (IOException e) {
            // Closed here because the finally below is not reached when the file cannot be
            // created.
            cursor.close();
            throw e;
        }
        try {
            // Header first, for example "id\tuid\tcontent", then one line per row in the same
            // column order.
            int columns = cursor.getColumnCount();
            for (int i = 0; i < columns; i++) {
                writer.write((i > 0 ? "\t" : "") + cursor.getColumnName(i));
            }
            writer.write("\n");
            while (cursor.moveToNext()) {
                for (int i = 0; i < columns; i++) {
                    // Blob columns print as "<blob>", and a NULL value prints as "null" because
                    // getString returns null and string concatenation writes it that way; values
                    // are written as stored, with no escaping of tabs or line breaks.
                    writer.write((i > 0 ? "\t" : "") + (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cursor.getString(i)));
                }
                writer.write("\n");
            }
        } finally {
            writer.close();
            cursor.close();
        }
        return true;
    }

    /** Records the version whose data the database holds (58 once the account data is downloaded). */
    public static void setDbVersion(int version) {
        // Called for its side effect: it opens or reopens the database for the current
        // Application, so sqlite is set and belongs to that Application.
        getDatabase();
        sqlite.setVersion(version);
    }

    public static void setSyncing(boolean isSyncing) {
        syncing = isSyncing;
    }

    public static void setSyncMode(int mode) {
        syncMode = mode;
    }

    /**
     * Same as setSyncMode; it leaves the syncing flag as it is.
     */
    public static void setSyncStatus(int mode) {
        setSyncMode(mode);
    }

    /**
     * Downloads the pending entities again; AccountStore reports the progress (ProgressEvent).
     * The sync mode is 1 while it runs.
     */
    public static void syncQueueRecords() {
        // Set before the download starts; it goes back to 0 only through finishSync.
        syncMode = 1;
        // Passes a copy of pendingSyncs, so entries added or removed afterwards do not change this
        // run.
        AccountStore.startSync(RamStatic.valririoAccount, new ArrayList<>(pendingSyncs), true, null);
    }

    public static void finishSync() {
        syncMode = 0;
    }

    public static void onSyncSuccess() {
        // Records wall-clock milliseconds at the moment the caller reports success.
        lastSyncTime = System.currentTimeMillis();
    }

    /** Deletes the rows of every table; the tables stay. */
    public static void clearLocalData() {
        // Fetched first so that the handle and sqlite belong to the current Application before
        // readTableNames uses sqlite.
        SQLiteDatabase db = getDatabase();
        // Refreshes the names so tables created since the last open are emptied too.
        readTableNames();
        // One transaction: if any delete throws, setTransactionSuccessful is skipped and
        // endTransaction rolls every table back.
        db.beginTransaction();
        try {
            for (String table : tables) {
                // Backticks let any stored table name, mixed case included, pass as an identifier;
                // a null where deletes all rows.
                db.delete("`" + table + "`", null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs only after the commit; an exception above leaves lastSyncTime unchanged.
        lastSyncTime = 0;
    }

    /**
     * Same as clearLocalData.
     */
    public static void clearTables() {
        clearLocalData();
    }

    /**
     * Same as clearLocalData; the table definitions stay.
     */
    public static void clearDatabase() {
        clearLocalData();
    }
}
