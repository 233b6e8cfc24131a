/*
 * Holds the one active recognizer and hands it out by type. Each typed getter returns it only when
 * it is an instance of that class or interface. Otherwise, including when nothing is stored, the
 * getter returns null.
 */
package app.ai.recognition

/**
 * 识别器装载
 */
object RecognizerHolder {
    /**
     * This object never assigns it, so every getter returns null.
     */
    private var recognizer: Recognizer? = null
    private val errorMessage: String = "未初始化，请尝试重启"
    fun getFoodBakeRecognizer(): FoodBakeRecognizer? {
        if(recognizer is FoodBakeRecognizer) {
            return recognizer as FoodBakeRecognizer?
        }
        return null
    }

    fun getFreshV4Recognizer(): FreshV4Recognizer? {
        if(recognizer is FreshV4Recognizer) {
            return recognizer as FreshV4Recognizer?
        }
        return null
    }

    fun getRetailRecognizer(): RetailRecognizer? {
        if(recognizer is RetailRecognizer) {
            return recognizer as RetailRecognizer?
        }
        return null
    }

    /**
     * Matches FoodBakeRecognizer and FreshV4Recognizer, since both implement this interface, while
     * a RetailRecognizer gives null.
     */
    fun getV4BaseRecognizer(): V4BaseRecognizer? {
        if(recognizer is V4BaseRecognizer) {
            return recognizer as V4BaseRecognizer?
        }
        return null
    }
    fun getRecognizer(): Recognizer? = recognizer
}
