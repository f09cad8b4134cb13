/*
 * Turns a guest account into a cellphone account using an SMS code and a new password, then stores
 * the resulting login state. convertGuestBySms runs the repository call in viewModelScope. When
 * the call succeeds and returns true, it logs a successful register click, writes the account and
 * login fields to shared preferences, and emits registerSuccess. When the call returns false or
 * fails with a BindCellphoneException, it logs a failed click and emits an EventCode through
 * error.
 */
package com.privovio.almevia.view.visitbind.registery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.repository.BindCellphoneRepository
import com.privovio.almevia.module.variable.BindCellphoneException
import com.privovio.almevia.module.variable.Event
import com.privovio.almevia.module.variable.MutableEvent
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.tools_android.util.Md5
import kotlinx.coroutines.launch

class RegisterCellphonePasswordViewModel(
    private val sharedPreferences: AlmeViaSharedPreferenceManager,
    private val repository: BindCellphoneRepository
) : ViewModel() {

    /**
     * Created on first access, through either error or a write in the failure branches.
     */
    private val errorEvent by lazy { MutableEvent<EventCode>() }

    val error: Event<EventCode>
        get() = errorEvent

    private val registerEvent by lazy { MutableEvent<Pair<Boolean, String>>() }

    val registerSuccess: Event<Pair<Boolean, String>>
        get() = registerEvent

    fun convertGuestBySms(smsCode: String, newPassword: String, countryCode: String, cellphone: String) {
        viewModelScope.launch {
            // The repository takes its arguments in a different order from this method
            // (countryCode, cellphone, smsCode, newPassword), so reordering these must keep the
            // names aligned.
            repository.convertGuestBySms(countryCode, cellphone, smsCode, newPassword)
                .onSuccess {
                    // A successful call can still carry false, which counts as a failed
                    // registration rather than an exception.
                    if (it) {
                        Click.register(true).apply { LoggerAdapter.logEvent(this) }
                        sharedPreferences.userAccount = cellphone
                        sharedPreferences.userPassword = newPassword
                        // userPassword keeps the plain password while guestPassword keeps its Md5
                        // hash.
                        sharedPreferences.guestPassword = newPassword.Md5()
                        // The current login type becomes AUTO_CELLPHONE, while the remembered
                        // latest type is CELLPHONE.
                        sharedPreferences.nowLoginType = LoginType.AUTO_CELLPHONE
                        sharedPreferences.latestLoginType = LoginType.CELLPHONE
                        sharedPreferences.showUid = ""
                        sharedPreferences.showAccount = cellphone
                        // Preferences are written before the event fires, so observers reacting to
                        // it already read the new account; the Pair is (true, newPassword).
                        registerEvent.value = true to newPassword
                    } else {
                        Click.register(false).apply { LoggerAdapter.logEvent(this) }
                        errorEvent.value = EventCode.REGISTER_FAILED
                    }
                }
                .onFailure {
                    // Any other exception type returns here without logging a click or emitting an
                    // error.
                    val exception = it as? BindCellphoneException ?: return@onFailure
                    Click.register(false).apply { LoggerAdapter.logEvent(this) }
                    errorEvent.value = exception.eventCode
                }
        }
    }
}
