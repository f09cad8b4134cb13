package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Firebase Dynamic Links (see [com.google.firebase.FirebaseApp] for why). A long
 * dynamic link carries its deep link in the `link` query parameter, which is read here; a short
 * link would need Google's servers, so it, like any URI without `link`, gives no dynamic link
 * (a null result, as Firebase gives for an intent that holds none).
 */
class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> = getDynamicLink(intent?.data)

    fun getDynamicLink(uri: Uri?): Task<PendingDynamicLinkData?> {
        val link = uri?.takeIf { it.isHierarchical }?.getQueryParameter("link")
        return Tasks.forResult(link?.let { PendingDynamicLinkData(Uri.parse(it)) })
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
