/*
 * Maps numeric plan codes 1 and 2 to gift plans, and resolves any unknown code to PLAN_A.
 */
package com.privovio.dalbetix.model

/**
 * 發送提獎方案
 */
enum class NewUserGiftPlan(val value: Long) {
    PLAN_A(1),
    PLAN_B(2);

    companion object {
        fun parseValueToEnum(value: Long): NewUserGiftPlan {
            return values().firstOrNull {
                it.value == value
            } ?: PLAN_A
        }
    }
}
