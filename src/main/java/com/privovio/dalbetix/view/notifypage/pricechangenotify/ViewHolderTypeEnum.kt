package com.privovio.dalbetix.view.notifypage.pricechangenotify

import com.privovio.dalbetix.R

/**
 * The kinds of rows in the notify history list; [res] is the row's layout and its view type.
 */
enum class ViewHolderTypeEnum(val res: Int) {
    NotifyHistory(R.layout.notify_history_view_holder)
}
