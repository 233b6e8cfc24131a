/*
 * Keeps the on-device face recognition engine's feature library in step with the server. initFace
 * starts the engine, and once it reports success every face stored in the local database is pushed
 * into it. After that push, an incremental pull runs and a one-thread scheduler repeats that pull
 * every ten minutes. Each pull asks the server, page by page, for faces changed after the newest
 * update time in the database; it saves every page to the database, pushes its features to the
 * engine, and requests the next page until all are fetched. The flags syncing and running stop a
 * second push or pull from starting while one is in flight.
 */
package face

import android.content.Context
import android.util.Base64
import api.ApiConfig
import api.ApiRequest
import app.config.RamStatic
import app.db.tables.CustomerFaceDao
import app.executor.TaskExecutor
import app.face.FaceModelConfig
import app.face.ModelServerBase
import app.hang.ErrorReporter
import app.logging.DebugLog
import app.operatelog.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.Md5
import cn.valririo.www.vo.face.CustomerFaceOfflineInfo
import cn.valririo.www.vo.face.PageQueryCustomerFaceInfo
import facerecog.FaceEngine
import facerecog.FaceInitListener
import login.ApiCallback
import login.CommonApiListener
import login.RequestSender
import payload.Payload
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 特征库初始化 + 增量同步
 */
object OfflineFaceSync {

  private val TAG = OfflineFaceSync::class.java.simpleName
  /**
   * Guards syncIncremental; it is set when a pull starts and cleared on each way the page chain in
   * queryPage ends: network error, unusable response or last page.
   */
  private var running = false
  /**
   * Guards uploadFeatures; it is cleared by pushIncrementalFeatures when its push finishes.
   */
  private var syncing = false
  /**
   * Created lazily by startScheduler and never reset, so the periodic pull is scheduled at most
   * once.
   */
  private var scheduler: ScheduledExecutorService? = null

  // ==================== 初始化 ====================

  /**
   * 初始化特征库（无回调）
   */
  fun initFaceDefault(context: Context) {
    initFace(context, null)
  }

  /**
   * 初始化特征库
   */
  fun initFace(context: Context, faceInitListener: FaceInitListener?) {
    DebugLog.printChunked("${TAG}开始初始化人脸 init")
    val filesDir = context.filesDir.absolutePath
    val faceModelConfig = FaceModelConfig(
      filesDir,
      FaceManager.config.qualityControl,
      AppSettings.isValririoFaceUseGpu()
    )
    // The wrapper passes model-missing and error events through to the caller, also sending errors
    // to ErrorReporter. Success starts the bulk push on TaskExecutor and then notifies the caller
    // at once, so the caller's success can arrive before the push is done.
    FaceEngine.init(context, faceModelConfig, faceInitListener = object : FaceInitListener {
      override fun onModelMissing(faceBaseModel: ModelServerBase) {
        faceInitListener?.onModelMissing(faceBaseModel)
      }

      override fun error(msg: String?) {
        if (msg != null) {
          ErrorReporter.getInstance().log(msg)
        }
        faceInitListener?.error(msg)
      }

      override fun success() {
        // The incremental pull and the scheduler start only after the push completes; if a push is
        // already in progress, uploadFeatures drops this listener, so neither starts from this
        // call.
        uploadFeatures(object : CommonApiListener {
          override fun success() {
            syncIncremental(null)
            startScheduler()
          }

          override fun error(msg: String) {}
        })
        faceInitListener?.success()
      }
    })
  }

  @Synchronized
  fun uploadFeatures(commonApiListener: CommonApiListener) {
    // Returns without calling the listener when a push is already running.
    if (syncing) return
    syncing = true
    TaskExecutor.getInstance().execute {
      pushIncrementalFeatures(commonApiListener)
    }
  }

