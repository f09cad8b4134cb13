/*
 * Callable handed to outside code: it converts dynamic-link info into a DynamicBehavior and
 * dispatches it to the main activity.
 */
package app.main

import com.privovio.dalbetix.model.DynamicLinkInfo
import com.privovio.dalbetix.model.dynamiclink.DynamicBehavior
import com.privovio.dalbetix.view.main.MainActivity

//提供外部Dynamic Link呼叫的Function
class DynamicLinkHandler(private val activity: MainActivity) : (DynamicLinkInfo) -> Unit {
    override fun invoke(dynamicLinkInfo: DynamicLinkInfo) {
        activity.doOnTrigDynamic(DynamicBehavior.getDynamicBehaviorFromDynamicLinkInfo(dynamicLinkInfo))
    }
}
