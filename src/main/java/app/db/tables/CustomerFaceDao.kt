/*
 * Stores offline face features in a local table, with at most one row per (userId, customerUid)
 * pair, and reads them back as Payload objects. saveFace routes each record: an unusable record is
 * deleted, an existing pair is updated, and a new pair is inserted. Update and delete also call
 * OfflineFaceSync.deleteFeature for that customerUid. saveFace and deleteFace are synchronized on
 * the object, so the exists-then-write sequence in saveFace cannot interleave with another save or
 * delete through this DAO. The query methods decode the Base64 feature column into bytes and pair
 * it with the customerUid column text.
 */
package app.db.tables

import android.content.ContentValues
import android.util.Base64

import cn.valririo.www.vo.face.CustomerFaceOfflineInfo

import face.OfflineFaceSync
import app.hang.ErrorReporter
import app.logging.DebugLog
import payload.Payload

object CustomerFaceDao : BaseTable() {

    override fun createTable(): Boolean {
        // Column order is id 0, feature 1, customerUserId 2, customerUid 3, updateDateTime 4,
        // userId 5, and queryFaces reads by these indexes. UNIQUE(userId,customerUid) is what
        // makes the pair the record's identity.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,feature TEXT,customerUserId INTEGER,customerUid INTEGER,updateDateTime TEXT,userId INTEGER,UNIQUE(userId,customerUid));"
        database.execSQL(sql)
        return true
    }

    init {
        tableName = "customerfaceofflineinfo"
    }

    @Synchronized
    fun saveFace(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        // A record that fails useableData() is not kept, and any stored row for its pair is
        // removed.
        if (!customerFaceOfflineInfo.useableData()) {
            deleteFace(customerFaceOfflineInfo)
        } else if (exists(customerFaceOfflineInfo)) {
            val values = ContentValues()
            values.put("feature", customerFaceOfflineInfo.feature)
            values.put("customerUserId", customerFaceOfflineInfo.customerUserId)
            values.put("customerUid", customerFaceOfflineInfo.customerUid)
            values.put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
            values.put("userId", customerFaceOfflineInfo.userId)
            // The where clause matches on the same pair that exists() checked. customerUid is
            // forced non-null here, and userId is bound as its string form.
            val result = database.update(
                tableName, values, "customerUid=? AND userId=?",
                arrayOf(customerFaceOfflineInfo.customerUid!!, customerFaceOfflineInfo.userId.toString() + "")
            )

            if (result > -1) {
                // Only the update path drops the feature held by OfflineFaceSync; the insert path
                // below leaves it alone.
                OfflineFaceSync.deleteFeature(customerFaceOfflineInfo.customerUid)
                DebugLog.printJoined("jcs---->人脸更新成功 ", customerFaceOfflineInfo.customerUid)
            } else {
                ErrorReporter.getInstance().reportMessage("人脸更新失败：result = $result,customerUid = ${customerFaceOfflineInfo.customerUid}")
            }
        } else {
            val values = ContentValues()
            values.put("feature", customerFaceOfflineInfo.feature)
            values.put("customerUserId", customerFaceOfflineInfo.customerUserId)
            values.put("customerUid", customerFaceOfflineInfo.customerUid)
            values.put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
            values.put("userId", customerFaceOfflineInfo.userId)
            // insert returns the new row id, or -1 on failure, which selects the reporting branch.
            val result = database.insert(tableName, null, values)

            if (result > -1) {
                DebugLog.printJoined("jcs---->人脸插入成功 ", customerFaceOfflineInfo.customerUid)
            } else {
                ErrorReporter.getInstance().reportMessage("人脸插入失败：result = $result,customerUid = ${customerFaceOfflineInfo.customerUid}")
            }
        }
    }

    @Synchronized
    fun deleteFace(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        // Deletes by the same (customerUid, userId) pair; a pair with no stored row deletes
        // nothing and still takes the success branch.
        val result = database.delete(
            tableName, "customerUid=? AND userId=?",
            arrayOf(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString() + "")
        )

        if (result > -1) {
            // deleteFeature is called only when a customerUid is present, but the success log runs
            // either way.
            if (customerFaceOfflineInfo.customerUid != null) {
                OfflineFaceSync.deleteFeature(customerFaceOfflineInfo.customerUid)
            }
            DebugLog.printJoined("jcs---->删除人脸成功 ", customerFaceOfflineInfo.customerUid)
        } else {
            ErrorReporter.getInstance().reportMessage("删除人脸失败 result = $result,customerUid = ${customerFaceOfflineInfo.customerUid}")
        }
    }

    fun exists(customerFaceOfflineInfo: CustomerFaceOfflineInfo): Boolean {
        // Uses the same pair as saveFace's update and deleteFace, so all three agree on which row
        // a record refers to.
        return hasRows("customerUid=? AND userId=?", arrayOf(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString()))
    }

    fun getLastUpdateTime(): String? {
        // updateDateTime is TEXT, so DESC orders it by string comparison, which gives the newest
        // value only for formats like yyyy-MM-dd HH:mm:ss. An empty table yields null.
        val sql = "SELECT updateDateTime FROM $tableName ORDER BY updateDateTime DESC LIMIT 1"
        val lastQueryTime = database.rawQuery(sql, null).use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(0)
            } else {
                null
            }
        }
        DebugLog.printJoined("jcs---->", "lastQueryTime = $lastQueryTime")
        return lastQueryTime
    }

    /**
     * searchKeywords is a selection with ? placeholders bound from values, and orderBy and limit
     * pass straight to the query (limit as text, e.g. "10"). No match returns an empty list.
     */
    fun queryFaces(searchKeywords: String?, values: Array<String?>?, orderBy: String?, limit: String?): ArrayList<Payload> {
        val faces = ArrayList<Payload>()
        
        database.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            orderBy,
            limit
        ).use { cursor ->
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // The projection is null, so all columns come back and index 1 is feature
                        // and index 3 is customerUid, per the CREATE TABLE order.
                        val template: String = cursor.getString(1)
                        val faceId: String = cursor.getString(3)
                        val payload = Payload()
                        payload.textPayload = faceId
                        // Features are stored as Base64 text, and NO_WRAP matches encoded text
                        // without line breaks.
                        payload.returnData = Base64.decode(template, Base64.NO_WRAP)
                        faces.add(payload)
                        DebugLog.printChunked("查询 faceId：" + faceId)
                    } while (cursor.moveToNext())
                }
            }
        }

        return faces
    }

    fun queryFacesByCondition(searchKeywords: String?, values: Array<String?>?): ArrayList<Payload> {
        // Same as queryFaces with no ordering and no row limit.
        return queryFaces(searchKeywords, values, null, null)
    }
}
