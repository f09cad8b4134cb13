/*
 * Fetches the Firebase instance ID token asynchronously, stores it in shared preferences, then
 * hands it to the caller.
 */
package com.privovio.almevia.module.async

import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

class CloudMessageTokenGetter(
    private val sharedPreferenceManager: AlmeViaSharedPreferenceManager
) : IGetCloudMessageToken {

    override fun getToken(callback: (String) -> Unit) {
        // Only a success listener is attached, so the callback runs only when a token arrives.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(result: InstanceIdResult) {
                result.token.also { token ->
                    sharedPreferenceManager.setNotificationToken(token)
                    callback(token)
                }
            }
        })
    }
}
