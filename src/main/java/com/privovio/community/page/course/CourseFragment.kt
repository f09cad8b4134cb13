/*
 * Shows a course page in a WebView whose address comes from CourseViewModel, which reads it from
 * shared preferences. The view model and the preferences are both resolved through Koin on first
 * use. The time event reports the pro flag from preferences, read again on each access. The
 * WebView's pause and resume follow the fragment's own lifecycle.
 */
package com.privovio.community.page.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.privovio.community.R
import com.privovio.community.analytics.CommunityTimeEvent
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.utils.CommunitySharedPreferences
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseFragment : LoggerFragment() {

    companion object {
        fun newInstance() = CourseFragment()
    }

    private val viewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<CourseViewModel>()
    }

    private val viewModel: CourseViewModel by viewModelDelegate

    private val sharedPreferences: CommunitySharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<CommunitySharedPreferences>(COMMUNITY_SHARED_PREFERENCES_NAME)
    }

    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Course(sharedPreferences.isProUser)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(
            inflater, container,
            savedInstanceState
        )
        return inflater.inflate(R.layout.community_fragment_school, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webview: WebView = view.findViewById(R.id.webView)
        // JavaScript is turned on before loadUrl so the page's scripts can run on the first load.
        webview.settings.javaScriptEnabled = true
        // The default user agent is kept and a fixed suffix is appended to it.
        webview.settings.userAgentString = webview.settings.userAgentString + " CMoney"
        webview.loadUrl(viewModel.courseUrl)
    }

    override fun onResume() {
        super.onResume()
        // The WebView is looked up again from the current view instead of being kept in a field;
        // requireView throws if the fragment has no view.
        requireView().findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WebView>(R.id.webView).onPause()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
