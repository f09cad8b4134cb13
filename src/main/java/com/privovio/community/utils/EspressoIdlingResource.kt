/*
 * Wraps one shared counting idling resource so app code can mark async work as started and
 * finished. Espresso waits while the count is above zero.
 */
package com.privovio.community.utils

/**
 * 主要去處理非同步運作時，相關的等待機制
 */
object EspressoIdlingResource {

    /**
     * 此類主要用來計數resource，意思就是當拉取資料或是其他非同步運作時，
     * 需要先等資料處理完成後才可以繼續執行，主要會對類使用[increment]，當非同步完成後需要呼叫[decrement]
     */
    @JvmField
    val countingIdlingResource = SimpleCountingIdlingResource("GLOBAL")

    /**
     * [SimpleCountingIdlingResource]在此是當計數器歸0時，會是[IdlingResource.isIdleNow]為true，此時就不會等待非同步運作
     */
    @Suppress("LocalVariableName")
    fun decrement() {
        val _countingIdlingResource = countingIdlingResource

        // Decrementing while already idle is skipped, so an extra call does not reach the
        // counter's below-zero exception. The check and the decrement are separate steps.
        if (!_countingIdlingResource.isIdleNow) {
            _countingIdlingResource.decrement()
        }
    }

    /**
     * [SimpleCountingIdlingResource]在此是當計數器不等於零時，會是[IdlingResource.isIdleNow]為false，此時就會開始等待非同步運作
     */
    fun increment() {
        countingIdlingResource.increment()
    }
}
