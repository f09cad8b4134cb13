/*
 * Shows the page where the user types an SMS verification code for a phone number, submits it for
 * checking and may request a new code. Setup values reach the fragment through the arguments
 * bundle from createFragment or setMyArguments, are copied into fields in onCreate and written
 * back in onSaveInstanceState under the same keys. onViewCreated wires buttons and observers once,
 * while onResume calls initView, which styles the page, fills its texts and starts a once-a-second
 * countdown on a main-thread handler that lowers both the code lifetime and the resend wait. When
 * the lifetime reaches zero the send button is disabled and an overtime dialog opens, and
 * dialogEventCode lets the confirm and cancel callbacks choose between requesting a new code and
 * leaving the page.
 */
package com.privovio.almevia.view.visitbind.verify

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.login.visitbind.verify.listener.VerifyCodeObserver
import app.login.visitbind.verify.listener.VerifyFragmentErrorObserver
import app.login.visitbind.verify.listener.VerifyFragmentSuccessObserver
import app.login.visitbind.verify.listener.VerifyGiveUpDialogAction
import app.login.visitbind.verify.listener.VisitBindVerifyDataObserver
import app.login.visitbind.verify.listener.VisitBindVerifyEditorActionListener
import com.privovio.almevia.R
import com.privovio.almevia.extension.getColorCompat
import com.privovio.almevia.extension.getRequestButtonBackground
import com.privovio.almevia.extension.getRequestButtonTextColor
import com.privovio.almevia.extension.setEditTextBorderColorAndWidth
import com.privovio.almevia.extension.setToolbar
import com.privovio.almevia.module.callback.IGetUseParam
import com.privovio.almevia.module.callback.IHandleDealBackPressed
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.variable.VerifyData
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.base.BaseFragment
import com.privovio.almevia.view.visitbind.base.SmsViewModel
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneDealBackPressed
import com.privovio.tools_android.extension.hideKeyBoard
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * 驗證碼頁面
 */
class VerifyFragment : BaseFragment(), TextWatcher {


    /**
     * TAG is the fragment-manager tag that createFragment searches for, so a fragment already
     * registered under it is reused instead of a second one being built.
     */
    companion object {
        const val TAG = "VerifyFragment"

        /** Sends the typed code (the keyboard's done action, see VisitBindVerifyEditorActionListener). */
        @JvmStatic
        fun `_access$sendCheckRegistryVerifyCode`(fragment: VerifyFragment) = fragment.sendCheckRegistryVerifyCode()
        /**
         * The two type values are passed as createFragment's type argument, then stored in
         * verifyType and saved with the rest of the state.
         */
        const val REGISTRY_CELLPHONE = 1
        const val BINDING_CELLPHONE = 2

        /**
         * 創建實例
         *
         * @param manager
         * @param verifyCodeDuration 驗證碼可用時間 (秒數)
         * @param verifyCodeResendInterval 重複發送間隔 (秒數)
         * @param countryCode 國碼
         * @param cellphone 手機號碼(不帶國碼)
         * @param password 密碼
         * @param pageTitle
         */
        fun createFragment(
            manager: FragmentManager,
            type: Int,
            verifyCodeDurationMaxNum: Int,
            verifyCodeDuration: Int,
            verifyCodeResendInterval: Int,
            countryCode: String,
            cellphone: String,
            password: String?,
            pageTitle: String?
        ): Fragment {
            // A fragment already registered under TAG gets the new values through setMyArguments,
            // which also refreshes its view if one exists. Otherwise a new instance carries them
            // in its arguments until onCreate reads them.
            val fragment: VerifyFragment? =
                manager.findFragmentByTag(TAG) as? VerifyFragment
            return if (fragment != null) {
                fragment.setMyArguments(type,verifyCodeDurationMaxNum ,verifyCodeDuration, verifyCodeResendInterval,countryCode, cellphone, password, pageTitle)
                fragment
            } else {
                val createFragment = VerifyFragment()
                val bundle = Bundle()
                // These keys must match the ones read in restoreArguments and written in
                // setMyArguments and onSaveInstanceState, or a value silently falls back to its
                // default.
                bundle.putInt("VerifyTypeKey", type)
                bundle.putInt("verify_code_duration_key", verifyCodeDuration)
                bundle.putInt("verify_code_duration_num_key", verifyCodeDurationMaxNum)
                bundle.putInt("verify_code_resend_interval_key", verifyCodeResendInterval)
                bundle.putString("country_code_key", countryCode)
                bundle.putString("cellphone_key", cellphone)
                bundle.putString("password_key", password)
                bundle.putString("verify_page_title_key", pageTitle)
                createFragment.arguments = bundle
                createFragment
            }
        }

    }

