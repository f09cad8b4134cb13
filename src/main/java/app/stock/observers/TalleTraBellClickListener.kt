/*
 * Click listener for the price monitor bell. It clears the first-seen bell flag and updates the
 * new-badge image from that flag. It then opens the price monitor activity on its unit-stock
 * settings page for the current stock.
 */
package app.stock.observers

import android.view.View
import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.monitor.From
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraBellClickListener(
    private val activity: TalleTraActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        SharedPreferencesManager.instance.firstSeeTalleTraBell = false
        val bellNewImageView = activity.findViewById<ImageView>(R.id.bell_new_imageView)
        // Reading back the value just written ties the badge to the stored flag; with false it
        // resolves to GONE.
        bellNewImageView.visibility =
            if (SharedPreferencesManager.instance.firstSeeTalleTraBell) View.VISIBLE else View.GONE
        val intent = PriceMonitorActivity.getIntent(
            activity, PriceMonitorActivity.PriceMonitorPageEnum.UNIT_STOCK_SETTING, From.UNIT_STOCK,
            activity.talleTraViewModel.currentCommonKey, activity.talleTraViewModel.currentStockName
        )
        activity.startActivity(intent)
    }
}
