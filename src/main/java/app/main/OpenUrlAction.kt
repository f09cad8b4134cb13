package app.main

import android.content.Intent
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.main.MainActivity

class OpenUrlAction(
    private val activity: MainActivity,
    private val urlString: String
) : (String) -> Unit {
    /**
     * The argument is ignored. The URL fixed at construction always opens, with an empty title.
     */
    override fun invoke(title: String) {
        val intent = WebViewActivity.createIntent(
            context = activity,
            url = urlString,
            title = ""
        )
        activity.startActivity(intent)
    }
}