  /**
   * 保存特征值到引擎
   */
  fun saveFeatures(customerFaceOfflineInfos: List<CustomerFaceOfflineInfo>) {
    // Each usable record becomes a Payload keyed by customerUid with its Base64 feature decoded to
    // bytes; records failing useableData are skipped, and the engine's return code is logged
    // whatever its value.
    val payloads = ArrayList<Payload>(customerFaceOfflineInfos.size)
    for (customerFaceOfflineInfo in customerFaceOfflineInfos) {
      if (customerFaceOfflineInfo.useableData()) {
        val payload = Payload()
        payload.textPayload = customerFaceOfflineInfo.customerUid
        payload.returnData = Base64.decode(customerFaceOfflineInfo.feature, Base64.NO_WRAP)
        payloads.add(payload)
      }
    }
    val pushFeatures = FaceEngine.pushFeatures(payloads)
    ErrorReporter.getInstance().log("pushFeature 多个异常：${pushFeatures}")
  }

  /**
   * The engine is cleared only when the database returned rows, so an empty database leaves the
   * engine's current features in place. syncing is cleared and callback.success runs on every
   * pass, whether or not anything was pushed.
   */
  private fun pushIncrementalFeatures(callback: CommonApiListener) {
    val data = CustomerFaceDao.queryFacesByCondition(null, null)
    DebugLog.printChunked("${TAG} 批量推送特征值数量：${data.size}")
    if (CollectionUtil.isNotEmpty(data)) {
      FaceEngine.clearFeatures()
      FaceEngine.pushFeatures(data)
      ErrorReporter.getInstance().log("批量推送特征值：${data.size}")
    }
    syncing = false
    callback.success()
  }

  /**
   * 删除单个人脸特征
   */
  fun deleteFeature(faceID: String) {
    FaceEngine.deleteFeature(faceID)
  }

  @JvmStatic
  fun getTag(): String {
    return TAG
  }

  /**
   * 增量同步：只拉取上次同步时间之后的更新
   */
  fun syncIncremental(listener: SyncListener?) {
    // A call made while a pull is in progress fails at once through the listener and leaves that
    // pull untouched.
    if (running) {
      listener?.error("正在同步中...")
      return
    }

    running = true
    // The newest locally stored update time becomes lastQueryTime; when it is null, queryPage
    // leaves that parameter out.
    val lastUpdateTime = CustomerFaceDao.getLastUpdateTime()
    DebugLog.printChunked("${TAG}开始同步增量人脸数据 ${lastUpdateTime}")
    val time = System.currentTimeMillis()
    // Wraps the caller's listener so the total pull time is logged on both success and error.
    queryPage(1, lastUpdateTime, listener = object : SyncListener {
      override fun onProgress(progress: Int) {
        listener?.onProgress(progress)
      }

      override fun error(msg: String?) {
        listener?.error(msg)
        DebugLog.printChunked("${getTag()}拉取人脸总耗时：${System.currentTimeMillis() - time}")
      }

      override fun success() {
        listener?.success()
        DebugLog.printChunked("${getTag()}拉取人脸总耗时：${System.currentTimeMillis() - time}")

      }

    })
  }

  private fun buildAuthParams(): HashMap<String, String> {
    val headers = HashMap<String, String>(1)
    // authhash is the password run through Md5.Digest32UpperCase twice, that is, the hash of the
    // hash.
    val passwd = Md5.Digest32UpperCase(Md5.Digest32UpperCase(RamStatic.loginAccount.password))
    headers.put("authhash", passwd)
    headers.put("account", RamStatic.loginAccount.account)
    return headers
  }

