/*
 * Binds one arrive-price notification row: its title, body, formatted time, an up or down arrow,
 * and a click that opens the stock's detail screen. As a two-argument function it can be handed to
 * a list adapter. The fragment must be attached when it runs, since it calls getString and
 * requireContext.
 */
package app.notify.pricemonitor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.monitor.ArrivePriceNotifyViewData
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorFragment
import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class ArrivePriceBindLambda(
    private val fragment: PriceMonitorFragment
) : Function2<View, ArrivePriceNotifyViewData, Unit> {
    override fun invoke(
        view: View,
        data: ArrivePriceNotifyViewData
    ) {
        view.findViewById<TextView>(R.id.notify_title_textView).apply {
            text = data.title
        }
        view.findViewById<TextView>(R.id.notify_content_textView).apply {
            text = data.body
        }

        view.findViewById<TextView>(R.id.notify_time_textView).apply {
            // createTime is taken as seconds and scaled to milliseconds, so 1,700,000,000 becomes
            // 1,700,000,000,000.
            text = DateTimeDisplayMethod.getCustomTimeText(time = data.createTime * 1000)
        }

        view.findViewById<ImageView>(R.id.up_or_down_imageView).apply {
            setImageDrawable(
                if (data.body.contains(fragment.getString(R.string.over_then))) {
                    ContextCompat.getDrawable(
                        fragment.requireContext(),
                        R.drawable.price_monitor_up
                    )
                } else {
                    ContextCompat.getDrawable(
                        fragment.requireContext(),
                        R.drawable.price_monitor_down
                    )
                }
            )
        }


        view.apply {
            // The listener is set on every bind, so a recycled row opens its current stock. That
            // stock is sent as a one-element key list on the PE page.
            setOnClickListener {
                fragment.startActivity(
                    TalleTraActivity.getIntent(
                        context = fragment.requireContext(),
                        evaluationMethodPage = EvaluationMethodPage.PE,
                        commKeyList = CommonKeyList(listOf(data.commonKey))
                    )
                )
            }
        }
    }

}
