package com.privovio.dalbetix.model.customview.itemanimator

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * A move waiting for [BaseItemAnimator.runPendingAnimations].
 */
class MoveInfo(
    val holder: RecyclerView.ViewHolder,
    val fromX: Int,
    val fromY: Int,
    val toX: Int,
    val toY: Int
)

/**
 * Queues the moves that [animateMove] accepts and runs each through [animateMoveImpl]; adds,
 * removes and changes finish at once, unanimated. A subclass records each running move in
 * [mMoveAnimations] and calls [dispatchFinishedWhenDone] when it ends.
 */
abstract class BaseItemAnimator : SimpleItemAnimator() {
    protected val mPendingMoves = ArrayList<MoveInfo>()
    protected val mMoveAnimations = ArrayList<RecyclerView.ViewHolder>()

    abstract fun animateMoveImpl(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int)

    override fun runPendingAnimations() {
        val moves = ArrayList(mPendingMoves)
        mPendingMoves.clear()
        moves.forEach { animateMoveImpl(it.holder, it.fromX, it.fromY, it.toX, it.toY) }
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        dispatchRemoveFinished(holder)
        return false
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        dispatchAddFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        dispatchChangeFinished(oldHolder, true)
        if (newHolder !== oldHolder) dispatchChangeFinished(newHolder, false)
        return false
    }

    /** Ends whatever runs or waits for the holder, so a new move starts from a still view. */
    fun resetAnimation(holder: RecyclerView.ViewHolder) {
        endAnimation(holder)
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().cancel()
        mPendingMoves.filter { it.holder === item }.forEach {
            item.itemView.translationX = 0f
            item.itemView.translationY = 0f
            mPendingMoves.remove(it)
            dispatchMoveFinished(item)
        }
        dispatchFinishedWhenDone()
    }

    override fun endAnimations() {
        mPendingMoves.toList().forEach { endAnimation(it.holder) }
        cancelAll(ArrayList(mMoveAnimations))
        dispatchAnimationsFinished()
    }

    /** Cancels the holders' running view animations, last first. */
    open fun cancelAll(viewHolders: MutableList<out RecyclerView.ViewHolder>) {
        for (i in viewHolders.indices.reversed()) viewHolders[i].itemView.animate().cancel()
    }

    override fun isRunning(): Boolean = mPendingMoves.isNotEmpty() || mMoveAnimations.isNotEmpty()

    fun dispatchFinishedWhenDone() {
        if (!isRunning) dispatchAnimationsFinished()
    }
}
