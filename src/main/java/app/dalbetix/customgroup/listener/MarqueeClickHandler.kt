/*
 * Handles a tap on a marquee item by following its content link. A link recognised as a dynamic
 * link is turned into a DynamicBehavior and handed to the fragment, while any other link opens in
 * the fragment's web view.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import com.privovio.dalbetix.model.dynamiclink.DynamicBehavior
import com.privovio.dalbetix.model.remoteconfig.MarqueeRemoteConfigData
import com.privovio.dalbetix.utils.parseUrlToDynamicLink
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment

class MarqueeClickHandler(
    private val fragment: CustomGroupFragment,
) : (View, MarqueeRemoteConfigData) -> Unit {
    override fun invoke(view: View, configData: MarqueeRemoteConfigData) {
        // With an empty link the tap does nothing.
        if (configData.contentLink.isNotEmpty()) {
            val jumpToWebView: (String) -> Unit = { link ->
                fragment.jumpToWebView(link)
            }
            // parseUrlToDynamicLink chooses between the two callbacks below, depending on whether
            // the link parses as a dynamic link.
            parseUrlToDynamicLink(
                configData.contentLink,
                doOnIsDynamicLink = { info ->
                    val behavior = DynamicBehavior.getDynamicBehaviorFromDynamicLinkInfo(dynamicLinkInfo = info)
                    fragment.dealWithDynamicLink(behavior)
                },
                doOnNotDynamicLink = {
                    jumpToWebView(configData.contentLink)
                }
            )
        }
    }
}
