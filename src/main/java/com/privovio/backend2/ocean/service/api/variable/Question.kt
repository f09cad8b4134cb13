package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

/**
 * One question of a Questionnaire.
 */
data class Question(
    @SerializedName("Id")
    val id: Long?,
    @SerializedName("AskQuestion")
    val askQuestion: String?
)
