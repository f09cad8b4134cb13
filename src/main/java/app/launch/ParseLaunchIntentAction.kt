/*
 * When invoked, starts intent parsing in the launch activity's view model, with the activity
 * acting as the context.
 */
package app.launch

import com.privovio.dalbetix.view.launchpage.LaunchActivity
import com.privovio.dalbetix.view.launchpage.LaunchPageViewModel

/**
 * ParseIntent
 */
class ParseLaunchIntentAction(
    private val activity: LaunchActivity
    ) : () -> Unit {
    override fun invoke() {
        activity.viewModel.startParseIntent(activity.intent, activity)
    }
}
