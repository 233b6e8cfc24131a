/*
 * Defines what each recognizer package description fills in: where it is downloaded from, its
 * archive name, where it is stored, and which numeric mode it reports. The companion holds the
 * mode ids that subclasses return from getVersion.
 */
package recognizer

open class RecognizerModel {

    /**
     * Throws NullPointerException unless overridden; getZipName and getBasePath below behave the
     * same way.
     */
    open fun getDownloadUrl(): String {
        throw NullPointerException()
    }

    /**
     * Stays -1 when not overridden, as in DownloadModel.
     */
    open fun getVersion(): Int {
        return -1
    }

    open fun getZipName(): String {
        throw NullPointerException()
    }

    /**
     * Ends with a slash, so subclasses append relative paths to it directly.
     */
    fun getServerUrl(): String {
        return "https://models.vendor.example/"
    }

    open fun getBasePath(): String {
        throw NullPointerException()
    }

    companion object {

        /**
         * 零售模式
         */
        val retailMode = 5

        /**
         * 生鲜模式
         */
        val freshMode = 6

        /**
         * 菜品模式
         */
        val dishesMode = 7

        /**
         * 餐盘模式
         */
        val plateMode = 8

        /**
         * 烘焙模式
         */
        val bakeMode = 10

        /**
         * 烘焙出品模式
         */
        val bakeProducedMode = 9

        /**
         *  花坊
         */
        val flowersMode = 11

        /**
         * 零食模式
         */
        val snackMode = 12

        /**
         * 盘点模式
         */
        val checkMode = 14

        /**
         * 烘焙盘点模式
         */
        val bakeCheckMode = 13


        /**
         * 预留模式 A
         */
        private val reservedModeA = 15

        /**
         * 预留模式 B
         */
        private val reservedModeB = 16
    }
}
