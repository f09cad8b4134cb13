/*
 * The main screen builds a bottom tab bar from MainTabItemEnum and swaps the matching fragment
 * into the frame layout whenever a tab is selected. It also sends incoming dynamic links,
 * notification data and remote-config ad windows to a tab, another activity or a pop-up. onCreate
 * starts the view-model requests, registers LiveData observers (helper classes given this
 * activity), attaches the tab listener, and then picks the default tab unless an article link has
 * already chosen one. The isDefaultTabPending flag is the state shared between doOnTrigDynamic and
 * onCreate for that choice. Custom-group edits go through CustomGroupOperationViewModel, while
 * reads come from CustomGroupProvider's cache, which is refreshed in onResume.
 */
package com.privovio.dalbetix.view.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.view.addstock.IAddStockToCustomGroup
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.privovio.dalbetix.R
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.dynamiclink.DynamicLinkTrigger
import com.privovio.dalbetix.model.dynamiclink.JumpActionEnum
import com.privovio.dalbetix.model.flurryevent.FlurryEventMethod
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData
import com.privovio.dalbetix.model.remoteconfig.popupwindow.AdvertisingPopupWindowWithOneButton
import com.privovio.dalbetix.model.remoteconfig.popupwindow.AdvertisingPopupWindowWithTwoButton
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.utils.AudienceManager
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.parseUrlToDynamicLink
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.launchpage.CustomRemoteConfigViewModel
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeNotifyViewModel
import com.privovio.dalbetix.view.seach.StockManGoToSinglePage
import com.privovio.dalbetix.view.stock.TalleTraActivity
import com.privovio.dalbetix.viewmodel.NewUserSignInRemoteConfigViewModel
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.main.AccessWebObserver
import app.main.AdWindowObserver
import app.main.CustomGroupListObserver
import app.main.DynamicLinkObserver
import app.main.DynamicLinkParsedHandler
import app.main.MarqueeConfigUpdateListener
import app.main.NotifyPageObserver
import app.main.OneButtonImageClickListener
import app.main.OneButtonPositiveClickListener
import app.main.PlanADialogObserver
import app.main.PlanBDialogObserver
import app.main.ProfessionalTrialObserver
import app.main.ReplyNotificationObserver
import app.main.TrialTimeObserver
import app.main.TwoButtonCancelClickListener
import app.main.TwoButtonImageClickListener
import app.main.TwoButtonPositiveClickListener
import app.main.UrlJumpFallbackHandler
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Implements IAddStockToCustomGroup so that hosted views can add or remove watch-list stocks
 * through the activity, and DynamicLinkTrigger so that parsed links are handled by
 * doOnTrigDynamic.
 */
