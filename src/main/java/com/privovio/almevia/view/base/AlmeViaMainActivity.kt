/*
 * Runs a fragment-based login flow inside one activity, configured by a bundle of settings and
 * callbacks stored under one key of the launch intent. onCreate reads the saved-state bundle and
 * then that intent bundle through restoreState, registers an SMS consent receiver, and either
 * shows the first fragment directly or waits for an auto-login callback before doing so. The
 * navigation helpers all share commitTransaction, which skips the commit once state is saved.
 * onSaveInstanceState writes the current values back under the keys restoreState reads.
 * IntentBuilder produces the launch intent with those same keys.
 */
package com.privovio.almevia.view.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.R
import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.async.IGetDeviceToken
import com.privovio.almevia.module.callback.FbCallbackActivity
import com.privovio.almevia.module.callback.IDealBackPressed
import com.privovio.almevia.module.callback.IDealLoginSuccess
import com.privovio.almevia.module.callback.IDoWithLogin
import com.privovio.almevia.module.callback.IHandleSmsBroadcast
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.callback.OnForgotPasswordResultListener
import com.privovio.almevia.module.callback.OnLoginResultListener
import com.privovio.almevia.module.callback.OnRegisterResultListener
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.service.base.GetServiceContract
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.sms.SmsMessageConsentReceiver
import com.privovio.almevia.module.sms.SmsVerifyUtil
import com.privovio.almevia.module.style.ForgotPasswordStyleSetting
import com.privovio.almevia.module.style.LoginStyleSetting
import com.privovio.almevia.module.style.RegisterStyleSetting
import com.privovio.almevia.module.style.VerifyCodeStyleSetting
import com.privovio.almevia.module.variable.event.chinese.HomeChinese
import com.privovio.almevia.module.variable.event.english.Home
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.FragmentType
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.LoginHelper
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.visitbind.base.SmsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

/**
 * Acts as its own service manager, UI responder and Facebook login provider for loginModule, so
 * loginModule holds this activity for its whole life.
 */
