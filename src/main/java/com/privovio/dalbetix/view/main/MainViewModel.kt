/*
 * Main-screen view model that turns remote-config data, launch intents and background fetches into
 * LiveData the screen observes. Stock-list fetches run in viewModelScope, and each successful
 * result is sent into a channel of MonitorObjectManager rather than held here. parseIntent handles
 * the notification extras first and the dynamic link second. The ad-window and marquee updates let
 * CustomRemoteConfigController choose a display-policy callback, and some callbacks decide whether
 * to emit by comparing a stored preference key (a date, an image URL, a content link or a set of
 * member ids) against the current value.
 */
package com.privovio.dalbetix.view.main

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.fcm.TargetTypeEnum
import com.privovio.dalbetix.icon.IconEnum
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.model.article.ArticleUseCase
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.monitorobject.MonitorObjectUseCase
import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData
import com.privovio.dalbetix.model.remoteconfig.CustomRemoteConfigController
import com.privovio.dalbetix.model.remoteconfig.MarqueeRemoteConfigData
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.parseUrlToDynamicLink
import com.google.gson.Gson
import app.main.CustomDynamicLinkLoader
import app.main.DynamicLinkBehaviorHandler
import app.main.DynamicLinkUrlHandler
import app.main.NotificationInfoHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel(
    internal val gson: Gson,
    private val customRemoteConfigController: CustomRemoteConfigController,
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val monitorObjectUseCase: MonitorObjectUseCase,
    private val articleUseCase: ArticleUseCase
) : ViewModel() {

    /**
     * Each state comes as a private mutable LiveData paired with a read-only public view, so
     * observers can read it but not set it.
     */
    private val adWindowConfigLiveData = MutableLiveData<AdWindowRemoteConfigData>()
    val adWindowRemoteConfigData: LiveData<AdWindowRemoteConfigData> = adWindowConfigLiveData

    private val marqueeConfigLiveData = MutableLiveData<MarqueeRemoteConfigData>()
    val marqueeRemoteConfigData: LiveData<MarqueeRemoteConfigData> = marqueeConfigLiveData

    private val marqueeShowLiveData = MutableLiveData<Boolean>()
    val isMarqueeShow: LiveData<Boolean> = marqueeShowLiveData

    private val repliedArticleIdLiveData = MutableLiveData<Long>()

    /**
     * This is internal rather than private so it can be set from outside this class within the
     * module, while the getter below stays read-only.
     */
    internal val customDynamicLinkInfoLiveData = MutableLiveData<CustomDynamicLinkInfo>()
    val customDynamicLinkInfo: LiveData<CustomDynamicLinkInfo>
        get() = customDynamicLinkInfoLiveData

    internal val notificationInfoUrlLiveData = MutableLiveData<String>()
    val notificationInfoUrl: LiveData<String>
        get() = notificationInfoUrlLiveData

    private val targetTypeEnumLiveData = MutableLiveData<TargetTypeEnum>()
    val targetTypeEnum: LiveData<TargetTypeEnum>
        get() = targetTypeEnumLiveData

    val repliedArticleId: LiveData<Long>
        get() = repliedArticleIdLiveData

    /**
     * The getter asks the controller again on every read, so nothing is cached here.
     */
    val iconEnum: IconEnum
        get() = customRemoteConfigController.getIconEnum()

    /**
     * This flag is held in memory only and starts false for each new instance, while the
     * preference keys persist across instances. It is set once the daily marquee rule has shown
     * the marquee, so later calls on the same day in this instance show it again.
     */
    private var marqueeOpened = false

    fun fetchCustomGroup(customGroupProvider: CustomGroupProvider) {
        // The coroutine is cancelled when the view model is cleared, and the fetch result is
        // ignored.
        viewModelScope.launch {
            customGroupProvider.fetchCustomGroupFromServer(true)
        }
    }

    @ExperimentalCoroutinesApi
    fun getFinancialStockList() {
        viewModelScope.launch {
            // A failed Result is dropped without any signal, and getOrThrow cannot throw here
            // because isSuccess was checked first. Channel send suspends, so this coroutine waits
            // until the channel accepts the list.
            val fetchFinancialStockList = monitorObjectUseCase.getFinancialStockList()
            if (fetchFinancialStockList.isSuccess) {
                val stockList = fetchFinancialStockList.getOrThrow()
                MonitorObjectManager.instance.financialStockListChannel.send(stockList)
            }
        }
    }

    @ExperimentalCoroutinesApi
    fun getHouseHolderStockList() {
        viewModelScope.launch {
            val fetchHouseHolderStockList = monitorObjectUseCase.getHouseHolderStockList()
            if (fetchHouseHolderStockList.isSuccess) {
                val stockList = fetchHouseHolderStockList.getOrThrow()
                MonitorObjectManager.instance.houseHolderStockListChannel.send(stockList)
            }
        }
    }

    @ExperimentalCoroutinesApi
    fun getLeadingStockList() {
        viewModelScope.launch {
            val fetchLeadingStockList = monitorObjectUseCase.getLeadingStockList()
            if (fetchLeadingStockList.isSuccess) {
                val stockList = fetchLeadingStockList.getOrThrow()
                MonitorObjectManager.instance.leadingStockListChannel.send(stockList)
            }
        }
    }

    @ExperimentalCoroutinesApi
    fun getMonitorStockList() {
        viewModelScope.launch {
            val fetchMonitorStockList = monitorObjectUseCase.getMonitorStockList()
            if (fetchMonitorStockList.isSuccess) {
                val stockList = fetchMonitorStockList.getOrThrow()
                // The monitor list goes into tseAndOtcListChannel, not into a channel named after
                // it.
                MonitorObjectManager.instance.tseAndOtcListChannel.send(stockList)
            }
        }
    }

    /**
     * Joining each job in turn means every LiveData write from the notification step happens
     * before the dynamic-link step starts. The returned Job lets the caller wait for both.
     */
    fun parseIntent(intent: Intent): Job = viewModelScope.launch {
        parseNotificationInfoFromIntent(intent).join()
        parseDynamicLinkFromIntent(intent).join()
    }

    private fun parseNotificationInfoFromIntent(intent: Intent): Job = viewModelScope.launch {
        // The NotificationInfo that MainActivity.createIntent puts in the extras.
        NotificationInfoHandler(this@MainViewModel, intent).handle()
    }

    private fun parseDynamicLinkFromIntent(intent: Intent): Job = viewModelScope.launch {
        CustomDynamicLinkLoader(this@MainViewModel, intent).load()
        // A null intent.data skips URL handling, and any URL present is handled only after the
        // loader's load call returns.
        intent.data?.toString()?.let { dealWithUrl(it) }
    }

    internal fun dealWithUrl(url: String) {
        // The behavior handler and the URL handler for this URL are both passed to
        // parseUrlToDynamicLink, which decides how they are used.
        parseUrlToDynamicLink(url, DynamicLinkBehaviorHandler(this), DynamicLinkUrlHandler(this, url))
    }

    internal fun updateTargetEnum(notificationInfo: NotificationInfo) {
        // LiveData.value must be set on the main thread. viewModelScope dispatches on Main, so
        // calls from its coroutines meet this rule.
        targetTypeEnumLiveData.value = notificationInfo.targetType
    }

    fun setIsMarqueeShow(visible: Boolean) {
        marqueeShowLiveData.value = visible
    }

    fun updateAdWindowConfigData() {
        // The controller calls one of the four callbacks, chosen by the ad-window config's type.
        customRemoteConfigController.dealWithAdWindowConfigData(object : CustomRemoteConfigController.WithAdWindowTypeAction {
            override fun doInEveryTime(adWindowRemoteConfigData: AdWindowRemoteConfigData) {
                adWindowConfigLiveData.value = adWindowRemoteConfigData
            }

            override fun doInFirstEveryDay(adWindowRemoteConfigData: AdWindowRemoteConfigData) {
                val idNow = DateTimeDisplayMethod.getCurrentDate()
                // The ad window is emitted only when today's date differs from the stored one, and
                // the date is stored either way. For example, the first call on a new day emits,
                // and a second call that day finds both dates equal and emits nothing.
                val idOld = sharedPreferencesManager.notifyRemoteConfigDate
                if (idNow != idOld)
                    adWindowConfigLiveData.value = adWindowRemoteConfigData
                sharedPreferencesManager.notifyRemoteConfigDate = idNow

            }

            override fun doInOnceUntilChange(adWindowRemoteConfigData: AdWindowRemoteConfigData) {
                // The ad window is emitted again only when notifyImage changes. For example, if
                // "b" is stored and the config now holds "c", it emits and stores "c", and later
                // calls with "c" emit nothing.
                val idNow = adWindowRemoteConfigData.notifyImage
                val idOld = sharedPreferencesManager.remoteConfigImageUrl
                if (idNow != idOld)
                    adWindowConfigLiveData.value = adWindowRemoteConfigData
                sharedPreferencesManager.remoteConfigImageUrl = idNow

            }

            override fun doInClose() {
                // 關閉狀態不需要執行動作。
            }

        })
    }

    fun updateMarqueeConfigData() {
        customRemoteConfigController.dealWithMarqueeConfigData(object : CustomRemoteConfigController.WithMarqueeTypeAction {



            override fun doInEveryTime(marqueeRemoteConfigData: MarqueeRemoteConfigData) {
                marqueeConfigLiveData.value = marqueeRemoteConfigData
            }

            override fun doInFirstEveryDay(marqueeRemoteConfigData: MarqueeRemoteConfigData) {
                // 每日第一次開啟的時候會有對應的行為
                val idNow = DateTimeDisplayMethod.getCurrentDate()
                // The stored set is copied into a mutable set so it can be edited and then written
                // back as a whole.
                val idOldMemberList = sharedPreferencesManager.marqueeOpenedMemberSet.toMutableSet()
                val memberPK = SharedPreferencesManager.getInstance().memberPK
                // A memberPK of -1 is treated as no member, which gives an empty id that is never
                // added to the set.
                val idNowMember = if(memberPK!=-1){
                    memberPK.toString()
                }else{
                    ""
                }
                val idOld = sharedPreferencesManager.marqueeRemoteConfig
                // On the first call of a new day the marquee is shown, and the member set is reset
                // so it holds only the current member, if there is one.
                if (idNow != idOld) {
                    marqueeOpened = true
                    marqueeConfigLiveData.value = marqueeRemoteConfigData
                    idOldMemberList.clear()
                    if(idNowMember.isNotEmpty()){
                        idOldMemberList.add(idNowMember)
                    }
                    sharedPreferencesManager.marqueeOpenedMemberSet = idOldMemberList
                } else {
                    when {
                        // On the same day, once this instance has shown the marquee, it shows it
                        // again every time and records the current member.
                        marqueeOpened -> {
                            if(idNowMember.isNotEmpty() && !idOldMemberList.contains(idNowMember)){
                                idOldMemberList.add(idNowMember)
                            }
                            marqueeConfigLiveData.value = marqueeRemoteConfigData
                            sharedPreferencesManager.marqueeOpenedMemberSet = idOldMemberList
                        }
                        else -> {
                            /** 曾經登入，就不做跑馬燈顯示 */
                            var addMemberIDSet = false
                            if(idNowMember.isNotEmpty()){
                                addMemberIDSet = true
                            }
                            for (memberID in idOldMemberList){
                                if(idNowMember == memberID){
                                    addMemberIDSet = false
                                    break
                                }
                            }
                            if(addMemberIDSet){
                                marqueeOpened = true
                                idOldMemberList.add(idNowMember)
                                sharedPreferencesManager.marqueeOpenedMemberSet = idOldMemberList
                                marqueeConfigLiveData.value = marqueeRemoteConfigData
                            }
                        }
                    }
                }
                // The date is stored after every branch, so the next call on the same day always
                // takes the else path.
                sharedPreferencesManager.marqueeRemoteConfig = idNow
            }

            override fun doInOnceUntilChange(marqueeRemoteConfigData: MarqueeRemoteConfigData) {
                // This rule mirrors the ad window's once-until-change rule, but it compares
                // contentLink against the stored marquee content URL.
                val idNow = marqueeRemoteConfigData.contentLink
                val idOld = sharedPreferencesManager.marqueeConfigContentUrl
                if (idNow != idOld)
                    marqueeConfigLiveData.value = marqueeRemoteConfigData
                sharedPreferencesManager.marqueeConfigContentUrl = idNow

            }

            override fun doInClose() {
                // 關閉狀態不需要執行動作。
            }

        })
    }

    /**
     * Fetches the replied article among the recommended ids and drops the leading matching ids from the cache.
     */
    fun getRepliedArticleId() {
        viewModelScope.launch {
            val recommendArticleId = sharedPreferencesManager.recommendArticleId
            // With no cached ids, no request is made and the LiveData stays unchanged.
            if (recommendArticleId.isEmpty()) return@launch
            val fetchRepliedArticleId =
                articleUseCase.getRepliedArticleId(recommendArticleId)
            if (fetchRepliedArticleId.isSuccess) {
                val atomicLong = fetchRepliedArticleId.getOrThrow()
                // dropWhile removes only the leading run of ids equal to the result. For example,
                // [5,5,7,5] with 5 becomes [7,5], and [7,5] with 5 stays unchanged.
                val listsReturn: List<Long> = recommendArticleId.dropWhile { it == atomicLong }
                sharedPreferencesManager.recommendArticleId = listsReturn
                // The trimmed list is saved before observers are notified of the replied id.
                repliedArticleIdLiveData.value = atomicLong
            }
        }
    }

    companion object
}