    //ViewModel
    private val viewModel: VerifyViewModel by viewModel { parametersOf(VerifyData(verifyCodeDuration, resendInterval)) }
    /**
     * Koin's sharedViewModel scopes this model to the host activity, so the smsCode value observed
     * here is shared with that activity's other fragments. The viewModel above is created lazily
     * on first use in onViewCreated, after onCreate has filled verifyCodeDuration and
     * resendInterval, so VerifyData receives those values instead of -1.
     */
    private val smsViewModel: SmsViewModel by sharedViewModel()

    //驗證類型
    private var verifyType = REGISTRY_CELLPHONE

    //驗證碼可用時間(總時間)
    private var verifyCodeDurationNum = -1

    //驗證碼可用時間
    private var verifyCodeDuration = -1

    //驗證碼重複發送間隔
    private var resendInterval = -1

    //控制倒數的 Token
    private var countdownToken = CountdownToken(true)

    //手機號碼(不帶國碼)
    @JvmField
    internal var cellphone = ""

    //國碼
    @JvmField
    internal var showCountryCode = ""

    //密碼
    @JvmField
    internal var password = ""

    /**
     * Countdown ticks are posted here, so they run on the main thread, where touching the views is
     * allowed.
     */
    private var handler = Handler(Looper.getMainLooper())

    //頁面標題
    @JvmField
    internal var pageTitle = ""

    //是否驗證已完成
    internal var isVerifyFinish = false

    /**
     * Holds the code of the last dialog opened through showCustomDialog or showCustomDialogOnUi,
     * so the confirm and cancel callbacks know which dialog they answer.
     */
    private var dialogEventCode: EventCode? = null

    /**
     * Each countdown chain captures the token that was current when it was scheduled. Setting that
     * token's running flag to false and swapping in a new token ends the old chain at its next
     * tick, so two chains never decrement the same counters.
     */
    class CountdownToken(var running: Boolean)

    /**
     * 恢復變數
     *
     * @param savedInstanceState
     */
    private fun restoreArguments(savedInstanceState: Bundle?) {
        /**
         * A null bundle leaves every field as it is. A non-null bundle assigns all eight fields,
         * and a missing key resets its field to the default, which is why onSaveInstanceState
         * always writes all eight keys.
         */
        savedInstanceState?.apply {
            verifyType = getInt("VerifyTypeKey", REGISTRY_CELLPHONE)
            verifyCodeDuration = getInt("verify_code_duration_key", -1)
            verifyCodeDurationNum = getInt("verify_code_duration_num_key", -1)
            resendInterval = getInt("verify_code_resend_interval_key", -1)
            showCountryCode = getString("country_code_key", "")
            cellphone = getString("cellphone_key", "")
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so a null password from createFragment becomes an empty string.
            password = getString("password_key", "")
            pageTitle = getString("verify_page_title_key", "")
        }
    }

