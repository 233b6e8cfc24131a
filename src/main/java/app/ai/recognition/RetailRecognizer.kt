/*
 * Local retail recognizer whose calls give fixed results: bindIdentity and getState return 0, and
 * getEngine returns null. clearIdentity only takes the object's lock.
 */
package app.ai.recognition

import com.garsafen.AIRecognizer
import com.garsafen.bean.Identity

/**
 * 本地零售识别
 */
class RetailRecognizer : Recognizer {
    private val tag: String = RetailRecognizer::class.java.simpleName
    private val lock: Any = Any()

    fun bindIdentity(identity: Identity): Int {
        return 0
    }
    fun clearIdentity(identityID: String) {
        synchronized(lock) {

        }
    }
    fun getState(): Int {
        return 0

    }
    fun getEngine(): AIRecognizer? {
        return null
    }
}
