package com.privovio.backend2.notification.service

/**
 * Push tokens and the counts of pushes that arrived or were opened.
 */
interface NotificationWeb {
    suspend fun updateArriveCount(pushSn: Long, token: String, analyticsId: Long, title: String, content: String): Result<Unit>
    suspend fun updateClickCount(pushSn: Long, token: String, analyticsId: Long, title: String, content: String): Result<Unit>
    suspend fun updateMemberPushToken(token: String): Result<Unit>
    suspend fun updateGuestPushToken(token: String): Result<Unit>
}
