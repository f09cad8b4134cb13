package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

/**
 * One measure a badge Requirement sets.
 */
data class Metric(
    @SerializedName("Type")
    val type: Int?,
    @SerializedName("Value")
    val value: Int?
)
