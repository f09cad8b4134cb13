/*
 * Opens the stock detail screen for one tapped item when used as an IGoToSingleDataPage handler.
 * Being parcelable, it can travel in an Intent or Bundle together with its optional time event.
 */
package com.privovio.dalbetix.view.seach

import android.app.Activity
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.view.stock.TalleTraActivity
import kotlinx.android.parcel.Parcelize

@Parcelize
class StockManGoToSinglePage(
    private val timeEvent: TimeEventEnum?
) : IGoToSingleDataPage {
    /**
     * Wraps the single key in a CommonKeyList so the screen opens at position 0 on the PE
     * evaluation page. The name argument is not used.
     */
    override fun onClick(activity: Activity, key: String, name: String) {
        activity.startActivity(
            TalleTraActivity.getIntent(
                context = activity,
                position = 0,
                evaluationMethodPage = EvaluationMethodPage.PE,
                commKeyList = CommonKeyList(listOf(key)),
                timeEventEnum = timeEvent
            )
        )
    }
}