    /**
     * Only inflates the layout. Listeners and observers are attached in onViewCreated, and the
     * view's content is filled in initView from onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.visit_bind_fragment_verify, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first and saved state last, so any key present in both takes its value
        // from saved state, including the remaining countdown seconds.
        restoreArguments(arguments)
        restoreArguments(savedInstanceState)
    }

    fun setMyArguments(
        type: Int,
        verifyCodeDurationMaxNum: Int,
        verifyCodeDuration: Int,
        verifyCodeResendInterval:Int,
        countryCode:String,
        cellphone:String,
        password:String?,
        pageTitle:String?
    ){
        val argument = Bundle()
        argument.putInt("VerifyTypeKey", type)
        argument.putInt("verify_code_duration_num_key", verifyCodeDurationMaxNum)
        argument.putInt("verify_code_duration_key", verifyCodeDuration)
        argument.putInt("verify_code_resend_interval_key", verifyCodeResendInterval)
        argument.putString("country_code_key",countryCode)
        argument.putString("cellphone_key",cellphone)
        argument.putString("password_key",password)
        argument.putString("verify_page_title_key",pageTitle)
        // Arguments are updated so that a later recreation restores these values rather than the
        // ones from createFragment.
        arguments?.putAll(argument) ?: run { arguments = argument }

        // The fields are set directly as well, because onCreate does not run again for a fragment
        // that is already created.
        verifyType = type
        verifyCodeDurationNum = verifyCodeDurationMaxNum
        this.verifyCodeDuration = verifyCodeDuration
        resendInterval = verifyCodeResendInterval
        this.showCountryCode = countryCode
        this.cellphone = cellphone
        this.password = password?:""
        this.pageTitle = pageTitle?:""

        // initView restarts the countdown with the new values. If the fragment has no activity or
        // no view, it does not run here and the values apply at the next onResume.
        activity?.runOnUiThread {
            if (view != null) {
                initView()
            }
        }

    }

    /**
     * Holds the wiring done once per view: hiding the keyboard on taps, the toolbar, the send
     * button and the observers. Anything that depends on changing values is left to initView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //點擊空白地方收起鍵盤
        view.setOnClickListener {
            activity?.apply {
                hideKeyBoard()
            }
        }

        //設置 toolbar
        activity?.apply {
            // Inside this apply block, `activity` still resolves to the fragment's activity. The
            // toolbar is set only for AppCompatActivity hosts, and other hosts keep the layout's
            // toolbar untouched.
            if (activity is AppCompatActivity) {
                val appCompatActivity = activity as AppCompatActivity
                appCompatActivity.setToolbar(
                    pageTitle,
                    requireView().findViewById(R.id.normal_toolbar),
                    requireView().findViewById(R.id.toolbar_title_textView)
                )
            }

        }

        //送出驗證碼驗證
        requireView().findViewById<Button>(R.id.sendRequest_button)?.apply {
            setOnClickListener {
                sendCheckRegistryVerifyCode()
            }
        }

        //註冊觀察員
        viewModel.isVerifySuccess.observe(viewLifecycleOwner, VerifyFragmentSuccessObserver(this))
        viewModel.showVerifyData.observe(viewLifecycleOwner, VisitBindVerifyDataObserver(this))
        viewModel.error.observe(viewLifecycleOwner, VerifyFragmentErrorObserver(this))
        smsViewModel.smsCode.observe(viewLifecycleOwner,
            VerifyCodeObserver(this)
        )
    }

    /**
     * 送出驗證碼驗證
     */
    private fun sendCheckRegistryVerifyCode() {
        // The click is logged before the expiry check, so attempts made after the code expired are
        // counted too.
        LoggerAdapter.logEvent(Click.verifyCode())

        // An expired code is never sent. The button is disabled and the same overtime dialog as
        // the countdown's is shown.
        if (isVerifyCodeExpired()) {
            requireView().findViewById<Button>(R.id.sendRequest_button).isEnabled = false
            showCustomDialogOnUi(
                EventCode.OPERATION_OVERTIME,
                ApiAction.DEFAULT,
                isSuccess = false
            )
        } else {
            val verifyCode = requireView().findViewById<EditText>(R.id.verify_code_editText).text.toString()
            // The leading "+" is stripped only for checking, so "+44" is sent as "44". The resend
            // request below passes showCountryCode unchanged.
            viewModel.verifyCode(showCountryCode.removePrefix("+"), cellphone, verifyCode)
        }
    }

    /**
     * 重新發送驗證碼
     */
    private fun sendResendVerifyCodeRequest() {
        viewModel.reSendGetVerifyCode(showCountryCode, cellphone)
    }

    /**
     * 清除 Back Press 處理事件
     */
    internal fun clearDealBackPressed(){
        //驗證成功時就不用設置 dialog
        if(isVerifyFinish){
            // After a successful verification the back-press handler is left in place rather than
            // cleared.
            return
        }

        (activity as? IHandleDealBackPressed)?.apply {
            this.dealBackPressed = null
        }
    }

