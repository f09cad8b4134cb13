/*
 * Starts the jump animation on the river chart's prompt image, passing 1 to startJumpAnimation.
 * The Boolean argument does not change what happens.
 */
package app.forum.marketobservers

import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.startJumpAnimation
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class PromptJumpAnimationAction(
    private val fragment: MarketRiverChartFragment
): (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        fragment.requireView()
            .findViewById<ImageView>(R.id.prompt_dialog_imageView)
            .startJumpAnimation(1)
    }
}
