package app.main

import android.content.Intent
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.fcm.WebNotification

/**
 * Handles the notification info carried in the intent extras
 */
class NotificationInfoHandler(
    private val viewModel: com.privovio.dalbetix.view.main.MainViewModel,
    private val intent: Intent
){
    /**
     * Does nothing when extras lack a NotificationInfo or its target type is null.
     */
    fun handle() {
        (intent.extras?.getSerializable("KEY_NOTIFICATION_INFO") as? NotificationInfo)?.let {
            it.commonTargetTypeEnum?.let { target ->
                // Dispatched by the target type's position in its enum; 4 carries a web notification
                when(target.ordinal) {
                    // Reordering that enum changes which branch runs here.
                    0 -> {
                        viewModel.updateTargetEnum(it)
                    }
                    4 -> {
                        // Gson parses the parameter; a null result leaves the url untouched.
                        viewModel.gson.fromJson(it.commonParameter,
                            WebNotification::class.java)?.let { notification ->
                            viewModel.dealWithUrl(notification.url)
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
