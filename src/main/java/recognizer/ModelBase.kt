/*
 * Supplies the shared storage layout for recognizer packages: each subclass keeps its archive in a
 * hidden /.vendor folder on external storage, with a temporary folder under a per-mode subfolder.
 */
package recognizer

import android.content.Context
import android.os.Environment
import java.io.File

open class ModelBase(private val context: Context) : RecognizerModel() {

    private val commonDirName = "pal_common"
    private val appId = "Ai_cv.Vendor"
    private val rootPath = Environment.getExternalStorageDirectory().absolutePath + "/.vendor"
    private val filesPath = context.filesDir.absolutePath
    private val soName = "libTAIRecognizer.so"

    val imagesDirName = "images"
    private val tempDirName = "temp"
    val tempZipName = "$tempDirName.zip"

    val dirKey = "d"
    val configName = "model.config"
    private val reservedDirs = listOf(dirKey, imagesDirName)

    open fun getModeName(): String? {
        return null
    }

    override fun getBasePath(): String {
        return rootPath
    }

    /**
     * Example: for mode snack_v4 this gives <external storage>/.vendor/snack_v4/temp. A subclass
     * that keeps the default getModeName gets the segment null instead.
     */
    fun getTempDirPath(): String {
        return getBasePath() + File.separator + getModeName() + File.separator + tempDirName
    }
}
