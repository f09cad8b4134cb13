package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event

class NewUserSignInDialogClickEvent(whichValue: String) : Event() {
    init {
        // "which" carries the plan and day code, such as A1 or B1.
        parameters = "which" to whichValue
    }

    override fun getName(): String {
        return "新用戶試用彈窗"
    }

    companion object
}
