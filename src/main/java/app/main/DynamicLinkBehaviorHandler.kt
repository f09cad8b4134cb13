/*
 * Callback that turns each received dynamic link info into a behavior through DynamicBehavior and
 * posts it to the view model's custom dynamic link LiveData on the calling thread.
 */
package app.main

import com.privovio.dalbetix.model.DynamicLinkInfo

/**
 * dynamic link behavior handler
 */
class DynamicLinkBehaviorHandler(
    private val viewModel: com.privovio.dalbetix.view.main.MainViewModel
): (DynamicLinkInfo) -> Unit{
    override fun invoke(info: DynamicLinkInfo) {
        viewModel.customDynamicLinkInfoLiveData.value = com.privovio.dalbetix.model.dynamiclink.DynamicBehavior.getDynamicBehaviorFromDynamicLinkInfo(info)
    }
}
