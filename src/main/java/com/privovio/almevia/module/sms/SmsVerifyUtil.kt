/*
 * Wraps the SMS User Consent flow. registerReceiver attaches a SmsMessageConsentReceiver to the
 * handler's activity, and registerSmsConsentReceiver starts listening for a message.
 * handleSmsIntent launches the consent screen under a fixed request code, and onActivityResult
 * pulls a five-digit code out of the approved message. Register the receiver before listening
 * starts so the broadcast is not missed. Pass the same activity to unregisterReceiver afterwards.
 */
package com.privovio.almevia.module.sms

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import com.privovio.almevia.module.callback.IHandleSmsBroadcast
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.util.Locale
import java.util.regex.Pattern

class SmsVerifyUtil {
    companion object {
        /**
         * Shared by both handleSmsIntent overloads and checked by onActivityResult to recognise
         * the consent result.
         */
        private const val CONSENT_REQUEST_CODE = 412

        /**
         * matches() must cover the whole segment, hence the leading and trailing .*; since . does
         * not match line breaks, a segment containing a newline never matches.
         */
        private val digitsPattern = Pattern.compile(".*\\d{5,}.*")

        fun registerReceiver(handler: IHandleSmsBroadcast): SmsMessageConsentReceiver {
            val intentFilter = IntentFilter().apply {
                addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
            }
            val userConsentReceiver = SmsMessageConsentReceiver().also {
                it.setHandlerCallback(handler)
            }
            // SmsRetriever.SEND_PERMISSION limits delivery to broadcasters holding that
            // permission.
            handler.getActivity().registerReceiver(
                userConsentReceiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null
            )
            return userConsentReceiver
        }

        fun registerSmsConsentReceiver(handler: IHandleSmsBroadcast) {
            val client = SmsRetriever.getClient(handler.getActivity())

            // A null sender number places no restriction on which sender's message can raise the
            // consent prompt.
            client.startSmsUserConsent(null)

        }

        fun unregisterReceiver(receiver: SmsMessageConsentReceiver, activity: Activity) {
            // The handler is cleared first, so a broadcast already queued for this receiver finds
            // no handler and does nothing.
            receiver.setHandlerCallback(null)
            activity.unregisterReceiver(receiver)
        }

        fun handleSmsIntent(activity: Activity, intent: Intent) {
            activity.startActivityForResult(intent, CONSENT_REQUEST_CODE)
        }

        fun handleSmsIntent(fragment: Fragment, intent: Intent) {
            fragment.startActivityForResult(intent, CONSENT_REQUEST_CODE)
        }

        //parse verify code from sms intent
        /**
         * @param requestCode get from Activity's onActivityResult
         *
         * @param resultCode get from Activity's onActivityResult
         *
         * @param data get from Activity's onActivityResult use extra data to parse verify code
         *
         * @param onReceiveCode this callback will be called if result is OK and data is not null, it will be empty String if no verify code was found
         *
         * Example :
         * SmsVerifyUtil.onActivityResult(requestCode, resultCode, data) {
         *   //it is the verify code, or empty String if not found
         * }
         *
         * @return requestCode 是否為 SMS 同意請求的代碼
         */
        fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            onReceiveCode: (verifyCode: String) -> Unit
        ): Boolean {
            // Returns true for the consent request code even when the user declined or data is
            // null; in those cases onReceiveCode is not called. Returns false when the result
            // belongs to another request.
            return when (requestCode) {
                CONSENT_REQUEST_CODE -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // Get SMS message content
                        val message =
                            data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)?.toLowerCase(Locale.TAIWAN)
                        var verifyCode = ""
                        message?.let {
                            // A message without the lowercase keyword, or with no colon after
                            // full-width colons are normalised, yields an empty code.
                            if (message.contains("cmoney")) {
                                val splits =
                                    message.replace('：', ':').split(':')
                                if (splits.size >= 2) {
                                    // Only the first segment that matches digitsPattern is
                                    // scanned, and the result is the first digit run to reach five
                                    // digits; longer runs are cut to their first five. Example:
                                    // for " 12a345678 ok", the count resets at "a" after "12", so
                                    // the result is "34567".
                                    for (s in splits) {
                                        if (digitsPattern.matcher(s).matches()) {
                                            var countValue = 0
                                            var result = ""
                                            val tempString = s.trim()
                                            for (c in tempString) {
                                                if (c.isDigit()) {
                                                    countValue++
                                                    result += c
                                                } else {
                                                    countValue = 0
                                                    result = ""
                                                }

                                                if (countValue == 5) {
                                                    //found may be verify code
                                                    break
                                                }
                                            }
                                            verifyCode = result
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        onReceiveCode(verifyCode)
                    }
                    true
                }
                else -> {
                    false
                }
            }

        }

    }
}
