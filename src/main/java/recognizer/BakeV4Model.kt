/*
 * Describes the bake recognizer package: archive bake_v4.zip, a download path under baking on the
 * shared server, and version id 10 from bakeMode.
 */
package recognizer

import android.content.Context
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.io.File

class BakeV4Model(context: Context) : ModelBase(context) {

    private val modeKey = "bake_v4"
    private val displayName = context.getString(R.string.recognition_mode_bake_v4)

    override fun getModeName(): String {
        return modeKey
    }

    override fun getZipName(): String {
        return this.getModeName() + ".zip"
    }

    /**
     * Evaluated at construction as <external storage>/.vendor/bake_v4.zip; modeKey must stay
     * declared above this line.
     */
    private val zipPath = this.getBasePath() + File.separator + getZipName()

    override fun getDownloadUrl(): String {
        return this.getServerUrl() + "vendor_ai_lab/baking/pal_common/TAIRecognizer_ad_V4.0.0.zip"
    }

    private val modeVersion = RecognizerModel.bakeMode

    override fun getVersion(): Int {
        return modeVersion
    }
}
