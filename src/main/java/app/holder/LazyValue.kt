/*
 * Caches one value built from the argument of the first get that finds none; later arguments are
 * ignored.
 */
package app.holder

/**
 * 首次调用时用参数创建实例并缓存（双重检查加锁），之后直接返回缓存值
 */
open class LazyValue<T, A>(private val creator: (A) -> T) {
    /**
     * Volatile so the unlocked first read sees a value written inside the lock by another thread.
     */
    @Volatile
    private var value: T? = null

    fun get(arg: A): T {
        var result = value
        // A creator returning null leaves value null, so the creator runs again on the next get.
        if (result == null) {
            synchronized(this) {
                result = value
                if (result == null) {
                    result = creator(arg)
                    value = result
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
