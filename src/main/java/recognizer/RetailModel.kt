/*
 * Describes the retail/snack recognizer package, kept in the app's internal files directory rather
 * than on external storage. The retailVersion passed in decides the download address, and
 * construction also works out the native library path for the device's CPU ABI.
 */
package recognizer

import android.content.Context
import android.os.Build
import cn.valririo.www.android_phone_queue.foodSunmi.R
import java.io.File

class RetailModel(val retailVersion: String, context: Context) : RecognizerModel() {

    private val appId = "ai_cv.vendor"
    /**
     * Only the exact value model_snack_ad.zip picks snack_common; any other string picks
     * common_model.
     */
    val commonDirName =
        if ("model_snack_ad.zip" == retailVersion) "snack_common" else "common_model"
    private val displayName = context.getString(R.string.recognition_mode_retial)
    override fun getZipName(): String {
        return "model_snack_ad_r_v1.0.zip"
    }

    private val filesPath = context.filesDir.absolutePath

    override fun getBasePath(): String {
        return filesPath
    }

    val zipPath = this.getBasePath() + File.separator + this.getZipName()
    /**
     * For model_snack_ad.zip the URL is just the server root. Otherwise it becomes
     * <server>snack_models/common_model/model_snack_ad_r_v1.0.zip, because that branch runs only
     * when commonDirName is common_model.
     */
    private val modelDir: String = this.getServerUrl() + (if ("model_snack_ad.zip" == retailVersion) "" else "snack_models/" + commonDirName + File.separator + this.getZipName())

    override fun getDownloadUrl(): String {
        return modelDir
    }

    private val modeVersion = retailMode

    override fun getVersion(): Int {
        return modeVersion
    }

    private val nativeLibPath: String

    init {
        // 按 CPU 架构选择解压目录中的 so 路径
        var abiPath: String? = null
        val cpuAbi = Build.CPU_ABI
        if (cpuAbi != null && cpuAbi == "armeabi-v7a") {
            abiPath = "/armeabi-v7a/libGarsaFen.so"
        } else if (cpuAbi != null && cpuAbi == "arm64-v8a") {
            abiPath = "/arm64-v8a/libGarsaFen.so"
        }
        // Example on arm64-v8a: <files dir>/model_snack_ad_r_v1.0/arm64-v8a/libGarsaFen.so. Other
        // ABIs append "null".
        this.nativeLibPath = this.zipPath.replace(".zip", "") + abiPath
    }
}
