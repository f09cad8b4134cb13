/*
 * Closes the activity and returns the chosen stock to its caller as an OK result with two string
 * extras.
 */
package com.privovio.dalbetix.model

import android.app.Activity
import android.content.Intent
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import kotlinx.android.parcel.Parcelize

@Parcelize
class FinishForResult : IGoToSingleDataPage {
    override fun onClick(activity: Activity, key: String, name: String) {
        val intent = Intent()
        intent.putExtra(STOCK_NAME, key)
        intent.putExtra(STOCK_KEY, name)

        // The result is set before finish so that the caller receives it when the activity closes.
        activity.setResult(Activity.RESULT_OK, intent)

        activity.finish()
    }

    companion object {
        const val STOCK_NAME = "stock_name"
        const val STOCK_KEY = "stock_key"
    }
}
