/*
 * Runs the launch screen: it starts loading the remote app config, clears the notification that
 * opened it, and plays a fade-in. Only when the fade-in ends does it watch the config and branch
 * on the app status. A usable status stores the server URL, may show an announcement, and then
 * asks the view model to parse the intent for a dynamic link or notification. The parsed result
 * arrives on launchPageData, which opens the auto-login screen and closes this task's activities.
 * Maintenance and update statuses stop at a dialog instead.
 */
package com.privovio.dalbetix.view.launchpage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.dalbetix.R
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.remoteconfig.announceremoteconfig.AnnounceRemoteConfigData
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.extention.toAnnounceRemoteConfigData
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.login.LogInHelper
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchActivity : BaseActivity() {

    private val viewModel by viewModel<LaunchPageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        viewModel.fetchAppConfig()
        // getIntent stores this extra as a Long, so it is read as Number and narrowed with toInt.
        // For example, the default 1L cancels notification 1. A missing or non-numeric extra gives
        // 0, so notification 0 is cancelled.
        val notificationId = (intent.extras?.get("notification_id") as? Number)?.toInt() ?: 0
        val mNotificationManager = NotificationManagerCompat.from(this@LaunchActivity)
        mNotificationManager.cancel(notificationId)
        val fadeInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationEnd(animation: Animation?) {
                // The observer is attached only here, so no dialog or navigation appears before
                // the fade-in ends. If fetchAppConfig has already set a value, LiveData hands it
                // over as soon as the observer is added.
                setAppConfigObserver()
            }

            override fun onAnimationRepeat(animation: Animation?) = Unit

            override fun onAnimationStart(animation: Animation?) = Unit

        })
        findViewById<ConstraintLayout>(R.id.activity_splash).startAnimation(fadeInAnimation)
        // This fires only after startParseIntent has run, and that is reached only through
        // dealWithAppCanUse. A maintenance or update status therefore never navigates.
        viewModel.launchPageData.observe(this, Observer { launchPageData ->
            goToLoginIn(launchPageData.notificationInfo, launchPageData.customDynamicLinkInfo)
        })
    }

    // Decides by the app status from the remote config whether the app may be entered.
    private fun setAppConfigObserver() {
        viewModel.appConfig.observe(this, Observer { appConfig ->
            val announceData = appConfig.toAnnounceRemoteConfigData()
            when (announceData.appStatus) {
                AnnounceRemoteConfigData.AppStatus.APP_CAN_USE -> dealWithAppCanUse(announceData)
                // Under review is handled exactly like a usable app.
                AnnounceRemoteConfigData.AppStatus.APP_IS_UNDER_REVIEW -> dealWithAppCanUse(announceData)
                AnnounceRemoteConfigData.AppStatus.APP_NEED_UPDATE -> showUpgradeDialog(announceData.statusAnnouncement)
                AnnounceRemoteConfigData.AppStatus.APP_IS_IN_MAINTAIN -> showNoEnableToUseDialog(announceData.statusAnnouncement)
            }
        })
    }

    private fun dealWithAppCanUse(announceData: AnnounceRemoteConfigData) {
        // The URL is saved before intent parsing starts, so it is set by the time goToLoginIn
        // builds the login intent.
        get<SharedPreferencesManager>().serverUrl = announceData.serverUrl
        // With no announcement text, parsing starts at once with no dialog.
        if (announceData.statusAnnouncement.isEmpty()) {
            viewModel.startParseIntent(intent, this)
        } else {
            // Shows the announcement first and continues once it is confirmed.
            val title = getString(R.string.announcement_title)
            val message = announceData.statusAnnouncement
            val confirmText = getString(R.string.confirm)
            val onConfirm = { viewModel.startParseIntent(intent, this@LaunchActivity) }
            val builder = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText) { _, _ -> onConfirm() }
                .setCancelable(false)
            runOnUiThread { builder.show() }
        }
    }

    /**
     * Builds the auto-login intent with the backend setting taken from Koin. The notification info
     * and dynamic link info are passed through unchanged, and either may be null.
     */
    private fun goToLoginIn(notificationInfo: NotificationInfo?, dynamicLinkInfo: CustomDynamicLinkInfo?) {
        val logInHelper = LogInHelper()
        val loginAction = LoginAction.AUTO_LOGIN
        startActivity(
            logInHelper.getLogInIntent(
                this,
                loginAction,
                get<Setting>(BACKEND2_SETTING),
                notificationInfo,
                dynamicLinkInfo
            )
        )
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
        // Finishes this activity and those below it in the task, so Back from the login flow
        // cannot return to the launch screen.
        finishAffinity()
    }

    /**
     * The dialog cannot be cancelled, so confirming is the only way out, and it closes the
     * activity.
     */
    private fun showNoEnableToUseDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setNegativeButton(getString(R.string.confirm)) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /**
     * Confirm opens the store page for this app's own package but does not finish the activity.
     * Only the finish button closes it.
     */
    private fun showUpgradeDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.confirm) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
            .setNegativeButton(R.string.finish) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    companion object {
        /**
         * Packs every value into a Bundle of extras. notificationId defaults to 1L under
         * "notification_id", which onCreate reads back to cancel that notification.
         */
        fun getIntent(
            context: Context,
            commonTargetType: String,
            commonParam: String,
            targetType: String,
            param: String = "",
            notificationId: Long = 1L,
            analyticsId: Long = 0L,
            title: String = "",
            content: String = ""
        ): Intent {
            return Intent(context, LaunchActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("commonTargetType", commonTargetType)
                bundle.putString("commonParameter", commonParam)
                bundle.putString("KEY_TARGET_TYPE", targetType)
                bundle.putString("KEY_PARAM", param)
                bundle.putLong("notification_id", notificationId)
                bundle.putLong("analytics_id", analyticsId)
                bundle.putString("title_id", title)
                bundle.putString("content_id", content)
                putExtras(bundle)
            }
        }
    }
}
