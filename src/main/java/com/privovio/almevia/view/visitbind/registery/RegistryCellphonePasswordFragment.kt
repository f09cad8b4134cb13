/*
 * Asks for a password twice so the user can register the phone number passed in through the
 * arguments. It checks both entries with BindInputManager and, when they pass, asks the view model
 * to convert the guest account using the SMS code. newInstance puts the country code, phone number
 * and SMS code into the arguments bundle. onCreate copies the first two into fields, and the SMS
 * code is read again from the arguments at send time. onViewCreated applies the host's style and
 * connects the send button and the view-model observers. onResume adds the text watchers, editor
 * action and back-press handler, and onPause removes them, so the two must stay paired.
 */
package com.privovio.almevia.view.visitbind.registery

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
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
import app.login.visitbind.registry.listener.RegistryCellphonePasswordErrorObserver
import app.login.visitbind.registry.listener.RegistryCellphonePasswordGiveUpAction
import app.login.visitbind.registry.listener.RegistryCellphonePasswordSuccessObserver
import app.login.visitbind.registry.listener.VisitBindRegistryCellphonePasswordEditorActionListener
import com.privovio.almevia.R
import com.privovio.almevia.extension.getColorCompat
import com.privovio.almevia.extension.getEditTextBackgroundDrawable
import com.privovio.almevia.extension.getRequestButtonBackground
import com.privovio.almevia.extension.getRequestButtonTextColor
import com.privovio.almevia.extension.setEditTextBorderColorAndWidth
import com.privovio.almevia.extension.setToolbar
import com.privovio.almevia.module.callback.IGetUseParam
import com.privovio.almevia.module.callback.IHandleDealBackPressed
import com.privovio.almevia.module.manager.BindInputManager
import com.privovio.almevia.module.style.VisitRegisterStyleSetting
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.base.BaseFragment
import com.privovio.tools_android.extension.hideKeyBoard
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel as getKoinViewModel

/**
 * 用戶選擇註冊新帳號時的 fragment
 * 綁定手機加上輸入密碼
 */
class RegistryCellphonePasswordFragment : BaseFragment(), TextWatcher {
    /**
     * 檢查輸入的內容
     */
    private val bindInputManager: BindInputManager by lazy { BindInputManager() }
    /**
     * 國碼
     */
    private var countryCode: String ? = null
    /**
     * 手機號碼
     */
    internal var cellphone: String ? = null
    /**
     * Set only in onViewCreated. sendRequestButtonClick and showErrorState read it, so they must
     * not run before the view exists or this throws UninitializedPropertyAccessException.
     */
    private lateinit var styleSetting: VisitRegisterStyleSetting

