package com.privovio.almevia

import android.app.Application
import android.widget.Button
import android.widget.EditText
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginFlowTest {
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    @Test
    fun emailAndPasswordLogInAndGoOnToTheMainScreen() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        activity.findViewById<EditText>(R.id.account_editText).setText("member@example.com")
        activity.findViewById<EditText>(R.id.password_editText).setText("password123")
        activity.findViewById<Button>(R.id.login_button).performClick()

        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals("1001", koin.get<Setting>(BACKEND2_SETTING).identityToken.memberId)
        assertEquals(LoginType.EMAIL, AlmeViaSharedPreferenceManager.getInstance(activity).nowLoginType)
        assertTrue(activity.isFinishing)
    }
}
