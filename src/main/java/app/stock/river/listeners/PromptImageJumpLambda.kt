/*
 * Each invocation calls startJumpAnimation(1) on the river page's prompt image.
 * HorizontalRiverClickListener clears that animation on a click.
 */
package app.stock.river.listeners

import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.startJumpAnimation
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * The first visits make the landscape button's prompt jump.
 */
class PromptImageJumpLambda(private val fragment: TalleTraRiverChartFragment) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        fragment.requireView().findViewById<ImageView>(R.id.prompt_dialog_imageView).startJumpAnimation(1)
    }
}
