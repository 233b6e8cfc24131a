package cn.valririo.www.android_phone_queue.activity

/**
 * @Package cn.valririo.www.android_phone_queue.activity
 * @FileName ItemClickCallback
 */
interface ItemClickCallback {
    /**
     * Receives the phone text and list position of the tapped item.
     */
    fun onItemClick(phone: String, position: Int)
}
