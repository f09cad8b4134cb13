package com.privovio.backend2.billing.service.common

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The member's paid state: which plan, and until when (epoch milliseconds).
 */
data class Authorization(
    @SerializedName("State")
    val state: State = State.FREE,
    @SerializedName("AuthTillDateTime")
    val authTillDateTime: Long = 0L
) : CMoneyError() {
    val expireTime: Date
        get() = Date(authTillDateTime)

    enum class State { FREE, COMPUTER, MOBILE }
}
