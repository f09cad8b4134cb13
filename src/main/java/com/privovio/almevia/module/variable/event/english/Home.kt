package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent

/**
 * The app's first start reached the home page.
 */
class Home : LoginEvent() {
    override val name: String
        get() = "AppHome"
}
