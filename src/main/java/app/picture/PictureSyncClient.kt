package app.picture

/**
 * Keeps the picture cache in step with the picture files: deleted files leave the cache too.
 */
class PictureSyncClient private constructor() {

    fun notifyPicturesDeleted(keys: List<String>) {
        PictureCache.getInstance().remove(keys)
    }

    companion object {
        private val instance = PictureSyncClient()

        fun getInstance(): PictureSyncClient = instance
    }
}
