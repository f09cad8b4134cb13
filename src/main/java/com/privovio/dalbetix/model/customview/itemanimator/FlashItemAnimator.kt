/*
 * Animates RecyclerView item moves: an item that moved is drawn back at its old spot and slid into
 * its new one, while a move of zero distance instead fades the holder's mFlashView in and out.
 * animateMove offsets the view and queues a MoveInfo in mPendingMoves. animateMoveImpl starts the
 * animation and adds the holder to mMoveAnimations; when the animation ends it dispatches the
 * finished move, removes the holder and calls dispatchFinishedWhenDone. The flash only happens for
 * StockListViewHolderBase holders, so cancelAll and endAnimation also cancel their mFlashView
 * animators.
 */
package com.privovio.dalbetix.model.customview.itemanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.view.stocklistbase.viewholders.StockListViewHolderBase

/**
 * [ItemAnimator] who provide flash effect while
 * [RecyclerView.ViewHolder] move.
 *
 * @property flashDuration flash effect duration, 350ms.
 * @property fadeDuration fade out duration, 200ms.
 * @see [ItemAnimator]
 */
class FlashItemAnimator : BaseItemAnimator() {

    /**
     * How long mFlashView takes to fade in to full opacity.
     */
    val flashDuration: Long = 350L
    /**
     * How long mFlashView takes to fade back out after a flash that was not cancelled.
     */
    val fadeDuration: Long = 200L


    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        val view = holder.itemView
        // Adds any translation left over from an interrupted animation, so the move starts where
        // the view is drawn now; for example, fromX 0 with translationX 10 gives 10.
        val fromX = fromX + view.translationX.toInt()
        val fromY = fromY + view.translationY.toInt()
        resetAnimation(holder)
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        // A zero-distance move is still queued, so it gets a flash instead of being dropped.
        return if (deltaX == 0 && deltaY == 0) {
            mPendingMoves.add(MoveInfo(holder, fromX, fromY, toX, toY))
            true
        } else {
            if (deltaX != 0) {
                // Keeps the view drawn at its old spot: with fromX 10 and toX 50, deltaX is 40 and
                // translationX becomes -40.
                view.translationX = -deltaX.toFloat()
            }
            if (deltaY != 0) {
                view.translationY = -deltaY.toFloat()
            }
            mPendingMoves.add(MoveInfo(holder, fromX, fromY, toX, toY))
            true
        }
    }

    override fun animateMoveImpl(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = holder.itemView
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        // Animating translation to 0 slides the view from its offset into its laid-out position.
        if (deltaX != 0) {
            view.animate().translationX(0f)
        }
        if (deltaY != 0) {
            view.animate().translationY(0f)
        }
        val animation = view.animate()
        if(deltaX == 0 && deltaY == 0) {
            // No movement: flash the holder's flash view instead
            val dirtyHolder = holder as? StockListViewHolderBase ?: return
            val flashAnimator = dirtyHolder.mFlashView.animate()
            mMoveAnimations.add(dirtyHolder)
            // Fades mFlashView up to alpha 1 over 350 ms; if that is not cancelled, it then fades
            // to 0 over 200 ms, so one flash lasts 550 ms.
            flashAnimator.setDuration(flashDuration)
                .alphaBy(0.0f)
                .alpha(1.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    // Set on cancel so that onAnimationEnd, which also runs after a cancel, skips
                    // the fade-out and finishes the move at once.
                    private var cancel = false
                    override fun onAnimationStart(animation: Animator) {
                        dispatchMoveStarting(dirtyHolder)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cancel = true
                        dirtyHolder.mFlashView.alpha = 0.0f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (cancel) {
                            flashAnimator.setListener(null)
                            dispatchMoveFinished(dirtyHolder)
                            mMoveAnimations.remove(dirtyHolder)
                            dispatchFinishedWhenDone()
                        } else {
                            flashAnimator.setDuration(fadeDuration)
                                .alpha(0.0f)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationCancel(animation: Animator?) {
                                        dirtyHolder.mFlashView.alpha = 0.0f
                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                        // Clears the listener so it does not fire again on later
                                        // animations of the same view's animator.
                                        flashAnimator.setListener(null)
                                        dispatchMoveFinished(dirtyHolder)
                                        mMoveAnimations.remove(dirtyHolder)
                                        dispatchFinishedWhenDone()
                                    }
                                })
                                .start()
                        }
                    }
                })
                .start()
        } else {
            val vh = holder
            mMoveAnimations.add(vh)
            // Uses moveDuration, so slides follow the base animator's timing, while flashes use
            // flashDuration and fadeDuration.
            animation.setDuration(moveDuration).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchMoveStarting(vh)
                }

                // Snaps translation to 0 so a cancelled slide leaves the view at its final
                // position; onAnimationEnd still runs afterwards and finishes the move.
                override fun onAnimationCancel(animator: Animator) {
                    if (deltaX != 0) {
                        view.translationX = 0f
                    }
                    if (deltaY != 0) {
                        view.translationY = 0f
                    }
                }

                override fun onAnimationEnd(animator: Animator) {
                    animation.setListener(null)
                    dispatchMoveFinished(vh)
                    mMoveAnimations.remove(vh)
                    dispatchFinishedWhenDone()
                }
            }).start()
        }
    }

    /**
     * Cancels flash animators from the last holder to the first before the base cancellation;
     * their cancel listeners hide mFlashView and finish the move.
     */
    override fun cancelAll(viewHolders: MutableList<out RecyclerView.ViewHolder>) {
        var i = viewHolders.size - 1
        while (i >= 0) {
            val dirtyHolder = viewHolders[i] as? StockListViewHolderBase
            dirtyHolder?.mFlashView?.animate()?.cancel()
            i--
        }
        super.cancelAll(viewHolders)
    }


    /**
     * Stops any running flash on this holder first, then lets the base class end its other
     * animations.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val dirtyHolder = item as? StockListViewHolderBase
        dirtyHolder?.mFlashView?.animate()?.cancel()
        super.endAnimation(item)
    }
}
