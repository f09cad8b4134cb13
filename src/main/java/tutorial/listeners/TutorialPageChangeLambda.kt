/*
 * Moves the tutorial pager one page forward on each call and finishes the activity once no page
 * remains.
 */
package tutorial.listeners

import androidx.viewpager.widget.ViewPager
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.tutorial.TutorialActivity

class TutorialPageChangeLambda(private val activity: TutorialActivity, private val imageCount: Int) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val nextPosition = position + 1
        // With imageCount 3, position 1 moves to page 2, while position 2 finishes.
        if (nextPosition >= imageCount) {
            activity.finish()
        } else {
            val viewPager: ViewPager = activity.findViewById(R.id.tutorial_viewPager)
            viewPager.currentItem = nextPosition
        }
    }

}
