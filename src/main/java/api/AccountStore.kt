/*
 * Downloads an account's data from the server into the local database, entity by entity, and keeps
 * the account and its session key in the settings. save stores the account first and then, unless
 * only the session is kept, runs startSync over both entity lists; sync and saveLocal lead into
 * the same path. startSync goes through the entities in order and asks downloadPage for pages of
 * PAGE_SIZE rows until a page comes back short, and it stops the whole run at the first failed
 * page. DatabaseHelper's syncing flag is up during the run, and lastSyncTime is written only when
 * every entity has finished.
 */
package api

import app.db.tables.DatabaseHelper
import app.hang.ErrorReporter
import app.operatelog.AppSettings
import app.operatelog.KeyValueStore
import cn.garravan.valririo.sync.SyncDefinitionItem
import cn.garravan.valririo.sync.SyncDSL
import cn.garravan.valririo.sync.SyncService
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer
import cn.garravan.valririo.sync.entity.Entity
import cn.garravan.valririo.sync.entity.SyncCashier
import cn.garravan.valririo.sync.entity.SyncCategory
import cn.garravan.valririo.sync.entity.SyncProduct
import cn.garravan.valririo.sync.entity.SyncUser
import cn.garravan.valririo.sync.entity.SyncUserConfig
import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.garravan.valririo.sync.entity.SyncUserOptionExt
import cn.garravan.valririo.sync.query.Field
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.queue.SyncQueueEmptyTable
import cn.valririo.www.queue.SyncQueueNumberSetting
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.queue.SyncQueueTableRule
import cn.valririo.www.queue.SyncQueueTableRuleItem
import cn.valririo.www.queue.SyncSystemBroadcast
import cn.valririo.www.util.ClickGuard
import com.android.volley.toolbox.RequestFuture
import login.CommonApiListener
import java.util.concurrent.TimeUnit

/**
 * The signed-in account on this device and the download of its data: each entity's rows come from
 * pos/v1/sync/sync in pages of 2000 into the local tables. The download reports on the bus with
 * ProgressEvent (20 to 100 as entities finish, -1 when one fails). It waits for the server, so it
 * runs on a worker thread.
 */
object AccountStore {
    /**
     * Sent as the format of every page's sync definition.
     */
    private const val FORMAT = "android_pos_" + 58
    /**
     * Rows asked for per request. A page with fewer rows ends that entity's download, so 4500 rows
     * take requests at offsets 0, 2000 and 4000, and exactly 2000 rows take a second request that
     * returns 0.
     */
    private const val PAGE_SIZE = 2000

    /** The queue's own data. */
    @JvmStatic
    fun getActiveAccounts(): List<Class<out Entity>> = listOf(
        SyncQueueNumberTypeSetting::class.java,
        SyncQueueNumberSetting::class.java,
        SyncQueueNumberTypeSettingRelateProduct::class.java,
        SyncQueueTableRule::class.java,
        SyncQueueTableRuleItem::class.java,
        SyncQueueEmptyTable::class.java,
        SyncSystemBroadcast::class.java
    )

    /** The account's settings and the shop's catalogue (the products a service project links). */
    @JvmStatic
    fun getInactiveAccounts(): List<Class<out Entity>> = listOf(
        SyncUser::class.java,
        SyncUserOption::class.java,
        SyncUserOptionExt::class.java,
        SyncUserConfig::class.java,
        SyncCashier::class.java,
        SyncCategory::class.java,
        SyncProduct::class.java
    )

    /** This device's key for the account session. */
    @JvmStatic
    fun getKey(): String = ClickGuard.getDeviceUid()

    /**
     * Returns the same value as getKey.
     */
    @JvmStatic
    fun key(): String = getKey()

    /**
     * Keeps the account with its session key and, unless sessionOnly, downloads its data.
     */
    @JvmStatic
    fun save(account: ValririoAccount, key: String?, sessionOnly: Boolean, listener: CommonApiListener?) {
        // The account and key are stored before any download, so they stay even if the sync later
        // fails.
        AppSettings.saveAccount(account)
        KeyValueStore.putString("accountSessionKey", key)
        // With sessionOnly the listener is never called, because only startSync reports to it.
        if (!sessionOnly) {
            // Queue entities come first, then the account and catalogue entities: 14 in all, which
            // sets the progress steps.
            startSync(account, getActiveAccounts() + getInactiveAccounts(), true, listener)
        }
    }

    @JvmStatic
    fun saveLocal(account: ValririoAccount, sessionOnly: Boolean, sessionToken: String?) {
        // The session token becomes the session key, and the download has no listener.
        save(account, sessionToken, sessionOnly, null)
    }

