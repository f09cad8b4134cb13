// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): the error type its login reports.
package com.facebook

open class FacebookException(message: String? = null) : RuntimeException(message)
