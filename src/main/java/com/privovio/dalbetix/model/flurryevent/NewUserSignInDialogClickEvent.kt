/*
 * Fixed-name event whose only parameter, which, carries the variant code that FlurryEventManager
 * passes: A1, A2 or B1.
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event

class NewUserSignInDialogClickEvent(whichValue: String) : Event() {
    init {
        setParameters("which" to whichValue)
    }

    override val name: String get() {
        return "新用戶試用彈窗"
    }

    companion object
}