    /**
     * 開始驗證碼倒數
     */
    private fun startCountdown() {
        // If the code is already expired, for example when verifyCodeDuration is still the default
        // -1, the current token is marked stopped and no tick is scheduled.
        if (isVerifyCodeExpired()) {
            countdownToken.running = false
            return
        }

        // The token is captured now, not read when the tick fires, so a token that initView
        // replaced in the meantime stops this chain.
        val currentToken = countdownToken
        handler.postDelayed({
            //是否已停止 執行中
            val running = currentToken.running
            if (!running) {
                return@postDelayed
            }

            // Both counters drop by one each second. With verifyCodeDuration 3 and resendInterval
            // 1, the first tick gives 2 and 0 and enables resend, the second gives 1 and -1, and
            // the third gives 0 and opens the overtime dialog without scheduling another tick.
            --verifyCodeDuration
            --resendInterval
            if (isVerifyCodeExpired()) {
                requireView().findViewById<Button>(R.id.sendRequest_button).isEnabled = false
                showCustomDialogOnUi(
                    EventCode.OPERATION_OVERTIME,
                    ApiAction.DEFAULT,
                    isSuccess = false
                )
            } else {
                updateResendButton()
                // Each tick schedules the next one only while the code is still valid, so the
                // chain ends once the overtime dialog has been shown.
                startCountdown()
            }
        }, 1000)
    }

    //驗證碼是否失效
    private fun isVerifyCodeExpired(): Boolean {
        // Zero and negative values both count as expired, which includes the -1 default used when
        // no duration was supplied.
        return verifyCodeDuration <= 0
    }

    /**
     * 更新重複發送按鈕
     */
    private fun updateResendButton() {
        // While seconds remain, the button shows the wait time in plain text and is disabled. At
        // zero or below it becomes bold, underlined and enabled.
        if (resendInterval > 0) {
            requireView().findViewById<Button>(R.id.reSend_verifyCode_button).apply {
                typeface = Typeface.DEFAULT
                // Only the underline bit is cleared. Any other paint flags on the button are kept.
                paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                text = getString(R.string.visit_bind_reSend_waitingTime_text, resendInterval)

                setTextColor(
                    requireContext().getColorCompat((activity as? IGetUseParam)?.verifyCodeStyle?.resendButtonUnableTextColor ?:
                    R.color.visit_bind_reSend_verifyCode_waiting_textColor)
                )

                isEnabled = false
            }
        } else {
            requireView().findViewById<Button>(R.id.reSend_verifyCode_button).apply {
                typeface = Typeface.DEFAULT_BOLD
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                text = getString(R.string.visit_bind_reSend_verifyCode_text)

                setTextColor(
                    requireContext().getColorCompat((activity as? IGetUseParam)?.verifyCodeStyle?.resendButtonEnableTextColor?:
                    R.color.visit_bind_reSend_verifyCode_textColor)
                )

                isEnabled = true
            }
        }
    }

    /**
     * Stopping the token here means a pending tick returns early instead of calling requireView
     * after the view is gone. The counters keep their remaining seconds for the next onResume.
     */
    override fun onPause() {
        countdownToken.running = false
        requireView().findViewById<EditText>(R.id.verify_code_editText).apply {
            removeTextChangedListener(this@VerifyFragment)
        }
        clearDealBackPressed()
        //關閉鍵盤
        activity?.apply {
            hideKeyBoard()
        }
        super.onPause()
    }

    override fun onResume() {
        // The watcher added here is removed in onPause, so the add and remove calls stay paired
        // across pause and resume cycles.
        requireView().findViewById<EditText>(R.id.verify_code_editText).apply {
            addTextChangedListener(this@VerifyFragment)
            setOnEditorActionListener(
                VisitBindVerifyEditorActionListener(
                    this@VerifyFragment
                )
            )
        }

        // initView runs on every resume, so the countdown restarts from the seconds left when the
        // fragment paused, not from the original duration.
        initView()
        //驗證未完成的時候才需要
        if(!isVerifyFinish) {
            //初始化 dialog Action
            val giveUpDialogAction = VerifyGiveUpDialogAction(
                this
            )
            // The back-press handler is installed only while verification is unfinished.
            // clearDealBackPressed removes it in onPause, and exitPage turns off its canDealEvent
            // before calling onBackPressed.
            val dealBackPressed = RegistryCellphoneDealBackPressed(true, giveUpDialogAction)
            (activity as? IHandleDealBackPressed)?.apply {
                this.dealBackPressed = dealBackPressed
            }
        }
        super.onResume()
    }

