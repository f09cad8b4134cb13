/*
 * Packs a bound cellphone number into a result Intent and reads it back as SuccessData. The number
 * sits in a nested Bundle under private keys, so writer and reader must both go through this
 * object.
 */
package com.privovio.almevia

import android.content.Intent
import android.os.Bundle
import com.privovio.almevia.module.variable.SuccessData

object VisitBindingHelper {
    
    private const val VISIT_BIND_RESULT_BUNDLE_KEY = "visit_bind_result_bundle_key"
    
    private const val CELLPHONE_KEY = "visit_bind_cellphone_key"
    
    internal fun createSuccessDataIntent(cellphone: String): Intent {
        return Intent().apply {
            putExtra(
                VISIT_BIND_RESULT_BUNDLE_KEY,
                Bundle().apply {
                    putString(
                        CELLPHONE_KEY,
                        cellphone
                    )
                }
            )
        }
    }
    
    /**
     * Returns null when the intent is null or carries no result bundle. A bundle without a
     * cellphone entry still yields SuccessData with an empty string.
     */
    fun getSuccessDataFromIntent(intent: Intent?): SuccessData? {
        return intent?.let { nonNullIntent ->
            nonNullIntent.getBundleExtra(VISIT_BIND_RESULT_BUNDLE_KEY)?.let { bundle ->
                SuccessData(
                    cellphone = bundle.getString(CELLPHONE_KEY, "")
                )
            }
        }
    }
}
