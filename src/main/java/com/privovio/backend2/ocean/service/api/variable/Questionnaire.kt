/*
 * Gson model of a questionnaire: a nullable id plus a nullable list of Question objects, each left
 * null when its key is absent.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class Questionnaire(
    @SerializedName("Id") val id: Long?,
    @SerializedName("Questions") val questions: List<Question>?
) {
    override fun toString(): String =
        "Questionnaire(id=$id, questions=${questions})"
}
