/*
 * Parcelable enum for two valuation pages. Each records whether PE or PB is selected and holds a
 * fixed number. The lookup returns PE only for the exact label 盈餘評價法.
 */
package com.privovio.dalbetix.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class EvaluationMethodPage(private val peSelected: Boolean, private val pbSelected: Boolean, val dTNONumber: Long) : Parcelable {
    PE(true, false, 4709248),
    PB(false, true, 4709211);

    companion object{

        fun getEvaluationType(evaluationType: String): EvaluationMethodPage {
            // Any other text maps to PB.
            return if (evaluationType == "盈餘評價法"){
                PE
            } else {
                PB
            }
        }
    }

    fun getPbSelected() = pbSelected

    fun getPeSelected() = peSelected
}
