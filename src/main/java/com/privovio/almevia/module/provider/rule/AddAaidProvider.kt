/*
 * Declares one operation that takes a Context and returns nothing.
 */
package com.privovio.almevia.module.provider.rule

import android.content.Context

interface AddAaidProvider {

    fun addAaid(context: Context)
}
