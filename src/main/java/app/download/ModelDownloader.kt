/*
 * Starts one asynchronous model download at a time with OkHttp, handing the response to
 * DownloadResponseCallback and rejecting new requests with an error while one runs.
 */
package app.download

import app.logging.DebugLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import recognizer.RecognizerModel

/**
 * 下载模型
 */
class ModelDownloader {
    private var call: Call? = null
    /**
     * Volatile because the flag is cleared on OkHttp's callback thread and read by later download
     * calls.
     */
    @Volatile
    private var isDownloading : Boolean = false;

    fun download(moodel: RecognizerModel, moodelUpdateCallback: DownloadCallback) {
        if(isDownloading){
            moodelUpdateCallback.onError("下载中，请稍候...")
            return;
        }
        var downloadpath = moodel.getDownloadUrl();
        DebugLog.printChunked("dev---->moodel.downloadPath = $downloadpath")
        // The millisecond timestamp makes each request URL different.
        downloadpath += "?random=" + System.currentTimeMillis();
        DebugLog.printChunked("dev---->增加随机参数 下载url = $downloadpath")
        val request = Request.Builder()
            .url(downloadpath)
            .build()

        val client = OkHttpClient()
        call = client.newCall(request)
        isDownloading = true
        val delegate = DownloadResponseCallback(moodel, moodelUpdateCallback)
        // The wrapper clears the flag in finally, so a delegate that throws still lets the next
        // download start.
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                try { delegate.onFailure(call, e) } finally { isDownloading = false }
            }

            override fun onResponse(call: Call, response: Response) {
                try { delegate.onResponse(call, response) } finally { isDownloading = false }
            }
        })
    }
}
