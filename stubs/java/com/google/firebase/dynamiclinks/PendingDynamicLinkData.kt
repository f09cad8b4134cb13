package com.google.firebase.dynamiclinks

import android.net.Uri

/**
 * Stand-in (see [FirebaseDynamicLinks]): the deep link a dynamic link carries.
 */
class PendingDynamicLinkData(val link: Uri?)
