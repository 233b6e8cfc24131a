/*
 * Keeps picture bytes in one shared instance; entries are removed by key.
 */
package app.picture

import java.util.concurrent.ConcurrentHashMap

/**
 * Product pictures loaded into memory, by picture key.
 */
class PictureCache private constructor() {
    private val pictures = ConcurrentHashMap<String, ByteArray>()

    fun remove(keys: List<String>) {
        for (key in keys) {
            // Removing a key that is not cached does nothing.
            pictures.remove(key)
        }
    }

    companion object {
        private val instance = PictureCache()

        fun getInstance(): PictureCache = instance
    }
}
