/*
 * Hosts the visitor-binding flow, started by an intent from createIntent that carries a
 * VisitBindUseParam. It registers an SMS consent receiver and, on first creation, adds the
 * cellphone registration page. Its fragments work through the implemented interfaces to get style
 * settings, turn the back key off, or take over back handling. restoreState runs first with the
 * saved state and then with the intent bundle. onSaveInstanceState writes the back flag and the
 * parameters back. SMS codes that come back through onActivityResult are passed to the
 * SmsViewModel.
 */
package com.privovio.almevia.view.visitbind.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.R
import com.privovio.almevia.module.callback.IDealBackPressed
import com.privovio.almevia.module.callback.IGetUseParam
import com.privovio.almevia.module.callback.IHandleDealBackPressed
import com.privovio.almevia.module.callback.IHandleSmsBroadcast
import com.privovio.almevia.module.sms.SmsMessageConsentReceiver
import com.privovio.almevia.module.sms.SmsVerifyUtil
import com.privovio.almevia.module.style.VerifyCodeStyleSetting
import com.privovio.almevia.module.style.VisitRegisterStyleSetting
import com.privovio.almevia.module.variable.VisitBindUseParam
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneFragment
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 訪客綁定主頁面
 */
class VisitBindActivity : AppCompatActivity(), IHandleDealBackPressed, IGetUseParam,
    IHandleSmsBroadcast {

    //設定顯示的style設定
    private var visitBindUseParam: VisitBindUseParam? = null

    //自行處理返回鍵的介面
    @Volatile
    private var dealBackPressed: IDealBackPressed? = null

    //是否可以使用返回鍵
    private var canBackPressed: Boolean = true

    //驗證碼接收器
    private var smsReceiver: SmsMessageConsentReceiver? = null

    /**
     * Resolved through Koin the first time smsViewModel is used.
     */
    private val smsViewModel: SmsViewModel by viewModel()

    /**
     * 使用定義好的Intent方式呼叫此Activity
     */
    companion object {
        private const val KEY_BUNDLE = "visit_bind_bundle_key"
        private const val KEY_BUNDLE_PARAM = "visit_bind_use_param_key"
        private const val KEY_BACK_PRESSED = "visit_bind_can_back_pressed_key"

        // The parameter goes inside an inner bundle stored under KEY_BUNDLE; restoreState and
        // setBackPressedFlag both read that inner bundle rather than top-level extras.
        fun createIntent(
            context: Context,
            param: VisitBindUseParam
        ) = Intent(
            context,
            VisitBindActivity::class.java
        ).apply {
            val bundle = Bundle()
            //使用Parcelable
            bundle.putParcelable(KEY_BUNDLE_PARAM, param)
            putExtra(KEY_BUNDLE, bundle)
        }
    }

    /**
     * 根據傳入的資料，進行資料初始化
     *
     * @param savedInstanceState 資料
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // The default of true means a bundle without the flag turns the back key back on; this
            // matters for the intent bundle, which is read last.
            canBackPressed = savedInstanceState.getBoolean(KEY_BACK_PRESSED, true)
            visitBindUseParam =
                savedInstanceState.getParcelable(KEY_BUNDLE_PARAM)

            //一些使用到UseParam的功能，在這裡進行設置
            visitBindUseParam?.run {
                //設置專案的識別碼
                getKoin().get<Setting>(BACKEND2_SETTING).appId = appId
            }
        }
    }

    /**
     * State is restored from the saved bundle first and from the intent second, so the intent's
     * values win whenever it carries the inner bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //必須在初始化前調用
        super.onCreate(savedInstanceState)

        //layout
        setContentView(R.layout.visit_bind_activity_visit_bind)

        //開啟簡訊監聽
        smsReceiver = SmsVerifyUtil.registerReceiver(this)

        //初始化
        restoreState(savedInstanceState)

        //透過intent賦值
        restoreState(intent.getBundleExtra(KEY_BUNDLE))

        //註冊手機頁面
        if (savedInstanceState == null) for (fragment in listOf(
            RegistryCellphoneFragment.newInstance()
        )) {
            // A fresh RegistryCellphoneFragment is added on first creation under a fixed tag.
            val transaction = supportFragmentManager.beginTransaction()
            // Added only when savedInstanceState is null, so after recreation the fragment manager
            // restores the existing page instead of adding a second one under the same tag.
            transaction.add(
                R.id.container_fragmentContainerView,
                fragment,
                "RegistryCellphonePage"
            )
            transaction.commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_BACK_PRESSED, canBackPressed)
        outState.putParcelable(KEY_BUNDLE_PARAM, visitBindUseParam)
    }

    override fun onDestroy() {
        // Unregisters the receiver from onCreate before the activity is torn down; this is skipped
        // if registration returned null.
        smsReceiver?.let { SmsVerifyUtil.unregisterReceiver(it, this) }
        super.onDestroy()
    }

    override fun setDealBackPressed(deal: IDealBackPressed?) {
        dealBackPressed = deal
    }

    override fun getDealBackPressed(): IDealBackPressed? = this.dealBackPressed

    override fun getActivity(): AppCompatActivity = this

    override fun setBackPressedFlag(canDoIt: Boolean) {
        canBackPressed = canDoIt
        //使用Intent的情況，也需要改變一下
        intent?.run {
            // Also writing the flag into the intent's inner bundle keeps the intent read in
            // onCreate from resetting canBackPressed to true with its default.
            getBundleExtra(KEY_BUNDLE)?.run {
                putBoolean(KEY_BACK_PRESSED, canDoIt)
            }
        }
    }

    /**
     * The back flag is checked first, then the delegate, then the default. For example, a delegate
     * whose dealBackPressedSelf returns true gets the call, and the activity does not handle it.
     */
    override fun onBackPressed() {
        //是否可以使用返回鍵
        if (canBackPressed.not()) {
            return
        }
        //詢問IDealBackPressed
        if ((dealBackPressed != null && dealBackPressed!!.dealBackPressedSelf())) {
            dealBackPressed?.onBackPressed()
            return
        }
        //系統預設
        super.onBackPressed()
    }

    /**
     * The toolbar's home button goes through the same back-key checks as the hardware back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * With no parameters, a style built from an empty Builder is returned instead of null.
     */
    override fun getCellphoneBindStyle(): VisitRegisterStyleSetting =
        visitBindUseParam?.visitRegisterStyleSetting ?: VisitRegisterStyleSetting.Builder().build()

    override fun getVerifyCodeStyle(): VerifyCodeStyleSetting =
        visitBindUseParam?.verifyCodeStyleSetting ?: VerifyCodeStyleSetting.Builder().build()

    override fun handleIntent(intent: Intent) {
        SmsVerifyUtil.handleSmsIntent(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback receives the extracted code and hands it to the view model, whose event
        // delivers it to observing fragments.
        SmsVerifyUtil.onActivityResult(requestCode, resultCode, data) {
            smsViewModel.receiveSmsCode(it)
        }
    }
}
