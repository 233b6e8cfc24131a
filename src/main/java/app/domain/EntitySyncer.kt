/*
 * Reloads local tables for the sync entities named in a system notification.
 * handleSystemNotification turns the comma-separated content into entity classes, and syncEntities
 * pages through each class in turn. downloadPage fetches one page of up to 2000 rows from the sync
 * endpoint with a blocking Volley future and persists it inside a transaction. The first page
 * clears every table mapped to the entity before inserting, so a full download replaces local data
 * rather than merging into it.
 */
package app.domain

import android.text.TextUtils

import api.ApiConfig
import api.SyncRequest
import app.config.RamStatic
import app.db.tables.DatabaseHelper
import app.hang.ErrorReporter
import app.logging.DebugLog

import cn.garravan.valririo.sync.SyncDSL
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult
import cn.garravan.valririo.sync.SyncService
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer
import cn.garravan.valririo.sync.entity.Entity
import cn.garravan.valririo.sync.query.Field
import cn.garravan.valririo.sync.query.SelectResult
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.SdkSystemNotification

import com.android.volley.toolbox.RequestFuture

import java.util.HashMap
import java.util.concurrent.TimeUnit

class EntitySyncer {
    private val FORMAT = "android_pos_" + 58

    /**
     * Looks up the table mappings for the entity's simple name and deletes all rows from each
     * mapped table that exists. Entities with no mappings, and tables not yet created, are
     * skipped.
     */
    private fun clearEntityTables(entity: String) {
        val cf = SyncConfigurationContainer.getInstance()
        val mappingList = cf[entity]

        if (mappingList != null && mappingList.isNotEmpty()) {
            for (mapping in mappingList) {
                val tableName = mapping.tableName

                if (DatabaseHelper.tableExists(tableName)) {
                    DatabaseHelper.getDatabase().delete(tableName, null, null)
                }
            }
        }
    }

    // Downloads one page of the entity and stores it; returns the rows of the last result, 0 when empty, -1 on failure.
    private fun downloadPage(
        valririoAccount: ValririoAccount,
        entityClass: Class<out Entity>,
        offset: Int
    ): Int {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/sync")

        val syncDefinition = SyncService.buildSyncDefinition(FORMAT, SyncDSL.select(entityClass).field(Field.field("*")))

        // Only the first definition item is paged. limitSize must stay equal to the 2000 that
        // syncEntities compares against, or paging stops early or repeats.
        val definitionItem = syncDefinition.syncDefinitionItems[0]
        definitionItem.limitStart = offset

        definitionItem.limitSize = 2000


        val params: MutableMap<String, Any> = HashMap(3)
        params["account"] = valririoAccount.account
        params["syncDefinition"] = syncDefinition

        // The future lets this method wait synchronously for the queued request; the access token
        // travels with the request, apart from the params map.
        val future: RequestFuture<Any?> = RequestFuture.newFuture<Any?>()
        val request: SyncRequest<SyncData?> = SyncRequest<SyncData?>(
            url,
            params,
            SyncData::class.java,
            future,
            valririoAccount.getValririoTocken().accessToken
        )

        ManagerApp.getRequestQueue().add(request)
        DebugLog.printChunked("updateEntities 444 = " + DatabaseHelper.tables.size)
        try {
            // Blocks the calling thread for up to 45 seconds. A timeout, interruption or request
            // error throws and ends in the outer catch as -1.
            val result: ApiRespondData<SyncData> =
                future.get(45, TimeUnit.SECONDS) as ApiRespondData<SyncData>
            DebugLog.printChunked("updateEntities 555 = " + DatabaseHelper.tables.size)
            if (!result.isSuccess) {
                return -1
            }

            val syncData: SyncData = result.result
            val itemResults: MutableList<SyncDefinitionItemExecuteResult>? =
                syncData.syncDefinitionItemExecuteResults
            // An empty result on the first page still clears the entity's tables, so the server
            // sending nothing empties the local copy. Returning 0 ends paging.
            if (itemResults == null || itemResults.size <= 0) {
                if (offset == 0) {
                    clearEntityTables(entityClass.simpleName)
                }
                return 0
            }
            var rows = 0
            val db = DatabaseHelper.getDatabase()
            try {
                // Clearing and inserting share one transaction. Any return of -1 or exception
                // skips setTransactionSuccessful, so endTransaction in finally rolls back the
                // clear as well.
                db.beginTransaction()
                if (offset == 0) {
                    clearEntityTables(entityClass.simpleName)
                }

                for (r in itemResults) {
                    val data: SelectResult? = r.result
                    if (SyncService.persistSelectResult(entityClass.simpleName, "insert", data, true) == -1
                    ) {
                        return -1
                    }
                    // rows is overwritten on each pass, so it holds the size of the last result
                    // only; with the single definition item this is the page size.
                    rows = data!!.rowResults.size
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.getInstance().reportError("操作SyncSystemNotification失败!", e.message)
                return -1
            } finally {
                db.endTransaction()
            }

            return rows
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    private fun syncEntities(entityClasses: List<Class<out Entity>>) {
        val classCount = entityClasses.size

        // Classes are synced in list order, and a failure on one class ends only that class's
        // paging.
        for (i in 0..<classCount) {
            val entityClass = entityClasses[i]
            var offset = 0
            // A full page of 2000 rows means more rows may follow
            while (true) {
                // Every page is requested with the account held in RamStatic.loginAccount.
                val rows = downloadPage(RamStatic.loginAccount, entityClass, offset)
                // Only a full page continues. With 4500 rows, offsets 0 and 2000 return 2000 each,
                // offset 4000 returns 500 and the loop stops; 0 and -1 also stop it.
                if (((rows >= 0) and (rows == 2000))) {
                    offset += 2000
                } else {
                    break
                }
            }
        }
    }

    fun handleSystemNotification(systemNotification: SdkSystemNotification) {
        val entityClasses: MutableList<Class<out Entity>> =
            ArrayList<Class<out Entity>>()
        val content = systemNotification.content
        // Empty or null content does nothing.
        if (!TextUtils.isEmpty(content)) {
            if (content.contains(",")) {
                // Trailing empty names are dropped, so "A,B," gives A and B. Names are not
                // trimmed, and an empty or unknown name fails Class.forName and is skipped.
                val entityNames = content.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (entityName in entityNames) {
                    try {
                        // Each name is resolved as a simple class name in the
                        // cn.garravan.valririo.sync.entity package.
                        val clazz = Class.forName("cn.garravan.valririo.sync.entity.$entityName")
                        entityClasses.add(clazz as Class<out Entity>)
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    val clazz = Class.forName("cn.garravan.valririo.sync.entity.$content")
                    entityClasses.add(clazz as Class<out Entity>)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }

            syncEntities(entityClasses)
        }
    }
}
