package app.util

import androidx.recyclerview.widget.RecyclerView

/**
 * A label of the view, its adapter, layout manager and context, as RecyclerView writes into its
 * exception messages.
 */
internal fun RecyclerView.v(): String = " $this, adapter:$adapter, layout:$layoutManager, context:$context"
