/*
 * Passes the user-consent intent from a successful SMS Retriever broadcast to a handler that is
 * held by weak reference. SmsVerifyUtil creates and registers this receiver. It clears the handler
 * before unregistering, so any later broadcast is ignored. A broadcast is also ignored once the
 * handler has been garbage collected.
 */
package com.privovio.almevia.module.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privovio.almevia.module.callback.IHandleSmsBroadcast
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.lang.ref.WeakReference

class SmsMessageConsentReceiver : BroadcastReceiver() {

    /**
     * Volatile so a handler that is set or cleared on another thread is seen by onReceive. Weak so
     * this receiver does not keep the handler alive.
     */
    @Volatile
    private var handlerCallback: WeakReference<IHandleSmsBroadcast>? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) {
            return
        }
        val extras = intent.extras
        val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
        // Only CommonStatusCodes.SUCCESS is acted on. Any other status code, or a missing or
        // non-Status extra, ends the call without notifying the handler.
        smsRetrieverStatus?.let { status ->
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get consent intent
                    val consentIntent = extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    // Exceptions from handleIntent are printed and swallowed so they do not escape
                    // onReceive.
                    try {
                        val handler = handlerCallback?.get()
                        if (consentIntent != null && handler != null) {
                            handler.handleIntent(consentIntent)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }

    }

    fun setHandlerCallback(handlerCallback: IHandleSmsBroadcast?) {
        this.handlerCallback = handlerCallback?.let { WeakReference(it) }
    }
}
