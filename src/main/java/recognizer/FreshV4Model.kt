/*
 * Describes the fresh-produce recognizer package: archive fresh_v4.zip on external storage,
 * fetched from the fresh path of the shared server, and version id 6 from freshMode.
 */
package recognizer

import android.content.Context
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.io.File

open class FreshV4Model(context: Context) : ModelBase(context) {

    private val modeKey = "fresh_v4"
    private val displayName = context.getString(R.string.recognition_mode_fresh_v4)

    override fun getModeName(): String {
        return modeKey
    }

    override fun getZipName(): String {
        return this.getModeName() + ".zip"
    }

    /**
     * Calls getZipName during construction, so modeKey above must already hold fresh_v4; the
     * result ends in /.vendor/fresh_v4.zip.
     */
    private val zipPath = this.getBasePath() + File.separator + getZipName()

    override fun getDownloadUrl(): String {
        return this.getServerUrl() + "vendor_ai_lab/fresh/pal_common/OAIRecognizer_ad_V4.0.0.zip"
    }

    private val modeVersion = RecognizerModel.freshMode

    override fun getVersion(): Int {
        return modeVersion
    }

    private val soName = "libOAIRecognizer.so"
}
