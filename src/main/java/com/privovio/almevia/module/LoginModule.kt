/*
 * Drives the app's login paths (automatic, email, cellphone, guest and Facebook) and then gathers
 * the member data that a finished login needs. Each entry point returns at once while loggingIn is
 * set; otherwise it sets the flag, clears apiCompleteSet and passes the request to LoginManager. A
 * successful response goes to fetchMemberInfo, through loginSuccessAction or directly for auto
 * login. fetchMemberInfo issues the AUTH, MEMBER_PROFILE and ACCOUNT_INFO requests without waiting
 * between them. onApiResult records each outcome in apiCompleteSet and, once all three have
 * succeeded, saves the display account, logs analytics, notifies listeners and finishes the flow.
 * loggingIn, apiCompleteSet and loginHandled tie the asynchronous callbacks to a single attempt.
 */
package com.privovio.almevia.module

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.di.LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED
import com.privovio.almevia.module.callback.IDealLoginSuccess
import com.privovio.almevia.module.callback.IDoWithLogin
import com.privovio.almevia.module.callback.OnLoginFlowResult
import com.privovio.almevia.module.callback.idling.FetchIdingResource
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.manager.AuthManager
import com.privovio.almevia.module.manager.ForgotPasswordManager
import com.privovio.almevia.module.manager.LoginManager
import com.privovio.almevia.module.manager.MemberProfileManager
import com.privovio.almevia.module.manager.RegisterManager
import com.privovio.almevia.module.manager.VerifyManager
import com.privovio.almevia.module.provider.data.AddAaidDataProvider
import com.privovio.almevia.module.provider.data.AddMemberTokenDataProvider
import com.privovio.almevia.module.provider.data.AuthDataProvider
import com.privovio.almevia.module.provider.data.AutoLoginDataProvider
import com.privovio.almevia.module.provider.data.LoginDataProvider
import com.privovio.almevia.module.provider.data.MemberProfileDataProvider
import com.privovio.almevia.module.provider.rule.AddAaidProvider
import com.privovio.almevia.module.provider.rule.AddMemberTokenProvider
import com.privovio.almevia.module.provider.rule.AuthProvider
import com.privovio.almevia.module.provider.rule.AutoLoginProvider
import com.privovio.almevia.module.provider.rule.FaceBookLoginProvider
import com.privovio.almevia.module.provider.rule.LoginProvider
import com.privovio.almevia.module.provider.rule.MemberProfileProvider
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.variable.LoginResultInfo
import com.privovio.almevia.module.variable.event.chinese.ClickChinese
import com.privovio.almevia.module.variable.event.chinese.LoginFailChinese
import com.privovio.almevia.module.variable.event.english.AutoLogin
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.event.english.Login
import com.privovio.almevia.module.variable.event.english.LoginFail
import com.privovio.almevia.module.variable.event.english.Register
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.util.MemberProfileCache
import com.privovio.almevia.view.registery.RegistryCellphoneFragment
import com.privovio.almevia.view.registery.RegistryEmailFragment
import com.facebook.AccessToken
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.KoinComponent

