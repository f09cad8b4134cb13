/*
 * Gson model of a badge requirement: a badge id, a description, a list of Metric entries and an
 * integer operator, all nullable so that missing keys stay null.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class Requirement(
    @SerializedName("BadgeId")
    val badgeId: Int?,
    @SerializedName("Descriptioin")
    val description: String?,
    @SerializedName("Metrics")
    val metrics: List<Metric>?,
    @SerializedName("Operator")
    val operator: Int?
) {
    override fun toString(): String {
        return "Requirement(badgeId=$badgeId, description=$description, metrics=$metrics, operator=$operator)"
    }
}
