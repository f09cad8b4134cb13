/*
 * Hosts a WebFragment for a target URL under a toolbar whose centered TextView shows the title.
 * createIntent puts every argument into one nested bundle stored under ACTIVITY_WEB_BUNDLE_KEY.
 * initToolbar reads only the URL, the title and the back-icon id from that bundle. If the bundle
 * or the URL is missing, no fragment is added, but up navigation is still enabled. The up button
 * goes through onBackPressed, which finishes the activity when the fragment back stack is empty.
 */
package com.privovio.dalbetix.view.accessweb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.base.BaseActivity
import kotlinx.coroutines.ExperimentalCoroutinesApi

class AccessWebActivity : BaseActivity() {

    @ExperimentalCoroutinesApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_web)

        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.accessToken_webActivity_toolbar)
        setSupportActionBar(toolbar)

        intent.getBundleExtra(ACTIVITY_WEB_BUNDLE_KEY)?.let { bundle ->
            bundle.getString(ACTIVITY_TARGET_WEB_URL_KEY)?.let { targetWebUrl ->
                val title = bundle.getString(ACTIVITY_TITLE_KEY) ?: ""
                // Sets the action bar's own title to the blank_text resource, which leaves the
                // centered TextView to show the real title.
                setTitle(getString(R.string.blank_text))
                findViewById<TextView>(R.id.accessToken_center_title_textView)
                    .apply { text = title }


                supportActionBar?.apply {
                    // createIntent always stores an id here, using R.drawable.ic_back when
                    // backButtonId is null.
                    setHomeAsUpIndicator(bundle.getInt(ACTIVITY_BACK_BUTTON_KEY))
                }

                // The replace is not added to the back stack, so this transaction alone leaves
                // backEntryCount at 0. The replace also runs again whenever onCreate runs again.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.accessToken_activity_fragment_container,
                        WebFragment.newInstance(targetWebUrl),
                        WEB_FRAGMENT_KEY
                    )
                    .commit()
            }
        }

        // Runs whether or not the bundle was present.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow goes through onBackPressed, so up and system back follow the same
            // back-stack rule.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // With no fragment entries to pop, finish closes the activity. Otherwise the default
        // handling pops one entry.
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
            return
        }
        super.onBackPressed()
    }

    companion object {

        fun createIntent(
            context: Context,
            targetWebUrl: String,
            authToken: String,
            guid: String,
            appId: String,
            serverUrl: String,
            title: String,
            backButtonId: Int?
        ): Intent {
            return Intent(context, AccessWebActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString(ACTIVITY_TARGET_WEB_URL_KEY, targetWebUrl)
                bundle.putString(ACTIVITY_AUTHTOKEN_KEY, authToken)
                bundle.putString(ACTIVITY_GUID_KEY, guid)
                bundle.putString(ACTIVITY_APPID_KEY, appId)
                bundle.putString(ACTIVITY_SERVERURL_KEY, serverUrl)
                bundle.putString(ACTIVITY_TITLE_KEY, title)
                bundle.putInt(
                    ACTIVITY_BACK_BUTTON_KEY,
                    (backButtonId ?: R.drawable.ic_back)
                )
                putExtra(ACTIVITY_WEB_BUNDLE_KEY, bundle)
            }
        }
    }
}
