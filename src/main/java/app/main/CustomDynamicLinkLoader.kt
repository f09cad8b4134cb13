package app.main

import android.content.Intent
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.view.main.MainViewModel

/**
 * Loads a custom dynamic link from the intent extras
 */
class CustomDynamicLinkLoader(
    private val viewModel: MainViewModel,
    private val intent: Intent
) {
    /**
     * custom dynamic link
     */
    fun load(){
        (intent.extras?.getSerializable("KEY_DYNAMIC_LINK_INFO") as? CustomDynamicLinkInfo)?.let {
            // Nothing is published when extras are missing or the stored object is another type.
            viewModel.customDynamicLinkInfoLiveData.value = it
        }
    }
}
