/*
 * Describes the bake-check recognizer package: it names the archive bake_check_v4.zip, builds its
 * download address from the shared server URL, and reports version id 13 from bakeCheckMode.
 */
package recognizer

import android.content.Context
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.io.File

open class BakeCheckV4Model(context: Context) : ModelBase(context) {

    private val modeKey = "bake_check_v4"
    private val displayName = context.getString(R.string.recognition_mode_bake_check_v4)

    override fun getModeName(): String {
        return modeKey
    }

    override fun getZipName(): String {
        return this.getModeName() + ".zip"
    }

    /**
     * Computed during construction, and correct only because modeKey is declared above, since
     * getZipName reads it; gives <external storage>/.vendor/bake_check_v4.zip.
     */
    private val zipPath = this.getBasePath() + File.separator + this.getZipName()

    override fun getDownloadUrl(): String {
        return this.getServerUrl() + "vendor_ai_lab/baking_inventory/pal_common/OAIRecognizer_ad_V4.0.0.zip"
    }

    private val modeVersion = bakeCheckMode

    override fun getVersion(): Int {
        return modeVersion
    }

    private val soName = "libOAIRecognizer.so"
}
