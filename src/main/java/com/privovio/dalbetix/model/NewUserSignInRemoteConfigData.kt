/*
 * Holds one remote-config record of status, plan and tracking key, and lets callers branch on it
 * by chaining the three do-methods. Each method runs its action on this record only when its
 * condition matches, then returns the same record so the next check can follow. An ACTIVE record
 * runs at most one plan action, and a CLOSE record runs neither plan action.
 */
package com.privovio.dalbetix.model

data class NewUserSignInRemoteConfigData(
    //狀態
    val status: NewUserGiftStatus,

    //方案
    val plan: NewUserGiftPlan,

    //追蹤 key
    val trailKey: String,
) {

    /**
     * 關閉狀態
     */
    fun doByClose(actionByClose: (NewUserSignInRemoteConfigData) -> Unit): NewUserSignInRemoteConfigData {
        if (status == NewUserGiftStatus.CLOSE) {
            actionByClose(this)
        }
        return this
    }

    /**
     * 開啟狀態下，方案A
     */
    fun doByPlanA(actionInPlanA: (NewUserSignInRemoteConfigData) -> Unit): NewUserSignInRemoteConfigData {
        // PLAN_A alone is not enough, because the status must also be ACTIVE, so a closed record
        // with plan A triggers only the close action.
        if (status == NewUserGiftStatus.ACTIVE && plan == NewUserGiftPlan.PLAN_A) {
            actionInPlanA(this)
        }
        return this
    }

    /**
     * 開啟狀態下，方案B
     */
    fun doByPlanB(actionInPlanB: (NewUserSignInRemoteConfigData) -> Unit): NewUserSignInRemoteConfigData {
        if (status == NewUserGiftStatus.ACTIVE && plan == NewUserGiftPlan.PLAN_B) {
            actionInPlanB(this)
        }
        return this
    }
}
