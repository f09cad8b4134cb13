/*
 * For each emitted URL, opens the web-access screen with the auth token, guid and server URL from
 * shared preferences.
 */
package app.main

import androidx.lifecycle.Observer
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.main.MainActivity

class AccessWebObserver(val activity: MainActivity): Observer<String> {
    override fun onChanged(url: String) {
        // Preferences are read again on every emission, so a changed token or server URL applies
        // to the next page opened.
        val intent = AccessWebActivity.createIntent(
            activity,
            url,
            SharedPreferencesManager.instance.authToken,
            SharedPreferencesManager.instance.guid,
            26.toString(),
            SharedPreferencesManager.instance.serverUrl,
            "",
            null
        )
        activity.startActivity(intent)
    }

}