class LoginModule @JvmOverloads constructor(
    private val context: Context?,
    var uiResponser: IDoWithLogin? = null,
    val serviceManager: ServiceManager,
    private val aaidDataProvider: AddAaidProvider = AddAaidDataProvider(),
    private val addMemberTokenProvider: AddMemberTokenProvider = AddMemberTokenDataProvider(),
    loginProvide: LoginProvider = LoginDataProvider(),
    autoLoginProvider: AutoLoginProvider = AutoLoginDataProvider(),
    private val fbLoginProvider: FaceBookLoginProvider,
    memberProfileProvider: MemberProfileProvider = MemberProfileDataProvider(),
    authProvider: AuthProvider = AuthDataProvider(),
    internal val onLoginResult: OnLoginFlowResult? = null
) : KoinComponent {

    /**
     * Success flags for the three member-info requests, written from callbacks and so held in a
     * ConcurrentHashMap. It starts empty and gains an entry the first time onApiResult sees each
     * ApiSet.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val apiCompleteSet: MutableMap<ApiSet, Boolean> = ConcurrentHashMap()
    /**
     * Set once the completion work in onApiResult has run for the current attempt, so that a late
     * success after all three are done does not finish the login again.
     */
    private var loginHandled = false

    val loginManager: LoginManager = LoginManager(loginProvide, autoLoginProvider)

    val authManager = AuthManager(authProvider)
    /**
     * Built lazily, so the named SharedPreferences is only taken from Koin on first access, when a
     * login step first updates the cache.
     */
    val memberProfileCache: MemberProfileCache by lazy {
        MemberProfileCache(
            getKoin().get<SharedPreferences>(LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED),
            MemberProfileManager(memberProfileProvider)
        )
    }

    /**
     * lateinit: reading it before a caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var idleResource: FetchIdingResource
    /**
     * Started through uiResponser after a successful login, but only when iDealLoginSuccess is
     * null. It defaults to an empty Intent.
     */
    var redirectIntent: Intent = Intent()
    var iDealLoginSuccess: IDealLoginSuccess? = null

    val forgotPasswordManager = ForgotPasswordManager()
    val registerManager = RegisterManager()
    val verifyManager = VerifyManager()
    /**
     * True from the start of a login attempt until it succeeds or fails. isLogin exposes this
     * in-progress flag, not whether a member is signed in.
     */
    private var loggingIn = false
    val isLogin: Boolean
        get() = loggingIn

    internal fun setLoading(value: Boolean) {
        loggingIn = value
    }

    /**
     * Only flips entries that already exist to false and does not remove keys. A new attempt
     * therefore has to see all three requests succeed again before onApiResult counts three. It
     * also re-arms loginHandled.
     */
    private fun resetApiCompleteSet() {
        for (entry in apiCompleteSet.entries) {
            entry.setValue(false)
        }
        loginHandled = false
    }

    /**
     * Logs in with stored credentials. singleUser is passed straight to LoginManager.
     * errorCallback, when given, replaces the error dialog for failures here and in the
     * member-info requests that follow.
     */
    fun autoLogin(singleUser: Boolean = false, errorCallback: (() -> Unit)? = null) {
        if (loggingIn) {
            return
        }
        setLoading(true)
        resetApiCompleteSet()
        uiResponser?.startLoading()

        // safeContext already clears loggingIn when context is null; closeLoading also dismisses
        // the loading UI started above.
        val context = safeContext() ?: run {
            closeLoading()
            return
        }
        val applicationContext = safeContext()?.applicationContext ?: run {
            closeLoading()
            return
        }
        val sharedPreferenceManager = AlmeViaSharedPreferenceManager.getInstance(applicationContext)
        // Read before the auto-login request, so the failure branch sees the type stored by the
        // previous session.
        val previousAutoLoginType = sharedPreferenceManager.latestLoginType

        // The success path does not go through loginSuccessAction, so latestLoginType keeps its
        // stored value and is mapped to its AUTO_* form for the member-info fetch.
        loginManager.autoLogin(context, serviceManager, singleUser, {
            sharedPreferenceManager.isLastTimeIsFirstUseApp = false

            // Seeds the profile cache with the member key already held in preferences, before the
            // profile and account-info requests use the cache.
            memberProfileCache.update(MemberProfileCache.Update.Login(sharedPreferenceManager.memberPk))

            fetchMemberInfo(
                LoginType.getAutoLoginType(sharedPreferenceManager.latestLoginType.value),
                errorCallback
            )

            // Reported as soon as the member-info requests have been issued. Their completion
            // arrives later through onReadyForMemberInfo or onErrorForMemberInfo.
            onLoginResult?.onLoginSuccess(LoginType.AUTO)
        }, { eventCode, apiAction ->
            setLoading(false)
            //自動登入失敗，有記錄過一次資料要更新後，就嘗試執行登入
            if (sharedPreferenceManager.isNeedAuthTokenMigration) {
                // Cleared before the retry, so the fallback login is attempted at most once per
                // stored flag, even if the retry fails too.
                sharedPreferenceManager.isNeedAuthTokenMigration = false
                // loggingIn was already cleared at the start of this callback. Without that, the
                // login, cellphoneLogin and anonymousLogin calls below would return immediately on
                // their loggingIn guard.
                if (canMigrateFromLoginType(previousAutoLoginType)) {
                    // 這次只允許從幾個登入類型開始登入
                    when (previousAutoLoginType) {
                        // Email-style types replay the stored account and password through the
                        // normal email login. If rememberUserAccountAndPassword stored an empty
                        // password, that empty value is what is sent.
                        LoginType.AUTO, LoginType.EMAIL, LoginType.AUTO_EMAIL -> {
                            login(
                                sharedPreferenceManager.userAccount,
                                sharedPreferenceManager.userPassword
                            )
                        }
                        LoginType.CELLPHONE, LoginType.AUTO_CELLPHONE -> {
                            cellphoneLogin(
                                sharedPreferenceManager.userAccount,
                                sharedPreferenceManager.userPassword
                            )
                        }
                        // Guest sessions are rebuilt by fetching a fresh third-party id token and
                        // exchanging it through anonymousLogin.
                        LoginType.GUEST -> {
                            getKoin().get<AlmeViaSharedPreferenceManager>().isGuest = true
                            val anonymousLoginImpl = ThirdPartyAnonymousLoginImpl()
                            anonymousLoginImpl.login { _, idToken ->
                                anonymousLogin(idToken)
                            }
                        }
                        else -> {
                            onLoginResult?.onLoginError(
                                LoginType.AUTO,
                                EventCode.DEFAULT_ERROR,
                                ApiAction.DEFAULT
                            )
                        }
                    }
                    // Returns from the failure lambda only, so when a fallback login has started,
                    // no error dialog or onLoginError is raised for the failed auto login.
                    return@autoLogin
                }
            }

            // safeActivity yields null when context is not an AppCompatActivity, and then neither
            // the dialog nor errorCallback runs; onLoginError below is still reported.
            safeActivity()?.runOnUiThread {
                uiResponser?.closeLoading()
                if (errorCallback != null) {
                    errorCallback.invoke()
                } else {
                    uiResponser?.showCustomDialog(eventCode, apiAction)
                }
            }
            onLoginResult?.onLoginError(LoginType.AUTO, eventCode, apiAction)
        })
    }

    private fun closeLoading() {
        uiResponser?.closeLoading()
    }

    /**
     * Issues the per-member setup calls one after another without waiting. The aaid and
     * notify-token calls report no result. The auth, profile and account-info calls each report to
     * onApiResult, which decides when the login is complete. Each step re-checks the context and
     * only dismisses the loading UI when it is missing.
     */
    private fun fetchMemberInfo(loginType: LoginType, errorCallback: (() -> Unit)? = null) {
        // 取得會員aaid
        val aaidContext = safeContext()
        if (aaidContext != null) {
            aaidDataProvider.addAaid(aaidContext)
        } else {
            closeLoading()
        }

        // 取得會員token
        val tokenContext = safeContext()
        if (tokenContext != null) {
            addMemberTokenProvider.setNotifyToken(tokenContext)
        } else {
            closeLoading()
        }

        // 取得auth
        val authContext = safeContext()
        if (authContext != null) {
            // Both callbacks pass the same loginType so onApiResult can label the final result.
            // The error variant also forwards errorCallback.
            authManager.getAuthFromService(
                authContext,
                serviceManager,
                {
                    onApiResult(loginType, ApiSet.AUTH)
                },
                { eventCode, apiAction ->
                    onApiResult(loginType, ApiSet.AUTH, eventCode, apiAction, errorCallback)
                }
            )
        } else {
            closeLoading()
        }

        //取得會員基本資料
        val profileContext = safeContext()
        if (profileContext != null) {
            memberProfileCache.update(
                MemberProfileCache.Update.MemberProfile(
                    profileContext,
                    serviceManager,
                    {
                        onApiResult(loginType, ApiSet.MEMBER_PROFILE)
                    },
                    { eventCode, apiAction ->
                        onApiResult(loginType, ApiSet.MEMBER_PROFILE, eventCode, apiAction, errorCallback)
                    }
                )
            )
        } else {
            closeLoading()
        }

        // 取得登入所需資料
        val accountInfoContext = safeContext()
        if (accountInfoContext != null) {
            // The response is not used here; the cache update is expected to store it, and
            // onApiResult later reads memberProfileCache.data.
            memberProfileCache.update(
                MemberProfileCache.Update.AccountInfo(
                    accountInfoContext,
                    serviceManager,
                    { response ->
                        onApiResult(loginType, ApiSet.ACCOUNT_INFO)
                    },
                    { eventCode, apiAction ->
                        onApiResult(loginType, ApiSet.ACCOUNT_INFO, eventCode, apiAction, errorCallback)
                    }
                )
            )
        } else {
            closeLoading()
        }
    }

    /**
     * Collects the outcome of one member-info request. A non-null errorCode marks that request
     * failed and ends the attempt. Otherwise the request is marked done and the login is finished
     * once all three ApiSet values are true.
     */
    internal fun onApiResult(
        loginType: LoginType,
        apiSet: ApiSet,
        errorCode: EventCode? = null,
        apiAction: ApiAction = ApiAction.DEFAULT,
        errorCallback: (() -> Unit)? = null
    ) {
        if (errorCode != null) {
            // A failure does not set loginHandled. Each further failing request in the same
            // attempt shows its own dialog or runs errorCallback again.
            apiCompleteSet[apiSet] = false

            setLoading(false)
            safeActivity()?.runOnUiThread {
                uiResponser?.closeLoading()
                if (errorCallback != null) {
                    errorCallback.invoke()
                } else {
                    uiResponser?.showCustomDialog(errorCode, apiAction)
                }
            }
            onLoginResult?.onErrorForMemberInfo(loginType, errorCode, apiAction)
        } else {
            apiCompleteSet[apiSet] = true

            // 會員資料、帳號資訊、auth 三個 API 都完成才算登入完成
            val isAllDone = ApiSet.values().filter { apiCompleteSet[it] == true }.size == 3
            if (isAllDone) {
                if (!loginHandled) {
                    loginHandled = true

                    val context = safeContext()
                    if (context != null) {
                        val sharedPreferenceManager = AlmeViaSharedPreferenceManager.getInstance(context.applicationContext)
                        // nowLoginType is written here at completion, while latestLoginType was
                        // written earlier in loginSuccessAction.
                        sharedPreferenceManager.nowLoginType = loginType

                        // Snapshots the auth result, the cached profile and the stored credentials
                        // after all three requests have succeeded, so every field of the snapshot
                        // is filled.
                        val loginInfoData = LoginResultInfo(
                            authManager.authType,
                            authManager.expiredTime,
                            memberProfileCache.data,
                            loginType,
                            sharedPreferenceManager.memberGuid,
                            sharedPreferenceManager.userAccount,
                            sharedPreferenceManager.userPassword
                        )

                        // For each login type, sets what is shown as the current account and uid
                        // and logs a success event. Facebook types show the cached Facebook email
                        // or a fixed label and take the uid from the current Facebook AccessToken
                        // if one exists. Any type not listed changes nothing.
                        when (loginInfoData.loginType) {
                            LoginType.EMAIL -> {
                                sharedPreferenceManager.showAccount = sharedPreferenceManager.userAccount
                                sharedPreferenceManager.showUid = ""

                                LoggerAdapter.logEvent(Login.successByEmail(loginInfoData.account))
                            }

                            LoginType.CELLPHONE -> {
                                sharedPreferenceManager.showAccount = sharedPreferenceManager.userAccount
                                sharedPreferenceManager.showUid = ""

                                LoggerAdapter.logEvent(Login.successByMobile(loginInfoData.memberProfileData.cellphone))
                            }

                            LoginType.FACEBOOK_LOGIN -> {
                                sharedPreferenceManager.showAccount =
                                    memberProfileCache.data.fbEmail ?: "Facebook帳號"
                                AccessToken.getCurrentAccessToken()?.let {
                                    sharedPreferenceManager.showUid = it.userId ?: ""
                                }

                                LoggerAdapter.logEvent(Login.successByFacebook(loginInfoData.memberProfileData.fbEmail ?: "未知"))
                            }

                            LoginType.FACEBOOK_REGISTER -> {
                                sharedPreferenceManager.showAccount =
                                    memberProfileCache.data.fbEmail ?: "Facebook帳號"
                                AccessToken.getCurrentAccessToken()?.let {
                                    sharedPreferenceManager.showUid = it.userId ?: ""
                                }

                                // Only the Facebook registration path notifies the register
                                // listener before logging.
                                registerManager.onRegisterResultListener?.onRegisterFacebookSuccess()
                                LoggerAdapter.logEvent(Register.successByFacebook(loginInfoData.memberProfileData.fbEmail ?: "未知"))
                            }

                            LoginType.AUTO_EMAIL -> {
                                sharedPreferenceManager.showAccount = sharedPreferenceManager.userAccount
                                sharedPreferenceManager.showUid = ""

                                LoggerAdapter.logEvent(AutoLogin.successByEmail())
                            }

                            LoginType.AUTO_FACEBOOK -> {
                                sharedPreferenceManager.showAccount =
                                    memberProfileCache.data.fbEmail ?: "Facebook帳號"
                                AccessToken.getCurrentAccessToken()?.let {
                                    sharedPreferenceManager.showUid = it.userId ?: ""
                                }

                                LoggerAdapter.logEvent(AutoLogin.successByFacebook())
                            }

                            LoginType.AUTO_CELLPHONE -> {
                                sharedPreferenceManager.showAccount = sharedPreferenceManager.userAccount
                                sharedPreferenceManager.showUid = ""

                                LoggerAdapter.logEvent(AutoLogin.successByMobile())
                            }

                            LoginType.GUEST -> {
                                sharedPreferenceManager.showAccount = "訪客"

                                LoggerAdapter.logEvent(Login.successByGuest(sharedPreferenceManager.guestAccount))
                            }

                            LoginType.AUTO_GUEST -> {
                                sharedPreferenceManager.showAccount = "訪客"

                                LoggerAdapter.logEvent(AutoLogin.successByGuest())
                            }

                            else -> {
                            }
                        }

                        // Listeners are notified before loggingIn is cleared and before
                        // navigation, so they run while the attempt still counts as in progress.
                        notifyLoginComplete(loginType, true)
                        loginManager.onLoginResultListener?.onLoginSuccessResult(loginInfoData)
                        setLoading(false)
                        val dealLoginSuccess = iDealLoginSuccess
                        // A supplied iDealLoginSuccess takes over navigation entirely; otherwise
                        // redirectIntent is started and the hosting activity, if it is an
                        // AppCompatActivity, is finished.
                        if (dealLoginSuccess != null) {
                            dealLoginSuccess.dealLoginSuccess(context, loginInfoData)
                        } else {
                            uiResponser?.startActivityIntent(redirectIntent)
                            safeActivity()?.finish()
                        }

                        uiResponser?.closeLoading()
                    } else {
                        closeLoading()
                    }
                }

                // Sits outside the loginHandled check, so it is reported on every success that
                // finds all three flags set, not only the first.
                onLoginResult?.onReadyForMemberInfo(loginType)
            }
        }
    }

    /**
     * Email login. On success it marks the session as non-guest, stores the credentials and
     * continues through loginSuccessAction. On failure it shows the dialog, dismisses loading and
     * clears loggingIn so another attempt can start.
     */
    fun login(account: String, password: String) {
        if (loggingIn) {
            return
        }
        setLoading(true)
        resetApiCompleteSet()
        uiResponser?.startLoading()

        safeContext()?.let { context ->
            loginManager.login(account, password, context, serviceManager, {
                getKoin().get<AlmeViaSharedPreferenceManager>().isGuest = false

                rememberUserAccountAndPassword(account, password)
                loginSuccessAction(it, LoginType.EMAIL)
                onLoginResult?.onLoginSuccess(LoginType.EMAIL)
            }, { errorCode, apiAction ->
                uiResponser?.showCustomDialog(errorCode, apiAction)
                uiResponser?.closeLoading()
                setLoading(false)
                onLoginResult?.onLoginError(LoginType.EMAIL, errorCode, apiAction)
            })
        }
    }

    /**
     * Guest login from a third-party id token. Unlike login, the loggingIn guard runs inside the
     * context check, so a null context returns before the guard.
     */
    fun anonymousLogin(idToken: String) {
        safeContext()?.let { context ->
            if (loggingIn) {
                return
            }

            setLoading(true)
            resetApiCompleteSet()
            uiResponser?.startLoading()

            loginManager.getAnonymousAccount(idToken, context, serviceManager, { result ->
                getKoin().get<AlmeViaSharedPreferenceManager>().isGuest = true

                val setting = getKoin().get<Setting>(BACKEND2_SETTING)
                // The member key comes from the backend Setting's identity token. A memberId that
                // does not parse as an Int becomes 0, for example "123" gives 123 and "" gives 0,
                // so the null memberPk check in loginSuccessAction never rejects it.
                loginSuccessAction(LoginResponse(setting.identityToken.memberGuid, setting.identityToken.memberId.toIntOrNull() ?: 0), LoginType.GUEST)

                onLoginResult?.onLoginSuccess(LoginType.GUEST)
            }, { errorCode, apiAction ->
                uiResponser?.showCustomDialog(EventCode.ANONYMOUS_REGISTER_FAILED, apiAction)
                uiResponser?.closeLoading()
                setLoading(false)
                onLoginResult?.onLoginError(LoginType.GUEST, errorCode, apiAction)
            })
        }
    }

    /**
     * Guest login with an account and password. It uses the same LoginManager.login call as email
     * login but flags the session as guest, records it as GUEST and does not store the
     * credentials.
     */
    fun anonymousLogin(account: String, password: String) {
        safeContext()?.let { context ->
            if (loggingIn) {
                return
            }

            setLoading(true)
            resetApiCompleteSet()
            uiResponser?.startLoading()

            loginManager.login(account, password, context, serviceManager, {
                getKoin().get<AlmeViaSharedPreferenceManager>().isGuest = true

                loginSuccessAction(it, LoginType.GUEST)
                onLoginResult?.onLoginSuccess(LoginType.GUEST)
            }, { errorCode, apiAction ->
                uiResponser?.showCustomDialog(EventCode.ANONYMOUS_REGISTER_FAILED, apiAction)
                uiResponser?.closeLoading()
                setLoading(false)
                onLoginResult?.onLoginError(LoginType.GUEST, errorCode, apiAction)
            })
        }
    }

    /**
     * Cellphone variant of login. It differs only in the LoginManager call and the CELLPHONE login
     * type recorded on success and failure.
     */
    fun cellphoneLogin(account: String, password: String) {
        if (loggingIn) {
            return
        }
        setLoading(true)
        resetApiCompleteSet()
        uiResponser?.startLoading()

        safeContext()?.let { context ->
            loginManager.cellphoneLogin(account, password, context, serviceManager, {
                getKoin().get<AlmeViaSharedPreferenceManager>().isGuest = false

                rememberUserAccountAndPassword(account, password)

                loginSuccessAction(it, LoginType.CELLPHONE)
                onLoginResult?.onLoginSuccess(LoginType.CELLPHONE)
            }, { errorCode, apiAction ->
                uiResponser?.showCustomDialog(errorCode, apiAction)
                uiResponser?.closeLoading()
                setLoading(false)
                onLoginResult?.onLoginError(LoginType.CELLPHONE, errorCode, apiAction)
            })
        }
    }


    /**
     * Facebook login. It starts no loading UI itself; the loading UI appears in fbLoginRequest
     * once the SDK step succeeds.
     */
    fun fbLogin() {
        if (loggingIn) {
            return
        }
        setLoading(true)
        resetApiCompleteSet()

        // The returned activity is discarded. The call's only effect is clearing loggingIn when
        // context is null.
        safeActivity()
        fbLoginProvider.fbLogin(
            {
                fbLoginRequest()
            },
            { loginType, isSuccess, errorCode, apiAction ->
                // Facebook 註冊流程錯誤
                if (!isSuccess
                    && errorCode == EventCode.LOGIN_CANCEL
                    && apiAction == ApiAction.FACEBOOK_SDK_LOGIN
                ) {
                    // 使用 email / phone 註冊時，取消 Facebook Sdk 登入
                    if (uiResponser is RegistryEmailFragment || uiResponser is RegistryCellphoneFragment) {
                        LoggerAdapter.logEvent(Click.onRegisterForFacebookCancel())
                        LoggerAdapter.logEvent(ClickChinese.onRegisterForFacebookCancel())
                    }
                }
                // errorCode.errorCode converts the EventCode into the ErrorCode that
                // notifyLoginComplete and its fail logging expect.
                notifyLoginComplete(loginType, isSuccess, errorCode.errorCode, apiAction)
                setLoading(false)
                // Reported as FACEBOOK_LOGIN every time this callback runs, whatever loginType and
                // isSuccess it was given.
                onLoginResult?.onLoginError(LoginType.FACEBOOK_LOGIN, errorCode, apiAction)
            }
        )
    }

    /**
     * Runs after the Facebook SDK step succeeds. It exchanges that result with the backend and
     * then continues like the other logins through loginSuccessAction.
     */
    private fun fbLoginRequest() {
        uiResponser?.startLoading()
        safeContext()?.let { context ->
            loginManager.fbLoginRequest(context, serviceManager, { loginResponse ->
                loginSuccessAction(loginResponse, LoginType.FACEBOOK_LOGIN)
                onLoginResult?.onLoginSuccess(LoginType.FACEBOOK_LOGIN)
            }, { errorCode, apiAction ->
                uiResponser?.showCustomDialog(errorCode, apiAction)
                uiResponser?.closeLoading()
                setLoading(false)
                onLoginResult?.onLoginError(LoginType.FACEBOOK_LOGIN, errorCode, apiAction)
            })
        }
    }

    /**
     * Lists the stored login types that autoLogin may replay after a failed auto login. Every type
     * listed has its own branch in autoLogin's when.
     */
    private fun canMigrateFromLoginType(loginType: LoginType): Boolean {
        return loginType == LoginType.AUTO ||
                loginType == LoginType.EMAIL ||
                loginType == LoginType.CELLPHONE ||
                loginType == LoginType.AUTO_EMAIL ||
                loginType == LoginType.AUTO_CELLPHONE ||
                loginType == LoginType.GUEST
    }

    /**
     * Shared continuation after a login response. A missing guid or memberPk ends the attempt
     * silently, clearing loggingIn and the loading UI with no dialog or listener call. Otherwise
     * it records the login type, seeds the profile cache and fetches member info with no
     * errorCallback, so failures there show dialogs.
     */
    internal fun loginSuccessAction(response: LoginResponse, loginType: LoginType) {
        if (response.guid == null) {
            setLoading(false)
            closeLoading()
            return
        }
        val memberPk = response.memberPk ?: run {
            setLoading(false)
            closeLoading()
            return
        }

        safeContext()?.applicationContext?.let { applicationContext ->
            AlmeViaSharedPreferenceManager.getInstance(applicationContext).latestLoginType = loginType
            memberProfileCache.update(MemberProfileCache.Update.Login(memberPk))
            fetchMemberInfo(loginType, null)
        } ?: run {
            closeLoading()
        }
    }

    private fun rememberUserAccountAndPassword(account: String, password: String) {
        safeContext()?.applicationContext?.let { applicationContext ->
            AlmeViaSharedPreferenceManager.getInstance(applicationContext).run {
                this.userAccount = account
                // The account is always stored; the password only when the user opted to remember
                // it, otherwise an empty string replaces any earlier one.
                this.userPassword = if (isNeedRememberPassword) password else ""
            }
        }
    }

    /**
     * A null context clears loggingIn and returns null. A non-null context that is not an
     * AppCompatActivity also returns null but leaves loggingIn unchanged.
     */
    private fun safeActivity(): AppCompatActivity? {
        val result = context ?: run {
            setLoading(false)
            return null
        }
        return result as? AppCompatActivity
    }

    /**
     * Returns context as is, clearing loggingIn when it is null so that a login aborted for lack
     * of context does not block the next attempt.
     */
    private fun safeContext(): Context? {
        var result = context
        if (result == null) {
            setLoading(false)
            result = null
        }
        return result
    }

    /**
     * Fail events, in both English and Chinese variants, are logged only when both errorCode and
     * apiAction are given and the error is not a user cancel. Successful completions pass neither
     * and log nothing here.
     */
    private fun notifyLoginComplete(loginType: LoginType, isSuccess: Boolean, errorCode: ErrorCode? = null, apiAction: ApiAction? = null) {
        if (apiAction != null && errorCode != null && errorCode != ErrorCode.LOGIN_CANCEL) {
            LoggerAdapter.logEvent(LoginFail(apiAction, errorCode))
            LoggerAdapter.logEvent(LoginFailChinese(apiAction, errorCode))
        }

        loginManager.onLoginResultListener?.onLoginComplete(
            loginType,
            isSuccess,
            errorCode,
            apiAction
        )
    }

    /**
     * The three member-info requests that fetchMemberInfo starts and onApiResult must see succeed
     * before a login counts as complete.
     */
    enum class ApiSet {
        MEMBER_PROFILE, ACCOUNT_INFO, AUTH
    }

    companion object
}
