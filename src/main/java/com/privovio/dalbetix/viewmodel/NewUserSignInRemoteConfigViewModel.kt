/*
 * Decides from Remote Config which new-user gift dialog to fire, and tracks whether the gift was
 * claimed and how much trial time remains. checkIsReceiveGift seeds the received flag from
 * SharedPreferenceCenter. updateNewUserSignInConfigData builds a NewUserSignInRemoteConfigData
 * from the status, plan and trial key and runs the plan blocks. getTrialTime_2 queries
 * Trial2Repository only once the received flag holds a value. Claim state is keyed by the member
 * GUID from Setting and is kept both in preferences and in LiveData.
 */
package com.privovio.dalbetix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.dalbetix.alarm.AlarmHelper
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import com.privovio.dalbetix.model.NewUserGiftPlan
import com.privovio.dalbetix.model.NewUserGiftStatus
import com.privovio.dalbetix.model.NewUserSignInRemoteConfigData
import com.privovio.dalbetix.model.repository.Trial2Repository
import com.privovio.dalbetix.utils.calender
import com.privovio.dalbetix.utils.getNextDayCalendar
import com.privovio.dalbetix.utils.getTestInOneMinute
import com.privovio.dalbetix.utils.setClock
import com.privovio.dalbetix.utils.todayDateOfMonth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewUserSignInRemoteConfigViewModel(
    private val trial2Repository: Trial2Repository,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val sharedPreferenceCenter: SharedPreferenceCenter,
    private val alarmHelper: AlarmHelper,
    private val setting: Setting,
    private val isDebug: Boolean
) : ViewModel() {

    //(單一)Event
    private val showDialogAEvent = SingleLiveEvent<NewUserSignInRemoteConfigData>()

    //對外提供Event
    val showDialogA: LiveData<NewUserSignInRemoteConfigData>
        get() = showDialogAEvent

    //(單一)Event
    private val showDialogBEvent = SingleLiveEvent<NewUserSignInRemoteConfigData>()
    //對外提供Event
    val showDialogB: LiveData<NewUserSignInRemoteConfigData>
        get() = showDialogBEvent

    //是否已領取贈品
    private val isReceivedGiftLiveData = MutableLiveData<Boolean>()
    //對外提供LiveData
    val isAlreadyReceivedGift: LiveData<Boolean>
        get() = isReceivedGiftLiveData

    /**
     * Remaining trial time from the last successful checkTrialTime call, converted to Int.
     */
    private val trialTimeLiveData = MutableLiveData<Int>()
    //對外提供LiveData
    val trialTime: LiveData<Int>
        get() = trialTimeLiveData

    //從SharedPreferences中獲取是否已領取，已領取時更新isReceivedGiftLiveData；
    //getTrialTime_2需要isReceivedGiftLiveData有值才會繼續去打API
    fun checkIsReceiveGift() {
        val isReceiveFromSharePreferences = sharedPreferenceCenter.getIsReceived(setting.identityToken.memberGuid)
        // Only a stored true is copied, so an unclaimed user keeps the LiveData null, and
        // getTrialTime_2 returns without calling the API.
        if (isReceiveFromSharePreferences) {
            isReceivedGiftLiveData.value = isReceiveFromSharePreferences
        }
    }

    //依據Remote Config的新用戶贈品設定，分別執行A/B方案
    fun updateNewUserSignInConfigData(): Job = viewModelScope.launch {
        // Raw numbers go through each model enum's parseValueToEnum, and the trial key string is
        // carried along in the data object.
        val giftStatusResult = firebaseRemoteConfig.getLong("newUserGiftStatus")
        val giftStatusEnum = NewUserGiftStatus.parseValueToEnum(giftStatusResult)
        val giftPlanResult = firebaseRemoteConfig.getLong("newUserGiftPlan")
        val giftPlanEnum = NewUserGiftPlan.parseValueToEnum(giftPlanResult)
        val trailKey = firebaseRemoteConfig.getString(KEY_NEW_USER_TRIAL_KEY)

        val newUserSignInRemoteConfigData = NewUserSignInRemoteConfigData(
            giftStatusEnum,
            giftPlanEnum,
            trailKey
        )

        // The block receives the config data as it, which is what the dialog events carry. The
        // stored day of month picks the branch, and when tests top to bottom, so 0 is checked
        // before today's date.
        newUserSignInRemoteConfigData.doByPlanA {
            //從SharePreferences取出dateOfMonth
            val dateOfMonthFromSharePreference = sharedPreferenceCenter.getNewUserSignInDate(setting.identityToken.memberGuid)

            //依據SharePreferences裡的dateOfMonth(儲存上次登入日期的日期），判斷是第一次進app還是非當天進app或當天進app
            when (dateOfMonthFromSharePreference) {
                // 0 means no date is saved for this member, so dialog A fires, today is saved and
                // the follow-up alarm is scheduled. Debug uses getTestInOneMinute instead of the
                // next-day calendar with setClock(8), and the alarm handle is stored so a later
                // claim can cancel it.
                0 -> {
                    //跳A，儲存當天日期到SharePreferences並設定下一次的鬧鐘
                    showDialogAEvent.value = it
                    sharedPreferenceCenter.saveDateToNewUserSignIn(todayDateOfMonth,setting.identityToken.memberGuid)
                    val selectedTime = if(isDebug){
                        calender.getTestInOneMinute()
                    }else{
                        calender.getNextDayCalendar().setClock(8)
                    }
                    val newAlarmHelper = alarmHelper.applyAlarmManagerByCalendar(selectedTime)
                    sharedPreferenceCenter.setAlarmNewUserManager(newAlarmHelper)
                }

                // Example: saved 14 and today 14 lands here, and in a non-debug build this branch
                // does nothing.
                todayDateOfMonth -> {
                    //當天再次進app，只有debug時才檢查有無領過，未領才跳B
                    if (isDebug) {
                        // Preferences say not claimed, yet dialog B and the alarm cancel are still
                        // skipped if this ViewModel already set the LiveData to true. Either way
                        // the claim is then recorded in LiveData and preferences, so the next call
                        // treats the gift as received.
                        if (!sharedPreferenceCenter.getIsReceived(setting.identityToken.memberGuid)) {
                            if (isReceivedGiftLiveData.value != true) {
                                showDialogBEvent.value = it
                                sharedPreferenceCenter.getAlarmNewUserManager().getOrNull()?.cancelAlarm()
                            }
                            isReceivedGiftLiveData.value = true
                            sharedPreferenceCenter.setReceiveGift(setting.identityToken.memberGuid)
                        }
                    }
                }

                else -> {
                    // Example: saved 14 and today 15, or saved 31 and today 1, lands here, and
                    // debug and release run the same claim check.
                    if (isDebug) {
                        //debug時同樣檢查有無領過，未領才跳B
                        if (!sharedPreferenceCenter.getIsReceived(setting.identityToken.memberGuid)) {
                            if (isReceivedGiftLiveData.value != true) {
                                showDialogBEvent.value = it
                                sharedPreferenceCenter.getAlarmNewUserManager().getOrNull()?.cancelAlarm()
                            }
                            isReceivedGiftLiveData.value = true
                            sharedPreferenceCenter.setReceiveGift(setting.identityToken.memberGuid)
                        }
                    } else {
                        //非當天進app，要檢查有無領過，未領才跳B
                        if (!sharedPreferenceCenter.getIsReceived(setting.identityToken.memberGuid)) {
                            if (isReceivedGiftLiveData.value != true) {
                                showDialogBEvent.value = it
                                sharedPreferenceCenter.getAlarmNewUserManager().getOrNull()?.cancelAlarm()
                            }
                            isReceivedGiftLiveData.value = true
                            sharedPreferenceCenter.setReceiveGift(setting.identityToken.memberGuid)
                        }
                    }
                }
            }
        }.doByPlanB {
            // Same claim check as plan A's, with no date saving or alarm scheduling.
            if (!sharedPreferenceCenter.getIsReceived(setting.identityToken.memberGuid)) {
                if (isReceivedGiftLiveData.value != true) {
                    showDialogBEvent.value = it
                    sharedPreferenceCenter.getAlarmNewUserManager().getOrNull()?.cancelAlarm()
                }
                isReceivedGiftLiveData.value = true
                sharedPreferenceCenter.setReceiveGift(setting.identityToken.memberGuid)
            }
        }
    }

    /**
     * 以Remote Config的試用key查詢剩餘試用時間。
     */
    fun getTrialTime_2(): Job = viewModelScope.launch {
        //isReceivedGiftLiveData尚未有值時不打API
        if (isReceivedGiftLiveData.value == null) {
            return@launch
        }

        // The trial key is read again from Remote Config at call time rather than taken from the
        // earlier data object.
        val remoteConfigTrialKey = firebaseRemoteConfig.getString(KEY_NEW_USER_TRIAL_KEY)
        val apiResult = trial2Repository.checkTrialTime(remoteConfigTrialKey)
        // A failed call or a null timeRemaining leaves trialTime unchanged.
        apiResult.getOrNull()?.timeRemaining?.let {
            trialTimeLiveData.value = it.toInt()
        }
    }

    companion object {
        /**
         * Key used both for the dialog data and for the trial query.
         */
        private const val KEY_NEW_USER_TRIAL_KEY = "newUserTrialKey"
    }
}
