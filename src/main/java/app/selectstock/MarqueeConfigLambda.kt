/*
 * Handles a marquee tap by parsing its content link. A dynamic link is turned into a behavior and
 * handled by the fragment; any other link opens in the fragment's web view. The tapped view itself
 * is not used, so the result depends only on the config data's link.
 */
package app.selectstock

import android.view.View
import com.privovio.dalbetix.model.dynamiclink.DynamicBehavior
import com.privovio.dalbetix.model.remoteconfig.MarqueeRemoteConfigData
import com.privovio.dalbetix.utils.parseUrlToDynamicLink
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class MarqueeConfigLambda(
    private val fragment: SelectStockFragment
) :
    Function2<View, MarqueeRemoteConfigData, Unit> {
    override fun invoke(
        view: View,
        data: MarqueeRemoteConfigData
    ) {
        parseUrlToDynamicLink(
            data.contentLink,
            doOnIsDynamicLink = {
                fragment.dealWithDynamicLink(
                    info = DynamicBehavior.getDynamicBehaviorFromDynamicLinkInfo(
                        it
                    )
                )
            },
            doOnNotDynamicLink = {
                fragment.jumpToWebView(it)
            }
        )
    }
}
