/*
 * Supplies string items to a spinner and gives each drop-down row an icon drawn at the start of
 * its text. Drawables are matched to items by position, so the list must line up with the items.
 * The closed spinner's own view stays plain text, because only getDropDownView is overridden.
 */
package com.privovio.almevia.module.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class CustomSpinnerAdapter : ArrayAdapter<String> {

    /**
     * Icons indexed like the items. Only the last constructor assigns it, so with any other
     * constructor it must be set before the first drop-down row is built.
     */
    lateinit var imageDrawableList: List<Drawable>

    constructor(context: Context, resource: Int) : super(context, resource)

    constructor(context: Context, resource: Int, textViewResourceId: Int) : super(context, resource, textViewResourceId)

    constructor(context: Context, resource: Int, objects: Array<String?>) : super(context, resource, objects)

    constructor(context: Context, resource: Int, textViewResourceId: Int, objects: Array<out String?>) : super(context, resource, textViewResourceId, objects)

    constructor(context: Context, resource: Int, objects: MutableList<String?>) : super(context, resource, objects)

    constructor(context: Context, resource: Int, textViewResourceId: Int, objects: MutableList<String?>) : super(context, resource, textViewResourceId, objects)

    constructor(context: Context, resource: Int, textViewResourceId: Int, objects: Array<out String?>, drawables: List<Drawable>) : super(context, resource, textViewResourceId, objects) {
        this.imageDrawableList = drawables
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The default row is reused or inflated first, then this position's icon goes into the
        // left slot at its intrinsic size. A row whose root is not a TextView gets no icon.
        // Position 2 needs at least three drawables.
        return super.getDropDownView(position, convertView, parent).apply {
            (this as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(imageDrawableList[position], null, null, null)
        }
    }
}
