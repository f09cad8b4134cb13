/*
 * A Boolean callback that sets the fragment's highlight switch to the given state. It does nothing
 * when the view or the switch is absent.
 */
package app.stock.tabfragment.dayk

import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment
import com.google.android.material.switchmaterial.SwitchMaterial

class HighLightSwitchUpdater(private val fragment: TalleTraDayKFragment) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        fragment.view?.findViewById<SwitchMaterial>(R.id.talleTra_highLightViewSwitch)?.isChecked =
            isChecked
    }
}
