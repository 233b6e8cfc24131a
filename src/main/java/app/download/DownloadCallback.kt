/*
 * Receives download progress and then an error message or success.
 */
package app.download

interface DownloadCallback {
    fun onProgress(progress: Int)
    fun onError(msg: String, )
    fun success()
}
