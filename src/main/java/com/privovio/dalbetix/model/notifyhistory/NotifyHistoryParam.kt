/*
 * Models one notify-history entry for Gson serialization, with JSON keys fixed by the
 * SerializedName annotations.
 */
package com.privovio.dalbetix.model.notifyhistory

import com.google.gson.annotations.SerializedName

/**
 * The three price fields may be null, while both type strings are declared non-null.
 */
data class NotifyHistoryParam(
    @SerializedName("CommKey")
    val commonKey: String?,
    @SerializedName("ClosingPrice")
    val closingPrice: Double?,
    @SerializedName("ChangeRate")
    val changeRate: Double?,
    @SerializedName("ChangeAmount")
    val changeAmount: Double?,
    @SerializedName("ValueRangeType")
    val valueRangeType: String,
    @SerializedName("EvaluationType")
    val evaluationType: String
)
