/*
 * A contract with one operation that takes a Context and returns no value.
 */
package com.privovio.almevia.module.provider.rule

import android.content.Context

interface AddMemberTokenProvider {

    fun setNotifyToken(context: Context)
}