  /**
   * 按页拉取人脸特征数据
   */
  private fun queryPage(
    curPage: Int,
    lastQueryTime: String?,
    listener: SyncListener?
  ) {
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "zdwlapi/customerFace/pageQueryCustomerFaceInfo")
    DebugLog.printJoined("baiduface", "url = $url")
    val paramMap = HashMap<String, Any>()
    paramMap.put("curPage", curPage)
    paramMap.put("pageSize", 200)
    if (lastQueryTime != null) {
      paramMap.put("lastQueryTime", lastQueryTime)
    }
    paramMap.put("thirdPartyType", "VALRIRIO_AI_OFFLINE")
    paramMap.put("faceLibVersion", "1001")
    // The reply is parsed into PageQueryCustomerFaceInfo and handled under the five-second,
    // three-try retry policy.
    RequestSender.send(
      url, buildAuthParams(), ManagerApp.getInstance(), paramMap,
      PageQueryCustomerFaceInfo::class.java, 0,
      ApiRequest.fiveSecondRetryThreePolicy(),
      object : ApiCallback {
        override fun success(resp: ApiRespondData<*>) {
          // Handled on TaskExecutor because each page writes every face to the database and
          // pushes it to the engine.
          TaskExecutor.getInstance().execute {
            handleResponse(resp, listener, lastQueryTime)
          }
        }

        // A network failure ends the pull: the listener gets the error, and clearing running lets
        // a later call start again.
        override fun error(resp: ApiRespondData<*>) {
          if (listener != null) {
            listener.error("拉取人脸数据失败：${resp.volleyErrorMessage}")
          }
          ErrorReporter.getInstance().log("拉取人脸数据失败：${resp.volleyErrorMessage}")
          DebugLog.printChunked("${getTag()} useActiveCode = " + resp.raw)
          running = false
        }

        private fun handleResponse(
          resp: ApiRespondData<*>,
          listener: SyncListener?,
          lastQueryTime: String?
        ) {
          DebugLog.printChunked("xyz----->queryCustomerFaceInfo = " + resp.raw)
          if (resp.isSuccess) {
            val pageInfo = resp.result as PageQueryCustomerFaceInfo?
            if (pageInfo != null) {
              // current counts the records covered up to this page. Example: page 3 of size 200
              // gives 600; with totalSize 1000, progress is 60 and page 4 is requested. With
              // totalSize 950, page 5 gives 1000, which reports progress 105 and ends the pull.
              val current = pageInfo.curPage * pageInfo.pageSize
              val total = pageInfo.totalSize
              val faceList = pageInfo.result
              if (CollectionUtil.isNotEmpty(faceList)) {
                for (face in faceList) {
                  CustomerFaceDao.saveFace(face)
                }
                saveFeatures(faceList)
              }
              // A total of zero skips progress; since current is then never below total, the pull
              // finishes after this page.
              if (total > 0) {
                val progress = (current.toFloat() / total.toFloat() * 100).toInt()
                DebugLog.printChunked("xyz----->拉取进度，当前进度：$progress")
                listener?.onProgress(progress)
              }
              if (current < total) {
                DebugLog.printChunked("xyz----->拉取进度，当前页码：${pageInfo.curPage}" + "1")
                // The next page is requested from this executor thread, and running stays true
                // until the chain ends.
                queryPage(pageInfo.curPage + 1, lastQueryTime, listener = listener)
              } else {
                DebugLog.printChunked("xyz----->拉取完成")
                running = false
                listener?.success()
              }
            } else {
              // A successful response with no page body ends the pull as an error.
              ErrorReporter.getInstance().log("拉取人脸数据失败：${resp.raw}")
              running = false
              listener?.error("拉取人脸数据失败：${resp.raw}")
            }
          } else {
            listener?.error("拉取人脸数据失败：${resp.raw}")
            ErrorReporter.getInstance().log("拉取人脸数据失败：${resp.raw}")
            running = false
          }
        }
      }
    )
  }

  @Synchronized
  private fun startScheduler() {
    // The first run fires immediately, right after the pull started by initFace, so the running
    // check turns it away if that pull is still going; later runs come every ten minutes.
    if (scheduler == null) {
      val service = Executors.newScheduledThreadPool(1)
      scheduler = service
      service?.scheduleAtFixedRate({ runPeriodicSync() }, 0, 10, TimeUnit.MINUTES)
    }
  }

  private fun runPeriodicSync() {
    syncIncremental(null)
  }

  private var defaultQuality = FaceManager.DEFAULT_QUALITY + 0
  private var defaultTimeout = FaceManager.DEFAULT_TIMEOUT + 0

}