class AlmeViaMainActivity : FbCallbackActivity(), ServiceManager, IDoWithLogin,
    IHandleSmsBroadcast {
    /**
     * Guarded by the activity's monitor in addService and cancelServices; onPause cancels and
     * empties it, so a request only lives while the activity is in the foreground.
     */
    override val serviceCollection: MutableList<GetServiceContract<*, *>> = mutableListOf()
    /**
     * Built on first access, which is usually the first non-null restoreState call, since that
     * call writes the redirect intent and the listeners into it.
     */
    val loginModule: LoginModule by lazy {
        LoginModule(
            context = this,
            uiResponser = this,
            serviceManager = this,
            fbLoginProvider = this
        )
    }

    /**
     * Resolved lazily through Koin; receives each one-time code that onActivityResult gets back
     * from SmsVerifyUtil.
     */
    private val smsViewModel: SmsViewModel by viewModel()

    private val deviceTokenGetter: IGetDeviceToken by inject()

    /**
     * Set in onCreate and unregistered in onDestroy; null means nothing is registered, so
     * onDestroy skips the unregister call.
     */
    private var smsReceiver: SmsMessageConsentReceiver? = null

    /**
     * Read in onCreate to choose between auto-login and direct view setup, and again in initView
     * to choose the first fragment; restoreState overwrites it from the bundle key, falling back
     * to DEFAULT when the key is missing.
     */
    var loginAction: LoginAction = LoginAction.DEFAULT

    /**
     * Each style setting starts from a default build, is replaced by restoreState, and is written
     * back in onSaveInstanceState so it survives recreation.
     */
    var loginStyleSetting: LoginStyleSetting = LoginStyleSetting.Builder().build()

    var registerStyleSetting: RegisterStyleSetting = RegisterStyleSetting.Builder().build()

    var forgotPasswordStyleSetting: ForgotPasswordStyleSetting =
        ForgotPasswordStyleSetting.Builder().build()

    var verifyCodeStyleSetting: VerifyCodeStyleSetting =
        VerifyCodeStyleSetting.Builder().build()

    /**
     * When set, onBackPressed asks it first; if its dealBackPressedSelf returns true, it handles
     * the press and the activity's own back logic is skipped.
     */
    var iDealBackPressed: IDealBackPressed? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null on a fresh start, so this first call does nothing in that
        // case. The intent bundle is read second, so whenever the intent carries it, its values
        // (or their defaults) replace what the saved state restored.
        restoreState(savedInstanceState)
        restoreState(intent.getBundleExtra("AlmeVia_AlmeViaMainActivity_bundle"))
        smsReceiver = SmsVerifyUtil.registerReceiver(this)
        //保存deviceToken
        lifecycleScope.launch(Dispatchers.IO) {
            deviceTokenGetter.saveDeviceToken()
        }
        when (loginAction) {
            LoginAction.AUTO_LOGIN -> {
                // With AUTO_LOGIN, the view is not inflated and no fragment is shown until
                // autoLogin calls back; every other action inflates the view right away.
                loginModule.autoLogin(isSingleUser) {
                    initView()
                }
            }

            else -> initView()
        }
    }

    /**
     * Defaults to true and is replaced by restoreState; while false, onBackPressed ignores every
     * press, including the toolbar home button.
     */
    private var canBackPressed: Boolean = true

    override fun addService(service: GetServiceContract<*, *>) {
        synchronized(this) {
            serviceCollection.add(service)
        }
    }

    /**
     * The lock stops addService from adding to the list while it is being walked and cleared.
     */
    override fun cancelServices() {
        synchronized(this) {
            serviceCollection.forEach {
                it.cancelService()
            }
            serviceCollection.clear()
        }
    }

    override fun startActivityIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun startLoading() {
    }

    override fun closeLoading() {
    }

    override fun showCustomDialog(code: EventCode, apiAction: ApiAction) {
    }

    //從拿普標到空白login頁是否為第一次
    private fun initView() {
        // Inflates the layout that holds R.id.fragment_container_constraintLayout, which every
        // fragment helper below targets; it must run before any showFragment call.
        this.setContentView(R.layout.activity_main_almevia)
        this.setTitle(R.string.almevia_empty_title_string)
        // The blank-page callback fires only when both the first-visit flag is set and no account
        // is stored. The flag is cleared just below whether or not the callback fired, so it can
        // fire at most once per stored flag.
        if (AlmeViaSharedPreferenceManager
                .getInstance(applicationContext)
                .isFirstInBlankLoginPage
        ) {
            if (AlmeViaSharedPreferenceManager.getInstance(applicationContext)
                    .userAccount.isEmpty()
            ) {
                val onLoginResultListener =
                    loginModule.loginManager.onLoginResultListener
                onLoginResultListener?.onFirstGoToBlankLoginPage()
            }
        }
        if (AlmeViaSharedPreferenceManager
                .getInstance(applicationContext)
                .isFirstInBlankLoginPage
        ) {
            AlmeViaSharedPreferenceManager.getInstance(applicationContext)
                .isFirstInBlankLoginPage = false
        }
        //是否第一次進入app
        var isFirstUseApp = false
        //判斷是否第一次進入app
        if (AlmeViaSharedPreferenceManager
                .getInstance(applicationContext)
                .isFirstUseApp
        ) {
            isFirstUseApp = true
            LoggerAdapter.logEvent(Home())
            LoggerAdapter.logEvent(HomeChinese())
            val onLoginResultListener =
                loginModule.loginManager.onLoginResultListener
            onLoginResultListener?.onFirstUseApp()
        }
        if (isFirstUseApp) {
            LoginHelper.logOut(applicationContext)
            // First-use routing: TO_REGISTER_CELLPHONE opens cellphone registration, TO_LOGIN
            // opens login, and any other action, including AUTO_LOGIN, opens the first-use page.
            when (loginAction) {
                LoginAction.TO_REGISTER_CELLPHONE -> {
                    //手機註冊
                    showFragment(FragmentType.REGISTRY_CELLPHONE)
                }

                LoginAction.TO_LOGIN -> {
                    //登入
                    showFragment(FragmentType.LOGIN)
                }

                else -> {
                    //導新人頁 (預設)
                    showFragment(FragmentType.FIRST_USE)
                }
            }
        } else {
            // Outside first use, every action ends on the LOGIN fragment. LOGOUT also clears the
            // stored login and resets the login type first.
            if (loginAction == LoginAction.LOGOUT) {
                //清空一登資訊
                LoginHelper.logOut(applicationContext)
                loginModule.loginManager.loginType = LoginType.DEFAULT
                showFragment(FragmentType.LOGIN)
            } else {
                //一登
                showFragment(FragmentType.LOGIN)
            }
        }
    }

    /**
     * Besides the field, the flag is written into the launch intent's bundle under the key
     * restoreState reads. When the intent has no such bundle, only the field changes.
     */
    fun setBackPressedFlag(canDoIt: Boolean) {
        canBackPressed = canDoIt
        val bundle = intent?.getBundleExtra("AlmeVia_AlmeViaMainActivity_bundle")
        bundle?.putBoolean("AlmeVia_can_back_pressed_key", canDoIt)
    }

    override fun onBackPressed() {
        // Checked first, so a disabled flag also blocks the delegate and the exit dialog.
        if (!canBackPressed) {
            return
        }
        iDealBackPressed?.let {
            //先問有沒有需要self的狀況，有用此
            if (it.dealBackPressedSelf()) {
                iDealBackPressed?.onBackPressed()
                return
            }
        }

        var needQuit = 0
        //需要考慮沒有backstack時
        if (supportFragmentManager.backStackEntryCount == needQuit && isTaskRoot) {
            val customDialogFragment = CustomDialogFragment.newInstance(
                type = EventCode.APPLICATION_CLOSE,
                isSuccess = false,
                apiAction = ApiAction.DEFAULT,
                listener = object : OnCustomDialogDismissListener {
                    override fun onConfirmClick(
                        isSuccess: Boolean,
                        errorCode: ErrorCode?,
                        apiAction: ApiAction?
                    ) {
                        // Only the confirm button closes the activity; cancel and dismiss leave it
                        // open.
                        finish()
                    }

                    override fun onCancelClick(
                        isSuccess: Boolean,
                        errorCode: ErrorCode?,
                        apiAction: ApiAction?
                    ) {
                        //不做任何事
                    }

                    override fun onDismiss(
                        isSuccess: Boolean,
                        errorCode: ErrorCode?,
                        apiAction: ApiAction?
                    ) {
                        //不做任何事
                    }
                }
            )
            customDialogFragment.show(
                supportFragmentManager,
                "Error_CustomDialog",
                true
            )
        } else {
            // With entries on the back stack, the default handling pops the most recent one. If
            // this activity is not the task root, it finishes and returns to the screen below it.
            super.onBackPressed()
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // SmsVerifyUtil reads the result, and the lambda forwards any one-time code it extracts to
        // smsViewModel. super is still called, so the base classes see every result.
        SmsVerifyUtil.onActivityResult(requestCode, resultCode, data) { oneTimeCode ->
            smsViewModel.receiveSmsCode(oneTimeCode)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * @param transaction 交易
     * @param isNeedSetToBackStack 是否需加入backStack，控制返回反映
     */
    private fun commitTransaction(
        transaction: FragmentTransaction,
        isNeedSetToBackStack: Boolean
    ) {
        // A back-stack entry lets a back press reverse this transaction's hide/show or
        // add/replace.
        if (isNeedSetToBackStack) {
            transaction.addToBackStack(null)
        }
        // Committing after onSaveInstanceState throws IllegalStateException. Here the transaction
        // is dropped instead, so navigation asked for at that point does not happen.
        if (!supportFragmentManager.isStateSaved) {
            transaction.commit()
        }
    }

    /**
     * 隱藏舊fragment，並顯示或加入指定類型的fragment
     */
    fun changeFragment(
        fromFragment: Fragment?,
        enum: FragmentType,
        isNeedSetToBackStack: Boolean = true
    ) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fromFragment?.let {
            transaction.hide(it)
        }
        // The tag lookup decides between show and add; enum.fragment is read only when no fragment
        // with that tag exists yet.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(enum.tag)
        fragment?.let {
            transaction.show(it)
            commitTransaction(transaction, isNeedSetToBackStack)
        } ?: run {
            transaction.add(R.id.fragment_container_constraintLayout, enum.fragment, enum.tag)
            commitTransaction(transaction, isNeedSetToBackStack)
        }
    }

    /**
     * 當fragment之間切換時，會以新fragment將舊fragment取代上一個fragment回stack
     * 當Stack不為空時，使onBackPress不會直接關閉
     */
    fun replaceFragment(
        enum: FragmentType,
        isNeedSetToBackStack: Boolean = true
    ) {
        if (supportFragmentManager.isStateSaved) {
            return
        }
        // popBackStack is queued, not run at once, and runs before the transaction committed
        // below. For example, with stack [A, B], replacing with C drops B's entry and then pushes
        // C, so back from C returns to A.
        supportFragmentManager.popBackStack()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(enum.tag)
        // A fragment already registered under the tag is reused as the replacement; otherwise a
        // new one from enum.fragment is used.
        fragment?.let {
            transaction.replace(
                R.id.fragment_container_constraintLayout,
                it,
                enum.tag
            )
            commitTransaction(transaction, isNeedSetToBackStack)
            return
        } ?: run {
            transaction.replace(
                R.id.fragment_container_constraintLayout,
                enum.fragment,
                enum.tag
            )
            commitTransaction(transaction, isNeedSetToBackStack)
        }
    }

    /**
     * 清空backStack後顯示指定類型的fragment
     */
    fun showFragment(enum: FragmentType) {
        if (supportFragmentManager.isStateSaved) {
            return
        }
        val backStackCount = supportFragmentManager.backStackEntryCount
        //處理由其他頁來到此頁之fragment
        for (i in 0 until backStackCount) {
            supportFragmentManager.popBackStack()
        }
        val transaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(enum.tag)
        // An existing fragment under the tag is only shown, not re-added. Nothing is put on the
        // back stack, so a back press right after this reaches the exit dialog when this is the
        // task root.
        fragment?.let {
            transaction.show(it)
            commitTransaction(transaction,false)
            return
        } ?: run {
            transaction.replace(
                R.id.fragment_container_constraintLayout,
                enum.fragment,
                enum.tag
            )
            commitTransaction(transaction,false)
        }
    }


    //解析拿到的Intent資料
    fun restoreState(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        // The stored int is mapped back through LoginAction.fromInt; a missing key yields DEFAULT.
        loginAction = LoginAction.fromInt(
            bundle.getInt("AlmeVia_loginAction_key", LoginAction.DEFAULT.value)
        )
        //保存Uri
        getKoin().get<Setting>(BACKEND2_SETTING).domainUrl =
            bundle.getString("AlmeVia_server_url", getString(R.string.almevia_server_release_default_url))
        //redirect Intent
        loginModule.redirectIntent =
            bundle.getParcelable<Parcelable>("AlmeVia_redirectIntent_key") as? Intent ?: Intent()
        //LoginStyleSetting = setLoginStyleSetting
        loginStyleSetting = (bundle.getParcelable<Parcelable>("AlmeVia_LoginStyleSetting_key") as? LoginStyleSetting
            ?: LoginStyleSetting.Builder().build())
        //RegisterStyleSetting = setRegisterStyleSetting
        registerStyleSetting = (bundle.getParcelable<Parcelable>("AlmeVia_RegisterStyleSetting_key") as? RegisterStyleSetting
            ?: RegisterStyleSetting.Builder().build())
        //ForgotPasswordStyleSetting = setForgotPasswordStyleSetting
        forgotPasswordStyleSetting = (bundle.getParcelable<Parcelable>("AlmeVia_ForgotPasswordStyleSetting_key") as? ForgotPasswordStyleSetting
            ?: ForgotPasswordStyleSetting.Builder().build())
        //設定VerifyCodeStyleSetting
        verifyCodeStyleSetting = (bundle.getParcelable<Parcelable>("AlmeVia_verifyCodeStyleSetting_key") as? VerifyCodeStyleSetting
            ?: VerifyCodeStyleSetting.Builder().build())
        //OnLoginResultListener = setLoginResultListener
        loginModule.loginManager.onLoginResultListener = (bundle.getParcelable<Parcelable>("AlmeVia_loginResultListener_key")
                as? OnLoginResultListener)
        //OnRegisterResultListener = setRegisterResultListener
        loginModule.registerManager.onRegisterResultListener = (bundle.getParcelable<Parcelable>("AlmeVia_registerResultListener_key")
                as? OnRegisterResultListener)
        //OnForgotPasswordListener = setOnForgotPasswordListener
        loginModule.forgotPasswordManager.onForgotPasswordResultListener = (bundle.getParcelable<Parcelable>("AlmeVia_forgetResultListener_key")
                as? OnForgotPasswordResultListener)
        //LoginStyleSetting = setLoginStyleSetting
        loginStyleSetting = (bundle.getParcelable<Parcelable>("AlmeVia_LoginStyleSetting_key") as? LoginStyleSetting
            ?: LoginStyleSetting.Builder().build())
        // Only putExtrasWithDealSuccess writes this key, so a bundle from putExtras leaves the
        // callback null.
        loginModule.iDealLoginSuccess =   (bundle.getParcelable<Parcelable>(
            "AlmeVia_i_deal_login_success_key")
            as? IDealLoginSuccess)
        // Both flags default when absent: back presses are enabled and single-user is off.
        canBackPressed = bundle.getBoolean("AlmeVia_can_back_pressed_key", true)
        isSingleUser = bundle.getBoolean("AlmeVia_single_user",false)
    }

    /**
     * Writes the same keys restoreState reads, so a recreated activity gets back its action, URL,
     * redirect intent, listeners, styles and back flag through onCreate's first restoreState call.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val iDealLoginSuccessCallBack = loginModule.iDealLoginSuccess
        // Inside apply, this is the login-success callback rather than the activity, and it is
        // passed on as iDealLoginSuccess. The two branches differ only in whether that key is
        // written.
        iDealLoginSuccessCallBack?.apply {
            //存放LoginLibraryMainActivity的Bundle進行資料傳輸
            AlmeViaMainActivity.putExtrasWithDealSuccess(
                bundle = outState,
                serverUrl = getKoin().get<Setting>(BACKEND2_SETTING).domainUrl,
                type = loginAction,
                redirectIntent = loginModule.redirectIntent,
                singleUser = isSingleUser,
                loginResultListener = loginModule.loginManager.onLoginResultListener,
                registerResultListener = loginModule.registerManager.onRegisterResultListener,
                forgotPasswordResultListener = loginModule.forgotPasswordManager.onForgotPasswordResultListener,
                loginStyleSetting = loginStyleSetting,
                registerStyleSetting = registerStyleSetting,
                forgotPasswordStyleSetting = forgotPasswordStyleSetting,
                verifyCodeStyleSetting = verifyCodeStyleSetting,
                canBackPressed = canBackPressed,
                iDealLoginSuccess = this
            )
        } ?: run {
            //存放LoginLibraryMainActivity的Bundle進行資料傳輸
            AlmeViaMainActivity.putExtras(
                bundle = outState,
                serverUrl = getKoin().get<Setting>(BACKEND2_SETTING).domainUrl,
                type = loginAction,
                redirectIntent = loginModule.redirectIntent,
                singleUser = isSingleUser,
                loginResultListener = loginModule.loginManager.onLoginResultListener,
                registerResultListener = loginModule.registerManager.onRegisterResultListener,
                forgotPasswordResultListener = loginModule.forgotPasswordManager.onForgotPasswordResultListener,
                loginStyleSetting = loginStyleSetting,
                registerStyleSetting = registerStyleSetting,
                forgotPasswordStyleSetting = forgotPasswordStyleSetting,
                verifyCodeStyleSetting = verifyCodeStyleSetting,
                canBackPressed = canBackPressed
            )
        }
    }

    /**
     * Hands each intent delivered through IHandleSmsBroadcast to SmsVerifyUtil.
     */
    override fun handleIntent(intent: Intent) {
        SmsVerifyUtil.handleSmsIntent(this, intent)
    }

    override fun onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        smsReceiver?.apply {
            SmsVerifyUtil.unregisterReceiver(this, this@AlmeViaMainActivity)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home/up button follows the same back rules: the back flag, the
            // delegate and the exit dialog.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any service request still in flight is cancelled whenever the activity leaves the
     * foreground.
     */
    override fun onPause() {
        //若有service未完成則取消
        cancelServices()
        //不使用轉場動畫
        overridePendingTransition(0, 0)
        // overridePendingTransition(0, 0) turns off the transition animation for this pause.
        super.onPause()
    }

    /**
     * 隱藏舊fragment，已加入過時顯示目標fragment，否則加入目標fragment
     */
    fun changeFragment(
        fromFragment: Fragment?,
        targetFragment: Fragment,
        enumTag: String,
        isNeedSetToBackStack: Boolean = true
    ) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fromFragment?.let {
            transaction.hide(it)
        }
        // The tag lookup decides between show and add. When the tag already exists, the fragment
        // found under that tag is the one shown.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(enumTag)
        fragment?.let {
            transaction.show(it)
            commitTransaction(transaction, isNeedSetToBackStack)
        } ?: run {
            transaction.add(R.id.fragment_container_constraintLayout, targetFragment, enumTag)
            commitTransaction(transaction, isNeedSetToBackStack)
        }
    }

    /**
     * Unlike the FragmentType overload, this does no tag lookup and always puts targetFragment
     * into the container, after queuing one back-stack pop.
     */
    fun replaceFragment(
        targetFragment: Fragment,
        enumTag: String,
        isNeedSetToBackStack: Boolean = true
    ) {
        if (supportFragmentManager.isStateSaved) {
            return
        }
        supportFragmentManager.popBackStack()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_constraintLayout, targetFragment, enumTag)
        commitTransaction(transaction, isNeedSetToBackStack)
    }

    /**
     * Clears the back stack like the FragmentType overload, but always replaces with
     * targetFragment instead of showing an existing fragment with the same tag. The change is not
     * added to the back stack.
     */
    fun showFragment(targetFragment: Fragment, enumTag: String) {
        if (supportFragmentManager.isStateSaved) {
            return
        }
        val backStackCount = supportFragmentManager.backStackEntryCount
        //處理由其他頁來到此頁之fragment
        for (i in 0 until backStackCount) {
            supportFragmentManager.popBackStack()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_constraintLayout, targetFragment, enumTag)
        commitTransaction(transaction, false)
    }

    /**
     * Changes the in-memory action to AUTO_LOGIN and puts the bundle and the action value on the
     * intent as top-level extras.
     */
    fun setEmailRegistrySuccessBundle(bundle: Bundle) {
        intent?.putExtra("register_success_bundle_key", bundle)
        intent?.putExtra(
            "AlmeVia_loginAction_key",
            LoginAction.AUTO_LOGIN.value
        )
        loginAction = LoginAction.AUTO_LOGIN
    }

    /**
     * Initialised during construction, so it already holds false before onCreate reads it;
     * restoreState sets it from the bundle.
     */
    private var isSingleUser = false

    companion object {

        /**
         * Defines the bundle layout that restoreState reads; every key here must match the one
         * read there. A null type is stored as DEFAULT's value.
         */
        fun putExtras(
            bundle: Bundle,
            serverUrl: String?,
            type: LoginAction?,
            redirectIntent: Intent?,
            singleUser: Boolean,
            loginResultListener: OnLoginResultListener?,
            registerResultListener: OnRegisterResultListener?,
            forgotPasswordResultListener: OnForgotPasswordResultListener?,
            loginStyleSetting: LoginStyleSetting?,
            registerStyleSetting: RegisterStyleSetting?,
            forgotPasswordStyleSetting: ForgotPasswordStyleSetting?,
            verifyCodeStyleSetting: VerifyCodeStyleSetting?,
            canBackPressed: Boolean,
        ) {
            bundle.putString("AlmeVia_server_url", serverUrl)
            bundle.putBoolean("AlmeVia_single_user",singleUser)
            bundle.putInt(
                "AlmeVia_loginAction_key",
                type?.value ?: LoginAction.DEFAULT.value
            )
            bundle.putParcelable("AlmeVia_redirectIntent_key", redirectIntent)
            bundle.putParcelable("AlmeVia_LoginStyleSetting_key", loginStyleSetting)
            bundle.putParcelable("AlmeVia_RegisterStyleSetting_key", registerStyleSetting)
            bundle.putParcelable("AlmeVia_ForgotPasswordStyleSetting_key", forgotPasswordStyleSetting)
            bundle.putParcelable("AlmeVia_loginResultListener_key", loginResultListener)
            bundle.putParcelable("AlmeVia_registerResultListener_key", registerResultListener)
            bundle.putParcelable("AlmeVia_forgetResultListener_key", forgotPasswordResultListener)
            bundle.putParcelable("AlmeVia_verifyCodeStyleSetting_key", verifyCodeStyleSetting)
            bundle.putBoolean("AlmeVia_can_back_pressed_key", canBackPressed)
        }

        //SaveState時需存的Activity Bundle 塞入callBack
        fun putExtrasWithDealSuccess(
            bundle: Bundle,
            serverUrl: String?,
            type: LoginAction?,
            redirectIntent: Intent?,
            singleUser: Boolean,
            loginResultListener: OnLoginResultListener?,
            registerResultListener: OnRegisterResultListener?,
            forgotPasswordResultListener: OnForgotPasswordResultListener?,
            loginStyleSetting: LoginStyleSetting?,
            registerStyleSetting: RegisterStyleSetting?,
            forgotPasswordStyleSetting: ForgotPasswordStyleSetting?,
            verifyCodeStyleSetting: VerifyCodeStyleSetting?,
            canBackPressed: Boolean,
            iDealLoginSuccess: IDealLoginSuccess?
        ) {
            bundle.putString("AlmeVia_server_url", serverUrl)
            bundle.putInt(
                "AlmeVia_loginAction_key",
                type?.value ?: LoginAction.DEFAULT.value
            )
            bundle.putBoolean("AlmeVia_single_user",singleUser)
            bundle.putParcelable("AlmeVia_redirectIntent_key", redirectIntent)
            bundle.putParcelable("AlmeVia_LoginStyleSetting_key", loginStyleSetting)
            bundle.putParcelable("AlmeVia_RegisterStyleSetting_key", registerStyleSetting)
            bundle.putParcelable("AlmeVia_ForgotPasswordStyleSetting_key", forgotPasswordStyleSetting)
            bundle.putParcelable("AlmeVia_loginResultListener_key", loginResultListener)
            bundle.putParcelable("AlmeVia_registerResultListener_key", registerResultListener)
            bundle.putParcelable("AlmeVia_forgetResultListener_key", forgotPasswordResultListener)
            bundle.putParcelable("AlmeVia_verifyCodeStyleSetting_key", verifyCodeStyleSetting)
            bundle.putBoolean("AlmeVia_can_back_pressed_key", canBackPressed)
            bundle.putParcelable("AlmeVia_i_deal_login_success_key", iDealLoginSuccess)
        }
    }

    /**
     * Collects launch options and turns them into the Intent that starts AlmeViaMainActivity, with
     * everything nested in one bundle under the key onCreate reads.
     */
    class IntentBuilder {

        private val context: Context
        private var serverUrl: String
        private var loginAction: LoginAction
        private val redirectIntent: Intent
        private var loginStyleSetting: LoginStyleSetting
        private var registerStyleSetting: RegisterStyleSetting
        private var forgotPasswordStyleSetting: ForgotPasswordStyleSetting
        private var verifyCodeStyleSetting: VerifyCodeStyleSetting
        private var singleUser: Boolean = false
        private var iDealLoginSuccess: IDealLoginSuccess? = null
        /**
         * Result callback
         */
        private var loginResultListener: OnLoginResultListener? = null
        private var registerResultListener: OnRegisterResultListener? = null
        private var forgotPasswordResultListener: OnForgotPasswordResultListener? = null

        /**
         * Uses an empty Intent as the redirect intent and stores the login-success callback, so
         * build takes the branch that saves the callback.
         */
        constructor(context: Context, backportSupport: BackportSupport, dealLoginSuccess: IDealLoginSuccess) :
                this(context, Intent(), backportSupport) {
            this.iDealLoginSuccess = dealLoginSuccess
        }

        /**
         * Has side effects at construction, before build: it writes the account, the push token
         * and, when present, the password into shared preferences.
         */
        constructor(context: Context, redirectIntent: Intent, backportSupport: BackportSupport) {
            this.context = context
            this.redirectIntent = redirectIntent
            this.serverUrl = context.getString(R.string.almevia_server_release_default_url)
            this.loginAction = LoginAction.DEFAULT
            this.loginStyleSetting = LoginStyleSetting.Builder().build()
            this.registerStyleSetting = RegisterStyleSetting.Builder().build()
            this.forgotPasswordStyleSetting = ForgotPasswordStyleSetting.Builder().build()
            this.verifyCodeStyleSetting = VerifyCodeStyleSetting.Builder().build()
            // The URL from backportSupport replaces the default set just above, and falls back to
            // the release default resource when null.
            this.serverUrl =
                backportSupport.serverUrl
                    ?: context.getString(R.string.almevia_server_release_default_url)
            AlmeViaSharedPreferenceManager.getInstance(context).userAccount = backportSupport.account ?: ""
            AlmeViaSharedPreferenceManager.getInstance(context).setNotificationToken(
                backportSupport.pushToken ?: "")
            //若password不為空，直接塞入
            if (!backportSupport.password.isNullOrEmpty())
                AlmeViaSharedPreferenceManager.getInstance(context).userPassword =
                    backportSupport.password
            //决定第一次动作
            this.loginAction = if (backportSupport.guid.isNullOrEmpty()
                    .not() && KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING).refreshToken.isBlank().not()
            ) {
                LoginAction.AUTO_LOGIN
            } else {
                LoginAction.LOGOUT
            }
        }

        fun setIsSingleUser(singleUser: Boolean): IntentBuilder {
            this.singleUser = singleUser
            return this
        }

        /**
         * Replaces whatever action the constructor picked from backportSupport.
         */
        fun setLoginAction(action: LoginAction): IntentBuilder {
            this.loginAction = action
            return this
        }

        @Deprecated(message = "已於 20190614 放棄")
        fun setLoginType(loginType: LoginType): IntentBuilder {
            when (loginType) {
                LoginType.AUTO,
                LoginType.EMAIL,
                LoginType.CELLPHONE,
                LoginType.AUTO_EMAIL,
                LoginType.AUTO_FACEBOOK,
                LoginType.AUTO_CELLPHONE -> {
                    this.loginAction = LoginAction.AUTO_LOGIN
                }
                //FB
                LoginType.FACEBOOK_REGISTER,
                LoginType.FACEBOOK_LOGIN -> {
                    this.loginAction = LoginAction.FB_NORMAL_LOGIN
                }

                LoginType.TO_REGISTER_CELLPHONE -> {
                    this.loginAction = LoginAction.TO_REGISTER_CELLPHONE
                }

                LoginType.TO_REGISTER_EMAIL -> {
                    this.loginAction = LoginAction.TO_REGISTER_EMAIL
                }

                LoginType.LOGOUT -> {
                    this.loginAction = LoginAction.LOGOUT
                }
                //增設其他預防值
                else -> {
                    this.loginAction = LoginAction.DEFAULT
                }

            }
            return this
        }

        fun setServerUrl(url: String): IntentBuilder {
            this.serverUrl = url
            return this
        }

        /**
         *  設定LoginStyleSetting
         */
        fun setLoginStyleSetting(loginStyleSetting: LoginStyleSetting): IntentBuilder {
            this.loginStyleSetting = loginStyleSetting
            return this
        }

        /**
         *  設定RegisterStyleSetting
         */
        fun setRegisterStyleSetting(registerStyleSetting: RegisterStyleSetting): IntentBuilder {
            this.registerStyleSetting = registerStyleSetting
            return this
        }

        /**
         *  設定ForgotPasswordStyleSetting
         */
        fun setForgotPasswordStyleSetting(forgotPasswordStyleSetting: ForgotPasswordStyleSetting): IntentBuilder {
            this.forgotPasswordStyleSetting = forgotPasswordStyleSetting
            return this
        }

        /**
         *  設定VerifyCodeStyleSetting
         */

        fun setVerifyCodeStyleSetting(verifyCodeStyleSetting: VerifyCodeStyleSetting): IntentBuilder {
            this.verifyCodeStyleSetting = verifyCodeStyleSetting
            return this
        }

        /**
         *  設定LoginLibrarySDK回傳值
         */
        fun setLoginResultListener(loginResultListener: OnLoginResultListener): IntentBuilder {
            this.loginResultListener = loginResultListener
            return this
        }

        /**
         *  設定RegisterLibrarySDK回傳值
         */
        fun setRegisterResultListener(registerResultListener: OnRegisterResultListener): IntentBuilder {
            this.registerResultListener = registerResultListener
            return this
        }

        /**
         *  設定ForgotPasswordLibrarySDK回傳值
         */
        fun setForgotPasswordResultListener(forgotPasswordResultListener: OnForgotPasswordResultListener): IntentBuilder {
            this.forgotPasswordResultListener = forgotPasswordResultListener
            return this
        }

        /**
         * 設定處理loginSuccess事件的callback
         */
        fun setDealLoginSuccess(iDealLoginSuccess: IDealLoginSuccess): IntentBuilder {
            this.iDealLoginSuccess = iDealLoginSuccess
            return this
        }

        /**
         * Built intents always start with back presses enabled. The callback branch returns early,
         * so each intent gets exactly one of the two bundle layouts.
         */
        fun build(): Intent {
            var bundle = Bundle()
            iDealLoginSuccess?.apply {
                putExtrasWithDealSuccess(
                    bundle = bundle,
                    serverUrl = serverUrl,
                    type = loginAction,
                    redirectIntent = redirectIntent,
                    singleUser = singleUser,
                    loginResultListener = loginResultListener,
                    registerResultListener = registerResultListener,
                    forgotPasswordResultListener = forgotPasswordResultListener,
                    loginStyleSetting = loginStyleSetting,
                    registerStyleSetting = registerStyleSetting,
                    forgotPasswordStyleSetting = forgotPasswordStyleSetting,
                    verifyCodeStyleSetting = verifyCodeStyleSetting,
                    canBackPressed = true,
                    iDealLoginSuccess = this
                )
                // The same nested-bundle key is read by onCreate through restoreState.
                return Intent(
                    context,
                    AlmeViaMainActivity::class.java
                ).putExtra(
                    "AlmeVia_AlmeViaMainActivity_bundle",
                    bundle
                )
            }
            bundle = Bundle()
            //存放LoginLibraryMainActivity的Bundle進行資料傳輸
            putExtras(
                bundle = bundle,
                serverUrl = serverUrl,
                type = loginAction,
                redirectIntent = redirectIntent,
                singleUser = singleUser,
                loginResultListener = loginResultListener,
                registerResultListener = registerResultListener,
                forgotPasswordResultListener = forgotPasswordResultListener,
                loginStyleSetting = loginStyleSetting,
                registerStyleSetting = registerStyleSetting,
                forgotPasswordStyleSetting = forgotPasswordStyleSetting,
                verifyCodeStyleSetting = verifyCodeStyleSetting,
                canBackPressed = true
            )
            //AlmeViaMainActivty使用的Intent
            //接入conetxt 與 要開啟的Aty
            return Intent(
                context,
                AlmeViaMainActivity::class.java
            ).putExtra(
                "AlmeVia_AlmeViaMainActivity_bundle",
                bundle
            )
        }

        /**
         * Carries the values the IntentBuilder constructor uses: server URL, guid, account,
         * password and push token.
         */
        class BackportSupport(
            val appId: Int,
            val serverUrl: String?,
            val guid: String?,
            @Suppress("DEPRECATION")
            @Deprecated("No longer required for JWT authorization")
            val authToken: String,
            val account: String?,
            val password: String?,
            val pushToken: String?,
        ) {
            /**
             * Lets callers leave out the deprecated authToken, which the primary constructor still
             * requires.
             */
            constructor(
                appId: Int,
                serverUrl: String?,
                guid: String?,
                account: String?,
                password: String?,
                pushToken: String?
            ) : this(appId, serverUrl, guid, "", account, password, pushToken)
        }
    }
}
