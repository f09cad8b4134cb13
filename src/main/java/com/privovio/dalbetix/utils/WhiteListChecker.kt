/*
 * Declares a suspending check that returns a nullable CheckResult, plus a nextChecker link so
 * checkers can be chained.
 */
package com.privovio.dalbetix.utils

abstract class WhiteListChecker {

  abstract suspend fun checkAllowPost(whiteListUser: CheckWhiteListUserInfo): CheckResult?
  var nextChecker: WhiteListChecker? = null

}
