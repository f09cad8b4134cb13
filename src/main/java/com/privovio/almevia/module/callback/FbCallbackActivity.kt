/*
 * Base activity that gives subclasses Facebook login by delegating to a FacebookLoginManager it
 * owns. The login is started through fbLogin. Activity results are forwarded to the same manager,
 * so the instance that started the login also receives the results that follow.
 */
package com.privovio.almevia.module.callback

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.privovio.almevia.module.manager.FacebookLoginManager
import com.privovio.almevia.module.provider.rule.FaceBookLoginProvider
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

abstract class FbCallbackActivity: AppCompatActivity(),
    FaceBookLoginProvider {

    private val facebookLoginManager: FacebookLoginManager = FacebookLoginManager()

    override fun fbLogin(
        callback: (() -> Unit)?,
        errorCallback: ((
            loginType: LoginType,
            isReLogin: Boolean,
            eventCode: EventCode,
            apiAction: ApiAction
        ) -> Unit)?
    ) {
        facebookLoginManager.fbLogin(this, callback, errorCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The manager receives each result before the default handling runs. Without this
        // forwarding, results of a login started here would not reach the manager.
        facebookLoginManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
