package com.privovio.backend2.notification2.service.api.getmonitor

import com.google.gson.annotations.SerializedName

/**
 * A price monitor of the member: notify when [commonKey] reaches the condition's price.
 */
data class GetMonitorResponseBody(
    @SerializedName("ConditionId")
    val conditionId: Long?,
    @SerializedName("CommKey")
    val commonKey: String?,
    @SerializedName("StrategyId")
    val strategyId: Int?,
    @SerializedName("IsNeedPush")
    val isNeedPush: Boolean?,
    @SerializedName("Condition")
    val condition: Condition?
) {
    data class Condition(
        @SerializedName("TargetPrice")
        val targetPrice: Double?
    )
}
