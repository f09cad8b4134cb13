/*
 * Base for activities that run an IsLatestPolling from creation and stop it on destroy, passing
 * finish as its callback.
 */
package com.privovio.dalbetix.view.base

import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.IsLatestPolling
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

open class BaseActivity : AppCompatActivity() {

    /**
     * Built on first use, with the Koin Setting and IdentityProviderWeb plus the activity, 3 and
     * the finish lambda.
     */
    private val latestPolling: IsLatestPolling by lazy {
        val setting: Setting = getKoin().get(BACKEND2_SETTING)
        val web: IdentityProviderWeb = getKoin().get()
        IsLatestPolling(
            this,
            setting,
            web,
            3,
            { finish() }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // start runs in GlobalScope, not in a scope tied to this activity, so onDestroy calls stop
        // explicitly.
        GlobalScope.launch {
            latestPolling.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        latestPolling.stop()
    }
}
