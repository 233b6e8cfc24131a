/*
 * Describes the flower-shop recognizer package: archive flowers_v1.zip under the external /.vendor
 * directory, fetched from the flowers path on the shared server, with version id 11.
 */
package recognizer

import android.content.Context
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.io.File

class FlowersV1Model(context: Context) : ModelBase(context) {

    private val modeKey = "flowers_v1"
    private val displayName = context.getString(R.string.recognition_mode_flowers_v1)

    override fun getModeName(): String {
        return modeKey
    }

    override fun getZipName(): String {
        return this.getModeName() + ".zip"
    }

    /**
     * Resolves to <external storage>/.vendor/flowers_v1.zip and depends on modeKey being
     * initialized earlier in declaration order.
     */
    private val zipPath = this.getBasePath() + File.separator + getZipName()

    override fun getDownloadUrl(): String {
        return this.getServerUrl() + "vendor_ai_lab/flowers/pal_common/OAIRecognizer_ad_V4.0.0.zip"
    }

    private val modeVersion = RecognizerModel.flowersMode

    override fun getVersion(): Int {
        return modeVersion
    }
}
