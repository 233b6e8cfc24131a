/*
 * Holds the AI detection results, the results marked as deleted and a picture save path. It can
 * copy its lists and build a zip file name from the detections.
 */
package cn.valririo.www.vo.ai

import app.ai.sync.AiSyncHelper
import app.variant.VariantFirst
import java.io.Serializable

class FoodBakeAiResult(var foodBakeAiResponse: VariantFirst?, var aiDetectResults: List<AiDetectResult>) :
    Serializable {

    var deleteResults: List<AiDetectResult> = ArrayList(1)
    var pictureSavePath = ""

    /**
     * 深度拷贝
     */
    fun deepCopy() = FoodBakeAiResult(null, ArrayList(aiDetectResults)).apply {
        // The copy gets new lists that still share their elements, sets foodBakeAiResponse to null
        // and leaves pictureSavePath empty.
        this.deleteResults = ArrayList(this@FoodBakeAiResult.deleteResults)
    }

    fun getFileName(): String = AiSyncHelper.buildZipFileName(aiDetectResults)
}
