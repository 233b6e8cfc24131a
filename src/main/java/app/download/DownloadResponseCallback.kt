/*
 * Streams a successful HTTP response body into the model's zip file under its base path, reporting
 * progress after every chunk and then success. Non-success statuses and any exception thrown while
 * writing are reported through onError as text messages.
 */
package app.download

import app.logging.DebugLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import recognizer.RecognizerModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadResponseCallback(
    private val model: RecognizerModel,
    private val callback: DownloadCallback
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.onError(msg = e.toString());
    }

    override fun onResponse(call: Call, response: Response) {
        var inputStream: InputStream? = null
        val buf = ByteArray(1024 * 4)
        var len: Int
        var fos: FileOutputStream? = null
        try {
                // A non-success status skips the file entirely: a 404 gets a fixed not-found
                // message, other codes use the server's status message, and the response is closed
                // before the error is reported.
                if (response.isSuccessful) {
                val body = response.body ?: return
                inputStream = body.byteStream()
                val localPath = model.getBasePath() + File.separator + model.getZipName();
                val destFileDir = File(model.getBasePath())
                // mkdirs also creates missing parents, so FileOutputStream can open the path on a
                // fresh install.
                if (!destFileDir.exists()) {
                    destFileDir.mkdirs()
                }
                DebugLog.printChunked("dev---->moodel.localPath = $localPath")
                // Opening the stream replaces any earlier file at this path.
                fos = FileOutputStream(localPath)
                var sum: Long = 0
                val total = body.contentLength()
                while (inputStream.read(buf).also { len = it } != -1) {
                    fos.write(buf, 0, len)
                    sum += len
                    // Percent of bytes written so far, e.g. sum 2048 of total 8192 gives 25; when
                    // the server sends no length, total is -1 and every update reports -1.
                    val progress = if (total != -1L) (sum * 100 / total).toInt() else -1
                    callback.onProgress(progress)
                }
                // Flushing and closing come before success, so the file is complete when the
                // listener reacts to it.
                fos.flush()
                fos.close()
                inputStream.close()
                callback.success();
            } else {
                var errorMsg = ""
                if(response.code == 404){
                    errorMsg = "下载失败:" + "找不到数据"
                }else{
                    errorMsg = "下载失败:" + response.message
                }
                response.close()
                callback.onError(msg = errorMsg)
            }
        } catch (e: Exception) {
            try { fos?.close() } catch (ignored: IOException) {}
            try { inputStream?.close() } catch (ignored: IOException) {}
            callback.onError(msg = "下载失败:$e")
        }
    }
}
