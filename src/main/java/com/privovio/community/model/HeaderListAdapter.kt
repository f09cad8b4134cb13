package com.privovio.community.model

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter positions 0 to headerOffset - 1 are reserved for header rows, and list items start at
 * position headerOffset. Subclasses must bind those header positions themselves.
 */
abstract class HeaderListAdapter<T : Any, VH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<VH> {

    private val listListener = ListChangeForwarder(this)

    private val listDiffer: AsyncListDiffer<T>

    @Suppress("MemberVisibilityCanBePrivate")
    val currentList: List<T>
        get() = listDiffer.currentList

    /**
     * The index needing offset Item
     */
    val headerOffset: Int

    /**
     * Create a HeaderListAdapter with the given [DiffUtil.ItemCallback], which will be used to
     * compute updates between lists passed to
     * {@link #submitList(List, commitCallback)}.
     *
     *
     * HeaderListAdapter will run DiffUtil on a background thread passed lists, and will dispatch
     * updates to this Adapter on the main thread.
     *
     * @param diffCallback The {@link DiffUtil.ItemCallback} instance to
     * compare items in the list.
     */
    constructor(diffCallback: DiffUtil.ItemCallback<T>, headerOffset: Int = 1) {
        // Diff results go through OffsetListUpdateCallback, so notify positions are shifted by the
        // same offset that getItem and getItemCount use. Unshifted notifications would land on
        // header rows.
        listDiffer = AsyncListDiffer(
            OffsetListUpdateCallback(this, headerOffset),
            AsyncDifferConfig.Builder(diffCallback).build()
        )
        // This registration is the only thing that makes onCurrentListChanged fire.
        listDiffer.addListListener(listListener)
        this.headerOffset = headerOffset
    }

    /**
     * Create a HeaderListAdapter with the given {@link AsyncDifferConfig}, which defines how
     * {@link #submitList(List, commitCallback)} will compute ListAdapter updates off the main
     * thread.
     * @param config The configuration that defines how
     * {@link #submitList(List, commitCallback)}  will compute ListAdapter updates
     * off the main thread
     */
    constructor(config: AsyncDifferConfig<T>, headerOffset: Int = 1) {
        listDiffer = AsyncListDiffer(
            OffsetListUpdateCallback(this, headerOffset),
            config
        )
        listDiffer.addListListener(listListener)
        this.headerOffset = headerOffset
    }

    /**
     * Returns the item at the given adapter position, shifted by the header offset.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    open fun getItem(index: Int): T {
        // With headerOffset 1, position 3 reads currentList[2]. A header position gives a negative
        // index and throws, so check isIndexAvailable first.
        return currentList[index - headerOffset]
    }

    override fun getItemCount(): Int {
        // Header rows always count. An empty or null list with offset 1 still gives 1.
        return currentList.size + headerOffset
    }

    /**
     * let seek range is [0 ~ headerOffset - 1] to invalid index
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    open fun isIndexAvailable(index: Int): Boolean {
        // This only rules out header positions. It does not check the upper bound of currentList.
        return index >= headerOffset
    }

    /**
     * Submits a new list to be diffed, and displayed.
     *
     * If a list is already being displayed, a diff will be computed on a background thread, which
     * will dispatch Adapter.notifyItem events on the main thread.
     *
     * @param list The new list to be displayed.
     */
    open fun submitList(list: List<T?>?) {
        // Passing null clears the items, but the header rows stay.
        listDiffer.submitList(list)
    }

    /**
     * Submits a new list to be diffed, and displayed.
     *
     * If a list is already being displayed, a diff will be computed on a background thread, which
     * will dispatch Adapter.notifyItem events on the main thread.
     *
     * The commit callback can be used to know when the list is committed, but note that it
     * may not be executed. If list B is submitted immediately after list A, and is
     * committed directly, the commit callback will never be run.
     *
     * @param list The new list to be displayed.
     * @param commitCallback Optional runnable that is executed when the list is committed, if
     * it is committed.
     */
    open fun submitList(
        list: List<T?>?,
        commitCallback: (() -> Unit)?
    ) {
        listDiffer.submitList(
            list,
            commitCallback?.let { Runnable(it) }
        )
    }

    /**
     * Set the new list to be displayed.
     *
     *
     * If a List is already being displayed, a diff will be computed on a background thread, which
     * will dispatch Adapter.notifyItem events on the main thread.
     *
     *
     * The commit callback can be used to know when the list is committed, but note that it
     * may not be executed. If list B is submitted immediately after list A, and is
     * committed directly, the callback associated with list A will not be run.
     *
     * @param list             The new list to be displayed.
     * @param commitCallback Optional runnable that is executed when the list is committed, if
     * it is committed.
     */
    open fun submitList(list: List<T?>?, commitCallback: Runnable?) {
        listDiffer.submitList(list, commitCallback)
    }

    /**
     * Called when the current List is updated.
     *
     *
     * If a `null` `List` is passed to [.submitList], or no `List` has been
     * submitted yet, `currentList` will be empty.
     *
     *
     * The default implementation does nothing.
     *
     * @param previousList [List] that was previously displayed.
     * @param currentList  [List] now being displayed, for convenience.
     *
     * @see .submitList
     */
    open fun onCurrentListChanged(
        previousList: List<T?>,
        currentList: List<T?>
    ) {
        // features can leverage here
    }

    /**
     * This holds only the adapter reference and passes both lists straight to the adapter's
     * overridable hook.
     */
    private class ListChangeForwarder<T : Any>(private val adapter: HeaderListAdapter<T, *>) :
        AsyncListDiffer.ListListener<T> {
        override fun onCurrentListChanged(
            previousList: MutableList<T?>,
            currentList: MutableList<T?>
        ) {
            adapter.onCurrentListChanged(previousList, currentList)
        }
    }

}