class MainActivity : BaseActivity(),
    IAddStockToCustomGroup, DynamicLinkTrigger {

    val newUserSignInViewModel: NewUserSignInRemoteConfigViewModel by viewModel()

    /**
     * Starts true. doOnTrigDynamic clears it after opening the community tab. onCreate reads it
     * once to decide whether to select the stock-picking tab, then clears it. An article link
     * handled before that check therefore keeps its tab instead of being overridden.
     */
    private var isDefaultTabPending = true

    /**
     * Built on first use from the CustomGroupWeb that Koin resolves. customGroupData and the
     * refresh in onResume share this one instance and its cache.
     */
    private val customGroupProvider: CustomGroupProvider by lazy {
        CustomGroupProvider(CustomGroupApi(getKoin().get<CustomGroupWeb>()))
    }

    //自選股
    private val customGroupOperationViewModel: CustomGroupOperationViewModel by viewModel(
        parameters = StockSourceParameters.instance
    )

    //警示通知
    private val priceRangeChangeNotifyViewModel: PriceRangeChangeNotifyViewModel by viewModel()

    val mainViewModel: MainViewModel by viewModel()

    private val customRemoteConfigViewModel: CustomRemoteConfigViewModel by viewModel()

    private val firebaseRemoteConfig: FirebaseRemoteConfig by inject()

    /**
     * Reads the provider's cached list on every access without a network call, so it reflects the
     * last fetch started from onResume.
     */
    override val customGroupData: List<CustomGroupData>
        get() = customGroupProvider.getCacheData()

    override fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo: Int,
        commKey: String,
        commName: String,
        marketType: Int
    ) {
        // The add is delegated to the view model, keyed by docNo and commKey.
        customGroupOperationViewModel.addStockInGroup(docNo, commKey)
        var stockCount = 0
        for (customGroup in customGroupData) {
            stockCount += customGroup.stockList.size
            if (stockCount > 1) {
                break
            }
        }
    }

    override fun removeEntryFromCustomGroup(
        isFromHistory: Boolean,
        docNo: Int,
        commKey: String,
        commName: String,
        marketType: Int
    ) {
        // The removal uses the same docNo and commKey pair as the add above.
        customGroupOperationViewModel.deleteStockInGroup(docNo, commKey)
    }

    /**
     * A null link info is ignored. Each JumpActionEnum value has its own branch.
     */
    override fun doOnTrigDynamic(customDynamicLinkInfo: CustomDynamicLinkInfo?) {
        customDynamicLinkInfo?.let {
            when(it.jumpActionEnum){
                JumpActionEnum.JUMP_TO_MAIN -> {
                    // Selecting the tab fires the listener registered in onCreate, if it is
                    // attached, and that listener restyles the tab and swaps in its fragment.
                    val tabPosition = it.getDefaultMainTabItemEnum().getPosition()
                    val tabItem = findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(tabPosition)
                    tabItem?.select()
                    // Only the "search" sub-page opens SearchActivity, for TW stocks. Any other
                    // subPage value just switches the tab.
                    when(it.subPage){
                        "search"->{
                            startActivity(
                                SearchActivity.createIntent(
                                    context = this,
                                    stockSourceType = StockSourceType.TW,
                                    iGoToSingleDataPage = StockManGoToSinglePage(TimeEventEnum.SEARCH_PAGE_SELECT)
                                )
                            )
                        }
                    }
                }
                JumpActionEnum.JUMP_TO_STOCK -> {
                    // A link without a stockId stops here and opens nothing.
                    val commKey = it.stockId ?: return
                    val defaultItem = it.getDefaultStockTabPosition()
                    // Opens the stock page for a one-item key list on the PE evaluation page, at
                    // the tab position taken from the link.
                    startActivity(
                        TalleTraActivity.getIntent(
                            this,
                            0,
                            evaluationMethodPage = EvaluationMethodPage.PE,
                            commKeyList = CommonKeyList(
                                listOf(commKey)
                            ),
                            defaultTabPosition = defaultItem
                        )
                    )
                }
                JumpActionEnum.JUMP_TO_ARTICLE -> {
                    // The community tab is both selected and shown directly through
                    // showTabFragment, so its fragment appears even when the tab listener is not
                    // attached yet.
                    val tabItem = MainTabItemEnum.COMMUNITY
                    val tabPosition = tabItem.getPosition()
                    val tabItemInstance = findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(tabPosition)
                    tabItemInstance?.select()
                    showTabFragment(tabItem)
                    // Stops onCreate from switching back to the stock-picking tab afterwards.
                    isDefaultTabPending = false
                }
            }
        }
    }

    //將網址解析為動態連結後跳轉
    fun jumpByUrl(url: String) {
        // If the URL parses into a dynamic link, DynamicLinkParsedHandler receives it. Otherwise
        // UrlJumpFallbackHandler is given the raw url.
        parseUrlToDynamicLink(url, DynamicLinkParsedHandler(this), UrlJumpFallbackHandler(this, url))
    }

    //依廣告視窗類型顯示彈出視窗
    fun setPopUpWindow(adWindowRemoteConfigData: AdWindowRemoteConfigData) {
        // The type is compared with each TYPE's typeValue. A type that matches neither case shows
        // no window.
        when (adWindowRemoteConfigData.type) {
            AdWindowRemoteConfigData.TYPE.ONE_BUTTON.typeValue -> {
                val popupWindow = AdvertisingPopupWindowWithOneButton(adWindowRemoteConfigData, this)
                    .setPositiveButton(OneButtonPositiveClickListener(this, adWindowRemoteConfigData))
                    .setImage(OneButtonImageClickListener(this, adWindowRemoteConfigData))
                // The window is anchored to the activity's root layout.
                popupWindow.showAt(findViewById<ConstraintLayout>(R.id.mainActivityView))
            }
            AdWindowRemoteConfigData.TYPE.TWO_BUTTON.typeValue -> {
                // The window is kept in its own variable because the cancel listener is given this
                // window instance.
                val twoButtonWindow = AdvertisingPopupWindowWithTwoButton(adWindowRemoteConfigData, this)
                val popupWindow = twoButtonWindow
                    .setPositiveButton(TwoButtonPositiveClickListener(this, adWindowRemoteConfigData))
                    .setCancelButton(TwoButtonCancelClickListener(twoButtonWindow))
                    .setImage(TwoButtonImageClickListener(this, adWindowRemoteConfigData))
                popupWindow.showAt(findViewById<ConstraintLayout>(R.id.mainActivityView))
            }
        }
    }

    @SuppressLint("CommitTransaction")
    fun showTabFragment(mainTabItemEnum: MainTabItemEnum) {
        // replace removes whatever fragment is in the frame and adds the new one under the enum's
        // tag. commitAllowingStateLoss lets this run after the activity state has been saved, at
        // the cost of the change being lost if that state is later restored.
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = mainTabItemEnum.getFragment()
        val tag = mainTabItemEnum.getTag()
        transaction.replace(R.id.main_frameLayout, fragment, tag)
        transaction.commitAllowingStateLoss()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any activity result, whatever its requestCode or resultCode, refreshes the new-user
        // sign-in config.
        newUserSignInViewModel.updateNewUserSignInConfigData()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back presses do not call super. The activity closes only when the user confirms the
        // dialog, and dismissing it keeps the screen open.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.message_by_back_pressed))
            .setPositiveButton(getString(R.string.confirm)) { _, _ -> finish() }
            .show()
    }

    @SuppressLint("CommitTransaction", "RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Custom groups are requested from the server before the observers below are attached.
        customGroupOperationViewModel.fetchCustomGroupFromServer()

        // The four stock lists are requested up front, and their results reach the UI through the
        // view model.
        mainViewModel.getMonitorStockList()
        mainViewModel.getLeadingStockList()
        mainViewModel.getFinancialStockList()
        mainViewModel.getHouseHolderStockList()

        //訂閱觀察
        mainViewModel.customDynamicLinkInfo.observe(this, DynamicLinkObserver(this))
        // Each observer is constructed with this activity so that it can act on the screen when
        // its LiveData emits.
        mainViewModel.notificationInfoUrl.observe(this, AccessWebObserver(this))
        mainViewModel.targetTypeEnum.observe(this, NotifyPageObserver(this))

        // The A and B dialog plans for new-user sign-in are observed separately, and each has its
        // own observer.
        newUserSignInViewModel.showDialogA.observe(this, PlanADialogObserver(this))
        newUserSignInViewModel.showDialogB.observe(this, PlanBDialogObserver(this))
        newUserSignInViewModel.isAlreadyReceivedGift.observe(this, TrialTimeObserver(this))
        // ProfessionalTrialObserver is passed as an object with no activity reference.
        newUserSignInViewModel.trialTime.observe(this, ProfessionalTrialObserver)
        mainViewModel.repliedArticleId.observe(this, ReplyNotificationObserver(this))

        customRemoteConfigViewModel.updateWhiteList()

        //初始化Tab
        MainTabItemEnum.values().forEach { mainTabItemEnum ->
            val tabItemView = layoutInflater.inflate(R.layout.tab_item_main, findViewById(R.id.main_tabLayout), false)
            // Each tab view is inflated without being attached, because TabLayout attaches it once
            // it is set as the tab's customView.
            val titleTextView = tabItemView.findViewById<TextView>(R.id.main_textView)
            val iconImageView = tabItemView.findViewById<ImageView>(R.id.main_imageView)
            val tab = findViewById<TabLayout>(R.id.main_tabLayout).newTab()
            titleTextView.setText(mainTabItemEnum.getTitle())
            // Tabs start with their unselected icon, and the selected look is applied only by the
            // listener.
            iconImageView.setImageResource(mainTabItemEnum.getUnSelectenIcon())
            tab.customView = tabItemView
            // The tag stores the enum for setTabItemStyleByTabItem to read back. Tabs are added in
            // enum declaration order, so getTabAt(getPosition()) finds the right tab only if
            // getPosition matches that order.
            tab.tag = mainTabItemEnum
            findViewById<TabLayout>(R.id.main_tabLayout).addTab(tab)
        }

        // A single shared observer instance watches the group data.
        customGroupOperationViewModel.groupData.observe(
            this,
            CustomGroupListObserver.INSTANCE
        )

        // This observer is registered before the update below is requested, so the refreshed ad
        // config is delivered to it.
        mainViewModel.adWindowRemoteConfigData.observe(this, AdWindowObserver(this))

        //更新廣告區塊RemoteConfigData
        mainViewModel.updateAdWindowConfigData()

        priceRangeChangeNotifyViewModel.getNotifyHistory()

        mainViewModel.updateMarqueeConfigData()

        mainViewModel.getRepliedArticleId()
        // Extras put in place by the createIntent overloads reach the view model through this
        // call.
        mainViewModel.parseIntent(intent)

        newUserSignInViewModel.checkIsReceiveGift()

        // The sign-in config is refreshed here only when this is not the first app launch.
        if (!SharedPreferencesManager.getInstance().getIsFirstOpenApp()) {
            newUserSignInViewModel.updateNewUserSignInConfigData()
        }

        // Existing listeners are removed first so that only the listener added below handles
        // selection.
        findViewById<TabLayout>(R.id.main_tabLayout).clearOnTabSelectedListeners()
        findViewById<TabLayout>(R.id.main_tabLayout)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting a tab swaps in its fragment again through showTabFragment.
                setTabItemStyleByTabItem(
                    tabItem = tab,
                    styleColor = ColorCollection.MAIN_PAGE_SELECTETD_TEXT_COLOR,
                    isSelected = true
                )?.let {
                    showTabFragment(it)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabItemStyleByTabItem(
                    tabItem = tab,
                    styleColor = ColorCollection.MAIN_PAGE_SELECTETD_TEXT_COLOR,
                    isSelected = true
                )?.let {
                    showTabFragment(it)
                }
            }

            // Unselecting only restyles the tab. The fragment swap is left to the newly selected
            // tab's callback.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTabItemStyleByTabItem(
                    tabItem = tab,
                    styleColor = ColorCollection.MAIN_PAGE_UNSELECTETD_TEXT_COLOR,
                    isSelected = false
                )
            }
        })

        // TabLayout selects the first tab added, before this listener existed. If the default tab
        // is that same tab, select() fires onTabReselected instead, which still shows its
        // fragment.
        if (isDefaultTabPending) {
            //若沒有要跳轉至文章頁面的需求,選取選股Tab
            val mainTabItemEnum = MainTabItemEnum.SELECT_STOCK
            val tabPosition = mainTabItemEnum.getPosition()
            val tabItem = findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(tabPosition)
            tabItem?.select()
        }
        // Cleared unconditionally so that the default-tab choice happens only once.
        isDefaultTabPending = false
        // Free and trial users are reported as Free, and everyone else as Vip.
        val identifier = if (User.getInstance().isFreeOrTrial()) {
            AudienceManager.Identifier.Free
        } else {
            AudienceManager.Identifier.Vip
        }
        AudienceManager.getInstance().updateIdentifier(identifier)

        // fetchAndActivate runs asynchronously, and the listener is called once it completes,
        // whether it succeeds or fails.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(MarqueeConfigUpdateListener(this))
    }

    /**
     * The custom groups are refetched on every resume using the shared provider, which keeps
     * customGroupData current after returning from other screens.
     */
    override fun onResume() {
        super.onResume()
        //自選股
        mainViewModel.fetchCustomGroup(customGroupProvider)
        priceRangeChangeNotifyViewModel.updateIsFirstTimeMonitorOnline()
    }

    /**
     * Returns the enum stored in the tab's tag, or null if the tag is not a MainTabItemEnum, and a
     * null return makes the listener skip the fragment swap. Icon, color and the Flurry event are
     * applied only when both the custom view and the enum exist, so an unselected tab logs an
     * event too.
     */
    fun setTabItemStyleByTabItem(
        tabItem: TabLayout.Tab,
        styleColor: Int,
        isSelected: Boolean
    ): MainTabItemEnum? {
        val mainTabItemEnum = tabItem.tag as? MainTabItemEnum
        val customView = tabItem.customView
        customView?.let { view ->
            mainTabItemEnum?.let {
                val iconResId =
                    if (isSelected) it.getSelectedIcon() else it.getUnSelectenIcon()
                val iconImageView = view.findViewById<ImageView>(R.id.main_imageView)
                val titleTextView = view.findViewById<TextView>(R.id.main_textView)
                iconImageView.setImageResource(iconResId)
                titleTextView.setTextColor(styleColor)
                //flurry
                FlurryEventMethod.logMainPageFlurryEvent(mainTabItemEnum)
            }
        }
        return mainTabItemEnum
    }

    companion object {
        /**
         * Plain launch with no extras, so parseIntent has no notification or link data to act on.
         */
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        /**
         * The notification info is stored as a Serializable under KEY_NOTIFICATION_INFO.
         */
        fun createIntent(context: Context, notificationInfo: NotificationInfo): Intent {
            val intent = Intent(context, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("KEY_NOTIFICATION_INFO", notificationInfo)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * The link info is stored as a Serializable under KEY_DYNAMIC_LINK_INFO.
         */
        fun createIntent(
            context: Context,
            customDynamicLinkInfo: CustomDynamicLinkInfo
        ): Intent {
            val intent = Intent(context, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("KEY_DYNAMIC_LINK_INFO", customDynamicLinkInfo)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * A function object that gives Koin the TW stock source as the view model's parameters. The
     * single companion instance is reused for every lookup.
     */
    private class StockSourceParameters : () -> DefinitionParameters {
        override fun invoke(): DefinitionParameters {
            return parametersOf(StockSourceType.TW)
        }

        companion object {
            val instance = StockSourceParameters()
        }
    }
}
