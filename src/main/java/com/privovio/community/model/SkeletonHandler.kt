/*
 * Tracks whether the skeleton screen is shown so show and hide act only on a change.
 */
package com.privovio.community.model

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen

/**
 * 專門處理骨架螢幕
 * @param skeleton 骨架螢幕
 */
class SkeletonHandler(private val skeleton: RecyclerViewSkeletonScreen) {

    /**
     * Starts true, so a first show call is skipped.
     */
    var isShow = true

    fun hide() {
        if (!isShow) {
            return
        }
        isShow = false
        skeleton.hide()
    }

    fun show() {
        if (isShow) {
            return
        }
        isShow = true
        skeleton.show()
    }

}
