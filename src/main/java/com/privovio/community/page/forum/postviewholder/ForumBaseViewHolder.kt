package com.privovio.community.page.forum.postviewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Locale

/**
 * Every row of the forum list and of a post's detail: posts, replies and the page header. Rows
 * show times relative to now, and hide or show parts of themselves.
 */
abstract class ForumBaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** Now, in the Taiwan locale that post times are given in. */
    fun getNowCal(): Calendar = Calendar.getInstance(Locale.TAIWAN)

    val nowCal: Calendar
        @JvmName("nowCalendar") get() = getNowCal()

    fun View.hide() {
        visibility = View.GONE
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    @JvmName("hideView")
    fun hide(view: View) = view.hide()

    @JvmName("showView")
    fun show(view: View) = view.show()
}
