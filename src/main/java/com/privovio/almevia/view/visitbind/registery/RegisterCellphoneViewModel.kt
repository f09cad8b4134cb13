/*
 * Requests a verification code for binding a cellphone and reports progress, the returned
 * VerifyData or an EventCode through events. nextStep raises the loading flag and then launches
 * the repository call. Both outcomes lower the flag before emitting their result, so observers see
 * loading end first.
 */
package com.privovio.almevia.view.visitbind.registery

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.almevia.module.repository.BindCellphoneRepository
import com.privovio.almevia.module.variable.BindCellphoneException
import com.privovio.almevia.module.variable.Event
import com.privovio.almevia.module.variable.MutableEvent
import com.privovio.almevia.module.variable.VerifyData
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent

class RegisterCellphoneViewModel(
    private val repository: BindCellphoneRepository
) : ViewModel(), KoinComponent {

    private val errorEvent by lazy { MutableEvent<EventCode>() }
    /**
     * These eager assignments read the lazy delegates while the object is being built, so both
     * events are created right away.
     */
    val error: Event<EventCode> = errorEvent
    private val verifyDataEvent by lazy { MutableEvent<VerifyData>() }
    val verifyData: Event<VerifyData> = verifyDataEvent

    private val loadingEvent by lazy { MutableEvent<Boolean>() }

    val isLoading: Event<Boolean>
        get() = loadingEvent

    /**
     * The loading value is set synchronously before the coroutine starts, so the call is expected
     * on the main thread.
     */
    @MainThread
    fun nextStep(countryCode: String, cellphone: String) {
        loadingEvent.value = true
        viewModelScope.launch {
            repository.getBindCellphoneVerifyCode(countryCode, cellphone)
                .onSuccess {
                    loadingEvent.value = false
                    verifyDataEvent.value = it
                }
                .onFailure {
                    // Loading is cleared before the type check, so it ends even when the exception
                    // is not a BindCellphoneException and no error is emitted.
                    loadingEvent.value = false

                    val exception = it as? BindCellphoneException ?: return@onFailure
                    errorEvent.value = exception.eventCode
                }
        }
    }
}
