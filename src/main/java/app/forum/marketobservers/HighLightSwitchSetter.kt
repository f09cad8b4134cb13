/*
 * Sets the day K fragment's highlight switch to the given checked state. requireView throws if the
 * fragment's view does not exist.
 */
package app.forum.marketobservers

import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment
import com.google.android.material.switchmaterial.SwitchMaterial

class HighLightSwitchSetter(
    private val fragment: MarketDayKFragment
) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        fragment.requireView()
            .findViewById<SwitchMaterial>(R.id.highLightViewSwitch)
            .isChecked = isChecked
    }
}
