/*
 * Holds a lazily created event stream for SMS one-time codes. receiveSmsCode publishes each code
 * from viewModelScope, and observers read it through the read-only smsCode property.
 */
package com.privovio.almevia.view.visitbind.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.almevia.module.variable.Event
import com.privovio.almevia.module.variable.MutableEvent
import kotlinx.coroutines.launch

class SmsViewModel : ViewModel() {

    private val smsCodeLazy = lazy {
        MutableEvent<String>()
    }

    val smsCode: Event<String>
        get() = smsCodeLazy.value

    fun receiveSmsCode(oneTimeCode: String) {
        viewModelScope.launch {
            smsCodeLazy.value.setValue(oneTimeCode)
        }
    }
}
