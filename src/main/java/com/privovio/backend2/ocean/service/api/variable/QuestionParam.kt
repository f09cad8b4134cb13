/*
 * Holds one question as Gson-mapped JSON, mapping the keys AskQuestion, Id and QuestionType onto
 * three non-null properties, and toString prints all three.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class QuestionParam(
    @SerializedName("AskQuestion")
    val askQuestion: String,
    @SerializedName("Id")
    val id: Long,
    @SerializedName("QuestionType")
    val questionType: QuestionType
) {
    override fun toString(): String {
        return "QuestionParam(askQuestion=" + askQuestion + ", id=" + id + ", questionType=" + questionType+")"
    }

}
