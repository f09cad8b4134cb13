/*
 * Login result that adds a guid and a member key to the BaseResponse fields.
 */
package com.privovio.almevia.module.response

data class LoginResponse(
    val guid: String? = "",
    val memberPk: Int?
): BaseResponse()
