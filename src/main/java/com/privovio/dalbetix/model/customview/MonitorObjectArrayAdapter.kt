/*
 * Spinner adapter for MonitorObjectItem. getView shows the chosen item's monitorObject text in a
 * compact layout. getDropDownView shows each option's text plus an icon that is visible only when
 * needLock is true. Both row methods read from the private items list, which only the two List
 * constructors fill. Rows are bound from data only when the adapter is built from a List.
 */
package com.privovio.dalbetix.model.customview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.MonitorObjectItem

class MonitorObjectArrayAdapter : ArrayAdapter<MonitorObjectItem> {

    constructor(context: Context, resource: Int) : super(context, resource)

    constructor(context: Context, resource: Int, textViewResourceId: Int) : super(
        context,
        resource,
        textViewResourceId
    )

    constructor(context: Context, resource: Int, objects: Array<MonitorObjectItem>) : super(
        context,
        resource,
        objects
    )

    constructor(
        context: Context,
        resource: Int,
        textViewResourceId: Int,
        objects: Array<MonitorObjectItem>
    ) : super(context, resource, textViewResourceId, objects)

    constructor(
        context: Context,
        resource: Int,
        objects: List<MonitorObjectItem>
    ) : super(context, resource, objects) {
        // The row methods index items rather than calling getItem, so this assignment is what
        // gives them data.
        items = objects
    }

    constructor(
        context: Context,
        resource: Int,
        textViewResourceId: Int,
        objects: List<MonitorObjectItem>
    ) : super(context, resource, textViewResourceId, objects) {
        items = objects
    }

    /**
     * This initializer runs before each secondary constructor body, so the assignments in the List
     * constructors replace this empty default.
     */
    private var items = listOf<MonitorObjectItem>()

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // Reuses a recycled row when the spinner supplies one and inflates the drop-down layout
        // only otherwise.
        val mView = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.spinner_monitor_object_drop_down, parent, false)

        val monitorObjectTextView = mView
            .findViewById<TextView>(R.id.monitor_object_textView)
        val vipImageView = mView.findViewById<ImageView>(R.id.monitor_object_imageView)

        val monitorObject = items[position]
        monitorObjectTextView.text = monitorObject.monitorObject

        // Both branches set visibility, because a recycled row may still carry the state of a
        // previous item.
        if (monitorObject.needLock) {
            vipImageView.visibility = View.VISIBLE
        } else {
            vipImageView.visibility = View.GONE
        }
        return mView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.spinner_monitor_object_default, parent, false)

        val item = view.findViewById<TextView>(R.id.text_view_spinner_default)
        // The position must be within items. With the array or resource-only constructors, items
        // stays empty.
        item.text = items[position].monitorObject
        return view
    }
}