    /**
     * 初始化 View
     */
    private fun initView() {
        //style 設置
        run {
            (activity as? IGetUseParam)?.apply {
                verifyCodeStyle?.apply {
                    // With default settings the whole style block is skipped, but the rest of
                    // initView still runs because return@run leaves only the run block.
                    if(settingIsDefault){
                        return@run
                    }

                    //客製化 view 設置
                    requireView().findViewById<TextView>(R.id.toolbar_title_textView).apply {
                        setTextColor(
                            requireContext().getColorCompat(titleTextColor)
                        )
                    }

                    requireView().findViewById<ConstraintLayout>(R.id.verify_page_constraintLayout).apply {
                        setBackgroundResource(
                            backgroundColor
                        )
                    }

                    requireView().findViewById<TextView>(R.id.verify_messageInfo_textView).apply {
                        setTextColor(
                            requireContext().getColorCompat(verifyCodeSendHasDoneInfoTextColor)
                        )
                    }

                    requireView().findViewById<TextView>(R.id.verify_account_textView).apply {
                        setTextColor(
                            requireContext().getColorCompat(cellphoneTextColor)
                        )
                    }

                    requireView().findViewById<TextView>(R.id.verify_code_input_info_textView).apply {
                        setTextColor(
                            requireContext().getColorCompat(editTextInputInfoTextColor)
                        )
                    }

                    requireView().findViewById<EditText>(R.id.verify_code_editText).apply {
                        this.setTextColor(
                            ColorStateList.valueOf(
                                requireContext().getColorCompat(
                                    editTextTextColor
                                )
                            )
                        )
                        this.setHintTextColor(
                            requireContext().getColorCompat(
                                editTextHintTextColor
                            )
                        )
                    }

                    requireView().findViewById<TextView>(R.id.verify_editText_background_textView).apply {
                        // mutate gives this view its own drawable state, so changing the color
                        // does not affect other views that share the same background. The color is
                        // applied only when the background is a GradientDrawable.
                        background.mutate().let {
                            if (it is GradientDrawable) {
                                it.setColor(
                                    requireContext().getColorCompat(
                                        editTextBackgroundColor
                                    )
                                )
                            }
                        }
                        requireContext().setEditTextBorderColorAndWidth(
                            this,
                            editTextBorderColor,
                            editTextBorderWidth
                        )
                    }

                    requireView().findViewById<Button>(R.id.sendRequest_button).apply {
                        background = requireContext().getRequestButtonBackground(requestButtonStyleSetting)
                        setTextColor(requireContext().getRequestButtonTextColor(requestButtonStyleSetting))
                    }
                }
            }
        }

        //關閉之前的倒數
        countdownToken.running = false
        // The old chain is stopped before a new one starts, so calling initView from both onResume
        // and setMyArguments never runs two countdowns at once.
        countdownToken = CountdownToken(true)
        //手機號碼
        requireView().findViewById<TextView>(R.id.verify_account_textView).apply {
            text = getString(
                R.string.visit_bind_verify_cellphone_text,
                showCountryCode,
                //驗證時不要顯示開頭零
                cellphone.trimStart('0')
            )
        }
        //輸入框上面顯示的文字
        requireView().findViewById<TextView>(R.id.verify_code_input_info_textView)
            .apply {
                // The total lifetime is shown in whole minutes with integer division: 300 gives 5,
                // 90 gives 1, and the -1 default gives 0.
                val num = verifyCodeDurationNum / 60
                text = getString(R.string.visit_bind_verify_code_editInfo_textView, num)
            }
        //設置重新發送驗證碼按鈕
        updateResendButton()
        requireView().findViewById<Button>(R.id.reSend_verifyCode_button).setOnClickListener {
            sendResendVerifyCodeRequest()
        }

        //開始倒數動作
        startCountdown()
    }

