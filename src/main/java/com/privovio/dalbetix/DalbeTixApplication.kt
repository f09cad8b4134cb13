/*
 * Sets up the whole app process when it starts: it opens the encrypted storage, starts Koin with
 * every feature module, then fills in the backend Setting that Koin provides. The order matters,
 * because the Setting is read from the Koin container that startKoin builds. After that it mutes
 * the Logger adapter, counts started activities to keep the isForeground flag, starts the
 * analytics adapter, and sends login events from LoginHelper on to Flurry. Other code reaches the
 * running object through the companion's instance property, which onCreate sets.
 */
package com.privovio.dalbetix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.android_analytics.FlurryInitParam
import com.privovio.backend2.additioninformationrevisit.di.additionalInformationRevisitServiceModule
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.base.model.setting.Platform
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.billing.di.billingServiceModule
import com.privovio.backend2.cellphone.di.cellphoneServiceModule
import com.privovio.backend2.ralnebex.di.ralnebexServiceModule
import com.privovio.backend2.common.di.commonServiceModule
import com.privovio.backend2.customgroup.di.customGroupServiceModule
import com.privovio.backend2.identityprovider.di.identityProviderServiceModule
import com.privovio.backend2.media.di.mediaServiceModule
import com.privovio.backend2.galdavik.di.galdaVikServiceModule
import com.privovio.backend2.notes.di.notesServiceModule
import com.privovio.backend2.notification.di.notificationServiceModule
import com.privovio.backend2.notification2.di.notification2ServiceModule
import com.privovio.backend2.ocean.di.oceanServiceModule
import com.privovio.backend2.profile.di.profileServiceModule
import com.privovio.backend2.realtimeaftermarket.di.realtimeAfterMarketServiceModule
import com.privovio.backend2.trial.di.trialServiceModule
import com.privovio.community.di.communityBaseModule
import com.privovio.community.di.communityDatabaseModule
import com.privovio.community.di.communityHelperModule
import com.privovio.community.di.communityLocalDataSourceModule
import com.privovio.community.di.communityParserModule
import com.privovio.community.di.communityRemoteDataSourceModule
import com.privovio.community.di.communityRemoteServiceModule
import com.privovio.community.di.communityRepositoryModule
import com.privovio.community.di.communityUseCaseModule
import com.privovio.community.di.communityViewModelModule
import com.privovio.crypto.di.CryptoHelper
import com.privovio.crypto.di.KeyStoreAesParam
import com.privovio.crypto.di.getKeyStoreAesModule
import com.privovio.crypto.di.getTinkAesModule
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.almevia.di.loginServiceModule
import com.privovio.almevia.di.loginSharedPreferencesModule
import com.privovio.almevia.di.memberProfileCacheModule
import com.privovio.almevia.di.visitBindRepositoryModule
import com.privovio.almevia.di.visitBindViewModelModule
import com.privovio.almevia.module.log.LoginEvent
import com.privovio.almevia.module.log.LoginEventListener
import com.privovio.almevia.module.variable.event.chinese.LoginChineseEvent
import com.privovio.almevia.util.LoginHelper
import com.privovio.purchase.di.purchaseUseCaseModule
import com.privovio.dalbetix.broadcastreceiver.AlarmReceiver
import com.privovio.dalbetix.di.appModelModule
import com.privovio.dalbetix.di.appUseCaseModule
import com.privovio.dalbetix.di.checkWhiteListModule
import com.privovio.dalbetix.di.gsonModule
import com.privovio.dalbetix.di.getModules
import com.privovio.dalbetix.di.repositoryModules
import com.privovio.dalbetix.di.viewModelModules
import com.privovio.dalbetix.model.KeyParams
import com.flurry.android.FlurryAgent
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class DalbeTixApplication : Application() {

    /**
     * Number of activities that are now started and not yet stopped, changed only by the lifecycle
     * callbacks below. For example, two activities are started, which gives 2. One stops, which
     * gives 1, so the app stays in the foreground. The second stops, which gives 0, and
     * isForeground turns false.
     */
    private var startedActivityCount = 0
    /**
     * True while startedActivityCount is above zero. The lifecycle callbacks write it, and any
     * holder of the application can read it.
     */
    var isForeground = false
    companion object {
        private var mInstance: DalbeTixApplication? = null

        /**
         * Returns mInstance once onCreate has assigned it. Until then, it builds a new
         * DalbeTixApplication each time it is called, and that object is not the one the system
         * created.
         */
        val instance: DalbeTixApplication
            get() = mInstance ?: synchronized(this) { DalbeTixApplication() }
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun onCreate() {
        super.onCreate()
        // Assigned right after super.onCreate, so any code later in this method that reads
        // instance gets this object.
        mInstance = this

        //setup encrypted root
        CryptoHelper.registerTink()
        // Must finish before the getKoin() lookup further down, because Koin throws when it is
        // asked for a definition before it has been started. The key-store module here holds a
        // single shared-preference name, KeyParams.InputAes.keySet.
        startKoin {
            androidContext(this@DalbeTixApplication)
            // Fixed modules come first, then the ones from getModules, built with AlarmReceiver
            // and isDebug = false.
            modules(
                listOf(
                    appModelModule,
                    appUseCaseModule,
                    repositoryModules,
                    gsonModule,
                    viewModelModules,
                    checkWhiteListModule,
                    ralnebexServiceModule,
                    additionalInformationRevisitServiceModule,
                    backendBaseModule,
                    billingServiceModule,
                    notification2ServiceModule,
                    notificationServiceModule,
                    realtimeAfterMarketServiceModule,
                    profileServiceModule,
                    identityProviderServiceModule,
                    customGroupServiceModule,
                    commonServiceModule,
                    galdaVikServiceModule,
                    oceanServiceModule,
                    notesServiceModule,
                    mediaServiceModule,
                    cellphoneServiceModule,
                    trialServiceModule,
                    customGroupBaseModule,
                    customGroupModelModule,
                    customGroupDatabaseModule,
                    customGroupViewModelModules,
                    communityBaseModule,
                    communityViewModelModule,
                    communityRepositoryModule,
                    communityLocalDataSourceModule,
                    communityRemoteDataSourceModule,
                    communityDatabaseModule,
                    communityRemoteServiceModule,
                    communityHelperModule,
                    communityUseCaseModule,
                    communityParserModule,
                    loginServiceModule,
                    memberProfileCacheModule,
                    visitBindRepositoryModule,
                    visitBindViewModelModule,
                    loginSharedPreferencesModule,
                    purchaseUseCaseModule,
                    getTinkAesModule("tink_sharedPreferences_aes"),
                    getKeyStoreAesModule(
                        KeyStoreAesParam(
                            name = "key_store_sharedPreferences_aes",
                            sharedPreferenceNames = listOf(
                                KeyParams.InputAes.keySet
                            )
                        )
                    )
                ) + getModules(applicationContext = applicationContext, cls = AlarmReceiver::class.java, isDebug = false)
            )
        }
        // Called only after startKoin has loaded the module made by getKeyStoreAesModule.
        CryptoHelper.initKeyStoreAesSource()

        //Start IoC Backend2
        getKoin().get<Setting>(BACKEND2_SETTING).also {
            // Gets the Setting bound under the BACKEND2_SETTING qualifier and changes that same
            // object, so every component that resolves it afterwards sees these identity and
            // version values.
            it.appId = 26
            it.appVersion = "1.3.4"
            it.appVersionCode = 72
            it.platform = Platform.Android
            it.clientId = "YOUR_CLIENT_ID"
        }

        // Adds an AndroidLogAdapter whose isLoggable returns false for every priority and tag, so
        // this adapter prints none of the Logger calls.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

        // Only the started and stopped callbacks do anything; the others are left empty, so being
        // created, resumed or destroyed has no effect on the foreground state.
        registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {
                // The count goes up before the check, so as long as every stop follows its start,
                // the test below is true and sets isForeground.
                startedActivityCount++
                if (startedActivityCount > 0) {
                    isForeground = true
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // A stop brings the count down, and the flag is cleared only when no started
                // activity remains; a count below zero also counts as background.
                startedActivityCount--
                if (startedActivityCount <= 0) {
                    isForeground = false
                }
            }
        })

        // Runs after the lifecycle callback is registered, and gets the default FlurryInitParam
        // with logging turned off.
        AnalyticAdapter.init(
            application = this,
            flurryInitParam = FlurryInitParam(),
            loggable = false
        )
        // Puts the listener into LoginHelper so that generic login events reach logFlurry; the
        // Chinese-event callback has an empty body, so it forwards nothing.
        LoginHelper.registerEventListener(
            object : LoginEventListener {
                override fun onLogEvent(event: LoginEvent) {
                    logFlurry(event)
                }

                override fun onLogChinese(event: LoginChineseEvent) {

                }
            }
        )
    }

    /**
     * Picks the Flurry call by whether the event has any parameters. An event with an empty
     * parameter map is logged by name alone, and otherwise the name and its map are sent together.
     */
    private fun logFlurry(event: LoginEvent) {
        if (event.parameters.isEmpty()) {
            FlurryAgent.logEvent(event.name)
        }
        else {
            FlurryAgent.logEvent(event.name, event.parameters)
        }
    }
}
