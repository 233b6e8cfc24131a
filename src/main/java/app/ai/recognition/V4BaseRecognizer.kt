/*
 * Contract shared by the V4 recognizers. Category listing, image recognition and data sync return
 * lists or integer status codes, and getErrorMessage turns those codes into text.
 */
package app.ai.recognition

import recognizer.ModelBase

/**
 * 基础识别
 */
interface V4BaseRecognizer : Recognizer {
    fun getCategories(): ArrayList<String>
    fun recognizeImage(imageId: String): Int
    fun syncData(coverage: Boolean, sameClientType: Boolean): Int
    fun getErrorMessage(code: Int): String
    fun getModel(): ModelBase?
}
