/*
 * Moves a tab layout's indicator label: on each animation frame it copies the animated value into
 * labelLeftPosition and redraws the layout.
 */
package app.ui.tabanimation

import android.animation.ValueAnimator
import com.privovio.dalbetix.model.customview.CustomTabLayout

class TabIndicatorAnimationListener(private val tabLayout: CustomTabLayout) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // The animator must produce Float values, as one built with ValueAnimator.ofFloat does;
        // any other value type fails this cast.
        val labelLeftPosition = animation?.animatedValue as Float
        tabLayout.labelLeftPosition = labelLeftPosition
        tabLayout.invalidate()
    }

}