    @JvmStatic
    fun sync(account: ValririoAccount, entities: List<Class<out Entity>>, postProgress: Boolean, listener: CommonApiListener?) {
        startSync(account, entities, postProgress, listener)
    }

    /**
     * Downloads every row of the given entities, replacing the local ones.
     */
    @JvmStatic
    fun startSync(account: ValririoAccount, entities: List<Class<out Entity>>, postProgress: Boolean, listener: CommonApiListener?) {
        // Raised for the whole run and lowered again on both the failure path and the success path
        // below.
        DatabaseHelper.setSyncing(true)
        for ((index, entity) in entities.withIndex()) {
            var offset = 0
            while (true) {
                val rows = downloadPage(account, entity, offset)
                // A failed page ends the whole run: later entities are not requested, and entities
                // that already finished keep their new rows.
                if (rows < 0) {
                    DatabaseHelper.setSyncing(false)
                    if (postProgress) post(-1)
                    listener?.error(entity.simpleName)
                    return
                }
                if (rows < PAGE_SIZE) break
                offset += PAGE_SIZE
            }
            // Progress after each entity except the last scales from 20 toward 100 with integer
            // division. With 14 entities the first gives 20 + 80*1/14 = 25 and the thirteenth
            // gives 20 + 1040/14 = 94; the end posts 100.
            if (postProgress && index < entities.size - 1) post(20 + 80 * (index + 1) / entities.size)
        }
        DatabaseHelper.setSyncing(false)
        // Only reached when every entity downloaded, so it marks the last complete sync.
        DatabaseHelper.lastSyncTime = System.currentTimeMillis()
        if (postProgress) post(100)
        listener?.success()
    }

    private fun post(progress: Int) {
        val event = ProgressEvent()
        event.progress = progress
        BusProvider.getInstance().post(event)
    }

    /**
     * An entity can map to several tables, and each one that exists is emptied; an entity with no
     * mapping returns at once.
     */
    private fun clearTables(entityName: String) {
        val mappings = SyncConfigurationContainer.getInstance()[entityName] ?: return
        for (mapping in mappings) {
            if (DatabaseHelper.tableExists(mapping.tableName)) {
                DatabaseHelper.getDatabase().delete(mapping.tableName, null, null)
            }
        }
    }

    /**
     * One page into the entity's tables; the first page clears them. Returns the rows stored, or
     * -1 when the page failed (nothing of it is kept).
     */
    private fun downloadPage(account: ValririoAccount, entity: Class<out Entity>, offset: Int): Int {
        // A fresh select of every column of the entity for each page; its first item carries the
        // row window set below.
        val definition = SyncService.buildSyncDefinition(FORMAT, SyncDSL.select(entity).field(Field.field("*")))
        val item = definition.syncDefinitionItems[0] as SyncDefinitionItem
        item.limitStart = offset
        item.limitSize = PAGE_SIZE
        val params: MutableMap<String, Any> = HashMap(2)
        params["account"] = account.account
        params["syncDefinition"] = definition
        // The request completes this future; get below blocks the calling thread for up to 45
        // seconds, and a timeout or request error reaches the catch and gives -1.
        val future: RequestFuture<Any?> = RequestFuture.newFuture()
        ManagerApp.getRequestQueue().add(
            SyncRequest<SyncData?>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/sync"), params, SyncData::class.java, future,
                account.getValririoTocken()?.accessToken)
        )
        try {
            @Suppress("UNCHECKED_CAST")
            val respond = future.get(45, TimeUnit.SECONDS) as ApiRespondData<SyncData>
            if (!respond.isSuccess) return -1
            val results = respond.result?.syncDefinitionItemExecuteResults
            // No results means the server has no rows here. On the first page the local tables are
            // emptied to match, and returning 0 ends the entity's loop.
            if (results == null) {
                if (offset == 0) clearTables(entity.simpleName)
                return 0
            }
            val db = DatabaseHelper.getDatabase()
            // Clearing and inserting share one transaction. If a persist fails or throws,
            // endTransaction runs without setTransactionSuccessful and SQLite rolls the work back,
            // so the old rows survive, including those the first page cleared.
            db.beginTransaction()
            try {
                if (offset == 0) clearTables(entity.simpleName)
                var rows = 0
                for (result in results) {
                    if (SyncService.persistSelectResult(entity.simpleName, "insert", result.result, true) == -1) {
                        return -1
                    }
                    // Counts the rows returned, and this count decides whether startSync asks for
                    // another page.
                    rows += result.result?.rowResults?.size ?: 0
                }
                db.setTransactionSuccessful()
                return rows
            } finally {
                db.endTransaction()
            }
        } catch (e: Exception) {
            ErrorReporter.getInstance().reportError("下载账号数据失败：" + entity.simpleName, e.message)
            return -1
        }
    }
}
