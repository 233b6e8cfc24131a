/*
 * Holds fixed names and derived locations for a native face-recognition model. The download URL is
 * built from the inherited base URL, and the library paths are built from the root path passed in,
 * the model directory name and the device ABI.
 */
package app.face

import android.os.Build
import android.os.Environment
import java.io.File

class FaceModelConfig(soRootPath: String, private val qualityControl: Int, private val useGpu: Boolean) : ModelServerBase() {
    private var cvModuleName: String = "Ai_cv.Vendor"
    var recognizerLibName: String = "libFAIRecognizer.so"
        private set
    var modelZipName: String = "FAIRecognizer_ad_101_1001.zip"
        private set
    var modelDirName: String = "vendorface"
        private set
    private var cacheDir: String = Environment.getExternalStorageDirectory().absolutePath + "/.vendor" + File.separator + modelZipName
    private var remoteModelUrl: String = baseUrl + "vendor_ai_lab/face/pal_common/" + modelZipName
    /**
     * Must stay declared above ompLibPath and faceLibPath, because property initializers run top
     * to bottom and both of those read soDir.
     */
    private var soDir: String = soRootPath + File.separator + modelDirName
    private var minFaceSize: Int = 50
    private var recognitionThreshold: Float = 0.5f
    // Native libraries are only shipped for the two ARM ABIs; other ABIs get an empty path.
    var ompLibPath: String = if (Build.CPU_ABI != null && Build.CPU_ABI == "armeabi-v7a") {
        "$soDir/armeabi-v7a/libomp.so"
    } else if (Build.CPU_ABI != null && Build.CPU_ABI == "arm64-v8a") {
        "$soDir/arm64-v8a/libomp.so"
    } else {
        ""
    }
        private set
    /**
     * Uses the same ABI choice as ompLibPath, so on arm64-v8a this gives
     * soRootPath/vendorface/arm64-v8a/libFAIRecognizer.so.
     */
    var faceLibPath: String = if (Build.CPU_ABI != null && Build.CPU_ABI == "armeabi-v7a") {
        "$soDir/armeabi-v7a/$recognizerLibName"
    } else if (Build.CPU_ABI != null && Build.CPU_ABI == "arm64-v8a") {
        "$soDir/arm64-v8a/$recognizerLibName"
    } else {
        ""
    }
        private set


    val isUseGpu: Boolean
        get() = useGpu
}
