/*
 * Holds the single face recognizer and routes feature operations to it. init blocks repeated setup
 * and hands the model load to TaskExecutor. initRecognizer checks that the native library file
 * exists, builds and initializes the recognizer, and stores it only on success. Until then,
 * pushFeatures, clearFeatures and deleteFeature return -1 without touching any recognizer.
 */
package facerecog

import android.content.Context
import android.os.Build
import app.executor.TaskExecutor
import app.face.FaceModelConfig
import app.face.ModelServerBase
import app.logging.DebugLog
import cn.valririo.www.android_phone_queue.foodSunmi.R
import com.pospalface.FAIRecognizer
import java.io.File
import payload.Payload

/**
 * 封装人脸识别引擎操作
 */
object FaceEngine {

  private val TAG = FaceEngine::class.java.simpleName
  private val lock = Object()
  @Volatile
  private var recognizer: FAIRecognizer? = null

  /**
   * True from init until initRecognizer finishes; calls made in between get an error message
   * instead.
   */
  @Volatile
  private var initializing = false

  /**
   * 初始化
   */
  private fun initRecognizer(
    faceBaseModel: ModelServerBase,
    context: Context,
    faceInitListener: FaceInitListener
  ) {
    // Runs on the executor thread. The lock serializes setup with any other holder of it, and
    // initializing is cleared however setup ends.
    synchronized(lock) {
      try {
        val baseModel = faceBaseModel as FaceModelConfig
        DebugLog.printChunked("ValririoFace---->$TAG libSoFile = ${baseModel.faceLibPath}")
        // A missing library file reports onModelMissing and leaves recognizer null, so a later
        // init can try again.
        if (File(baseModel.faceLibPath).exists() == false) {
          faceInitListener.onModelMissing(faceBaseModel)
        } else {
          val newRecognizer = FAIRecognizer(baseModel)
          DebugLog.printChunked("ValririoFace---->useGpu = ${baseModel.isUseGpu}")
          val startTime = System.currentTimeMillis()
          val result = newRecognizer.init(context, baseModel.isUseGpu)
          DebugLog.printChunked("${TAG}init耗时：${System.currentTimeMillis() - startTime}")
          if (result == FAIRecognizer.SUCCESS) {
            recognizer = newRecognizer
            faceInitListener.success()
          } else {
            // A failed init reports the text from FAIRecognizer.getErrorMsg for the returned code,
            // and recognizer stays null.
            faceInitListener.error(getErrorMessage(result))
            recognizer = null
          }
        }
      } finally {
        initializing = false
      }
    }
  }

  /**
   * 删除人脸特征
   */
  fun deleteFeature(faceID: String): Int {
    return recognizer?.deleteFeature(faceID) ?: -1
  }

  @Synchronized
  fun init(context: Context, faceModel: ModelServerBase, faceInitListener: FaceInitListener) {
    // Once a recognizer exists, further calls return without calling the listener at all.
    if (recognizer != null) return
    if (initializing) {
      faceInitListener.error(context.getString(R.string.face_initializing_please_wait))
      return
    }
    initializing = true
    TaskExecutor.Companion.getInstance().execute {
      initRecognizer(faceModel, context, faceInitListener)
    }
  }

  /**
   * The engine runs on the GPU of RK3568 boards: true if the product name contains rk3568 or the
   * model name contains 3568.
   */
  fun isGpuSupported(): Boolean {
    val productModel = Build.PRODUCT
    if (productModel != null && productModel.contains("rk3568")) {
      return true
    } else {
      val model = Build.MODEL
      if (model != null && model.contains("3568")) {
        return true
      }
    }
    return false
  }

  /**
   * 推送特征值信息
   */
  fun pushFeatures(featureWithFaceIDs: ArrayList<Payload>): Int {
    return recognizer?.pushFeature(featureWithFaceIDs) ?: -1
  }

  /**
   * 清除特征值信息
   */
  fun clearFeatures(): Int {
    return recognizer?.clearFeature() ?: -1
  }

  fun getErrorMessage(errorCode: Int): String {
    return FAIRecognizer.getErrorMsg(errorCode)
  }

}
