/*
 * Fresh-produce recognizer that follows the same pattern as the food-bake one. Each guarded call
 * checks that nothing is running and the recognizer is not closed, then takes the shared lock.
 * Recognition calls return -998 when the guard fails, and syncData returns -996. When the guard
 * passes they return the code computed under the lock, currently -999. Error codes become text
 * through AIRecognizer.
 */
package app.ai.recognition

import android.graphics.Bitmap
import android.util.Log
import com.garsafen.AIRecognizer
import recognizer.ModelBase

/**
 * 生鲜V4代码
 */
class FreshV4Recognizer : V4BaseRecognizer {
    private val tag: String = FreshV4Recognizer::class.java.simpleName
    private var model: ModelBase? = null
    @Volatile
    private var closed: Boolean = false
    private val lock: Any = Any()

    /**
     * syncData sets this flag on entry and clears it before returning. Concurrent guarded calls
     * see true and return their failure code instead of blocking.
     */
    private var running: Boolean = false
    fun isRunning(): Boolean = running
    fun setRunning(running: Boolean) {
        this.running = running
    }

    override fun getCategories(): ArrayList<String> {
        val categories = ArrayList<String>()
        if (!isRunning() && !closed) {
            synchronized(lock) {

            }
        }
        return categories
    }

    override fun recognizeImage(imageId: String): Int {
        if (!isRunning() && !closed) {
            synchronized(lock) {

                return -999
            }
        }
        return -998
    }

    override fun syncData(coverage: Boolean, sameClientType: Boolean): Int {
        if (!isRunning() && !closed) {
            synchronized(lock) {
                setRunning(true)

                var ret = -999

                // Logs both flags before the result, so each sync leaves a record of which mode
                // was requested.
                Log.i("garsafen---->", "synchronousDataRet coverage = $coverage  sameClientType = $sameClientType")
                Log.i("garsafen---->","synchronousDataRet = $ret")

                setRunning(false)
                return ret
            }
        }
        return -996
    }

    /**
     * Returns -999 from inside the lock when the guard passes, and -998 when it fails.
     */
    fun recognizeBitmap(bitmap: Bitmap, category: String): Int {
        if (!isRunning() && !closed) {
            synchronized(lock) {

                var ret = -999

                return ret
            }
        }
        return -998
    }

    override fun getErrorMessage(code: Int): String {
        return AIRecognizer.a(code)
    }

    override fun getModel(): ModelBase? {
        return model
    }
}
