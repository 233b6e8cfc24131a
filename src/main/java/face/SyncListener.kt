/*
 * Callbacks for a pull from syncIncremental: percentage updates per page, then a single success or
 * error.
 */
package face

/**
 * 同步回调接口
 */
interface SyncListener {
  fun onProgress(progress: Int)
  fun error(msg: String?)
  fun success()
}
