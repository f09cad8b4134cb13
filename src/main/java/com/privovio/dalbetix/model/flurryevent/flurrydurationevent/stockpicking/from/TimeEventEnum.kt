package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Five constants name stock-picking time-event sources; Parcelize makes each Parcelable so it can
 * be passed in a Bundle.
 */
@Parcelize
enum class TimeEventEnum : Parcelable {
    PE_STOCK_SELECT,
    PB_STOCK_SELECT,
    SEARCH_PAGE_SELECT,
    PE_STOCK_PICKING,
    PB_STOCK_PICKING;
}
