/*
 * Drives the verification-code page. It resends the code and checks an entered code through
 * BindCellphoneRepository, running each call in viewModelScope. Outcomes are reported as one-shot
 * events: a resend publishes fresh VerifyData, and a passed check publishes true. A rejected code
 * or a BindCellphoneException failure publishes an EventCode.
 */
package com.privovio.almevia.view.visitbind.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.almevia.module.repository.BindCellphoneRepository
import com.privovio.almevia.module.variable.BindCellphoneException
import com.privovio.almevia.module.variable.Event
import com.privovio.almevia.module.variable.MutableEvent
import com.privovio.almevia.module.variable.VerifyData
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

class VerifyViewModel(private val repository: BindCellphoneRepository,
                      private val verifyData: VerifyData) : ViewModel() {

    /**
     * Receives VERIFY_CODE_WRONG for a rejected code and the eventCode of any
     * BindCellphoneException.
     */
    private val _error by lazy { MutableEvent<EventCode>() }
    val error: Event<EventCode>
        get() = _error

    /**
     * Starts out holding the VerifyData passed in. As an [Event] it reaches an observer only when
     * a resend sets it later, so a page recreated after rotation keeps its saved countdown.
     */
    private val _showVerifyData by lazy { MutableEvent(verifyData) }
    val showVerifyData: LiveData<VerifyData>
        get() = _showVerifyData

    /**
     * Only ever set to true, because a false result is routed to error instead.
     */
    private val _isVerifySuccess by lazy { MutableEvent<Boolean>() }
    val isVerifySuccess: Event<Boolean>
        get() = _isVerifySuccess

    //再次取得驗證碼
    fun reSendGetVerifyCode(countryCode: String, cellphone: String) {
        // viewModelScope cancels the request if the ViewModel is cleared before the repository
        // answers.
        viewModelScope.launch {
            val result = repository.getBindCellphoneVerifyCode(countryCode, cellphone)
            if (result.isSuccess) {
                _showVerifyData.setValue(result.getOrThrow())
            }
            else {
                (result.exceptionOrNull() as? BindCellphoneException)?.run {
                    // Only BindCellphoneException failures are reported; any other exception emits
                    // nothing.
                    _error.setValue(eventCode)
                }
            }
        }
    }

    //驗證
    fun verifyCode(countryCode: String, cellphone: String, verifyCode: String) {
        viewModelScope.launch {
            // The guest flag is read from the Koin-resolved preferences on each call, so it
            // reflects the login state at the moment of verifying.
            val isGuest = KoinJavaComponent.getKoin().get<AlmeViaSharedPreferenceManager>().isGuest
            // When isGuest is false, the phone is linked to the account through
            // accountLinkCellphone. A guest goes through verifyBindCellphoneCode instead.
            val result = if (!isGuest) {
                repository.accountLinkCellphone(countryCode, cellphone, verifyCode)
            } else {
                repository.verifyBindCellphoneCode(countryCode, cellphone, verifyCode)
            }
            if (result.isSuccess) {
                val success = result.getOrThrow()
                if (success) {
                    _isVerifySuccess.setValue(success)
                } else {
                    // A call that succeeds but returns false means the code was rejected, and it
                    // is reported as VERIFY_CODE_WRONG.
                    _error.setValue(EventCode.VERIFY_CODE_WRONG)
                }
            } else {
                (result.exceptionOrNull() as? BindCellphoneException)?.run {
                    // As with the resend, failures that are not BindCellphoneException produce no
                    // event.
                    _error.setValue(eventCode)
                }
            }
        }
    }
}