    /**
     * Renames the JVM getter so it does not clash with the public getViewModel() declared at the
     * bottom of the class.
     */
    @get:JvmName("viewModelLazy")
    private val viewModel: RegisterCellphonePasswordViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Koin's extension is imported under an alias because the member getViewModel() would
        // otherwise take priority over the extension. NONE means no locking, which holds because
        // lifecycle callbacks all run on the main thread.
        getKoinViewModel<RegisterCellphonePasswordViewModel>()
    }
    private val sharedPreferenceManager: AlmeViaSharedPreferenceManager by lazy(
        LazyThreadSafetyMode.NONE
    ) { getKoin().get() }

    /**
     * The static accessor lets code outside this class reach the private sendRequestButtonClick,
     * which it cannot call directly.
     */
    companion object {
        /** Sends the request (the keyboard's done action, see VisitBindRegistryCellphonePasswordEditorActionListener). */
        @JvmStatic
        fun `_access$sendRequestButtonClick`(fragment: RegistryCellphonePasswordFragment) = fragment.sendRequestButtonClick()

        const val TAG = "RegistryCPFull"

        /**
         * The keys must match the reads in onCreate and sendRequestButtonClick. A mismatched key
         * leaves the field null, and with no cellphone the request is never sent.
         */
        @JvmStatic
        fun newInstance(
            countryCode: String,
            cellphone: String,
            smsCode: String
        ): RegistryCellphonePasswordFragment {
            return RegistryCellphonePasswordFragment().apply {
                val bundle = Bundle()
                bundle.putString("argument_country_code_key", countryCode)
                bundle.putString("argument_cellphone", cellphone)
                bundle.putString("argument_sms_code", smsCode)
                arguments = bundle
            }
        }
    }

    /**
     * OPERATION_OVERTIME, ALREADY_REGISTRY_MOBILE and CELLPHONE_IS_ALREADY_REGISTRY all leave the
     * screen through goBack. Any other code, including null, does nothing, and isSuccess and
     * apiAction are not used.
     */
    override fun onConfirmClick(
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ) {
        when (errorCode) {
            ErrorCode.OPERATION_OVERTIME -> {
                goBack()
            }
            ErrorCode.ALREADY_REGISTRY_MOBILE -> {
                goBack()
            }
            ErrorCode.CELLPHONE_IS_ALREADY_REGISTRY -> {
                goBack()
            }
            else -> {
            }
        }
    }

    override fun onCancelClick(
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ) {
    }

    override fun onDismiss(
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ) {
    }

    /**
     * If the arguments are missing, both fields stay null. In that case the send button never
     * calls the API (see sendRequestButtonClick).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 處理外部傳入的變數
        arguments?.apply {
            countryCode = getString("argument_country_code_key")
            cellphone = getString("argument_cellphone")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.visit_bind_fragment_registry_cellphone_password, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping anywhere on the background that is not a child view that consumes the touch
        // hides the soft keyboard.
        view.setOnClickListener {
            activity?.hideKeyBoard()
        }
        /*
            設定
         */
        // view style
        styleSetting =
            ((activity as? IGetUseParam)?.getCellphoneBindStyle()
                ?: VisitRegisterStyleSetting.Builder().build())

        // The toolbar title is set only when the host is an AppCompatActivity. Other hosts keep
        // the layout's toolbar untouched.
        if (activity is AppCompatActivity) {
            val title = getString(R.string.visit_bind_registry_cellphone_title)
            (activity as AppCompatActivity).setToolbar(
                title,
                requireView().findViewById(R.id.normal_toolbar),
                requireView().findViewById(R.id.toolbar_title_textView)
            )
        }
        // styleSetting comes from getCellphoneBindStyle() when the activity implements
        // IGetUseParam, and otherwise from a default Builder. Only a non-default setting recolours
        // the views, so default screens keep the colours defined in the layout.
        if (!styleSetting.isDefault) {
            (requireView().findViewById(R.id.registry_cellphone_full_constraintLayout) as ConstraintLayout).setBackgroundResource(
                styleSetting.backgroundColor
            )
            (requireView().findViewById(R.id.toolbar_title_textView) as TextView).setTextColor(
                requireContext().getColorCompat(styleSetting.titleTextColor)
            )
            val editText_password = requireView().findViewById(
                R.id.registry_password_editText
            ) as EditText
            // Sets the text and hint colours; the second field gets the same treatment below.
            applyEditTextColors(editText_password, styleSetting)
            val editText_password_again = requireView().findViewById(
                R.id.registry_password_again_editText
            ) as EditText
            applyEditTextColors(editText_password_again, styleSetting)
            // editText 背景
            val editTextBackgroundColor =
                requireContext().getColorCompat(styleSetting.editTextBackgroundColor)
            (requireView().findViewById(
                R.id.registry_password_editText
            ) as EditText).background.mutate().apply {
                // mutate() makes the recolouring apply only to this view's drawable and not to
                // other views sharing its constant state. Backgrounds that are not
                // GradientDrawable keep their colour.
                if (this is GradientDrawable) {
                    this.setColor(editTextBackgroundColor)
                }
            }
            (requireView().findViewById(
                R.id.registry_password_again_editText
            ) as EditText).background.mutate().apply {
                if (this is GradientDrawable) {
                    this.setColor(editTextBackgroundColor)
                }
            }

            // Takes its border colour and width from a freshly read style, not from styleSetting.
            // It gives the same values only while the host returns the same setting.
            setEditTextBorderAbout(
                requireView().findViewById(R.id.registry_password_editText) as EditText
            )
            setEditTextBorderAbout(
                requireView().findViewById(R.id.registry_password_again_editText) as EditText
            )
            // editText 錯誤文字
            (requireView().findViewById(
                R.id.password_again_error_info_textView
            ) as TextView).setTextColor(
                requireContext().getColorCompat(styleSetting.editTextInvalidTextColor)
            )
            (requireView().findViewById(
                R.id.password_error_info_textView
            ) as TextView).setTextColor(
                requireContext().getColorCompat(styleSetting.editTextInvalidTextColor)
            )

            // 送出按鈕
            (requireView().findViewById(R.id.registry_sendRequest_button) as Button).background = requireContext().getRequestButtonBackground(
                styleSetting.registerButtonStyleSetting
            )

            (requireView().findViewById(R.id.registry_sendRequest_button) as Button).setTextColor(
                requireContext().getRequestButtonTextColor(styleSetting.registerButtonStyleSetting)
            )

            // 提示資訊
            val titleTextColor = requireContext().getColorCompat(styleSetting.editTextTitleInfoTextColor)
            (requireView().findViewById(R.id.password_input_info_textView) as TextView).setTextColor(titleTextColor)
            (requireView().findViewById(R.id.password_again_input_info_textView) as TextView).setTextColor(titleTextColor)
        }

        // 送出申請
        (requireView().findViewById(R.id.registry_sendRequest_button) as Button).setOnClickListener {
            sendRequestButtonClick()
        }

        // Both observers receive this fragment and are tied to viewLifecycleOwner, so they stop
        // delivering once the view is destroyed.
        viewModel.error.observe(viewLifecycleOwner, RegistryCellphonePasswordErrorObserver(this))
        /*
         註冊成功
         */
        viewModel.registerSuccess.observe(viewLifecycleOwner, RegistryCellphonePasswordSuccessObserver(this))
    }

    /**
     * Runs in three steps: reset both fields to the normal look, validate, then call the API. The
     * reset has to come first, or an error shown on an earlier attempt would stay visible after
     * the input is corrected.
     */
    private fun sendRequestButtonClick() {
        val editText_password =
            requireView().findViewById(R.id.registry_password_editText) as EditText
        val editText_password_again =
            requireView().findViewById(R.id.registry_password_again_editText) as EditText
        /*
            重置其錯誤的顯示外觀
         */
        (requireView().findViewById(R.id.password_error_info_textView) as TextView).run {
            visibility = View.GONE
        }
        editText_password.run {
            // Swaps in the normal-state shape, which removes any error stroke that showErrorState
            // put on the old background.
            background =
                requireContext().getEditTextBackgroundDrawable(
                    R.drawable.visit_bind_shape_edittext_normal_background,
                    styleSetting.editTextBackgroundColor
                )
        }
        // Comes after the background swap because it styles whatever drawable is set at that
        // moment.
        setEditTextBorderAbout(editText_password)

        (requireView().findViewById(R.id.password_again_error_info_textView) as TextView).run {
            visibility = View.GONE
        }
        editText_password_again.run {
            background =
                requireContext().getEditTextBackgroundDrawable(
                    R.drawable.visit_bind_shape_edittext_normal_background,
                    styleSetting.editTextBackgroundColor
                )
        }
        setEditTextBorderAbout(editText_password_again)
        /*
            判斷輸入的內容是否都符合條件
         */
        var checkResult = cellphone?.let {
            bindInputManager.checkCellphoneInput(
                it,
                editText_password.text.toString(),
                editText_password_again.text.toString()
            )
        }
        // An account that is not OK blocks the call, but this method shows no error for it.
        var canCallApi = checkResult?.isAccountOk ?: false
        /*
            根據條件設定錯誤的顯示外觀
         */
        if (checkResult?.isPasswordOk == false) {
            showErrorState(
                requireView().findViewById(R.id.password_error_info_textView) as TextView,
                editText_password
            )
            canCallApi = false
        }
        if (checkResult?.isPasswordSameAgain == false) {
            showErrorState(
                requireView().findViewById(R.id.password_again_error_info_textView) as TextView,
                editText_password_again
            )
            canCallApi = false
        }

        /*
         呼叫api
         */
        if (canCallApi) {
            val password = editText_password.text.toString()
            // A missing SMS code is sent as an empty string. cellphone cannot be null here,
            // because canCallApi needs a non-null checkResult, so only a null countryCode makes
            // this return without sending.
            viewModel.convertGuestBySms(
                arguments?.getString("argument_sms_code", "") ?: "",
                password,
                countryCode ?: return,
                cellphone ?: return
            )
        }
    }

    override
    /**
     * Watchers are added on each resume and removed in onPause. Without that removal, every return
     * to the screen would attach this TextWatcher once more. The back handler replaces whatever
     * the activity held before.
     */
    fun onResume() {
        // 增加密碼文字改變的觀察者
        (requireView().findViewById(
            R.id.registry_password_editText
        ) as EditText).addTextChangedListener(this)
        (requireView().findViewById(
            R.id.registry_password_again_editText
        ) as EditText).addTextChangedListener(this)

        // 當輸入完密碼時, 並且以按下keyboard's enter 按鈕要求觸發送出按鈕
        (requireView().findViewById(
            R.id.registry_password_again_editText
        ) as EditText).setOnEditorActionListener(VisitBindRegistryCellphonePasswordEditorActionListener(this))

        /*
            設定dealBackPressed的處理方式
         */
        // 創建可以改變行為的BackPressedListener
        val dealBackPressed =
            RegistryCellphoneDealBackPressed(true, RegistryCellphonePasswordGiveUpAction(this))
        // 把當前activity的onBackPressedListener替換成我們自己設定的BackPressedListener
        (activity as? IHandleDealBackPressed)?.dealBackPressed = dealBackPressed
        super.onResume()
    }

    override
    /**
     * Clears the activity's back handler so a paused fragment no longer intercepts back presses.
     * It also removes the watchers added in onResume.
     */
    fun onPause() {
        // 移除密碼文字改變的觀察者
        (requireView().findViewById(
            R.id.registry_password_editText
        ) as EditText).removeTextChangedListener(this)
        (requireView().findViewById(
            R.id.registry_password_again_editText
        ) as EditText).removeTextChangedListener(this)
        (activity as? IHandleDealBackPressed)?.dealBackPressed = null
        // 隱藏鍵盤
        activity?.hideKeyBoard()
        super.onPause()
    }

    /**
     * Rebuilds the style on every call: the host's setting if it implements IGetUseParam,
     * otherwise the Builder default.
     */
    fun setEditTextBorderAbout(view: View) {
        // 設定 edittext 的邊界樣式
        val param = (activity as? IGetUseParam)?.getCellphoneBindStyle()
            ?: VisitRegisterStyleSetting.Builder().build()
        val borderColor = param.editTextBorderColor
        val borderWidth = param.editTextBorderWidth
        requireContext().setEditTextBorderColorAndWidth(view, borderColor, borderWidth)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Both password fields share this watcher, so either edit re-evaluates the button. Example:
     * "a" and "" leave it disabled, and "a" and "b" enable it. Whitespace counts as content, and
     * matching is checked only on send.
     */
    override fun afterTextChanged(s: Editable?) {
        /*
            當輸入的密碼和再次輸入的密碼都有值時, 才把註冊按鈕enable
         */
        (requireView().findViewById(R.id.registry_sendRequest_button) as Button).run {
            isEnabled =
                (requireView().findViewById(R.id.registry_password_editText) as EditText).text.toString().isNotEmpty() &&
                (requireView().findViewById(R.id.registry_password_again_editText) as EditText).text.toString().isNotEmpty()
        }
    }

    /**
     * Also used with the fragment's own styleSetting, so the colours follow the same setting as
     * the rest of the styling.
     */
    fun applyEditTextColors(editText: EditText, styleSetting: VisitRegisterStyleSetting) {
        editText.setTextColor(requireContext().getColorCompat(styleSetting.editTextTextColor))
        editText.setHintTextColor(requireContext().getColorCompat(styleSetting.editTextHintTextColor))
    }

    /**
     * Shows the error view and gives the field an invalid-colour stroke. Only a GradientDrawable
     * background gets the stroke; any other background is left as is. getDimension returns pixels
     * as a float and toInt truncates it, so 2.75 becomes 2.
     */
    fun showErrorState(errorView: View?, editText: EditText?) {
        errorView?.visibility = View.VISIBLE

        editText?.background?.mutate()?.let { background ->
            (background as? GradientDrawable)?.let {
                it.setColor(requireContext().getColorCompat(styleSetting.editTextBackgroundColor))

                val borderError = resources.getDimension(R.dimen.visit_bind_editText_error_border_width).toInt()
                it.setStroke(
                    borderError,
                    requireContext().getColorCompat(styleSetting.editTextInvalidBorderColor))
            }
        }
    }

    /**
     * If the activity's handler is a RegistryCellphoneDealBackPressed, its canDealEvent is cleared
     * before onBackPressed runs. Clearing it first means the handler installed in onResume sees
     * the flag already off when this back press reaches it.
     */
    fun goBack() {
        (activity as? IHandleDealBackPressed)?.dealBackPressed?.run {
            (this as? RegistryCellphoneDealBackPressed)?.canDealEvent = false
        }
        activity?.onBackPressed()
    }

    /**
     * Gives outside code access to the lazily created view model. The first call builds it through
     * Koin if nothing has yet.
     */
    fun getViewModel() : RegisterCellphonePasswordViewModel {
        return viewModel
    }
}
