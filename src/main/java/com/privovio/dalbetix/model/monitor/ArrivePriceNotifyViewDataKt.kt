/*
 * Turns a monitor-history response into row data, returning null unless sn, body, parameter's
 * commKey and commName, and createTime are all present.
 */
package com.privovio.dalbetix.model.monitor

import com.privovio.backend2.notification2.service.api.getmonitorhistory.GetMonitorHistoryResponseBody

fun GetMonitorHistoryResponseBody.toViewData(): ArrivePriceNotifyViewData? {
    var viewData: ArrivePriceNotifyViewData? = null
    if (sn != null && body != null
        && parameter != null && parameter?.commKey != null
        && parameter != null && parameter?.commName != null
        && createTime != null) {
        // The title joins key, name and a fixed suffix with single spaces, e.g. key "2330" and
        // name "Foo" give "2330 Foo 到價通知".
        viewData = ArrivePriceNotifyViewData(
            sn = sn!!,
            body = body!!,
            commonKey = parameter!!.commKey!!,
            stockName = parameter!!.commName!!,
            createTime = createTime!!,
            title = StringBuilder()
                .append(parameter?.commKey)
                .append(" ")
                .append(parameter?.commName)
                .append(" ")
                .append("到價通知")
                .toString()
        )
    }
    return viewData
}
