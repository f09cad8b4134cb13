/*
 * Bundle keys shared by AccessWebActivity.createIntent, which writes them, and initToolbar, which
 * reads them. WEB_FRAGMENT_KEY is the tag given to the hosted fragment.
 */
package com.privovio.dalbetix.view.accessweb

internal const val ACTIVITY_WEB_BUNDLE_KEY = "activity_web_bundle_key"
internal const val ACTIVITY_TARGET_WEB_URL_KEY = "activity_target_web_url_key"
internal const val ACTIVITY_AUTHTOKEN_KEY = "activity_authToken_key"
internal const val ACTIVITY_GUID_KEY = "activity_guid_key"
internal const val ACTIVITY_APPID_KEY = "activity_appId_key"
internal const val ACTIVITY_SERVERURL_KEY = "activity_serverUrl_key"
internal const val ACTIVITY_TITLE_KEY = "activity_title_key"
internal const val WEB_FRAGMENT_KEY = "accessToken_web_key"
