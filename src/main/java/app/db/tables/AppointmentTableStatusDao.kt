/*
 * Keeps one row per table reserved by an appointment in AppointmentTableStatus, through one shared
 * DAO instance. replaceAppointmentTables rebuilds an appointment's rows inside one transaction: it
 * deletes them with deleteByAppointmentUid, then inserts each one through insertStatus.
 * markCompleted later sets isCompleted on all of that appointment's rows. createTable must have
 * run before the other methods touch the table.
 */
package app.db.tables

import android.content.ContentValues
import app.hang.ErrorReporter
import app.logging.DebugLog
import cn.valririo.www.mo.Appointment
import cn.valririo.www.vo.AppointmentTableStatus
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 桌台预约信息
 */
class AppointmentTableStatusDao private constructor() {

    companion object {
        private var instance: AppointmentTableStatusDao? = null

        /**
         * Only getInstance calls this, and its lock makes the null check and the creation atomic,
         * so at most one instance is ever built.
         */
        private fun getOrCreate(): AppointmentTableStatusDao? {
            if (instance == null) {
                instance = AppointmentTableStatusDao()
            }
            return instance
        }

        @Synchronized
        fun getInstance(): AppointmentTableStatusDao {
            return getOrCreate()!!
        }
    }

    /**
     * Resolved on first use, so building the DAO does not call DatabaseHelper.getDatabase.
     */
    private val database: SQLiteDatabase by lazy { DatabaseHelper.getDatabase() }

    fun createTable() {
        val sql = "CREATE TABLE IF NOT EXISTS AppointmentTableStatus (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", tableUid INTEGER" +
                ", appointmentUid INTEGER" +
                ", appointmentTime TEXT" +
                ", isCompleted SMALLINT(1) DEFAULT 0" +//预约是否已经完成
                ",numberOfPeople SMALLINT DEFAULT 0" +//预约人数
                ");"
        database.execSQL(sql)
    }

    fun replaceAppointmentTables(appointment: Appointment) {
        try {
            // Example: an appointment with tables 5 and 8 ends with exactly two rows for its uid,
            // whatever rows it had before. Both rows take the appointment's beginDateTime and
            // numberOfPeople, with 0 as the last constructor argument.
            database.beginTransaction()
            deleteByAppointmentUid(appointment.uid)
            for (at in appointment.appointmentTables) {
                val aStatus = AppointmentTableStatus(at.restauranttableId, appointment.uid, appointment.beginDateTime, 0)
                aStatus.numberOfPeople = appointment.numberOfPeople
                if (insertStatus(aStatus) == -1L) {
                    // 插入失败时不提交事务
                    ErrorReporter.getReporter().report("Insert AppointmentTable失败, uid=${appointment.uid}")
                    // Returning without setTransactionSuccessful makes endTransaction in finally
                    // roll back, so the earlier delete is undone and the old rows stay.
                    return
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter.getReporter().report("deleteAndInsert AppointmentTable列表失败!", e.message)
        } finally {
            // Runs on every path, including the early return and the catch, and commits only if
            // setTransactionSuccessful was reached.
            database.endTransaction()
        }
    }

    fun insertStatus(appointmentTableStatus: AppointmentTableStatus): Long {
        val contentValues = ContentValues()
        contentValues.put("tableUid", appointmentTableStatus.tableUid)
        contentValues.put("appointmentUid", appointmentTableStatus.appointmentUid)
        contentValues.put("appointmentTime", appointmentTableStatus.appointmentTime)
        contentValues.put("isCompleted", appointmentTableStatus.isCompleted)
        contentValues.put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        return database.insert("AppointmentTableStatus", null, contentValues)
    }

    fun deleteByAppointmentUid(auid: Long): Boolean {
        val whereClause = "appointmentUid=?"
        val result = database.delete("AppointmentTableStatus", whereClause, arrayOf("$auid"))
        // False when no row matched, as on the first save of an appointment.
        return result > 0
    }

    fun markCompleted(appointmentUid: Long) {
        val contentValues = ContentValues()
        contentValues.put("isCompleted", 1)
        // Marks every table row of the appointment at once and logs how many rows changed; zero
        // means no rows were stored for that uid.
        DebugLog.i("dev, appointmentCompleted  update>>>", database.update("AppointmentTableStatus", contentValues, "appointmentUid=?", arrayOf(appointmentUid.toString())))
    }

}
