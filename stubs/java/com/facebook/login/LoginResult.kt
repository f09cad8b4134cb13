// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): what a finished login hands back.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)
