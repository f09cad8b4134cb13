/*
 * Hosts a two-tab price monitor screen: a ViewPager2 fed by PriceMonitorAdapter with a TabLayout
 * linked to it, opened through getIntent with the start page, origin page and an optional stock
 * key and name as extras. onCreate reads those extras, builds the pager, selects the start tab and
 * wires clicks. onResume passes the current notification permission to PriceMonitorViewModel,
 * whose isNotificationOpen LiveData shows or hides a cover with a button to the system
 * notification settings. Tab selections drive a one-shot analytics event through
 * logEnterSettingPageFlurryEvent, and pages call back through the ViewPagerControlAction methods
 * to lock swiping, switch tabs or show limit dialogs.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.flurryevent.monitor.From
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.AllPriceMonitorViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel

class PriceMonitorActivity : AppCompatActivity(), ViewPagerControlAction {
    private val monitorViewModel: PriceMonitorViewModel by viewModel()
    private val allMonitorViewModel: AllPriceMonitorViewModel by viewModel()
    private val talleTraSettingViewModel: TalleTraPriceMonitorSettingViewModel by viewModel()
    private val dialog by lazy {
        AlertDialog.Builder(this@PriceMonitorActivity)
            .setPositiveButton(
                getString(R.string.confirm)
            ) { _, _ ->
                finish()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setCancelable(false)
            .setTitle(getString(R.string.monitor_setting_dialog_title))
            .create()
    }

    /**
     * Tab titles are looked up by indexing values() with the pager position, so both the
     * declaration order and pagePosition must match the adapter's positions 0 and 1.
     */
    enum class PriceMonitorPageEnum(val tabNameRes: Int, val pagePosition: Int) {
        UNIT_STOCK_SETTING(R.string.price_monitor_unit_stock_setting, 0),
        ALL_MONITOR(R.string.price_monitor_all_monitor, 1)
    }

    /**
     * override finish, for log counting to flurry.
     */
    override fun finish() {
        super.finish()
        // Runs after super.finish() on every path through this method, such as the back icon
        // below, so the setting count is logged whenever the activity closes itself this way.
        allMonitorViewModel.logMonitorSettingCount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_price_monitor)

        val intentData = intent.extras
        // A missing extra, or a value of another type, falls back to the first tab; for example,
        // an intent built by getIntent with ALL_MONITOR gives pagePosition 1.
        val priceMonitorPageEnum =
            intentData?.getSerializable(PRICE_PAGE_POSITION_KEY) as? PriceMonitorPageEnum
                ?: PriceMonitorPageEnum.UNIT_STOCK_SETTING

        val stockId = intentData?.getString(STOCK_ID_KEY)
        val stockName = intentData?.getString(STOCK_NAME_KEY)

        monitorViewModel.updateFromPage(intentData?.getSerializable(FROM_PAGE_KEY) as From)
        // Arms the one-shot event sent when the setting tab is shown;
        // logEnterSettingPageFlurryEvent passes false here after logging it.
        monitorViewModel.updateNeedLogEvent(true)

        val priceMonitorPagerAdapter =
            PriceMonitorAdapter(supportFragmentManager, lifecycle, stockId, stockName)
        findViewById<ViewPager2>(R.id.price_monitor_viewPager2).adapter = priceMonitorPagerAdapter
        TabLayoutMediator(
            findViewById(R.id.price_monitor_tabLayout),
            findViewById(R.id.price_monitor_viewPager2),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = getString(PriceMonitorPageEnum.values()[position].tabNameRes)
            }
        ).attach()
        // Registered before the start tab is selected further down, so that first selection also
        // reaches the logger.
        findViewById<TabLayout>(R.id.price_monitor_tabLayout).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    logEnterSettingPageFlurryEvent(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                // Reselection also logs because, when the start page is position 0, the mediator
                // has already selected tab 0, and selectTab on the selected tab reports a reselect
                // rather than a select.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    logEnterSettingPageFlurryEvent(tab)
                }
            }
        )

        findViewById<TabLayout>(R.id.price_monitor_tabLayout).run {
            selectTab(getTabAt(priceMonitorPageEnum.pagePosition))
        }
        findViewById<ImageView>(R.id.price_monitor_back_imageView).setOnClickListener {
            finish()
        }
        // disable tap event
        findViewById<View>(R.id.handle_click_action_view).setOnClickListener { }

        findViewById<TextView>(R.id.open_notification_btn_textView).setOnClickListener {
            goToSetting()
        }

        // cover the pages while notifications are turned off
        monitorViewModel.isNotificationOpen.observe(
            this,
            Observer { isOpen ->
                val coverVisibility = if (isOpen == true) View.GONE else View.VISIBLE
                // A null value counts as closed, so the cover stays visible until the first true
                // value arrives.
                findViewById<View>(R.id.handle_click_action_view).visibility = coverVisibility
                findViewById<TextView>(R.id.open_notification_btn_textView).visibility = coverVisibility
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so returning from the settings screen opened by goToSetting
        // updates the cover without recreating the activity.
        monitorViewModel.updateIsNotificationIsOpen(
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        )
    }

    override fun setCanScroll(canScroll: Boolean) {
        // This only blocks swipe gestures; tapping a tab still changes the page through the
        // mediator.
        findViewById<ViewPager2>(R.id.price_monitor_viewPager2).isUserInputEnabled = canScroll
    }

    /**
     * free user setting limit dialog.
     */
    override fun showFreeConditionLimitDialog(dismissAction: () -> Unit) {
        val context = this;
        // Both buttons call dismissAction before closing, and the upgrade button also opens
        // GooglePlayPurchaseActivity.
        AlertDialog.Builder(context)
            .setTitle(R.string.free_auth_monitor_limit_title)
            .setMessage(R.string.free_auth_monitor_limit_sub_title)
            .setPositiveButton(R.string.go_upgrade) { dialog, _ ->
                dismissAction.invoke()
                val intent = GooglePlayPurchaseActivity.createIntent(
                    context, ""
                )
                startActivity(intent)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dismissAction.invoke()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * paid user setting limit dialog.
     */
    override fun showPaidConditionLimitDialog(dismissAction: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.monitor_limit_title))
            .setMessage(R.string.paid_sub_title)
            .setPositiveButton(getString(R.string.i_know)) { dialog, _ ->
                dismissAction()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * jump to appoint tab position.
     * @param priceMonitorPageEnum target page.
     */
    override fun switchToPage(priceMonitorPageEnum: PriceMonitorPageEnum) {
        findViewById<TabLayout>(R.id.price_monitor_tabLayout).run {
            selectTab(getTabAt(priceMonitorPageEnum.pagePosition))
        }
    }

    /**
     * open the system notification setting page of this app.
     */
    private fun goToSetting() {
        val intent = Intent()
        // From Android O the package name goes under the platform's app-package extra; older
        // versions get the package name and uid under separate keys for the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * on tab select log flurry event.
     * @param tab tab object.
     */
    private fun logEnterSettingPageFlurryEvent(tab: TabLayout.Tab?) {
        tab?.let {
            // Only the setting tab at position 0 logs, and only while needLogFlurryEvent is true,
            // so arming it once in onCreate and then tapping tab 0 twice sends one event.
            if (it.position == 0) {
                if (
                    monitorViewModel.needLogFlurryEvent.value == true
                ) {
                    FlurryEventManager.enterMonitorPriceSettingPager(monitorViewModel.fromPage)
                    monitorViewModel.updateNeedLogEvent(false)
                }
            }
        }

        // This runs on every selection or reselection of either tab, whether or not an event was
        // logged above, and passes ALL_MONITOR to updateFromPage whenever the origin is
        // UNIT_STOCK.
        if (monitorViewModel.fromPage == From.UNIT_STOCK) {
            monitorViewModel.updateFromPage(From.ALL_MONITOR)
        }
    }

    companion object {
        private const val PRICE_PAGE_POSITION_KEY = "price_page_position_KEY"
        private const val STOCK_ID_KEY = "stock_id_key"
        private const val STOCK_NAME_KEY = "stock_name_key"
        private const val FROM_PAGE_KEY = "from_page_key"

        /**
         * get PriceMonitorActivity intent
         * @param context to start
         * @param priceMonitorPageEnum page to show.
         * @param fromPage from page, default is [From.ALL_MONITOR]
         * @param commonKey stockId open setting sheet for.
         * @param stockName display stockId.
         *
         */
        fun getIntent(
            context: Context,
            priceMonitorPageEnum: PriceMonitorPageEnum,
            fromPage: From = From.ALL_MONITOR,
            commonKey: String? = null,
            stockName: String? = null
        ): Intent {
            return Intent(
                context,
                PriceMonitorActivity::class.java
            ).apply {
                // The stock key is stored under STOCK_ID_KEY; the enum and From values go in as
                // Serializable extras, which onCreate reads back with getSerializable.
                putExtras(
                    bundleOf(
                        PRICE_PAGE_POSITION_KEY to priceMonitorPageEnum,
                        STOCK_ID_KEY to commonKey,
                        STOCK_NAME_KEY to stockName,
                        FROM_PAGE_KEY to fromPage
                    )
                )
            }
        }
    }
}
