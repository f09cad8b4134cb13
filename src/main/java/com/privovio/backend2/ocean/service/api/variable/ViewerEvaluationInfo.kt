/*
 * Gson model of a viewer's evaluation: free-text content and an integer score, both nullable and
 * both printed by toString.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class ViewerEvaluationInfo(
    @SerializedName("Content")
    val content: String?,
    @SerializedName("Score")
    val score: Int?
) {
    override fun toString(): String {
        return "ViewerEvaluationInfo(content=$content, score=$score)"
    }
}
