/*
 * When invoked, marks LoginModule's idle resource as done fetching.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule

class IdleResourceDoneCallback(private val loginModule: LoginModule) : () -> Unit {

    override fun invoke() {
        loginModule.idleResource.doneFetching()
    }
}
