/*
 * A closed set of authorization results: Success carries an Authorization, Failure carries a
 * message, and CanNotBuy carries no data.
 */
package com.privovio.dalbetix.model

import com.privovio.backend2.billing.service.common.Authorization

sealed class AuthorizationEvent {
    data class Success(val authorization: Authorization) : AuthorizationEvent()
    data class Failure(val message: String) : AuthorizationEvent()
    object CanNotBuy : AuthorizationEvent()
}