    /**
     * 退出頁面
     */
    private fun exitPage() {
        //關閉dialog Back Press
        (activity as? IHandleDealBackPressed)?.apply {
            // The flag is switched off before onBackPressed, and only when the installed handler
            // is the RegistryCellphoneDealBackPressed type.
            if(this.dealBackPressed is RegistryCellphoneDealBackPressed){
                (this.dealBackPressed as RegistryCellphoneDealBackPressed).canDealEvent = false
            }

        }
        activity?.apply {
            onBackPressed()
        }
    }


    /**
     * This callback and onTextChanged are required by TextWatcher and do nothing. Only
     * afterTextChanged reacts.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The send button is enabled only while the code is still valid and the input is not empty.
     * Once the code has expired, typing cannot turn it back on.
     */
    override fun afterTextChanged(s: Editable?) {
        if (isVerifyCodeExpired()) {
            requireView().findViewById<Button>(R.id.sendRequest_button).isEnabled = false
            return
        }

        requireView().findViewById<Button>(R.id.sendRequest_button).apply {
            isEnabled = !(s.isNullOrEmpty())
        }
    }

    /**
     * The current counters are saved after the ticks so far, so a recreated fragment resumes the
     * countdown with the seconds that were left.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("VerifyTypeKey", verifyType)
        outState.putInt("verify_code_duration_num_key", verifyCodeDurationNum)
        outState.putInt("verify_code_duration_key", verifyCodeDuration)
        outState.putInt("verify_code_resend_interval_key", resendInterval)
        outState.putString("country_code_key", showCountryCode)
        outState.putString("cellphone_key", cellphone)
        outState.putString("password_key", password)
        outState.putString("verify_page_title_key", pageTitle)
    }


    /**
     * Cancel only matters for the overtime dialog, where it leaves the page. Nothing happens once
     * verification has finished.
     */
    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        if (!isVerifyFinish) {
            when (dialogEventCode) {
                EventCode.OPERATION_OVERTIME -> {
                    //這時候需要離開
                    this.exitPage()
                }
                else -> {
                }
            }
        }

    }

    /**
     * dismiss dialog Listener.
     */
    class GiveUpDialogListener(private val owner: VerifyGiveUpDialogAction) :
        OnCustomDialogDismissListener {
        /**
         * Listens for the give-up dialog: cancel leaves the page through owner.fragment, while
         * confirm and dismiss do nothing.
         */
        override fun onConfirmClick(
            isSuccess: Boolean,
            errorCode: ErrorCode?,
            apiAction: ApiAction?
        ) {

        }

        override fun onCancelClick(
            isSuccess: Boolean,
            errorCode: ErrorCode?,
            apiAction: ApiAction?
        ) {
            owner.fragment.exitPage()
        }

        override fun onDismiss(
            isSuccess: Boolean,
            errorCode: ErrorCode?,
            apiAction: ApiAction?
        ) {
        }
    }

    /**
     * Confirming an already-registered dialog leaves the page, and confirming the overtime dialog
     * requests a new code for the same number. Other codes and finished verification are ignored.
     */
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        if (!isVerifyFinish) {
            when (dialogEventCode) {
                EventCode.CELLPHONE_IS_ALREADY_REGISTRY, EventCode.ALREADY_REGISTRY_MOBILE -> {
                    //這時候需要離開
                    this.exitPage()
                }
                EventCode.OPERATION_OVERTIME ->{
                   viewModel.reSendGetVerifyCode(showCountryCode, cellphone)
                }
                else -> {
                }
            }
        }

    }

    /**
     * Dismissing a dialog needs no action. Only the confirm and cancel answers are acted on.
     */
    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {

    }

    /**
     * The code is recorded before the dialog opens, so a quick answer still finds it. The
     * apiAction argument is ignored and ApiAction.DEFAULT is always passed on.
     */
    override fun showCustomDialog(
        code: EventCode,
        apiAction: ApiAction,
        isSuccess: Boolean
    ) {
        dialogEventCode = code
        super.showCustomDialog(code, ApiAction.DEFAULT, isSuccess)
    }

    /**
     * Does the same as showCustomDialog for the UI-thread variant, which the countdown and the
     * expired send path use.
     */
    override fun showCustomDialogOnUi(
        code: EventCode,
        apiAction: ApiAction,
        isSuccess: Boolean
    ) {
        dialogEventCode = code
        super.showCustomDialogOnUi(code, ApiAction.DEFAULT, isSuccess)
    }
}
