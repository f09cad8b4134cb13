/*
 * Function-object callback that tells the main view model to hide the marquee, whatever view it
 * receives.
 */
package app.selectstock

import android.view.View
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class HideMarqueeLambda(private val fragment: SelectStockFragment) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.mainViewModel.setIsMarqueeShow(visible = false)
    }
}
