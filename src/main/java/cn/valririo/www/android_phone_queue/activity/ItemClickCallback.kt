package cn.valririo.www.android_phone_queue.activity

/**
 * @Package cn.valririo.www.android_phone_queue.activity
 * @FileName ItemClickCallback
 */
interface ItemClickCallback {
    /**
     * Receives the edited text and list position of the item.
     */
    fun onItemClick(text: String, position: Int)
}
