/*
 * Keeps one shared manager for Firebase In-App Messaging, built on the first read of instance;
 * building it fetches the FirebaseInAppMessaging instance.
 */
package com.privovio.dalbetix.model.inappmessaging

import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class InAppMessageManager private constructor() {

    companion object {
        val instance: InAppMessageManager
            get() = lazyInstance.value

        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads of instance still
         * create only one manager.
         */
        private val lazyInstance = lazy { InAppMessageManager() }
    }

    /**
     * Runs once, when the lazy value is first created.
     */
    init {
        FirebaseInAppMessaging.getInstance()
    }

    fun triggerFirstInAppEvent() {
    }

    //沒有自選股的提示吐司
    fun triggerNoCustomStock() {
    }

    //第一次VIP進入App
    fun triggerFirstEnterVip() {
    }

    //首次加入自選股成功Toast
    fun triggerFirstAddCustomizeStockSuccess() {
    }
}
