/*
 * Food-bake recognizer behind the V4BaseRecognizer contract: each recognition and sync call first
 * checks that no operation is running and the recognizer is not closed, then does its work holding
 * one shared lock. A failed check returns -998 for recognition calls and -996 for syncData. A
 * passed check returns the code set inside the lock, here -999. getErrorMessage turns such codes
 * into text through AIRecognizer.
 */
package app.ai.recognition

import android.graphics.Bitmap
import android.util.Log
import com.garsafen.AIRecognizer
import recognizer.ModelBase

/**
 * 食品烘焙识别
 */
class FoodBakeRecognizer: V4BaseRecognizer {
    private val tag = FoodBakeRecognizer::class.java.simpleName

    companion object {
        private const val TIMEOUT = 60f
        private const val MAX_RETRIES = 5
    }

    /**
     * Nothing here assigns it, so getModel returns null and callers must handle that.
     */
    private var model: ModelBase? = null
    @Volatile
    private var closed: Boolean = false
    private val lock: Any = Any()

    /**
     * Only syncData sets this flag, and only inside its locked block. Other guarded calls made
     * during that time fail at once with their failure code instead of waiting on the lock.
     */
    private var running: Boolean = false
    fun isRunning(): Boolean = running
    fun setRunning(running: Boolean) {
        this.running = running
    }

    override fun getCategories(): ArrayList<String> {
        val categories = ArrayList<String>()
        if(!isRunning() && !closed) {
            synchronized(lock) {

            }
        }
        return categories
    }

    /**
     * Returns -999 from inside the lock when the guard passes, and -998 when it fails.
     */
    override fun recognizeImage(imageId: String): Int {
        if(!isRunning() && !closed) {
            synchronized(lock) {

                return -999
            }
        }
        return -998
    }

    override fun syncData(coverage: Boolean, sameClientType: Boolean): Int {
        if(!isRunning() && !closed) {
            synchronized(lock) {
                setRunning(true)

                var ret = -999

                Log.i("garsafen---->","synchronousDataRet = $ret")

                setRunning(false)
                return ret
            }
        }
        return -996
    }

    /**
     * Same guard and codes as recognizeImage: -999 when the guard passes, -998 when it fails.
     */
    fun recognizeWithBoxes(bitmap: Bitmap, boxes: ArrayList<IntArray>, categories: ArrayList<String>): Int {
        if(!isRunning() && !closed) {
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
