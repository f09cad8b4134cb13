/*
 * Resolves a URL through Firebase Dynamic Links, then reads the type, tab, stockid, sub and nid
 * query parameters of the resolved link into DynamicLinkInfo. The outcome arrives through one of
 * two callbacks, because resolution is asynchronous.
 */
package com.privovio.dalbetix.utils

import android.net.Uri
import com.privovio.dalbetix.model.DynamicLinkInfo
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase

fun getDynamicInfo(url: Uri?): DynamicLinkInfo? = if (url != null) {
  val type = url.getQueryParameter("type")
  // A link with no type parameter is not treated as a dynamic link, and the other parameters are
  // never read.
  if (type == null) {
    null
  } else {
    // A tab value that is not an integer becomes null rather than failing the parse.
    val tab = url.getQueryParameter("tab")?.toIntOrNull()
    val stockid = url.getQueryParameter("stockid")
    val sub = url.getQueryParameter("sub")
    val nid = url.getQueryParameter("nid")
    DynamicLinkInfo(type, tab, stockid, sub, nid)
  }
} else null

/**
 * 檢查是不是Firebase Dynamic Link
 */
fun parseUrlToDynamicLink(url: String, doOnIsDynamicLink: (DynamicLinkInfo) -> Unit, doOnNotDynamicLink: (String) -> Unit) {
  val rawUri = Uri.parse(url)
  Firebase.dynamicLinks.getDynamicLink(rawUri)
    .addOnSuccessListener {
      // Success with no resolved link, or with one lacking type, still falls back to
      // doOnNotDynamicLink with the original string.
      getDynamicInfo(it?.link)?.let { dynamicLinkInfo ->
        doOnIsDynamicLink(dynamicLinkInfo)
      } ?: doOnNotDynamicLink(url)
    }
    .addOnFailureListener {
      doOnNotDynamicLink(url)
    }
}
