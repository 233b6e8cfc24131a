/*
 * Wraps a caller-supplied URL; the download is stored as temp.zip under the external /.vendor
 * directory, and the version stays at -1.
 */
package recognizer

import android.content.Context
import java.io.File

class DownloadModel(context: Context, private val downloadUrl: String) : ModelBase(context) {


    val localPath = this.getBasePath() + File.separator + this.tempZipName

    override fun getDownloadUrl(): String {
        return downloadUrl
    }

    override fun getZipName(): String {
        return this.tempZipName
    }
}
