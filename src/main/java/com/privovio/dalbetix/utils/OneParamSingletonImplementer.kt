/*
 * Lazily builds one shared instance on the first getInstance call, using double-checked locking so
 * later calls skip the lock.
 */
package com.privovio.dalbetix.utils

/**
 * 適用於有要傳輸外部變數參數且想確保為Singleton物件
 * @param T 希望Singleton物件
 * @param A 有要傳輸外部變數參數型態
 * @property initializer 在init block時就傳入初始化block
 */
open class OneParamSingletonImplementer<out T : Any, in A>(initializer: (A) -> T) {
    @Volatile
    private var instance: T? = null
    private var initializer: ((A) -> T)? = initializer

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Only the first argument counts: after getInstance(a), getInstance(b) returns the
                // object built from a. If the initializer throws, both fields stay unchanged and
                // the next call retries.
                val created = initializer!!(arg)
                instance = created
                initializer = null
                created
            }
        }
    }
}
