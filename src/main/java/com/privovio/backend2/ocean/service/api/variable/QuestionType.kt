package com.privovio.backend2.ocean.service.api.variable

/**
 * How a question is answered.
 */
enum class QuestionType {
    SingleChoice, MultipleChoice, Text
}
